/*
 * Counts the unexpired config rows stored for one pubId and returns the count boxed as an Object,
 * which ConfigDao casts back to int.
 */
package com.ucweb.union.ads.mediation.internal.model;

import android.database.Cursor;

import com.ucweb.union.base.collection.ExtraOptions;
import com.ucweb.union.data.dao.Dao;

import java.util.concurrent.Callable;

final class CountConfigCallable implements Callable {

    final ConfigDao configDao;

    final ExtraOptions options;

    CountConfigCallable(ConfigDao configDao, ExtraOptions options) {
        this.configDao = configDao;
        this.options = options;
    }

    @Override
    public final Object call() throws Exception {
        int count = 0;
        final Dao dao = configDao.getDao();
        if (dao == null) {
            // With no Dao there is nothing to query, so hasConfig reports false.
            return 0;
        }

        // quotes in the publisher id are doubled so it stays inside the SQL literal
        final String pubId = String.valueOf(options.get(101, "")).replace("\"", "\"\"");
        // A row counts only while expire is still in the future. For example, a row stored with
        // expire = now + 1000 matches for one more second. A missing key 101 matches rows whose
        // unionpub is empty.
        final String where = "expire > " + System.currentTimeMillis() + " AND unionpub = \"" + pubId + "\"";
        final Cursor cursor = dao.query("unionmediationconfig", where, "");
        if (cursor != null) {
            // The cursor is used only for its row count, and a null cursor leaves the count at 0.
            count = cursor.getCount();
            cursor.close();
        }

        return count;
    }

}
