/*
 * Receives the outcome of an enqueued HttpCall: either a failure or the final response.
 */
package com.ucweb.union.net;

public interface Callback {
    void onFailure(HttpException exception);
    void onResponse(Response response) throws HttpException;
}
