/*
 * An interstitial-sized ad view that builds its requests with HalfScreenRequest and, when building
 * its views, scales its size to fit the current screen and centres a clickable image inside it.
 */
package com.ucweb.union.ads.union.internal;

import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.widget.ImageView;

import com.ucweb.union.ads.AdSize;
import com.ucweb.union.ads.union.AdView;
import com.ucweb.union.ads.union.service.ad.AdSlotRequester;
import com.ucweb.union.ads.union.service.ad.HalfScreenRequest;
import com.ucweb.union.base.collection.ExtraOptions;
import com.ucweb.union.base.component.AppContext;
import com.ucweb.union.base.pattern.Singletons;
import com.ucweb.union.ui.model.DisplayInfo;
import com.ucweb.union.ui.util.DimenUtil;
import com.ucweb.union.ui.util.LayoutUtil;

public class InterstitialAdView extends AdView {

    private static final String TAG = InterstitialAdView.class.getSimpleName();

    public InterstitialAdView(Context context) {
        super(context, AdSize.INTERSTITIAL);
    }

    /**
     * Returns a HalfScreenRequest built from the given options as this view's URL builder.
     */
    @Override
    public final AdSlotRequester.UrlBuilder createService(ExtraOptions extraOptions) {
        return new HalfScreenRequest(extraOptions);
    }

    @Override
    public final void initViews() {
        final AdSize adSize = this.adSize;
        final AdSize optSize = AdSize.INTERSTITIAL;
        // Choose optimize size base on screen.
        int maxWidth = Singletons.getInstance(DisplayInfo.class).getScreenWidth();
        int maxHeight = Singletons.getInstance(DisplayInfo.class).getScreenHeight();
        // Stores the current configuration orientation in the shared DisplayInfo singleton, so
        // other readers of that singleton see this value too.
        final DisplayInfo displayInfo = Singletons.getInstance(DisplayInfo.class);
        displayInfo.orientation = AppContext.context.getResources().getConfiguration().orientation;
        if (displayInfo.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // XOR swap exchanges the two bounds in landscape without a temporary; 1920 and 1080
            // become 1080 and 1920.
            maxWidth ^= maxHeight;
            maxHeight ^= maxWidth;
            maxWidth ^= maxHeight;
        }
        float zoomRate;

        double baseWidth = maxWidth;
        double baseHeight = maxHeight;
        // optSize is always INTERSTITIAL here, so the bounds are always cut to 80% of the screen
        // values.
        if (optSize.equals(AdSize.INTERSTITIAL)) {
            baseWidth *= 0.8;
            baseHeight *= 0.8;
        }

        float wZoomRate = (float) baseWidth / optSize.getWidth();
        float hZoomRate = (float) baseHeight / optSize.getHeight();
        // Takes the smaller rate so the scaled ad fits both bounds; for bounds 800x1000 and a
        // 400x400 optimal size the rates are 2.0 and 2.5, so 2.0 is kept.
        if (wZoomRate > hZoomRate) {
            zoomRate = hZoomRate;
        } else {
            zoomRate = wZoomRate;
        }

        // Scales the size captured at the start of this method, so each call multiplies the
        // current field again.
        this.adSize = new AdSize(Math.round(zoomRate * adSize.getWidth()), Math.round(zoomRate * adSize.getHeight()));
        imageView = new ImageView(getContext());
        imageView.setOnClickListener(clickListener);
        // The image is 40dp smaller than the scaled ad in each dimension and centred, leaving a
        // margin around it.
        LayoutUtil.setLayout(imageView, this.adSize.getWidth() - DimenUtil.dp2px(40F),
                this.adSize.getHeight() - DimenUtil.dp2px(40F), Gravity.CENTER);
        addView(imageView);
    }
}
