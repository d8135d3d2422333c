package com.ucweb.union.ads.common.statistic.impl;

import com.ucweb.union.ads.common.statistic.model.StatisticModel;
import com.ucweb.union.net.Response;

/**
 * Where the archived logs of one statistic model are uploaded. Subclasses are created by
 * StatisticManager through their (String key, String appKey, StatisticModel model) constructor.
 */
public abstract class UploadChannel {
  private final String key;
  /**
   * Package-private so subclasses here can put it in their URL.
   */
  final String appKey;
  private final StatisticModel model;

  protected UploadChannel(String key, String appKey, StatisticModel model) {
    this.key = key;
    this.appKey = appKey;
    this.model = model;
  }

  static String endpoint() {
    // The system property union.stats.url overrides the default endpoint.
    return System.getProperty("union.stats.url", "https://stats.ads.example/upload");
  }

  public final StatisticModel getCache() {
    return model;
  }

  public final String getKey() {
    return key;
  }

  public abstract String getUrl();

  /**
   * By default any successful response counts; subclasses may require more.
   */
  public boolean isSuccess(Response response) {
    return response.isSuccessful();
  }
}
