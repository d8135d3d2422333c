/*
 * Runs on the background executor. It lists the files in the current channel cache's archive
 * directory whose names match the cache prefix and stores them on the Uploader. It then posts
 * CheckFilesTask so the state change happens on the main thread.
 */
package com.ucweb.union.ads.common.statistic;

import com.ucweb.union.base.app.AppHolder;
import com.ucweb.union.base.component.MainHandler;
import com.ucweb.union.data.RollingFileCache;

import java.io.File;
import java.util.Arrays;

final class ListFilesTask implements Runnable {
  final Uploader uploader;

  ListFilesTask(Uploader uploader) {
    this.uploader = uploader;
  }

  @Override
  public final void run() {
    RollingFileCache cache = uploader.currentChannel.getCache();
    AppHolder.isDebug();
    File[] listed = new File(cache.archiveDirectory).listFiles(new RollingFileCache.PrefixFilter(cache.prefix));
    // listFiles() returns null when the directory is missing or unreadable
    uploader.files = listed != null ? Arrays.asList(listed) : null;
    MainHandler.post(new CheckFilesTask(this));
  }
}
