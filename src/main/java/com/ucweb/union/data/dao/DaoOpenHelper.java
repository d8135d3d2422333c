/*
 * Base SQLite open helper that sends schema creation and upgrades to subclass hooks while a
 * connection wrapping the database is bound to the connection manager. onCreate and onUpgrade are
 * final. Each reuses a connection that is already bound, or binds a temporary SqliteConnection for
 * the duration of the hook and unbinds it afterwards. After close, the manager is no longer handed
 * out.
 */
package com.ucweb.union.data.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ucweb.union.data.dao.support.ConnectionManager;
import com.ucweb.union.data.dao.support.TransactionConnection;

import java.sql.SQLException;

public abstract class DaoOpenHelper extends SQLiteOpenHelper {
    private static final String TAG = DaoOpenHelper.class.getSimpleName();
    protected SqliteConnectionSupport connectionSupport;

    /**
     * Passed to each temporary SqliteConnection; it stays false unless a subclass sets it before
     * onCreate or onUpgrade runs.
     */
    protected boolean enforceForeignKeys;

    /**
     * Volatile, so a close on one thread is seen by getConnectionManager on other threads.
     */
    private volatile boolean open;

    public DaoOpenHelper(Context context, String databaseName) {
        // 1005 is the schema version given to SQLiteOpenHelper; a lower stored version leads to
        // onUpgrade with both numbers.
        super(context, databaseName, null, 1005);
        open = true;
        this.connectionSupport = new SqliteConnectionSupport(this);
    }

    public abstract void createTables(SQLiteDatabase database);
    public abstract void upgradeTables(SQLiteDatabase database, int oldVersion, int newVersion);

    @Override
    public void close() {
        super.close();
        connectionSupport.close();
        open = false;
    }

    public final ConnectionManager getConnectionManager() {
        // Throws once close has run, so onCreate and onUpgrade also fail if they are triggered
        // after that.
        if (!open) {
            throw new IllegalStateException("The helper is closed");
        }
        return connectionSupport;
    }

    @Override
    public final void onCreate(SQLiteDatabase database) {
        ConnectionManager connectionManager = getConnectionManager();
        TransactionConnection ongoing = connectionManager.current();
        // Records whether this call did the binding, so that only a connection bound here is
        // unbound and an outer caller's connection stays bound.
        boolean connectionSaved = false;
        if (ongoing == null) {
            // Bind a connection wrapping the database being created for the duration of the call
            ongoing = new SqliteConnection(database, enforceForeignKeys);
            try {
                connectionManager.bind(ongoing);
                connectionSaved = true;
            } catch (SQLException e) {
                // onCreate cannot throw the checked SQLException, so a bind failure is rethrown as
                // an unchecked exception.
                throw new IllegalStateException("Could not save special connection", e);
            }
        }
        try {
            createTables(database);
        } finally {
            // Runs in finally, so the temporary connection is unbound even when createTables
            // throws.
            if (connectionSaved) {
                connectionManager.unbind(ongoing);
            }
        }
    }

    @Override
    public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        ConnectionManager connectionManager = getConnectionManager();
        TransactionConnection ongoing = connectionManager.current();
        boolean connectionSaved = false;
        if (ongoing == null) {
            ongoing = new SqliteConnection(database, enforceForeignKeys);
            try {
                connectionManager.bind(ongoing);
                connectionSaved = true;
            } catch (SQLException e) {
                throw new IllegalStateException("Could not save special connection", e);
            }
        }
        try {
            upgradeTables(database, oldVersion, newVersion);
        } finally {
            if (connectionSaved) {
                connectionManager.unbind(ongoing);
            }
        }
    }
}
