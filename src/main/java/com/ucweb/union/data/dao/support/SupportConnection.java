/*
 * Adds setSavepoint(name) as another name for createSavepoint, so implementers supply only
 * createSavepoint.
 */
package com.ucweb.union.data.dao.support;

import java.sql.SQLException;
import java.sql.Savepoint;

public interface SupportConnection extends TransactionConnection {
    default Savepoint setSavepoint(String name) throws SQLException {
        return createSavepoint(name);
    }
}
