/*
 * Drives AdConfigService.enqueueCallback against a local StandInServer whose URLs setUp puts in
 * system properties. fetch() enqueues a callback and idles the main looper until an int code
 * arrives. The first test takes one service through no network, a fresh fetch, a cached answer, a
 * stale config with the server stopped, and a reply without success. It expects 0 after a stored
 * fetch, 1 for a fresh cached config and 2 for each failure. The second test checks that two
 * ClientConfig calls are in flight at the same time.
 */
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
import com.ucweb.union.net.Callback;
import com.ucweb.union.net.ClientConfig;
import com.ucweb.union.net.HttpException;
import com.ucweb.union.net.Request;
import com.ucweb.union.net.Response;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import standin.StandInServer;

/** The ad config fetch through AdConfigService and the real HTTP path against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AdConfigServiceTest {
    private StandInServer server;

    @Before
    public void setUp() {
        // The server listens on a port the OS picks, so the asserted slot_url is built from base()
        // rather than fixed.
        server = StandInServer.start();
        server.useForApp();
        AppContext.context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // The server is null when the test has already stopped it.
        if (server != null) server.stop();
    }

    @Test
    public void fetchesStoresCachesAndFails() throws IOException {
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
        // An answer of 1 with no server up means the service answered from the stored timestamp
        // without making a request.
        assertEquals("fresh config, no request", 1, fetch());

        SharedPreferences prefs = store.getPreferences();
        // commit() writes synchronously, so the next fetch sees the config as 61 minutes old.
        prefs.edit().putLong("last_update_timestamp", System.currentTimeMillis() - 61 * 60 * 1000L).commit();
        assertEquals("stale config, failed request", 2, fetch());

        HttpServer busy = answering("{\"msg\": \"busy\"}", new CountDownLatch(0));
        // Only the config URL moves; the answering server gives the same body on any path.
        System.setProperty("union.config.url", "http://127.0.0.1:" + busy.getAddress().getPort() + "/");
        assertEquals("a reply other than success", 2, fetch());
        busy.stop(0);
    }

    // Enqueued calls run side by side: the server answers each only once both are in.
    @Test
    public void callsRunSideBySide() throws Exception {
        // With a count of 2, the first request waits in the handler until the second arrives. A
        // client sending them one after the other would get 504 for the first after 5 s, then 200,
        // which fails the assertion.
        CountDownLatch bothIn = new CountDownLatch(2);
        HttpServer both = answering("{}", bothIn);
        List<Integer> codes = new CopyOnWriteArrayList<>();
        for (int i = 0; i < 2; i++) {
            new ClientConfig().newCall(Request.builder().url("http://127.0.0.1:" + both.getAddress().getPort() + "/" + i).build())
                    .enqueue(new Callback() {
                        @Override public void onFailure(HttpException exception) { codes.add(exception.code); }
                        @Override public void onResponse(Response response) { codes.add(response.code); }
                    });
        }
        // 15 s outlasts the handler's 5 s wait, so even a sequential client delivers both codes.
        for (long end = System.currentTimeMillis() + 15000; codes.size() < 2 && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        both.stop(0);
        assertEquals(Arrays.asList(200, 200), codes);
    }

    /** A server on this machine that answers every request with json, once `arrivals` requests are in (5 s at most; else 504). */
    public static HttpServer answering(String json, CountDownLatch arrivals) throws IOException {
        HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        s.createContext("/", x -> {
            // Each request counts down first, then waits, so the latch's starting count is the
            // number of requests that must be in before any is answered. An interrupt counts as
            // not in.
            arrivals.countDown();
            boolean in;
            try {
                in = arrivals.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                in = false;
            }
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            x.sendResponseHeaders(in ? 200 : 504, body.length);
            x.getResponseBody().write(body);
            x.close();
        });
        // Without an executor, HttpServer runs all handlers on one thread, so two waiting requests
        // could never both be in.
        s.setExecutor(Executors.newCachedThreadPool());
        s.start();
        return s;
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
        // -99 is no code the tests expect, so a timeout fails with a visible value.
        return answer.get() == null ? -99 : answer.get();
    }
}
