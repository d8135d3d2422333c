/*
 * Runs one HTTP round trip on HttpURLConnection in two calls, which must come in order.
 * sendRequest opens the connection, applies the ClientConfig timeouts, the method and the headers,
 * and writes the body. readResponse then reads status, headers and body from that same connection
 * into a Response tied to the Request and any prior response. Both calls return 0 on success or a
 * negative code instead of throwing. State passes between them through the public connection and
 * response fields. Redirects are not followed, so a 3xx status comes back as the response itself,
 * with priorResponse attached to it.
 */
package com.ucweb.union.net.http;

import com.ucweb.union.base.io.Sink;
import com.ucweb.union.base.io.Streams;
import com.ucweb.union.net.ClientConfig;
import com.ucweb.union.net.Request;
import com.ucweb.union.net.Response;
import com.ucweb.union.net.ResponseBody;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** One HTTP exchange over HttpURLConnection. Errors are net error codes: -2 failed, -7 timed out. */
public final class HttpEngine {
    private static final int ERR_FAILED = -2;
    private static final int ERR_TIMED_OUT = -7;

    public final ClientConfig client;
    public final Request request;
    public Response response;
    public HttpURLConnection connection;

    private final Response priorResponse;

    public HttpEngine(ClientConfig client, Request request, Response priorResponse) {
        this.client = client;
        this.request = request;
        this.priorResponse = priorResponse;
    }

    public final int sendRequest() {
        try {
            // The connection is stored at once, so the field is set even when a later step fails.
            HttpURLConnection c = (HttpURLConnection) request.url.openConnection();
            connection = c;
            c.setConnectTimeout(client.connectTimeout);
            c.setReadTimeout(client.readTimeout);
            // 3xx responses reach readResponse unchanged.
            c.setInstanceFollowRedirects(false);
            c.setRequestMethod(request.method);
            for (Map.Entry<String, String> header : request.headers.entrySet()) {
                String name = header.getKey();
                // framing headers are set through the streaming mode below
                if (!name.equalsIgnoreCase("Transfer-Encoding") && !name.equalsIgnoreCase("Content-Length")) {
                    c.setRequestProperty(name, header.getValue());
                }
            }
            // Without a body, the connection is opened now and its response is read later by
            // readResponse.
            if (request.body == null) {
                c.connect();
                return 0;
            }
            c.setDoOutput(true);
            // Chunked Transfer-Encoding takes precedence over Content-Length. With neither set,
            // HttpURLConnection buffers the whole body to work out the length itself.
            String length = request.headers.get("Content-Length");
            if ("chunked".equalsIgnoreCase(request.headers.get("Transfer-Encoding"))) {
                // A chunk length of 0 lets HttpURLConnection use its default chunk size.
                c.setChunkedStreamingMode(0);
            } else if (length != null) {
                // A non-numeric Content-Length throws NumberFormatException, which is not an
                // IOException and so is not turned into an error code.
                c.setFixedLengthStreamingMode(Long.parseLong(length));
            }
            Sink sink = Streams.sink(c.getOutputStream());
            try {
                request.body.writeTo(sink);
            } finally {
                // The sink is closed in finally, so the output stream ends even when writeTo
                // throws; that IOException becomes ERR_FAILED.
                sink.close();
            }
            return 0;
        } catch (SocketTimeoutException e) {
            return ERR_TIMED_OUT;
        } catch (IOException e) {
            return ERR_FAILED;
        }
    }

    public final int readResponse() {
        try {
            HttpURLConnection c = connection;
            Response.Builder builder = new Response.Builder((byte) 0);
            builder.request = request;
            builder.priorResponse = priorResponse;
            // getResponseCode sends the request first if it has not been sent, then blocks for the
            // status line.
            builder.code = c.getResponseCode();
            builder.message = c.getResponseMessage();
            // The case-insensitive map lets a lookup for content-type match however the server
            // capitalized the name.
            Map<String, List<String>> headers = new TreeMap<String, List<String>>(String.CASE_INSENSITIVE_ORDER);
            for (Map.Entry<String, List<String>> header : c.getHeaderFields().entrySet()) {
                // HttpURLConnection reports the status line under a null key, and
                // CASE_INSENSITIVE_ORDER cannot compare null, so that entry is skipped.
                if (header.getKey() != null) headers.put(header.getKey(), header.getValue());
            }
            builder.headers = headers;
            // For error statuses getInputStream throws, so the error stream is used. It is null
            // when the server sent no body, and ResponseBody reads that as empty text.
            InputStream body = builder.code >= 400 ? c.getErrorStream() : c.getInputStream();
            builder.body = new ResponseBody(body, c.getContentType());
            response = new Response(builder, (byte) 0);
            return 0;
        } catch (SocketTimeoutException e) {
            return ERR_TIMED_OUT;
        } catch (IOException e) {
            return ERR_FAILED;
        }
    }
}
