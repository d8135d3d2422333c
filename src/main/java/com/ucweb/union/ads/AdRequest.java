package com.ucweb.union.ads;

import com.ucweb.union.base.collection.ExtraOptions;

public final class AdRequest {

    // ExtraOptions keys: 101 = pub id, 301 = load the native cover image (Boolean)
    private final ExtraOptions options;

    private AdRequest(ExtraOptions options) {
        this.options = options;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * The builder's own options object. Using a Builder after build() changes the requests already
     * built.
     */
    public ExtraOptions getOption() {
        return options;
    }

    public static final class Builder {

        private final ExtraOptions options = new ExtraOptions();

        public Builder pub(String pub) {
            options.put(101, pub);
            return this;
        }

        // The ad server takes no test device id; the call is accepted and nothing is sent.
        public Builder testDeviceId(String deviceId) {
            return this;
        }

        public Builder withOption(AdRequestOption option) {
            // Only the option's cover flag is kept.
            options.put(301, option.requestExtraResource);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(options);
        }
    }
}
