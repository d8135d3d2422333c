/*
 * Describes an HTTP request assembled through Builder: url is required, method defaults to GET,
 * body may be null, and headers keep insertion order. build copies the builder's headers into the
 * request, and newBuilder copies a request's fields back into a fresh builder. Because of these
 * copies, editing a builder never changes a Request already built from it.
 */
package com.ucweb.union.net;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Request {
    public final URL url;
    public final String method;
    public final RequestBody body;
    public final Map<String, String> headers;

    private Request(Builder builder) {
        this.url = builder.url;
        this.method = builder.method;
        this.body = builder.body;
        // Because of this copy, reusing the builder after build leaves this request's headers as
        // they were.
        this.headers = new LinkedHashMap<String, String>(builder.headers);
    }

    public static Builder builder() {
        return new Builder();
    }

    public final Builder newBuilder() {
        Builder builder = new Builder();
        builder.url = url;
        builder.method = method;
        builder.body = body;
        builder.headers.putAll(headers);
        return builder;
    }

    public static final class Builder {
        private URL url;
        private String method = "GET";
        private RequestBody body;
        private final Map<String, String> headers = new LinkedHashMap<String, String>();

        private Builder() {
        }

        /**
         * A malformed URL fails here with IllegalArgumentException rather than later at build.
         */
        public final Builder url(String url) {
            try {
                this.url = new URL(url);
            } catch (MalformedURLException e) {
                throw new IllegalArgumentException("unexpected url: " + url, e);
            }
            return this;
        }

        public final Builder header(String name, String value) {
            // Names are case-sensitive map keys: the same name replaces its value, while a
            // different case adds a second entry.
            headers.put(name, value);
            return this;
        }

        public final Builder removeHeader(String name) {
            headers.remove(name);
            return this;
        }

        /**
         * Method and body are replaced together; body may be null.
         */
        public final Builder method(String method, RequestBody body) {
            this.method = method;
            this.body = body;
            return this;
        }

        public final Request build() {
            // url is the only field without a default.
            if (url == null) throw new IllegalStateException("url == null");
            return new Request(this);
        }
    }
}
