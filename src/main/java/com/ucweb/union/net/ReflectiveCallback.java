/*
 * Callback that turns a successful response body into an object of a given class, by calling that
 * class's constructor reflectively with the body text, and then passes the object to onSuccess. A
 * non-2xx response, an unreadable or blank body, or a failed construction all reach onSuccess with
 * null.
 */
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
                // string() may throw; responseText then stays null and no object is built.
                responseText = content.string();
            } catch (IOException e) {
                Object[] args = new Object[]{e.getMessage(), ""};
                args[1] = response.request.url.toString();
            }

            if (!StringUtils.isBlank(responseText)) {
                try {
                    Object[] args = new Object[]{responseText};
                    Class[] parameterTypes = new Class[args.length];

                    // Map boxed argument types to their primitive counterparts
                    for (int i = 0, j = 0; j <= i; j++) {
                        // The loop runs only for index 0. The body text is a String, which no
                        // branch maps to a primitive, so the lookup asks for a one-String
                        // constructor.
                        Class argType = args[j].getClass();
                        if (argType.equals(Boolean.class)) argType = boolean.class;
                        else if (argType.equals(Integer.class)) argType = int.class;
                        else if (argType.equals(Float.class)) argType = float.class;
                        else if (argType.equals(Double.class)) argType = double.class;
                        else if (argType.equals(Short.class)) argType = short.class;
                        else if (argType.equals(Long.class)) argType = long.class;
                        else if (argType.equals(Byte.class)) argType = byte.class;
                        else if (argType.equals(Character.class)) argType = char.class;
                        parameterTypes[j] = argType;
                    }

                    // Any exception from the lookup or from the constructor leaves responseObject
                    // null.
                    responseObject = ReflectUtils.newInstance(responseClass, parameterTypes, args);
                } catch (Exception e) {
                    Object[] args = new Object[]{e.getMessage(), "", ""};
                    args[1] = response.request.url.toString();
                    args[2] = responseText;
                }
            }
        }

        // Unchecked cast; this line is reached for every response, and it passes null when no
        // object was built.
        onSuccess((T) responseObject);
    }

    public abstract void onSuccess(T responseObject);
}
