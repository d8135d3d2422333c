package com.ucweb.union.ads;

import android.content.Context;

import com.ucweb.union.ads.common.AdsModule;
import com.ucweb.union.base.app.AppHolder;

public final class UnionAdsSdk {

    // Sets the SDK's context and app facts and registers the statistics models.
    public static void start(Context context) {
        // Runs first so the context is set before the modules register.
        AppHolder.init(context);
        new AdsModule().init();
    }
}
