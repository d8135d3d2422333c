package com.ucweb.union.ads.common.statistic.model;

/** Mediation product events; uploaded daily. */
public final class CoreProductMediationModel extends StatisticModel {

  private CoreProductMediationModel() {
    // 2048 is the daily upload frequency of StatisticModel.
    super("evpmd", 2048);
  }
}
