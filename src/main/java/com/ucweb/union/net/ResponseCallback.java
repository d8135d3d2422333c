package com.ucweb.union.net;

import com.ucweb.union.base.util.ReflectUtils;
import com.ucweb.union.base.util.StringUtils;

import java.io.IOException;

/**
 * onSuccess also receives null for failed, empty or unparsable responses, so implementations must
 * check for null.
 */
public abstract class ResponseCallback<T> implements Callback {
    private final Class<T> responseClass;

    public ResponseCallback(Class<T> responseClass) {
        this.responseClass = responseClass;
    }

    /**
     * Builds a T from the text of a successful response through T(String), as ReflectiveCallback does;
     * null when the response failed, its body is blank or unreadable, or T(String) rejects it.
     */
    static <T> T parse(Response response, Class<T> responseClass) {
        if (response == null || !response.isSuccessful() || response.body == null) return null;
        String responseText;
        try {
            responseText = response.body.string();
        } catch (IOException e) {
            return null;
        }
        if (StringUtils.isBlank(responseText)) return null;
        return ReflectUtils.newInstance(responseClass, new Class[]{String.class}, responseText);
    }

    @Override
    public final void onResponse(Response response) throws HttpException {
        // Responses that are not successful still arrive through onSuccess, as null.
        onSuccess(parse(response, responseClass));
    }

    protected abstract void onSuccess(T response);
}
