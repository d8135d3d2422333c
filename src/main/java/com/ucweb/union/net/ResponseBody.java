/*
 * Wraps a response stream together with its Content-Type; string drains the stream, closes it and
 * decodes the bytes. CHARSET captures the charset parameter, quoted or not. For example, for
 * text/html; charset="ISO-8859-1" group 1 is ISO-8859-1.
 */
package com.ucweb.union.net;

import com.ucweb.union.base.util.CloseUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ResponseBody {
    private static final Pattern CHARSET = Pattern.compile(";\\s*charset=\"?([^\";\\s]+)", Pattern.CASE_INSENSITIVE);

    private final InputStream source;
    private final String contentType;

    public ResponseBody(InputStream source, String contentType) {
        this.source = source;
        this.contentType = contentType;
    }

    /** Reads the whole body once and decodes it with the charset of its Content-Type (UTF-8 by default). */
    public final String string() throws IOException {
        // A null stream reads as empty text.
        if (source == null) return "";
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            byte[] chunk = new byte[8192];
            for (int n; (n = source.read(chunk)) != -1; ) {
                bytes.write(chunk, 0, n);
            }
        } finally {
            // The stream is closed even when reading fails, so the body can be read only once.
            CloseUtils.closeQuietly(source);
        }
        Matcher m = contentType != null ? CHARSET.matcher(contentType) : null;
        // An unknown charset name makes toString throw UnsupportedEncodingException, which is an
        // IOException.
        return bytes.toString(m != null && m.find() ? m.group(1) : "UTF-8");
    }
}
