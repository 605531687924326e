// Stand-in for the Google Mobile Ads SDK's AdRequest (see MobileAds); test devices change nothing
// here, since every ad it fills is a test ad.
package com.google.android.gms.ads;

public class AdRequest {

    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
