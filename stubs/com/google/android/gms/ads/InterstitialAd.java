// Stand-in for the Google Mobile Ads SDK's InterstitialAd (see MobileAds): loading until the
// answer comes, loaded after; show() reports the ad opened and then closed.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private String adUnitId;

    private AdListener listener;

    private boolean loading;

    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void loadAd(AdRequest request) {
        loading = true;
        MobileAds.answer(adUnitId, () -> {
            loading = false;
            loaded = true;
            if (listener != null) {
                listener.onAdLoaded();
            }
        }, new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                loading = false;
                if (listener != null) {
                    listener.onAdFailedToLoad(errorCode);
                }
            }
        });
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        // Both callbacks fire at once in this stub, unlike the SDK, where onAdClosed waits until
        // the user dismisses the full-screen ad.
        if (listener != null) {
            listener.onAdOpened();
            listener.onAdClosed();
        }
    }
}
