/*
 * SQLite helper for the file "unionmediation.db", holding the single unionmediationconfig table.
 */
package com.ucweb.union.ads.mediation.internal.model;

import android.database.sqlite.SQLiteDatabase;

import com.ucweb.union.base.component.AppContext;
import com.ucweb.union.data.dao.DatabaseHelper;

public class ConfigDatabase extends DatabaseHelper {

    private ConfigDatabase() {
        super(AppContext.context, "unionmediation.db");
    }

    @Override
    public final void createTables(SQLiteDatabase db) {
        // expire holds an absolute time in milliseconds, compared with System.currentTimeMillis by
        // the count query; state defaults to 1, while mode and refresh_interval default to 0.
        db.execSQL("CREATE TABLE unionmediationconfig (" +
                "_id INTEGER PRIMARY KEY," +
                "advertiser TEXT NOT NULL," +
                "adinfo TEXT NOT NULL," +
                "unionpub TEXT NOT NULL," +
                "expire INTEGER NOT NULL," +
                "state INTEGER NOT NULL DEFAULT 1," +
                "mode INTEGER NOT NULL DEFAULT 0," +
                "refresh_interval INTEGER NOT NULL DEFAULT 0" +
                ")");
    }

    @Override
    public final void upgradeTables(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version increase drops the table, discarding stored configs rather than migrating
        // them; an equal or lower version leaves the table alone.
        if (newVersion > oldVersion) {
            db.execSQL("drop table if exists unionmediationconfig");
            onCreate(db);
        }
    }


}
