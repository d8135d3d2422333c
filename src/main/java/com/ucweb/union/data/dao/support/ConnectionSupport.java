/*
 * Base connection manager that keeps the current connection per thread; bind, unbind and acquire
 * are left to subclasses.
 */
package com.ucweb.union.data.dao.support;

public abstract class ConnectionSupport implements ConnectionManager {
    private static final String TAG = ConnectionSupport.class.getSimpleName();

    /**
     * A ThreadLocal, so each thread sees only the ref it set, and current returns null on a thread
     * that has set none.
     */
    public ThreadLocal<ConnectionRef> connectionHolder;

    public ConnectionSupport() {
        connectionHolder = new ThreadLocal<ConnectionRef>();
    }

    @Override
    public final TransactionConnection current() {
        ConnectionRef ref = connectionHolder.get();
        if (ref == null) return null;
        return ref.connection;
    }

    protected static final class ConnectionRef {
        public final TransactionConnection connection;
        public int refCount;

        public ConnectionRef(TransactionConnection connection) {
            this.connection = connection;
            refCount = 1;
        }
    }
}
