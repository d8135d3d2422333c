/*
 * Runs a main-thread state machine that uploads the archived log files of queued channels, one
 * channel at a time. The states are: 1 take the next channel, 2 list its files in the background,
 * 3 upload them in the background, 4 post an UploadEvent and choose what comes next, and 5 stop.
 * Example with A and B queued: 1 takes A and 2 lists its files; CheckFilesTask sets 3 to upload;
 * FinishUploadTask sets 4, which posts A's event and returns to 1 for B.
 */
package com.ucweb.union.ads.common.statistic;

import com.ucweb.union.ads.common.statistic.impl.UploadChannel;
import com.ucweb.union.base.app.AppHolder;
import com.ucweb.union.base.event.EventBus;
import com.ucweb.union.base.thread.SerialExecutor;
import com.ucweb.union.net.ClientConfig;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

class Uploader {
  static final String TAG = Uploader.class.getSimpleName();

  final ClientConfig httpClient;
  final ConcurrentLinkedQueue<UploadChannel> queue;
  private final EventBus eventBus;
  private final Runnable listFilesTask = new ListFilesTask(this);

  private final Runnable uploadTask = new UploadFilesTask(this);

  final Map<String, String> appKeys;
  final Map<String, Class<? extends UploadChannel>> channelClasses;

  /**
   * The next step to run. runStateMachine resets it to 0 before each step, and 0 ends the loop.
   */
  int state;
  /**
   * True from state 1 until state 5, so StatisticManager only starts a run when none is active.
   */
  boolean uploading;
  UploadChannel currentChannel;
  List<File> files;
  /**
   * Set to the file count in state 3 and counted down by each UploadCallback.
   */
  AtomicInteger pendingCount;

  public Uploader(EventBus eventBus) {
    this.eventBus = eventBus;
    this.httpClient = new ClientConfig();

    this.queue = new ConcurrentLinkedQueue<>();
    this.appKeys = new HashMap<>();
    this.channelClasses = new HashMap<>();
  }

  final int runStateMachine() {
    int runnable = 0;
    // Runs the steps that finish at once and returns 1 as soon as a step hands work to the
    // background executor.
    do {
      int currentState = this.state;
      this.state = 0;
      switch (currentState) {
        case 1: {
          uploading = true;
          currentChannel = queue.poll();
          this.state = 2;
          runnable = 0;
          break;
        }
        case 2: {
          files = null;

          SerialExecutor.BACKGROUND.execute(this.listFilesTask);
          runnable = 1;
          break;
        }
        case 3: {
          pendingCount = new AtomicInteger(files.size());

          SerialExecutor.BACKGROUND.execute(this.uploadTask);
          runnable = 1;
          break;
        }
        case 4: {
          // An empty queue ends the run at 5; otherwise the next channel starts at 1. The event is
          // also posted when no files were found, so the upload time is still recorded.
          int nextState = 5;
          switch (runnable) {
            case 0: {
              eventBus.post(new UploadEvent(currentChannel.getKey()));
              nextState = queue.isEmpty() ? 5 : 1;
              break;
            }
          }

          currentChannel = null;
          state = nextState;
          break;
        }
        case 5: {
          AppHolder.isDebug();
          uploading = false;
          break;
        }
      }

      if (runnable == 1) {
        break;
      } else if (state == 0) {
        break;
      }
    } while (true);

    return runnable;
  }

  public static final class UploadEvent {
    public final int code = 0x000C9;
    public final String key;

    public UploadEvent(String key) {
      this.key = key;
    }
  }

}
