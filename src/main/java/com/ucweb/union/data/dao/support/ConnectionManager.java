/*
 * Contract for a current transactional connection: query it, bind or unbind one, acquire one, and
 * close the manager.
 */
package com.ucweb.union.data.dao.support;

import java.io.Closeable;
import java.sql.SQLException;

public interface ConnectionManager extends Closeable {
    TransactionConnection current();

    boolean bind(TransactionConnection connection) throws SQLException;
    void unbind(TransactionConnection connection);
    TransactionConnection acquire() throws SQLException;
}
