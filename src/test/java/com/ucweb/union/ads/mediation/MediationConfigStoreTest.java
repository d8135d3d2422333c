/*
 * Stores a three-advertiser JSON config for one publisher through StoreConfigCallable on
 * DaoRepository.EXECUTOR and waits for it. It then asks ConfigDao which publishers have a config
 * and which advertisers come back.
 */
package com.ucweb.union.ads.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ucweb.union.ads.mediation.internal.MediationConfig;
import com.ucweb.union.ads.mediation.internal.model.ConfigDao;
import com.ucweb.union.ads.mediation.internal.model.StoreConfigCallable;
import com.ucweb.union.base.collection.ExtraOptions;
import com.ucweb.union.base.component.AppContext;
import com.ucweb.union.base.pattern.Singletons;
import com.ucweb.union.data.DaoRepository;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// Advertiser configs stored in SQLite within a savepoint, then counted and queried per publisher.
@RunWith(RobolectricTestRunner.class)
public class MediationConfigStoreTest {

    @Test
    public void storesAdvertisersOfAPublisherAndQueriesTheUnexpiredOnes() throws Exception {
        AppContext.context = RuntimeEnvironment.getApplication();
        ConfigDao dao = Singletons.getInstance(ConfigDao.class);
        // Only the third advertiser has expire, set to -1000. The final assertion expects just the
        // first two, in JSON order, so that entry must be left out as expired.
        JSONObject config = new JSONObject("{\"advertisers\": ["
                + "{\"advertiser\": \"facebook\", \"id\": \"fb-17\", \"state\": 1, \"mode\": 0, \"refresh_interval\": 30},"
                + "{\"advertiser\": \"admob\", \"id\": \"am-4\", \"state\": 1, \"mode\": 1, \"refresh_interval\": 60},"
                + "{\"advertiser\": \"mopub\", \"id\": \"mp-2\", \"expire\": -1000}]}");
        ExtraOptions pub = new ExtraOptions().put(101, "pub-a");

        // get() blocks until the write is done, so the reads below see it; a failure inside the
        // callable surfaces here as an ExecutionException.
        DaoRepository.EXECUTOR.submit(new StoreConfigCallable(dao, config, pub)).get();

        assertTrue(dao.hasConfig(pub));
        // Same option 101 with another value has no config.
        assertFalse(dao.hasConfig(new ExtraOptions().put(101, "pub-b")));
        List<String> advertisers = new ArrayList<>();
        for (MediationConfig stored : dao.queryConfigs(pub)) {
            // The expected strings show that adInfo holds the JSON id.
            advertisers.add(stored.getAdvertiser() + ":" + stored.adInfo);
        }
        assertEquals(Arrays.asList("facebook:fb-17", "admob:am-4"), advertisers);
    }
}
