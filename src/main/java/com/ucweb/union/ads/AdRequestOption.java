/*
 * An immutable option for native ad requests, built through NativeBuilder; its one setting says
 * whether the cover image is loaded, and AdRequest.Builder.withOption copies it into the request.
 */
package com.ucweb.union.ads;

public final class AdRequestOption {

    // native ads: load the cover image as well as the icon
    final boolean requestExtraResource;

    private AdRequestOption(boolean requestExtraResource) {
        this.requestExtraResource = requestExtraResource;
    }

    public static NativeBuilder newNativeBuilder() {
        return new NativeBuilder();
    }

    public static final class NativeBuilder {

        /**
         * Defaults to true, so a builder left untouched asks for the cover image.
         */
        private boolean requestExtraResource = true;

        public NativeBuilder requestExtraResource(boolean request) {
            this.requestExtraResource = request;
            return this;
        }

        public AdRequestOption build() {
            return new AdRequestOption(requestExtraResource);
        }
    }
}
