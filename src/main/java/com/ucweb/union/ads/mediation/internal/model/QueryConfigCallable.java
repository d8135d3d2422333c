package com.ucweb.union.ads.mediation.internal.model;

import android.database.Cursor;

import com.ucweb.union.ads.mediation.internal.MediationConfig;
import com.ucweb.union.ads.mediation.internal.service.MediationConfigFactory;
import com.ucweb.union.base.collection.ExtraOptions;
import com.ucweb.union.data.dao.Dao;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.Callable;

final class QueryConfigCallable implements Callable {

    final ConfigDao configDao;

    final ExtraOptions options;

    QueryConfigCallable(ConfigDao configDao, ExtraOptions options) {
        this.configDao = configDao;
        this.options = options;
    }

    /**
     * Returns a list, never null. It is empty when there is no dao or no matching row.
     */
    private Collection<MediationConfig> parseConfigs() throws Exception {
        Collection<MediationConfig> configs = new ArrayList<>();
        Cursor cursor = null;
        try {
            final Dao dao = configDao.getDao();
            if (dao == null) {
                return configs;
            }

            // quotes in the publisher id are doubled so it stays inside the SQL literal
            final String pubId = String.valueOf(options.get(101, "")).replace("\"", "\"\"");
            // Same filter as CountConfigCallable, so a positive hasConfig matches a non-empty
            // query unless rows expire in between.
            final String where = "expire > " + System.currentTimeMillis() + " AND unionpub = \"" + pubId + "\"";
            cursor = dao.query("unionmediationconfig", where, "");
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // Each matching row becomes one config, in cursor order. Arguments follow
                    // MediationConfigFactory.create's order: advertiser, adinfo, state, mode,
                    // refresh_interval.
                    final MediationConfig config = MediationConfigFactory.create(
                            cursor.getString(cursor.getColumnIndex("advertiser")),
                            cursor.getString(cursor.getColumnIndex("adinfo")),
                            cursor.getInt(cursor.getColumnIndex("state")),
                            cursor.getInt(cursor.getColumnIndex("mode")),
                            cursor.getInt(cursor.getColumnIndex("refresh_interval"))
                    );
                    configs.add(config);

                } while (cursor.moveToNext());
                cursor.close();
            } else if (cursor != null) {
                cursor.close();
            }
        } catch (RuntimeException e) {
            // parse failures are ignored, the configs read so far are returned

        } catch (Exception e) {
            // parse failures are ignored, the configs read so far are returned

        } finally {
            // Covers a throw inside the loop, where the close above is never reached.
            if (cursor != null) {
                cursor.close();
            }
        }
        return configs;
    }

    @Override
    public final Object call() throws Exception {
        return parseConfigs();
    }

}
