/*
 * Hands out TransactionConnection objects for a DaoOpenHelper. A connection bound to the calling
 * thread through bind takes precedence. Otherwise one lazily created SqliteConnection on the
 * helper's writable database is shared by every caller. Binding is counted per thread in
 * connectionHolder, so nested bind/unbind pairs of the same connection keep it bound until the
 * last unbind.
 */
package com.ucweb.union.data.dao;

import com.ucweb.union.data.dao.support.ConnectionSupport;
import com.ucweb.union.data.dao.support.TransactionConnection;
import com.ucweb.union.data.dao.util.SqlUtil;

import java.sql.SQLException;

/**
 * Hands out the connection bound to the calling thread (during onCreate/onUpgrade),
 * otherwise one connection on the helper's writable database.
 */
public final class SqliteConnectionSupport extends ConnectionSupport {
    private final DaoOpenHelper helper;
    private SqliteConnection connection;

    public SqliteConnectionSupport(DaoOpenHelper helper) {
        this.helper = helper;
    }

    @Override
    public boolean bind(TransactionConnection connection) throws SQLException {
        // Returns true only when this call creates the binding; later binds of the same connection
        // just raise the count and return false.
        ConnectionRef ref = connectionHolder.get();
        if (ref == null) {
            connectionHolder.set(new ConnectionRef(connection));
            return true;
        }
        // Connections are compared by identity; a different connection is refused while one is
        // bound.
        if (ref.connection != connection) {
            throw new SQLException("Another connection is already bound to this thread");
        }
        ref.refCount++;
        return false;
    }

    @Override
    public void unbind(TransactionConnection connection) {
        ConnectionRef ref = connectionHolder.get();
        // With nothing bound, or a different connection bound, the call is ignored; the count
        // drops only for the bound connection, and the binding is removed at zero.
        if (ref != null && ref.connection == connection && --ref.refCount == 0) {
            connectionHolder.remove();
        }
    }

    @Override
    public synchronized TransactionConnection acquire() throws SQLException {
        TransactionConnection bound = current();
        if (bound != null) {
            return bound;
        }
        if (connection == null) {
            try {
                connection = new SqliteConnection(helper.getWritableDatabase(), helper.enforceForeignKeys);
            } catch (android.database.SQLException e) {
                throw SqlUtil.toSQLException("Could not open the database", e);
            }
        }
        return connection;
    }

    /** The helper closes the database itself; the connection on it is dropped. */
    @Override
    public synchronized void close() {
        // Only the reference is dropped; SqliteConnection.close is not called, and the next
        // acquire opens a new connection.
        connection = null;
    }
}
