/*
 * Fetches one native ad on a timer and shows it as a system notification, moving each attempt
 * through a small state machine. onDaemonCommand starts an attempt by posting a PREPARE event to
 * the daemon's own bus. onEventMainThread then steps PREPARE → FETCHING, pauses while
 * UnionAdLoader works, and resumes when PushAdListener posts FETCHED or FINISH. FINISH saves the
 * time of a shown ad and arms a one-hour alarm carrying the load command, and RESET clears the
 * loading flag and loader. Click and dismiss commands use the notification id to find the loader
 * kept in pendingAds.
 */
package com.ucweb.union.ads.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.util.SparseArray;

import com.ucweb.union.ads.AdListener;
import com.ucweb.union.ads.AdRequest;
import com.ucweb.union.ads.AdRequestOption;
import com.ucweb.union.ads.common.daemon.DaemonComponent;
import com.ucweb.union.ads.common.daemon.DaemonService;
import com.ucweb.union.ads.push.model.PushConfig;
import com.ucweb.union.ads.union.UnionAdLoader;
import com.ucweb.union.ads.union.internal.NativeAdResponse;
import com.ucweb.union.base.app.AppHolder;
import com.ucweb.union.base.component.AlarmTicker;
import com.ucweb.union.base.component.AppContext;
import com.ucweb.union.base.debug.Logger;
import com.ucweb.union.base.event.EventBus;
import com.ucweb.union.base.event.EventBusBuilder;
import com.ucweb.union.base.event.events.PushEvent;
import com.ucweb.union.base.pattern.Singletons;
import com.ucweb.union.base.util.PackageUtils;
import com.ucweb.union.base.util.SdkUtils;
import com.ucweb.union.base.util.StringUtils;
import com.ucweb.union.net.android.NetworkUtil;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Daemon that fetches a native ad and shows it as a notification; push is
 * only run under android api level >= 11.
 */
public class PushDaemon extends DaemonComponent {

    // <editor-fold defaultstate="collapsed" desc="Daemon Command Constants">
    private static final int     DAEMON_CMD_LOAD_AD      = 100;
    /**
     * Click and cancel commands carry the notification id as their argument, put there by the
     * intents built in the FETCHED step.
     */
    private static final int     DAEMON_CMD_NF_CLICKED   = 101;
    private static final int     DAEMON_CMD_NF_CANCELLED = 102;
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Fetch States">
    static final int             FETCH_STATE_PREPARE     = 1;
    static final int             FETCH_STATE_FETCHING    = 2;
    static final int             FETCH_STATE_FETCHED     = 3;
    /**
     * FETCHED and FINISH are also posted by PushAdListener, which is why these constants are
     * package-visible.
     */
    static final int             FETCH_STATE_FINISH      = 4;
    /**
     * PREPARE can jump straight to RESET without passing FINISH, so a blank key schedules no
     * alarm.
     */
    static final int             FETCH_STATE_RESET       = 5;
    // </editor-fold>

    private static final String  TAG                     = "Push";
    /**
     * Counts up from 0 within the process; each value serves at once as the notification id, the
     * key in pendingAds and the request code of that notification's PendingIntents.
     */
    private static final AtomicInteger nextNotificationId = new AtomicInteger(0);

    // minimum interval between two push loads, unit: millisecond;
    private final static long    PUSH_LOAD_INTERVAL      = 6 * 60 * 60 * 1000L;
    // delay of the alarm that triggers the next load, unit: millisecond;
    private final static long    PUSH_ALARM_INTERVAL     = 60 * 60 * 1000L;
    private final NotificationManager notificationManager;
    /**
     * Loaders of shown notifications, keyed by notification id; an entry is removed on click or
     * dismiss.
     */
    private final SparseArray<UnionAdLoader> pendingAds;
    /**
     * Private bus for this daemon; package-visible so PushAdListener can post load results to it.
     */
    final EventBus               eventBus;
    private final String         pubKey;

    /**
     * Set by PREPARE and cleared by RESET; while true, load commands are dropped. Volatile, so a
     * write in one thread is seen by a read in another.
     */
    private volatile boolean     loading;
    /**
     * Next state for onEventMainThread's loop; 0 means stop.
     */
    private int                  nextStep;
    /**
     * Small icon resource taken from a load command's argument; any value of 0 or less falls back
     * to the app icon, and once set it stays for later loads.
     */
    private int                  customIcon              = -1;
    /**
     * Loader of the current attempt; FETCHED reads its response and RESET clears it.
     */
    private UnionAdLoader        adLoader;

