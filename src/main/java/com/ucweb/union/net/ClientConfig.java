/*
 * Per-client HTTP settings: redirects are followed by default and each timeout is 30000, plus a
 * Dispatcher taken from Singletons. Copies made by clone or by each new HttpCall carry the same
 * dispatcher and the current settings.
 */
package com.ucweb.union.net;

import com.ucweb.union.base.pattern.Singletons;

public final class ClientConfig implements Cloneable {
    public boolean followRedirects;

    public int connectTimeout;
    public int readTimeout;
    private int writeTimeout;

    final Dispatcher dispatcher;

    public ClientConfig() {
        dispatcher = Singletons.getInstance(Dispatcher.class);

        followRedirects = true;

        connectTimeout = 30000;
        readTimeout = 30000;
        writeTimeout = 30000;
    }

    ClientConfig(ClientConfig base) {
        dispatcher = base.dispatcher;

        followRedirects = base.followRedirects;

        connectTimeout = base.connectTimeout;
        readTimeout = base.readTimeout;
        writeTimeout = base.writeTimeout;
    }

    public final HttpCall newCall(Request request) {
        return new HttpCall(this, request);
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        // Never throws, despite the declaration; it returns a field-by-field copy.
        return new ClientConfig(this);
    }
}
