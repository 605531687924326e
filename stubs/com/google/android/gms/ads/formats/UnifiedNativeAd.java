// Stand-in for the Google Mobile Ads SDK's UnifiedNativeAd (see MobileAds): a test ad's texts.
package com.google.android.gms.ads.formats;

import android.net.Uri;

public class UnifiedNativeAd {

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }

    public interface Image {
        Uri getUri();
    }

    private final String headline;

    private final String body;

    private final String callToAction;

    public UnifiedNativeAd(String headline, String body, String callToAction) {
        this.headline = headline;
        this.body = body;
        this.callToAction = callToAction;
    }

    public String getHeadline() {
        return headline;
    }

    public String getBody() {
        return body;
    }

    public String getCallToAction() {
        return callToAction;
    }

    /** Test ads have no icon. */
    public Image getIcon() {
        return null;
    }
}
