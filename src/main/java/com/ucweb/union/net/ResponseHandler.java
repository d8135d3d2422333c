package com.ucweb.union.net;

public abstract class ResponseHandler implements Callback {
    private final Class<?> responseClass;

    public ResponseHandler(Class<?> responseClass) {
        this.responseClass = responseClass;
    }

    /** Parses the response (null: no response) as ResponseCallback does and hands the result, or null, to onResponse(Object). */
    public final void deliver(Response response) {
        onResponse(ResponseCallback.parse(response, responseClass));
    }

    /**
     * Final: subclasses implement onResponse(Object), which receives the parsed object or null for
     * any unusable response.
     */
    @Override
    public final void onResponse(Response response) throws HttpException {
        deliver(response);
    }

    @Override
    public final void onFailure(HttpException exception) {
        // Failures go only to onError; onResponse(Object) is not called for them.
        onError(exception);
    }

    public abstract void onError(HttpException error);

    protected abstract void onResponse(Object response);
}
