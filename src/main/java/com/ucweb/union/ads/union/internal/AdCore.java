package com.ucweb.union.ads.union.internal;

import android.graphics.drawable.Drawable;

import java.util.List;

// One banner/interstitial ad as the slot server describes it, with its loaded image.
public final class AdCore {

    public String campaignId;
    /**
     * A blank clickUrl makes AdViewClickListener ignore clicks on this ad.
     */
    public String clickUrl;
    public List<String> beacons;
    public String adType;
    public String text;
    public String imgUrl;
    public String imprKey;
    public String matType;
    public String packageName;
    public String appName;
    public String description;
    public String iconUrl;
    public String source;
    public long expireAt;
    public Drawable drawable;
}
