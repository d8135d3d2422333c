package com.ucweb.union.ads.common.statistic.model;

import com.ucweb.union.base.util.FileUtils;
import com.ucweb.union.data.RollingFileCache;

import java.io.File;

/**
 * The rolling log files of one statistic: written under files/stats, archived to files/stats_archive
 * when flushed or when a file passes {@link #MAX_FILE_SIZE}. {@link #frequency} says how often the
 * archive is uploaded: 1024 on every flush, 2048 daily, 4096 hourly.
 */
public abstract class StatisticModel extends RollingFileCache {
  /**
   * 32 * 1024 = 32768 bytes. shouldRotate rotates only above this, so exactly 32768 bytes does not
   * rotate.
   */
  static final long MAX_FILE_SIZE = 32 * 1024;

  public int frequency;

  StatisticModel(String prefix, int frequency) {
    super(prefix, FileUtils.joinPath(FileUtils.getFilesDir(), "stats"),
        FileUtils.joinPath(FileUtils.getFilesDir(), "stats_archive"));
    this.frequency = frequency;
  }

  // Goes on with the newest file left from an earlier run, if any.
  @Override
  public File chooseFile(File[] files) {
    File newest = null;
    if (files != null) {
      for (File file : files) {
        // Gives null for a null or empty array. On equal times the earlier file in the array wins.
        if (newest == null || file.lastModified() > newest.lastModified()) {
          newest = file;
        }
      }
    }
    return newest;
  }

  @Override
  public boolean shouldRotate(long pendingSize) {
    return pendingSize > MAX_FILE_SIZE;
  }
}
