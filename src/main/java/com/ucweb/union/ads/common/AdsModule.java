/*
 * Registers five statistic streams with the StatisticManager singleton when the module is
 * initialised. Each stream gets a key, its model singleton, an app key, and the upload channel
 * class that StatisticManager later instantiates by reflection. The PV, GP and product mediation
 * streams use ProductUploadChannel; business mediation and push use BusinessUploadChannel. init
 * must run before events are logged, because StatisticDispatcher.appendLog drops lines for keys
 * that are not registered.
 */
package com.ucweb.union.ads.common;

import com.ucweb.union.ads.common.statistic.StatisticManager;
import com.ucweb.union.ads.common.statistic.impl.BusinessUploadChannel;
import com.ucweb.union.ads.common.statistic.impl.ProductUploadChannel;
import com.ucweb.union.ads.common.statistic.model.BusinessUnionPvModel;
import com.ucweb.union.ads.common.statistic.model.CoreBusinessMediationModel;
import com.ucweb.union.ads.common.statistic.model.CoreBusinessPushModel;
import com.ucweb.union.ads.common.statistic.model.CoreProductGpModel;
import com.ucweb.union.ads.common.statistic.model.CoreProductMediationModel;
import com.ucweb.union.base.app.AppModule;
import com.ucweb.union.base.pattern.Singletons;

public final class AdsModule implements AppModule {
  @Override
  public final void init() {
    // Registering a key again keeps its first model but replaces its app key and channel class. A
    // second init therefore only rewrites the same app keys and channel classes.
    StatisticManager statistics = Singletons.getInstance(StatisticManager.class);
    statistics.register("PVBusinessUnion",
                        Singletons.getInstance(BusinessUnionPvModel.class),
                        "APP_KEY_PLACEHOLDER_1",
                        ProductUploadChannel.class);
    statistics.register("EVCoreProductGP",
                        Singletons.getInstance(CoreProductGpModel.class),
                        "APP_KEY_PLACEHOLDER_2",
                        ProductUploadChannel.class);
    statistics.register("EVCoreProductMediation",
                        Singletons.getInstance(CoreProductMediationModel.class),
                        "APP_KEY_PLACEHOLDER_1",
                        ProductUploadChannel.class);
    statistics.register("EVCoreBusinessMediation",
                        Singletons.getInstance(CoreBusinessMediationModel.class),
                        "APP_KEY_PLACEHOLDER_3",
                        BusinessUploadChannel.class);
    statistics.register("EVCoreBusinessPush",
                        Singletons.getInstance(CoreBusinessPushModel.class),
                        "APP_KEY_PLACEHOLDER_3",
                        BusinessUploadChannel.class);
  }

  /**
   * Nothing registered in init is removed here.
   */
  @Override
  public final void release() {
    /* Empty */
  }
}
