/*
 * Carries out one HTTP exchange: it sets body headers on the request, sends it through HttpEngine,
 * follows redirects and reports the outcome. enqueue marks the call as executed, stores the
 * callback and hands the call to the shared Dispatcher, which later runs it. doRun then delivers
 * the result to the callback, or rethrows the failure when no callback is set. The canceled flag
 * is checked before each send and again before the result is reported.
 */
package com.ucweb.union.net;

import com.ucweb.union.base.debug.Logger;
import com.ucweb.union.base.lang.NamedRunnable;
import com.ucweb.union.base.util.StringUtils;
import com.ucweb.union.net.http.HttpEngine;
import com.ucweb.union.net.http.HttpMethod;

import java.util.List;

public class HttpCall extends NamedRunnable {
    private static final String TAG = HttpCall.class.getSimpleName();

    private final ClientConfig client;
    private Request originalRequest;
    private Response response;
    private HttpEngine engine;
    /**
     * Guarded by the lock on this in enqueue, so a call can be enqueued only once.
     */
    private boolean executed;

    volatile boolean canceled;
    private Callback responseCallback;

    protected HttpCall(ClientConfig client, Request originalRequest) {
        super("HttpClient %s", originalRequest.url.toString());
        // Copies the config, so later changes to the caller's ClientConfig do not affect this
        // call; the dispatcher is still shared.
        this.client = new ClientConfig(client);
        this.originalRequest = originalRequest;
    }

    @Override
    public final void doRun() {
        HttpException exception = null;
        try {
            Request interceptedRequest = originalRequest;
            RequestBody body = interceptedRequest.body;
            if (body != null) {
                Request.Builder requestBuilder = interceptedRequest.newBuilder();
                MediaType contentType = body.contentType();
                if (contentType != null) {
                    requestBuilder.header("Content-Type", contentType.toString());
                }

                long contentLength = -1L;
                // Content-Length and chunked Transfer-Encoding exclude each other, so each branch
                // removes the other header.
                if (contentLength != -1) {
                    requestBuilder.header("Content-Length", Long.toString(contentLength));
                    requestBuilder.removeHeader("Transfer-Encoding");
                } else {
                    requestBuilder.header("Transfer-Encoding", "chunked");
                    requestBuilder.removeHeader("Content-Length");
                }
                interceptedRequest = requestBuilder.build();
            }

            engine = new HttpEngine(client, interceptedRequest, null);

            // Follow redirects, at most 20 of them
            int followUpCount = 0;
            // Each pass sends the current engine's request. A redirect installs a new engine and
            // loops; any other outcome leaves the loop by break or by an exception.
            while (true) {
                if (canceled) {
                    // The connection reference is cleared before cancellation is thrown as -3, the
                    // same code the callback receives later.
                    engine.connection = null;
                    throw new HttpException(-3, "Canceled");
                }

                int error = engine.sendRequest();
                // The engine returns 0 for success. A send error skips reading, and any non-zero
                // value becomes the HttpException code.
                if (error == 0) {
                    error = engine.readResponse();
                }

                if (error != 0) throw new HttpException(error);

                Response networkResponse = engine.response;
                Request followUp;

                HttpEngine engine = this.engine;
                if (engine.request == null) throw new IllegalStateException();

                switch (engine.response.code) {
                    case 307:
                    case 308:
                        // 307 and 308 are followed only for GET and HEAD, which fall through into
                        // the 300-303 handling; any other method gets no follow-up.
                        if (!engine.request.method.equals("GET") && !engine.request.method.equals("HEAD")) {
                            followUp = null;
                            break;
                        }
                    case 300:
                    case 301:
                    case 302:
                    case 303:
                        List<String> locations = engine.response.headers.get("Location");
                        // Only the first Location value is used. With no location, or with
                        // redirects turned off in the config, control falls through to default and
                        // this response is final.
                        String location = locations != null ? locations.get(0) : null;
                        if (engine.client.followRedirects && !StringUtils.isBlank(location)) {
                            Request.Builder redirectBuilder = engine.request.newBuilder();
                            // A method that may carry a body is redirected as a GET with no body,
                            // and the body headers are dropped. For example, a POST answered with
                            // 302 is retried as a GET.
                            if (HttpMethod.permitsRequestBody(engine.request.method)) {
                                redirectBuilder.method("GET", null);
                                redirectBuilder.removeHeader("Transfer-Encoding");
                                redirectBuilder.removeHeader("Content-Length");
                                redirectBuilder.removeHeader("Content-Type");
                            }
                            followUp = redirectBuilder.url(location).build();
                            break;
                        }
                    default:
                        followUp = null;
                        break;
                }

                // The last response, whether a redirect or not, is kept for the callback, and the
                // connection reference is cleared.
                if (followUp == null) {
                    engine.connection = null;
                    response = networkResponse;
                    break;
                }

                engine = this.engine;
                // The previous connection is disconnected before the next engine is created.
                if (engine.connection != null) {
                    engine.connection.disconnect();
                }

                ++followUpCount;

                // The count is checked after it is incremented, so 20 follow-ups are allowed and
                // the 21st redirect response fails with -310.
                if (followUpCount > 20) {
                    throw new HttpException(-310);
                }

                this.engine = new HttpEngine(client, followUp, networkResponse);
            }
        } catch (HttpException e) {
            exception = e;
        }

        if (responseCallback != null) {
            // Cancellation takes precedence over both an error and a success.
            if (canceled) {
                responseCallback.onFailure(new HttpException(-3, "Canceled"));
            } else {
                if (exception != null) {
                    Request request = null;
                    HttpEngine engine = this.engine;
                    if (engine != null) {
                        request = engine.request;
                    }
                    responseCallback.onFailure(exception);
                } else {
                    try {
                        responseCallback.onResponse(response);
                    } catch (Exception e) {
                        String strLog = new StringBuilder("Callback failure for ")
                                .append(canceled ? "canceled call" : "call").append(" to ")
                                .append(originalRequest.url.toString()).toString();
                        Logger.debug(TAG, strLog + ": " + e);
                    }
                }
            }
        } else {
            // With no callback, a failure is rethrown to whoever ran the call, and a success stays
            // in the response field.
            if (exception != null) {
                throw exception;
            }
        }
    }

    public final void enqueue(Callback responseCallback) {
        synchronized (this) {
            // A second enqueue throws with code -10.
            if (executed) throw new HttpException(-10, "Already Executed");
            executed = true;
        }
        this.responseCallback = responseCallback;
        client.dispatcher.enqueue(this);
    }

    final String getHost() {
        return originalRequest.url.getHost();
    }
}