    public PushDaemon() {
        final EventBusBuilder builder = EventBus.builder();
        builder.logEnabled = false;
        this.eventBus = builder.build();
        // Subscribes this daemon to its own bus, so PushEvents posted there, including those from
        // PushAdListener, are delivered to its handler.
        this.eventBus.register(this);
        this.notificationManager = (NotificationManager) AppContext.getSystemService(
            Context.NOTIFICATION_SERVICE);
        this.pendingAds = new SparseArray<UnionAdLoader>();
        this.pubKey = pubKey();
    }

    /**
     * Publisher key from the "push_key" meta-data of the app's own package; when blank, PREPARE
     * goes straight to RESET.
     */
    private String pubKey() {
        return PackageUtils.getMetaDataString(AppHolder.getApplication().getPackageName(), "push_key");
    }

    @Override
    protected final void onDaemonCommand(int command, int commandArg) {
        switch (command) {
            case DAEMON_CMD_LOAD_AD:
                // A load that arrives while an attempt is running is dropped, not queued.
                if (!loading) {
                    if (!SdkUtils.isAtLeast(Build.VERSION_CODES.HONEYCOMB)) {
                        Log.w(TAG, "Push is disabled under android api level 11");
                        break;
                    }

                    // An argument of 0 or less keeps whatever icon is already set.
                    if (commandArg > 0) {
                        customIcon = commandArg;
                    }

                    // The attempt itself runs in the event handler, not in this method.
                    eventBus.post(new PushEvent(this, FETCH_STATE_PREPARE, 0));
                }
                break;
            case DAEMON_CMD_NF_CLICKED:
                // The check skips an id whose loader is already gone, for example one already
                // clicked or dismissed.
                if (pendingAds.indexOfKey(commandArg) >= 0) {
                    pendingAds.get(commandArg).performClick();
                    pendingAds.delete(commandArg);
                }
                // The notification is cancelled even when no loader is found.
                this.notificationManager.cancel(commandArg);
                break;
            case DAEMON_CMD_NF_CANCELLED:
                // SparseArray.delete on a missing key does nothing, so a repeated cancel is
                // harmless.
                pendingAds.delete(commandArg);
                break;
        }
    }

