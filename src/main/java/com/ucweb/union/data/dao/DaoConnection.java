/*
 * A single type joining table access with the connection and savepoint support interfaces.
 */
package com.ucweb.union.data.dao;

import com.ucweb.union.data.dao.support.SavepointSupport;
import com.ucweb.union.data.dao.support.SupportConnection;

public interface DaoConnection extends Dao, SupportConnection, SavepointSupport {
}
