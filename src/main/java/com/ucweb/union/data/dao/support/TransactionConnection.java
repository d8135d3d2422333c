/*
 * Closeable connection that supports named savepoints.
 */
package com.ucweb.union.data.dao.support;

import java.io.Closeable;
import java.sql.SQLException;
import java.sql.Savepoint;

public interface TransactionConnection extends Closeable {
    Savepoint createSavepoint(String name) throws SQLException;
    void rollbackTo(Savepoint savepoint) throws SQLException;
    void releaseSavepoint(Savepoint savepoint) throws SQLException;

    /**
     * Fields in an interface are static, so this is one lock object shared by every user of the
     * interface.
     */
    Object LOCK = new Object();
}
