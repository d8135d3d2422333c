package com.ucweb.union.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.SystemClock;

import com.ucweb.union.ads.common.statistic.PushStatistics;
import com.ucweb.union.ads.common.statistic.StatisticManager;
import com.ucweb.union.ads.common.statistic.model.CoreBusinessPushModel;
import com.ucweb.union.ads.push.statistic.PushStatistic;
import com.ucweb.union.base.pattern.Singletons;
import com.ucweb.union.base.util.FileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class StatisticsUploadTest {
    private StandInServer server;

    @Before
    public void setUp() throws InterruptedException {
        settleUploader();
        server = StandInServer.start();
        server.useForApp();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // Push statistics go to the push model's rolling log; the alarm tick a minute later archives the file,
    // the channel uploads it gzipped, and the file is deleted once the stand-in took it.
    @Test
    public void pushStatisticsAreLoggedFlushedOnTheTickAndUploaded() throws Exception {
        PushStatistic request = new PushStatistic("ad_request", "PUSH_KEY_PLACEHOLDER");
        PushStatistic show = new PushStatistic("ad_show", "PUSH_KEY_PLACEHOLDER");
        PushStatistics.register(request);
        PushStatistics.register(show);

        CoreBusinessPushModel model = Singletons.getInstance(CoreBusinessPushModel.class);
        File logDir = new File(FileUtils.joinPath(FileUtils.getFilesDir(), "stats"));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ALARM_SERVICE));
        await(() -> lines(logDir, model.prefix).contains(show.toString()) && alarms.peekNextScheduledAlarm() != null);

        List<String> logged = lines(logDir, model.prefix);
        assertTrue(logged.containsAll(Arrays.asList(request.toString(), show.toString())));
        ShadowAlarmManager.ScheduledAlarm tick = alarms.peekNextScheduledAlarm();
        assertEquals(60_000L, tick.getTriggerAtMs() - SystemClock.elapsedRealtime(), 1_000L);
        assertTrue(server.statsLines().isEmpty());

        alarms.fireAlarm(tick);
        awaitUploaded(server, logged.size());
        // the tick also flushes other models with pending writes (left by earlier tests); push was queued first
        assertEquals(logged, server.statsLines().subList(0, logged.size()));
    }

    // A log file that grows past 32 KB is archived and uploaded at once, without a tick.
    @Test
    public void aFullLogFileIsArchivedAndUploaded() throws Exception {
        List<String> logged = fillALogFile();
        awaitUploaded(server, logged.size());
        assertEquals(logged, server.statsLines());
    }

    // An archived entry that can't be read (here a folder) counts as a failed upload: the rest is uploaded and the
    // uploader is free again.
    @Test
    public void anUnreadableArchivedEntryDoesNotHoldTheUploaderUp() throws Exception {
        CoreBusinessPushModel model = Singletons.getInstance(CoreBusinessPushModel.class);
        File folder = new File(model.archiveDirectory, model.prefix + "-folder");
        assertTrue(folder.mkdirs());
        try {
            List<String> logged = fillALogFile();
            Object uploader = ReflectionHelpers.getField(Singletons.getInstance(StatisticManager.class), "uploader");
            await(() -> server.statsLines().size() >= logged.size() && !ReflectionHelpers.<Boolean>getField(uploader, "uploading"));
            assertEquals(logged, server.statsLines());
        } finally {
            folder.delete();
        }
    }

    // three push statistics of 12 KB each: the log file passes 32 KB
    private static List<String> fillALogFile() {
        char[] filler = new char[12 * 1024];
        Arrays.fill(filler, 'x');
        List<String> logged = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            PushStatistic big = new PushStatistic("ad_show", "PUSH_KEY_PLACEHOLDER");
            big.put("filler", new String(filler));
            PushStatistics.register(big);
            logged.add(big.toString());
        }
        return logged;
    }

    // Waits until the stand-in has the lines, the push model's files are gone (uploaded files are deleted) and the
    // uploader is idle: an upload still running (e.g. of other models the tick flushed) would lose its main-thread
    // steps when Robolectric clears the looper after the test, leaving the shared uploader stuck for later tests.
    static void awaitUploaded(StandInServer server, int lines) throws InterruptedException {
        CoreBusinessPushModel model = Singletons.getInstance(CoreBusinessPushModel.class);
        File logDir = new File(FileUtils.joinPath(FileUtils.getFilesDir(), "stats"));
        File archive = new File(model.archiveDirectory);
        Object uploader = ReflectionHelpers.getField(Singletons.getInstance(StatisticManager.class), "uploader");
        await(() -> server.statsLines().size() >= lines && count(logDir, model.prefix) + count(archive, model.prefix) == 0
                && !ReflectionHelpers.<Boolean>getField(uploader, "uploading"));
    }

    // Robolectric clears the main looper between tests, so a step of the process-wide uploader posted as the last test
    // ended may be lost, leaving it uploading forever. Give a running round time to end; finish a stuck one as the
    // lost step would have.
    static void settleUploader() throws InterruptedException {
        Object uploader = ReflectionHelpers.getField(Singletons.getInstance(StatisticManager.class), "uploader");
        for (int i = 0; i < 100 && ReflectionHelpers.<Boolean>getField(uploader, "uploading"); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        if (ReflectionHelpers.<Boolean>getField(uploader, "uploading")) {
            ReflectionHelpers.setField(uploader, "state", 4);
            ReflectionHelpers.callInstanceMethod(uploader, "runStateMachine");
        }
    }

    private static int count(File dir, String prefix) {
        File[] files = dir.listFiles((d, name) -> name.startsWith(prefix));
        return files == null ? 0 : files.length;
    }

    static List<String> lines(File dir, String prefix) {
        List<String> lines = new ArrayList<>();
        File[] files = dir.listFiles((d, name) -> name.startsWith(prefix));
        try {
            for (File f : files == null ? new File[0] : files) lines.addAll(Files.readAllLines(f.toPath()));
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        return lines;
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 15_000; !done.getAsBoolean(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) fail("timed out");
            ShadowLooper.idleMainLooper();
        }
    }
}
