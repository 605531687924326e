// Stand-in for the Google Mobile Ads SDK's AdLoader (see MobileAds): a filled request hands the
// UnifiedNativeAd listener a test ad with a headline, body and call to action, and no icon.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdLoader {

    private final Builder builder;

    private AdLoader(Builder builder) {
        this.builder = builder;
    }

    public void loadAd(AdRequest request) {
        MobileAds.answer(builder.adUnitId, () -> {
            if (builder.nativeListener != null) {
                builder.nativeListener.onUnifiedNativeAdLoaded(new UnifiedNativeAd(
                        "Test ad", "A test native ad for " + builder.adUnitId, "Open"));
            }
            if (builder.adListener != null) {
                builder.adListener.onAdLoaded();
            }
        }, builder.adListener);
    }

    public static class Builder {
        private final String adUnitId;

        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeListener;

        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            this.nativeListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        /**
         * The options are ignored in this stub, unlike the Mobile Ads SDK, which applies them,
         * such as the AdChoices placement, to the native ads it loads.
         */
        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
