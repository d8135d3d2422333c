package com.ucweb.union.ads.common.statistic.model;

/** Mediation business events; uploaded hourly. */
public final class CoreBusinessMediationModel extends StatisticModel {

  /**
   * The constructor is private, so no code outside this class can create it with new.
   */
  private CoreBusinessMediationModel() {
    super("evbmd", 4096);
  }
}
