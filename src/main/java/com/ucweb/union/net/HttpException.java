/*
 * Unchecked exception that carries an integer code: either an engine error or an internal code
 * such as -3 for cancellation, -10 for a repeated enqueue or -310 for too many redirects.
 */
package com.ucweb.union.net;

public final class HttpException extends RuntimeException {
    public final int code;

    public HttpException(int code) {
        this(code, null, null);
    }

    public HttpException(int code, String message) {
        this(code, message, null);
    }

    private HttpException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public HttpException(int code, Throwable cause) {
        this(code, null, cause);
    }
}
