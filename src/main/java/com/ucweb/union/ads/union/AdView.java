/*
 * Ad view built on a FrameLayout holding one centred 320×50 dp ImageView, with taps handled by
 * clickListener. loadAd stores the request options and enqueues a load callback on the shared
 * AdConfigService instead of sending a request itself. Listeners are wrapped in
 * MainThreadAdListener, and detaching from the window calls stopLoading. createService supplies
 * BannerRequest as the URL builder for slot requests.
 */
package com.ucweb.union.ads.union;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ucweb.union.ads.AdListener;
import com.ucweb.union.ads.AdRequest;
import com.ucweb.union.ads.AdSize;
import com.ucweb.union.ads.UnionAd;
import com.ucweb.union.ads.union.internal.AdCore;
import com.ucweb.union.ads.union.internal.MainThreadAdListener;
import com.ucweb.union.ads.union.service.AdConfigService;
import com.ucweb.union.ads.union.service.ad.AdSlotRequester;
import com.ucweb.union.ads.union.service.ad.BannerRequest;
import com.ucweb.union.base.collection.ExtraOptions;
import com.ucweb.union.base.pattern.Singletons;
import com.ucweb.union.base.thread.ThreadPool;
import com.ucweb.union.ui.util.DimenUtil;

public class AdView extends FrameLayout implements UnionAd {

    /**
     * Called from the constructor; clickListener is already set because field initializers run
     * before the constructor body.
     */
    public void initViews() {
        final LayoutParams layout = new LayoutParams(
            DimenUtil.dp2px(320), DimenUtil.dp2px(50), Gravity.CENTER);

        imageView = new ImageView(getContext());
        imageView.setOnClickListener(clickListener);
        this.addView(imageView, layout);
    }

    public void loadAd(AdRequest adRequest) {

        this.options = adRequest.getOption();
        String pubKey = options.getString(101, null);
        new StringBuilder("start load ad...(").append(pubKey).append(")");
        // Nothing is fetched here; the work starts when AdConfigService runs the queued callback.
        Singletons.getInstance(AdConfigService.class).enqueueCallback(
            new AdViewLoadCallback(this));
    }

    public AdSlotRequester.UrlBuilder createService(ExtraOptions extra) {
        return new BannerRequest(extra);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopLoading();
    }

    @Override
    public void setAdListener(AdListener adListener) {
        // Each call replaces the previous wrapper, so only the latest listener receives events.
        this.adListener = new MainThreadAdListener(adListener);
    }

    @Override
    public void stopLoading() {
    }

    public AdView(Context context, AdSize adSize) {
        super(context);
        this.adSize = adSize;
        this.initViews();
    }

    // Runs the view's background task on the shared executor.
    static void executeBackgroundTask(AdView view) {
        ThreadPool.getExecutor().execute(new AdViewTask(view));
    }

    /**
     * The constructor always overwrites this default with its own argument, even when that
     * argument is null.
     */
    public AdSize       adSize        = AdSize.BANNER;
    /**
     * Starts as a wrapper around null, so the field is non-null before setAdListener is called.
     */
    protected AdListener adListener = new MainThreadAdListener(null);
    AdCore               adInternal;
    protected ExtraOptions options;
    public ImageView     imageView;
    public View.OnClickListener clickListener = new AdViewClickListener(this);
}
