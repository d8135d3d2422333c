/*
 * Request body that streams a whole Source into a Sink under a fixed content type.
 */
package com.ucweb.union.net;

import com.ucweb.union.base.io.Sink;
import com.ucweb.union.base.io.Source;
import com.ucweb.union.base.util.CloseUtils;

import java.io.IOException;

public final class StreamRequestBody extends RequestBody {
    final MediaType contentType;
    final Source source;

    public StreamRequestBody(MediaType contentType, Source source) {
        this.contentType = contentType;
        this.source = source;
    }

    @Override
    public final MediaType contentType() {
        return contentType;
    }

    @Override
    public final void writeTo(Sink sink) throws IOException {
        try {
            sink.writeAll(source);
        } finally {
            // The source is closed whether or not the copy succeeds, so after one writeTo it has
            // already been closed.
            CloseUtils.closeQuietly(source);
        }
    }
}
