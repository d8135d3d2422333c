package com.ucweb.union.ads.union;

import com.ucweb.union.ads.AdError;
import com.ucweb.union.base.lang.Callback;

// Called by AdConfigService with 0 (config fetched), 1 (config still fresh) or 2 (failed).
final class AdViewLoadCallback implements Callback<Integer> {

    private final AdView view;

    AdViewLoadCallback(AdView view) {
        this.view = view;
    }

    @Override
    public final void accept(Integer code) {
        // Only 2 is a failure. Both 0 and 1 go on to request the ad.
        if (code == 2) {
            view.adListener.onAdError(view, AdError.NETWORK_ERROR);
        } else {
            AdView.executeBackgroundTask(view);
        }
    }
}
