/*
 * An open helper that acts as its own DaoProvider and hands out connections acquired from its
 * connection manager.
 */
package com.ucweb.union.data.dao;

import android.content.Context;

import com.ucweb.union.data.dao.support.ConnectionProvider;

import java.sql.SQLException;

public abstract class DatabaseHelper extends DaoOpenHelper implements DaoProvider, ConnectionProvider {

    public DatabaseHelper(Context context, String databaseName) {
        super(context, databaseName);
    }

    @Override
    public final DatabaseHelper getHelper() {
        return this;
    }

    @Override
    public final DaoConnection getConnection() throws SQLException {
        // The acquired connection must be a DaoConnection, or the cast throws ClassCastException.
        return (DaoConnection) getConnectionManager().acquire();
    }
}
