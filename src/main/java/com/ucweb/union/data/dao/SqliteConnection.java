/*
 * Adapts an Android SQLiteDatabase to DaoConnection: queries and inserts go straight to the
 * database, and JDBC-style savepoints map onto SQLite transactions. createSavepoint begins a
 * transaction, and rollbackTo or releaseSavepoint ends one. Android exceptions are turned into
 * java.sql.SQLException through SqlUtil, so callers see one exception type. Each savepoint must be
 * ended exactly once, on the thread that created it and in reverse order of creation, because the
 * database's own transaction nesting is all that tracks them.
 */
package com.ucweb.union.data.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ucweb.union.data.dao.util.SqlUtil;

import java.sql.SQLException;
import java.sql.Savepoint;

/**
 * A savepoint is a transaction of the database on the calling thread: releasing it
 * commits it (or marks it successful when nested), rolling back to it ends it unsuccessful.
 */
public final class SqliteConnection implements DaoConnection {
    private final SQLiteDatabase db;

    public SqliteConnection(SQLiteDatabase db, boolean enforceForeignKeys) {
        this.db = db;
        if (enforceForeignKeys) {
            db.execSQL("PRAGMA foreign_keys = ON");
        }
    }

    @Override
    public Cursor query(String table, String where, String orderBy) {
        // A null column list selects every column, and selection arguments are null, so where must
        // be complete SQL with its values inline.
        return db.query(table, null, where, null, null, null, orderBy);
    }

    @Override
    public long insert(String table, ContentValues values) throws SQLException {
        try {
            // insertOrThrow returns the new row id and raises on constraint failures instead of
            // returning -1.
            return db.insertOrThrow(table, null, values);
        } catch (android.database.SQLException e) {
            throw SqlUtil.toSQLException("Could not insert into " + table, e);
        }
    }

    @Override
    public Savepoint createSavepoint(final String name) throws SQLException {
        try {
            // A transaction already open on this thread makes this a nested one, so savepoints
            // nest the same way.
            db.beginTransaction();
        } catch (android.database.SQLException e) {
            throw SqlUtil.toSQLException("Could not set savepoint " + name, e);
        }
        return new Savepoint() {
            @Override
            public int getSavepointId() throws SQLException {
                // These savepoints have no numeric id; only the name is meaningful.
                throw new SQLException("Savepoint " + name + " is named");
            }

            @Override
            public String getSavepointName() {
                return name;
            }
        };
    }

    @Override
    public void rollbackTo(Savepoint savepoint) throws SQLException {
        endSavepoint(savepoint, false);
    }

    @Override
    public void releaseSavepoint(Savepoint savepoint) throws SQLException {
        endSavepoint(savepoint, true);
    }

    /**
     * Always ends the innermost transaction on this thread, whatever savepoint is passed; the
     * argument only names it in the error. A level ended without being marked successful makes the
     * outermost end roll everything back.
     */
    private void endSavepoint(Savepoint savepoint, boolean successful) throws SQLException {
        try {
            if (successful) {
                db.setTransactionSuccessful();
            }
            db.endTransaction();
        } catch (RuntimeException e) {
            throw SqlUtil.toSQLException("Could not end savepoint " + savepoint.getSavepointName(), e);
        }
    }

    @Override
    public void close() {
        db.close();
    }
}
