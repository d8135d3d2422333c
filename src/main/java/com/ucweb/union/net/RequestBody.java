/*
 * Abstract request payload: a content type plus a way to write its bytes to a sink.
 */
package com.ucweb.union.net;

import com.ucweb.union.base.io.Sink;

import java.io.IOException;

public abstract class RequestBody {
    public abstract MediaType contentType();

    public abstract void writeTo(Sink sink) throws IOException;
}
