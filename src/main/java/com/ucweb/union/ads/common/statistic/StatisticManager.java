/*
 * Owns a private event bus that it shares with a StatisticDispatcher and an Uploader. register
 * records a key's model, app key and upload channel class, and logEvent forwards event text to the
 * dispatcher. When the dispatcher posts a StateEvent, onEvent compares the model's upload
 * frequency with the last upload time in UploadTimePreferences, builds the channel by reflection
 * and queues it on the uploader. The uploader's UploadEvent then stores the new upload time.
 */
package com.ucweb.union.ads.common.statistic;

import com.ucweb.union.ads.common.statistic.impl.StatisticEvent;
import com.ucweb.union.ads.common.statistic.impl.UploadChannel;
import com.ucweb.union.ads.common.statistic.model.StatisticModel;
import com.ucweb.union.ads.common.statistic.model.UploadTimePreferences;
import com.ucweb.union.base.app.AppHolder;
import com.ucweb.union.base.component.AppContext;
import com.ucweb.union.base.debug.Debug;
import com.ucweb.union.base.event.EventBus;
import com.ucweb.union.base.event.EventBusBuilder;
import com.ucweb.union.base.pattern.Singletons;
import com.ucweb.union.base.util.StringUtils;
import com.ucweb.union.net.android.NetworkUtil;

import java.lang.reflect.Constructor;
import java.util.ArrayList;

public class StatisticManager {
  private final EventBus eventBus;

  private final StatisticDispatcher dispatcher;
  private final Uploader uploader;

  /**
   * The constructor is private, so instances come from Singletons.getInstance. Registering on the
   * bus is what routes StateEvent and UploadEvent to the onEvent methods.
   */
  private StatisticManager() {
    EventBusBuilder builder = EventBus.builder();
    builder.logSubscriberExceptions = false;
    this.eventBus = builder.build();
    this.eventBus.register(this);

    this.dispatcher = new StatisticDispatcher(eventBus);
    this.uploader = new Uploader(eventBus);
  }

  public final void logEvent(String key, StatisticEvent statistic) {
    // Each event becomes one line ending in the platform line separator.
    dispatcher.appendLog(key, statistic.toString() + StringUtils.LINE_SEPARATOR, statistic.flushNow);
  }

  public final void register(String key, StatisticModel model, String appKey, Class<? extends UploadChannel> channelClass) {
    // Only the first registration of a key sets its model and pending list and subscribes the
    // dispatcher to that model's bus. Blank keys are ignored entirely.
    if (!StringUtils.isBlank(key) && !dispatcher.models.containsKey(key)) {
      dispatcher.models.put(key, model);
      dispatcher.pendingLogs.put(key, new ArrayList<String>());
      model.getEventBus().register(dispatcher);
    }
    if (!StringUtils.isBlank(key)) {
      uploader.appKeys.put(key, appKey);
      uploader.channelClasses.put(key, channelClass);
    }
  }

  public void onEvent(StatisticDispatcher.StateEvent evt) {
    switch (evt.code) {
      case 0x00065: {
        boolean shouldUpload = false;
        // The default is 0 when the key has never uploaded, so the daily and hourly checks pass on
        // the first run.
        long lastUploadTime = Singletons.getInstance(UploadTimePreferences.class).getPreferences().getLong(evt.key, 0L);
        // 1024 uploads every time, 2048 after more than 86 400 000 ms (one day), and 4096 after
        // more than 3 600 000 ms (one hour). Any other frequency never uploads. Because of abs(),
        // a clock moved far back also triggers an upload.
        switch (evt.model.frequency) {
          case 1024: {
            shouldUpload = true;
            break;
          }
          case 2048: {
            if (Math.abs(System.currentTimeMillis() - lastUploadTime) > 86400000L) {
              shouldUpload = true;
            }
            break;
          }
          case 4096: {
            if (Math.abs(System.currentTimeMillis() - lastUploadTime) > 3600000L) {
              shouldUpload = true;
            }
            break;
          }
        }

        if (shouldUpload) {
          AppHolder.isDebug();
          // Without a network the state event is dropped; a later StateEvent checks again.
          if (!NetworkUtil.isNetworkAvailable(AppContext.context)) {
            break;
          }

          if (uploader.channelClasses.containsKey(evt.key) && uploader.appKeys.containsKey(evt.key)) {
            UploadChannel channel = null;
            try {
              // A channel class needs a (String key, String appKey, StatisticModel) constructor,
              // which may be non-public. Any failure is logged and nothing is queued.
              Constructor<? extends UploadChannel> constructor = uploader.channelClasses.get(evt.key).getDeclaredConstructor(String.class, String.class, StatisticModel.class);
              constructor.setAccessible(true);
              channel = constructor.newInstance(evt.key, uploader.appKeys.get(evt.key), evt.model);
            } catch (Throwable t) {
              Debug.log(t);
            }

            if (channel != null) {
              uploader.queue.offer(channel);
              // If a run is already active, that run takes this channel from the queue when the
              // current channel finishes.
              if (!uploader.uploading) {
                uploader.state = 1;
                uploader.runStateMachine();
              }
            }
          }
        }
        break;
      }
    }
  }

  public void onEvent(Uploader.UploadEvent evt) {
    switch (evt.code) {
      case 0x000C9: {
        UploadTimePreferences prefs = Singletons.getInstance(UploadTimePreferences.class);
        long now = System.currentTimeMillis();
        // commit writes synchronously, so the next frequency check sees this time.
        prefs.getPreferences().edit().putLong(evt.key, now).commit();
        break;
      }
    }
  }

}
