/*
 * Minimal table access: query with where and orderBy clauses, or insert one row of values.
 */
package com.ucweb.union.data.dao;

import android.content.ContentValues;
import android.database.Cursor;

import java.sql.SQLException;

public interface Dao {
    Cursor query(String table, String where, String orderBy);

    long insert(String table, ContentValues values) throws SQLException;
}
