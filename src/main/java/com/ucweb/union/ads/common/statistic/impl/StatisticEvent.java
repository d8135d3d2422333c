package com.ucweb.union.ads.common.statistic.impl;

/**
 * An event for the statistics log; {@link #toString()} is its log line.
 */
public abstract class StatisticEvent {
  /** Write and upload the log at once instead of waiting for the flush alarm. */
  public boolean flushNow;

  /**
   * Abstract, so every event must define its own log line.
   */
  @Override
  public abstract String toString();
}
