// Stand-in for the Google Mobile Ads SDK's UnifiedNativeAdView (see MobileAds): a plain frame.
// With no ad server there are no clicks or impressions to report, so the asset views and the ad
// that it is handed are not tracked.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class UnifiedNativeAdView extends FrameLayout {

    public UnifiedNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeadlineView(View view) {
    }

    public void setBodyView(View view) {
    }

    public void setCallToActionView(View view) {
    }

    public void setIconView(View view) {
    }

    public void setMediaView(MediaView view) {
    }

    public void setNativeAd(UnifiedNativeAd ad) {
    }
}