    public void onEventMainThread(final PushEvent event) {
        // Events whose source is not this daemon are ignored.
        if (null == event || !event.isFrom(this)) {
            return;
        }

        // exitCode starts as the event's code: 0 from FETCHED, -1 from a failed load.
        nextStep = event.state;
        int exitCode = event.code;
        // Runs states back to back within one call. The loop ends when a step leaves nextStep at
        // 0, or when exitCode is 1, which marks a request in flight. Example: a load that is too
        // recent runs PREPARE → FINISH (code 2) → RESET, then stops.
        do {
            final int thisStep = nextStep;
            // Cleared first, so a step that sets no next state ends the loop.
            nextStep = 0;
            switch (thisStep) {
                case FETCH_STATE_PREPARE:
                    // Set before the checks, so load commands are refused for the whole attempt,
                    // including the RESET paths.
                    loading = true;

                    int nextAction = FETCH_STATE_FETCHING;
                    int nextCode = 0;

                    final long current = System.currentTimeMillis();
                    final long latest = Singletons.getInstance(PushConfig.class).getPreferences().getLong(
                        "Key#L^S*T", 0);

                    // do…while(false) lets each failed check break out with its outcome; if none
                    // fails, FETCHING with code 0 stays chosen.
                    do { //Loop for determining if we should fetch a new push-ad request;

                        if (StringUtils.isBlank(this.pubKey)) {
                            // Push is disabled when there is no effective public key;
                            nextAction = FETCH_STATE_RESET;
                            nextCode = 2;
                            break;
                        }

                        // Example: last shown load at 10:00 and now 13:00 gives 3 h, under the 6 h
                        // minimum, so FINISH. Math.abs also blocks when the stored time lies less
                        // than 6 h ahead of the clock. A stored 0 means no ad has been shown yet
                        // and skips this check.
                        if ((latest > 0)
                            && (Math.abs(current - latest) < PUSH_LOAD_INTERVAL)) {
                            // Limit the interval of push loading to protect from
                            // rapid-fetching;
                            nextAction = FETCH_STATE_FINISH;
                            // FINISH with a non-zero code arms the next alarm but leaves the
                            // stored time unchanged.
                            nextCode = 2;
                            break;
                        }

                        if (!NetworkUtil.isNetworkAvailable(AppContext.context)) {
                            // We should not fetch push if no network accessable;
                            nextAction = FETCH_STATE_FINISH;
                            nextCode = 2;
                            break;
                        }
                    }
                    while (false);

                    nextStep = nextAction;
                    exitCode = nextCode;

                    break;
                case FETCH_STATE_FETCHING:
                    Logger.debug(TAG, "Start to fetch push ad");
                    // Requests a native ad for the manifest key, with extra resources turned off.
                    final AdRequest pushAdRequest = AdRequest.newBuilder().pub(
                        this.pubKey).withOption(
                            AdRequestOption.newNativeBuilder().requestExtraResource(
                                false).build()).build();

                    // A fresh loader for each attempt, because a shown loader stays in pendingAds
                    // for its click.
                    adLoader = new UnionAdLoader(AppContext.context);
                    adLoader.setAdListener(this.adListener);
                    adLoader.statsCallback = this.statsCallback;
                    // The result comes back through adListener, which posts FETCHED or FINISH to
                    // the bus.
                    adLoader.loadAd(pushAdRequest);

                    // exitCode 1 ends the loop with loading still true; the listener's event
                    // restarts the machine.
                    exitCode = 1;

                    break;
                case FETCH_STATE_FETCHED:
                    // Reached from PushAdListener.onAdLoaded, while adLoader still holds the
                    // loader that produced this response.
                    final NativeAdResponse pushAd = adLoader.response;

                    final int notificationId = nextNotificationId.getAndIncrement();
                    // Stored before notify, so a click command can always find the loader by this
                    // id.
                    pendingAds.put(notificationId, adLoader);

                    final Notification.Builder builder = new Notification.Builder(
                        AppContext.context);
                    builder.setContentTitle(pushAd.appName);
                    builder.setContentText(pushAd.description);
                    builder.setTicker(pushAd.description);
                    // Priority exists only from API 16; older builders leave it unset.
                    if (SdkUtils.isAtLeast(Build.VERSION_CODES.JELLY_BEAN)) {
                        builder.setPriority(Notification.PRIORITY_DEFAULT);
                    }
                    builder.setOngoing(false);
                    builder.setDefaults(Notification.DEFAULT_SOUND
                        | Notification.DEFAULT_LIGHTS);

                    final int smallIcon;
                    // Icon order: the load command's argument, then the app's own icon, then the
                    // system default app icon.
                    if (this.customIcon > 0) {
                        smallIcon = this.customIcon;
                    }
                    else {
                        final ApplicationInfo appInfo = AppContext.context.getApplicationInfo();
                        smallIcon = (null == appInfo || appInfo.icon <= 0)
                            ? android.R.drawable.sym_def_app_icon : appInfo.icon;
                    }
                    builder.setSmallIcon(smallIcon);

                    if (null != pushAd.icon) {
                        final Drawable iconDrawable = pushAd.icon.getDrawable();
                        // Only a BitmapDrawable can become the large icon; any other drawable
                        // leaves it unset.
                        if ((null != iconDrawable)
                            && (iconDrawable instanceof BitmapDrawable)) {
                            builder.setLargeIcon(((BitmapDrawable) iconDrawable).getBitmap());
                        }
                    }

                    // The extras name this daemon class, the forward service command and
                    // NF_CLICKED with the notification id, the values onDaemonCommand switches on.
                    final Intent clickIntent = new Intent(AppContext.context,
                        DaemonService.class);
                    clickIntent.putExtra("DAEMON_CLASS_NAME",
                        PushDaemon.class.getName());
                    clickIntent.putExtra("DAEMON_DAEMON_COMMAND_ARG",
                        notificationId);
                    clickIntent.putExtra("DAEMON_SERVICE_COMMAND",
                        DaemonService.SERVICE_CMD_FORWARD);
                    clickIntent.putExtra("DAEMON_DAEMON_COMMAND",
                        DAEMON_CMD_NF_CLICKED);

                    // Using the notification id as request code gives each notification its own
                    // PendingIntent; ONE_SHOT lets a tap fire only once.
                    final PendingIntent clickPendingIntent = PendingIntent.getService(
                        AppContext.context, notificationId, clickIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT
                            | PendingIntent.FLAG_ONE_SHOT);
                    builder.setContentIntent(clickPendingIntent);

                    final Intent deleteIntent = new Intent(AppContext.context,
                        DaemonService.class);
                    // an action of its own: PendingIntents that differ only in extras are one (the click's, the alarm's)
                    deleteIntent.setAction(PushDaemon.class.getName() + ".Delete");
                    deleteIntent.putExtra("DAEMON_CLASS_NAME",
                        PushDaemon.class.getName());
                    deleteIntent.putExtra("DAEMON_DAEMON_COMMAND_ARG",
                        notificationId);
                    deleteIntent.putExtra("DAEMON_SERVICE_COMMAND",
                        DaemonService.SERVICE_CMD_FORWARD);
                    deleteIntent.putExtra("DAEMON_DAEMON_COMMAND",
                        DAEMON_CMD_NF_CANCELLED);

                    // Same request code as the click intent; only the separate action keeps the
                    // two apart.
                    final PendingIntent deletePendingIntent = PendingIntent.getService(
                        AppContext.context, notificationId, deleteIntent, 0);
                    builder.setDeleteIntent(deletePendingIntent);

                    final Notification note;
                    // build() is used from API 16; older levels call getNotification().
                    note = SdkUtils.isAtLeast(Build.VERSION_CODES.JELLY_BEAN) ? builder.build() : builder.getNotification();

                    notificationManager.notify(notificationId, note);
                    // The impression is recorded only after the notification is posted.
                    adLoader.recordImpression();
                    Logger.debug(TAG,
                        "Show push ad notification[" + "%d" + "]",
                        notificationId);
                    // Code 0 tells FINISH to store the show time.
                    nextStep = FETCH_STATE_FINISH;
                    exitCode = 0;
                    break;
                case FETCH_STATE_FINISH:

                    final PushConfig config = Singletons.getInstance(PushConfig.class);

                    switch (exitCode) {
                        case 0:// only a shown push ad updates the latest load time;
                            final long now = System.currentTimeMillis();
                            config.getPreferences().edit().putLong(
                                "Key#L^S*T", now).commit();
                            break;
                        default:
                            break;
                    }

                    // Every path through FINISH arms this alarm, so failed or skipped attempts
                    // retry an hour later while PREPARE still enforces the 6 h gap. The .Load
                    // action and request code 0 with UPDATE_CURRENT make each schedule reuse one
                    // PendingIntent.
                    final Intent pushIntent = new Intent(AppContext.context,
                        DaemonService.class);
                    pushIntent.setAction(PushDaemon.class.getName() + ".Load");
                    pushIntent.putExtra("DAEMON_CLASS_NAME",
                        PushDaemon.class.getName());
                    pushIntent.putExtra("DAEMON_SERVICE_COMMAND",
                        DaemonService.SERVICE_CMD_FORWARD);
                    pushIntent.putExtra("DAEMON_DAEMON_COMMAND",
                        DAEMON_CMD_LOAD_AD);

                    final PendingIntent pendingIntent = PendingIntent.getService(
                        AppContext.context, 0, pushIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                    AlarmTicker.schedule(PUSH_ALARM_INTERVAL, pendingIntent);
                    // RESET always follows FINISH, closing the attempt.
                    nextStep = FETCH_STATE_RESET;
                    break;
                case FETCH_STATE_RESET:
                    // Clearing loading lets the next load command start a new attempt; a shown
                    // loader lives on in pendingAds.
                    loading = false;
                    this.adLoader = null;
                    break;
            }
        }
        while (exitCode != 1 && nextStep != 0);
    }

    /**
     * Field initializers run before the constructor body, so both helpers exist before any event
     * is handled.
     */
    private final UnionAdLoader.StatsCallback statsCallback = new PushStatsCallback(this);

    private final AdListener       adListener = new PushAdListener(this);
}
