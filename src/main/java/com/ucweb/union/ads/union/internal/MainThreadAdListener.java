/*
 * Moves each ad callback onto the main thread: every override wraps the event in its own Runnable
 * task holding this wrapper and the arguments, posts it through MainHandler, and the task later
 * calls the wrapped listener. Calls return before the listener runs.
 */
package com.ucweb.union.ads.union.internal;

import com.ucweb.union.ads.AdError;
import com.ucweb.union.ads.AdListener;
import com.ucweb.union.ads.UnionAd;
import com.ucweb.union.base.component.MainHandler;

public final class MainThreadAdListener extends AdListenerWrapper {

    public MainThreadAdListener(AdListener listener) {
        super(listener);
    }

    @Override
    public final void onAdClicked(UnionAd ad) {
        // The null check happens at post time; listener is final, so the task can call it later
        // without checking again.
        if (listener != null) {
            MainHandler.post(new ClickedTask(this, ad));
        }
    }

    @Override
    public final void onAdClosed(UnionAd ad) {
        if (listener != null) {
            MainHandler.post(new ClosedTask(this, ad));
        }
    }

    @Override
    public final void onAdError(UnionAd ad, AdError errCode) {
        if (listener != null) {
            MainHandler.post(new ErrorTask(this, ad, errCode));
        }
    }

    @Override
    public final void onAdLoaded(UnionAd ad) {
        if (listener != null) {
            MainHandler.post(new LoadedTask(this, ad));
        }
    }

    @Override
    public final void onAdOpened(UnionAd ad) {
        if (listener != null) {
            MainHandler.post(new OpenedTask(this, ad));
        }
    }
}
