/*
 * Wraps any throwable in a SQLException with the given message and keeps the cause. If the cause
 * is itself a SQLException, its SQLState is carried over; for an IOException cause the SQLState is
 * null.
 */
package com.ucweb.union.data.dao.util;

import java.sql.SQLException;

public final class SqlUtil {
    public static SQLException toSQLException(String message, Throwable cause) {
        SQLException sqlException;

        if (cause instanceof SQLException) {
            String sqlState = ((SQLException) cause).getSQLState();
            sqlException = new SQLException(message, sqlState);
        } else {
            sqlException = new SQLException(message);
        }
        sqlException.initCause(cause);

        return sqlException;
    }
}
