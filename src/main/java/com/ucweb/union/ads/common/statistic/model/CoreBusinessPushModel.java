package com.ucweb.union.ads.common.statistic.model;

/** Push events; uploaded on every flush. */
public final class CoreBusinessPushModel extends StatisticModel {

  /**
   * Private, so instances come only through this class or reflection.
   */
  private CoreBusinessPushModel() {
    // 1024 is the every-flush upload frequency of StatisticModel.
    super("evbpu", 1024);
  }
}
