/*
 * Wraps an InterstitialAdView in a title-less Dialog sized to the view's ad size, with a close
 * label in the top-right corner. loadAd and stopLoading go straight to the view. show opens the
 * dialog and reports onAdOpened, and each dismissal, by the close label or a touch outside,
 * reports onAdClosed. The listener is kept here for opening and closing and is also handed to the
 * view.
 */
package com.ucweb.union.ads;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ucweb.union.ads.union.internal.InterstitialAdView;

// Loads a half-screen ad into an InterstitialAdView and shows it in a dialog with a close button.
public final class InterstitialAd implements UnionAd {

    private final InterstitialAdView adView;
    private final Dialog dialog;
    private AdListener adListener;

    public InterstitialAd(Context context) {
        adView = new InterstitialAdView(context);
        final TextView close = new TextView(context);
        close.setText("\u00D7");
        close.setTextSize(24F);
        // Padding values are raw pixels.
        close.setPadding(16, 0, 16, 0);
        adView.addView(close, new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog content takes the ad size as its layout width and height.
        dialog.setContentView(adView, new ViewGroup.LayoutParams(adView.adSize.getWidth(), adView.adSize.getHeight()));
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // The field is read at dismiss time, so a listener set after construction still
                // gets the call.
                if (adListener != null) adListener.onAdClosed(InterstitialAd.this);
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
        adView.setAdListener(adListener);
    }

    @Override
    public void stopLoading() {
        adView.stopLoading();
    }

    @Override
    public void loadAd(AdRequest adRequest) {
        adView.loadAd(adRequest);
    }

    public void show() {
        dialog.show();
        // onAdOpened fires on every show, whether or not the ad has loaded.
        if (adListener != null) adListener.onAdOpened(this);
    }
}
