package com.ucweb.union.ads;

import android.content.Context;
import android.view.View;

import com.ucweb.union.ads.union.UnionAdLoader;
import com.ucweb.union.ads.union.internal.NativeAdResponse;

public final class NativeAd {

    private final UnionAdLoader loader;

    public NativeAd(Context context) {
        this.loader = new UnionAdLoader(context);
    }

    public void setAdListener(AdListener adListener) {
        loader.setAdListener(adListener);
    }

    public void loadAd(AdRequest adRequest) {
        loader.loadAd(adRequest);
    }

    // null until the ad has loaded
    public NativeAdAssets getNativeAdAssets() {
        final NativeAdResponse ad = loader.response;
        // A new object on each call. The app name becomes the title and the banner the cover.
        return ad == null ? null : new NativeAdAssets(ad.appName, ad.description, ad.icon, ad.banner);
    }

    // The ad is shown in these views: its impression is recorded, and a click on any of them opens the ad.
    public void registerViewForInteraction(View container, View... clickables) {
        final View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loader.performClick();
            }
        };
        // Replaces any click listener these views already have.
        container.setOnClickListener(click);
        for (View view : clickables) {
            view.setOnClickListener(click);
        }
        // Each call records another impression.
        loader.recordImpression();
    }
}
