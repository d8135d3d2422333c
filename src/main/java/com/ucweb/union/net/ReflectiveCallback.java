package com.ucweb.union.net;

import com.ucweb.union.base.util.ReflectUtils;
import com.ucweb.union.base.util.StringUtils;

import java.io.IOException;

public abstract class ReflectiveCallback<T> implements Callback {
    private static final String TAG = ReflectiveCallback.class.getSimpleName();
    private final Class<T> responseClass;

    public ReflectiveCallback(Class<T> responseClass) {
        this.responseClass = responseClass;
    }

    @Override
    public final void onResponse(Response response) throws HttpException {
        Object responseObject = null;

        if (response != null && response.isSuccessful()) {
            ResponseBody content = response.body;
            String responseText = null;
            try {
                responseText = content.string();
            } catch (IOException e) {
                Object[] args = new Object[]{e.getMessage(), ""};
                args[1] = response.request.url.toString();
            }

            if (!StringUtils.isBlank(responseText)) {
                try {
                    Class<T> clazz = responseClass;
                    Object[] args = new Object[]{responseText};
                    Object[] argArray = args;
                    Class[] parameterTypes = new Class[argArray.length];

                    // Map boxed argument types to their primitive counterparts
                    for (int i = 0, j = 0; j <= i; j++) {
                        Class temp = argArray[j].getClass();
                        if (temp.equals(Boolean.class)) temp = boolean.class;
                        else if (temp.equals(Integer.class)) temp = int.class;
                        else if (temp.equals(Float.class)) temp = float.class;
                        else if (temp.equals(Double.class)) temp = double.class;
                        else if (temp.equals(Short.class)) temp = short.class;
                        else if (temp.equals(Long.class)) temp = long.class;
                        else if (temp.equals(Byte.class)) temp = byte.class;
                        else if (temp.equals(Character.class)) temp = char.class;
                        parameterTypes[j] = temp;
                    }

                    responseObject = ReflectUtils.newInstance(clazz, parameterTypes, args);
                } catch (Exception e) {
                    Object[] args = new Object[]{e.getMessage(), "", ""};
                    args[1] = response.request.url.toString();
                    args[2] = responseText;
                }
            }
        }

        onSuccess((T) responseObject);
    }

    public abstract void onSuccess(T responseObject);
}
