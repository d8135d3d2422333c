/*
 * Stores the entries of a JSON "advertisers" array as rows of unionmediationconfig, all inside one
 * savepoint named "store_configs". If every insert succeeds the savepoint is released, keeping the
 * rows. The first SQLException stops the loop and rolls back to the savepoint. Nothing is written
 * when the array is absent, the Dao is null, or setSavepoint returns null. call always returns
 * null.
 */
package com.ucweb.union.ads.mediation.internal.model;

import android.content.ContentValues;

import com.ucweb.union.base.collection.ExtraOptions;
import com.ucweb.union.data.dao.Dao;
import com.ucweb.union.data.dao.support.SavepointSupport;

import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StoreConfigCallable implements Callable {

    final ConfigDao configDao;

    final JSONObject configJson;

    final ExtraOptions options;

    public StoreConfigCallable(ConfigDao configDao, JSONObject configJson, ExtraOptions options) {
        this.configDao = configDao;
        this.configJson = configJson;
        this.options = options;
    }

    private Void storeConfigs() throws Exception {
        JSONArray advertisers;
        if ((advertisers = configJson.optJSONArray("advertisers")) != null) {
            final Dao dao = configDao.getDao();
            if (dao == null) {
                return null;
            }

            final Savepoint savepoint = configDao.setSavepoint("store_configs");
            if (savepoint != null) {
                boolean succeed = true;
                for (int i = 0; i < advertisers.length(); i++) {
                    JSONObject node = null;
                    try {
                        // An entry that get cannot return leaves node null, and that entry is
                        // skipped without failing the batch.
                        node = (JSONObject) advertisers.get(i);
                    } catch (JSONException ignored) {
                    }

                    if (node != null) {
                        // expire is in seconds and defaults to 86400 * 150 = 12,960,000, which is
                        // 150 days. Multiplying by 1000L makes it milliseconds in long arithmetic.
                        // For example, "expire": 3600 gives now + 3,600,000 ms.
                        long expire = System.currentTimeMillis() + node.optInt("expire", 86400 * 150) * 1000L;
                        ContentValues values = new ContentValues();
                        values.put("advertiser", node.optString("advertiser"));
                        values.put("adinfo", node.optString("id"));
                        values.put("expire", expire);
                        // Uses the same key 101 that CountConfigCallable filters on, with an empty
                        // default, so stored rows match later counts for that pubId.
                        values.put("unionpub", options.get(101, ""));
                        // optInt yields 0 when a field is missing, and the value is always put, so
                        // the table's DEFAULT 1 for state never applies to these inserts.
                        values.put("state", node.optInt("state"));
                        values.put("mode", node.optInt("mode"));
                        values.put("refresh_interval", node.optInt("refresh_interval"));
                        try {
                            dao.insert("unionmediationconfig", values);
                        } catch (SQLException ignored) {
                            // One failed insert marks the whole batch as failed, and the break
                            // below stops further inserts.
                            succeed = false;
                        }

                        if (!succeed) {
                            break;
                        }
                    }
                }

                if (succeed) {
                    // The Dao is fetched again as SavepointSupport; releasing keeps every inserted
                    // row, and a failure to release is ignored.
                    final SavepointSupport savepointSupport = configDao.getDao();
                    if (savepointSupport != null) {
                        try {
                            savepointSupport.releaseSavepoint(savepoint);
                        } catch (SQLException ignored) {
                        }
                    }
                } else {
                    final SavepointSupport savepointSupport = configDao.getDao();
                    if (savepointSupport != null) {
                        try {
                            // Undoes every row inserted since the savepoint, so a partial batch is
                            // not left behind; a failure here is also ignored.
                            savepointSupport.rollback(savepoint);
                        } catch (SQLException ignored) {
                        }
                    }
                }
            }
        }
        return null;
    }

    @Override
    public final Object call() throws Exception {
        return storeConfigs();
    }

}
