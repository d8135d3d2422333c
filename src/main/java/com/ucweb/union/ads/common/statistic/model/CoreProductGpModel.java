package com.ucweb.union.ads.common.statistic.model;

/** Google Play product events; uploaded daily. */
public final class CoreProductGpModel extends StatisticModel {

  private CoreProductGpModel() {
    // 2048 is the daily upload frequency of StatisticModel.
    super("evpgp", 2048);
  }
}
