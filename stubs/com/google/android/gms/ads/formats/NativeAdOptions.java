// Stand-in for the Google Mobile Ads SDK's NativeAdOptions (see MobileAds).
package com.google.android.gms.ads.formats;

public class NativeAdOptions {

    public static final int ADCHOICES_BOTTOM_LEFT = 3;

    public static class Builder {
        /**
         * The placement is ignored here; the real builder keeps it.
         */
        public Builder setAdChoicesPlacement(int placement) {
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
