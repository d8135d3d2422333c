package com.ucweb.union.ads;

/**
 * The constructor is private, so only these four instances exist and == compares them.
 */
public final class AdError {

    public static final AdError ADAPTER_MISSING = new AdError(1, "no loader for the advertiser");
    // no network, or the ad config could not be fetched
    public static final AdError NETWORK_ERROR   = new AdError(2, "network error");
    // the ad request, its answer or the ad image failed
    public static final AdError LOAD_FAILED     = new AdError(3, "ad load failed");
    // the ad server answered without an ad
    public static final AdError NO_FILL         = new AdError(4, "no ad to show");

    private final int code;
    private final String message;

    private AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        // For example, AdError(2: network error).
        return "AdError(" + code + ": " + message + ")";
    }
}
