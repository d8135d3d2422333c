/*
 * Single-method source of TransactionConnection instances that may fail with SQLException.
 */
package com.ucweb.union.data.dao.support;

import java.sql.SQLException;

public interface ConnectionProvider {
    TransactionConnection getConnection() throws SQLException;
}
