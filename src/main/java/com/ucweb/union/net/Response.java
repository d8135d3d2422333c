/*
 * Immutable HTTP response copied from a public Builder: status code, message, headers, body, the
 * request that produced it and any prior response.
 */
package com.ucweb.union.net;

import java.util.List;
import java.util.Map;

public final class Response {
    public final int code;
    public final String message;
    public final Map<String, List<String>> headers;
    public final ResponseBody body;

    final Request request;
    private final Response priorResponse;

    private Response(Builder builder) {
        this.request = builder.request;
        this.code = builder.code;
        this.message = builder.message;
        this.headers = builder.headers;
        this.body = builder.body;
        this.priorResponse = builder.priorResponse;
    }

    public Response(Builder builder, byte unused) {
        this(builder);
    }

    public final boolean isSuccessful() {
        // Any 2xx code counts as success; for example, 204 is successful and 304 is not.
        return code >= 200 && code < 300;
    }

    @Override
    public final String toString() {
        // Needs request to be set, because it dereferences request.url.
        return new StringBuilder().append("Response{").append("code=")
                .append(code).append(", ").append("message=").append(message)
                .append(", ").append("url=").append(request.url.toString())
                .append("}").toString();
    }

    public static final class Builder {
        public int code;
        public String message;
        public Request request;

        public Map<String, List<String>> headers;

        public ResponseBody body;
        public Response priorResponse;

        private Builder() {
            // The code starts at -1 until a caller assigns one.
            this.code = -1;
        }

        public Builder(byte unused) {
            this();
        }
    }
}
