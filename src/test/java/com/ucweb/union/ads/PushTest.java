package com.ucweb.union.ads;

import static com.ucweb.union.ads.StatisticsUploadTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;

import com.ucweb.union.ads.common.daemon.DaemonService;
import com.ucweb.union.ads.push.PushDaemon;
import com.ucweb.union.base.util.PackageUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private StandInServer server;

    @Before
    public void setUp() throws InterruptedException {
        StatisticsUploadTest.settleUploader();
        server = StandInServer.start();
        server.useForApp();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // The app's Push.start asks for DaemonService; run as the host would, PushDaemon loads a native ad with
    // the manifest's push_key, shows it as a notification and sets the next load an hour ahead. Clicking the
    // notification opens the ad (and uploads the push statistics at once); a start within six hours loads nothing.
    @Test
    public void pushShowsANativeAdThatOpensOnClick() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(DaemonService.class.getName(), start.getComponent().getClassName());
        assertEquals(PushDaemon.class.getName(), start.getStringExtra("DAEMON_CLASS_NAME"));
        ShadowNotificationManager notes = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

        // Wi-Fi as a phone reports it (Robolectric's default network has no type name)
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wifi);

        ServiceController<DaemonService> service = Robolectric.buildService(DaemonService.class, start).create().startCommand(0, 1);
        await(() -> notes.size() == 1);
        Notification note = notes.getAllNotifications().get(0);
        assertEquals("Note Pad", note.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Notes that sync", note.extras.getString(Notification.EXTRA_TEXT));
        ShadowAlarmManager.ScheduledAlarm next = nextLoad(alarms);
        assertEquals(3_600_000L, next.getTriggerAtMs() - SystemClock.elapsedRealtime(), 1_000L);

        assertEquals("a swipe cancels", 102, shadowOf(note.deleteIntent).getSavedIntent().getIntExtra("DAEMON_DAEMON_COMMAND", 0));
        assertEquals("a tap clicks", 101, shadowOf(note.contentIntent).getSavedIntent().getIntExtra("DAEMON_DAEMON_COMMAND", 0));
        service.withIntent(shadowOf(note.contentIntent).getSavedIntent()).startCommand(0, 2);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(server.base() + "/click/native-1", opened.getDataString());
        assertEquals(0, notes.size());
        StatisticsUploadTest.awaitUploaded(server, 5);
        List<String> lines = server.statsLines();
        assertEquals(Arrays.asList("ad_request", "ad_send", "ad_receive", "ad_show", "user_click"),
                lines.stream().map(l -> l.replaceAll(".*`ac=([^`]*)`.*", "$1")).collect(Collectors.toList()));
        assertTrue(lines.get(4).endsWith("`pub=PUSH_KEY_PLACEHOLDER`net_state=wifi"));

        app.getSystemService(AlarmManager.class).cancel(next.operation);
        service.withIntent(start).startCommand(0, 3);
        assertNotNull("within six hours the daemon goes straight to setting the next alarm", nextLoad(alarms));
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertEquals(0, notes.size());
    }

    @Test
    public void aPackageThatIsNotInstalledHasNoPushKey() {
        assertNull(PackageUtils.getMetaDataString("com.example.absent", "push_key"));
    }

    // the alarm that starts DaemonService with the load command
    private static ShadowAlarmManager.ScheduledAlarm nextLoad(ShadowAlarmManager alarms) {
        for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
            if (shadowOf(a.operation).isService()
                    && shadowOf(a.operation).getSavedIntent().getIntExtra("DAEMON_DAEMON_COMMAND", 0) == 100) return a;
        }
        return null;
    }
}
