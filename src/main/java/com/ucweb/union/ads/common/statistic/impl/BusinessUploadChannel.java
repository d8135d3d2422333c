package com.ucweb.union.ads.common.statistic.impl;

import com.ucweb.union.ads.common.QueryParams;
import com.ucweb.union.ads.common.statistic.model.StatisticModel;

/**
 * Uploads business statistics (ads, push): tagged with the app key and the host app's package.
 */
public final class BusinessUploadChannel extends UploadChannel {

  /**
   * Private, so it is built by reflection through the UploadChannel constructor shape.
   */
  private BusinessUploadChannel(String key, String appKey, StatisticModel model) {
    super(key, appKey, model);
  }

  @Override
  public final String getUrl() {
    // No version parameters, unlike ProductUploadChannel.
    return endpoint() + "?" + QueryParams.builder().addPlatform().addSourceFlag(appKey)
        .addPackageName().build().toQueryString();
  }
}
