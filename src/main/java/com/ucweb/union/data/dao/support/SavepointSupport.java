/*
 * Adds rollback(Savepoint) as another name for rollbackTo.
 */
package com.ucweb.union.data.dao.support;

import java.sql.SQLException;
import java.sql.Savepoint;

public interface SavepointSupport extends TransactionConnection {
    default void rollback(Savepoint savepoint) throws SQLException {
        rollbackTo(savepoint);
    }
}
