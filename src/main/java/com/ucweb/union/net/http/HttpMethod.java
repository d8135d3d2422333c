/*
 * Tells whether a method may carry a body; the comparison is case-sensitive, so only exact GET and
 * HEAD are refused.
 */
package com.ucweb.union.net.http;

public final class HttpMethod {
    private HttpMethod() {
    }

    public static boolean permitsRequestBody(String method) {
        return !method.equals("GET") && !method.equals("HEAD");
    }
}
