package com.ucweb.union.ads.common.statistic.model;

/** Page views of the union ads; uploaded hourly. */
public final class BusinessUnionPvModel extends StatisticModel {

  /**
   * The constructor is private, so no code outside this class can create it with new.
   */
  private BusinessUnionPvModel() {
    super("pvbu", 4096);
  }
}
