package com.ucweb.union.ads.common.statistic.impl;

import com.ucweb.union.ads.common.QueryParams;
import com.ucweb.union.ads.common.statistic.model.StatisticModel;

/**
 * Uploads product statistics: tagged with the app key and the host app's package and version.
 */
public final class ProductUploadChannel extends UploadChannel {

  /**
   * Private, so it is built by reflection through the UploadChannel constructor shape.
   */
  private ProductUploadChannel(String key, String appKey, StatisticModel model) {
    super(key, appKey, model);
  }

  @Override
  public final String getUrl() {
    // Adds the host app's version name and code to the business parameters.
    return endpoint() + "?" + QueryParams.builder().addPlatform().addSourceFlag(appKey)
        .addPackageName().addVersionName().addVersionCode().build().toQueryString();
  }
}
