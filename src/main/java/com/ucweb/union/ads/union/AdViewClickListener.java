/*
 * Handles taps on an AdView by opening the loaded ad's click URL and then telling the view's
 * listener.
 */
package com.ucweb.union.ads.union;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.ucweb.union.ads.union.internal.AdCore;
import com.ucweb.union.base.util.StringUtils;

final class AdViewClickListener implements View.OnClickListener {

    private final AdView view;

    AdViewClickListener(AdView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        final AdCore ad = view.adInternal;
        // Without a loaded ad, or with a blank URL, the tap is ignored and the listener is not
        // told.
        if (ad == null || StringUtils.isBlank(ad.clickUrl)) return;
        openUrl(view.getContext(), ad.clickUrl);
        view.adListener.onAdClicked(view);
    }

    // Opens an ad's click URL in the browser (or the app that handles it).
    static void openUrl(Context context, String url) {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Android needs this flag to start an activity from a non-Activity context, which callers
        // such as UnionAdLoader may pass.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
