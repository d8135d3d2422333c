package com.ucweb.union.ads.union.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.ucweb.union.ads.union.service.model.ConfigStore;
import com.ucweb.union.base.component.AppContext;
import com.ucweb.union.base.pattern.Singletons;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.concurrent.atomic.AtomicReference;

import standin.StandInServer;

/** The ad config fetch through AdConfigService and the real HTTP path against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AdConfigServiceTest {
    private StandInServer server;

    @Before
    public void setUp() {
        server = StandInServer.start();
        server.useForApp();
        AppContext.context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        if (server != null) server.stop();
    }

    @Test
    public void fetchesStoresCachesAndFails() {
        setNetwork(false);
        assertEquals("no network", 2, fetch());

        setNetwork(true);
        assertEquals("fetched", 0, fetch());
        ConfigStore store = Singletons.getInstance(ConfigStore.class);
        assertEquals(server.base() + "/slot/index.php", store.getStringPref("slot_url", null));
        assertEquals("127.0.0.1", store.getStringPref("remote_ip", null));
        assertEquals(30, store.getIntPref("expire_min"));   // written as int, read as int by AdResponseHandler

        server.stop();   // a request from here on fails (connection refused)
        server = null;
        assertEquals("fresh config, no request", 1, fetch());

        SharedPreferences prefs = store.getPreferences();
        prefs.edit().putLong("last_update_timestamp", System.currentTimeMillis() - 61 * 60 * 1000L).commit();
        assertEquals("stale config, failed request", 2, fetch());
    }

    private static void setNetwork(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) AppContext.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, connected));
    }

    /** enqueueCallback and the answer it gets; the HTTP answer comes back through the main looper. */
    private static int fetch() {
        AtomicReference<Integer> answer = new AtomicReference<>();
        Singletons.getInstance(AdConfigService.class).enqueueCallback(answer::set);
        long deadline = System.currentTimeMillis() + 15000;
        while (answer.get() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return answer.get() == null ? -99 : answer.get();
    }
}
