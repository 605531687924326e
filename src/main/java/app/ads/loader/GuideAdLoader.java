/*
 * Preloads three native page-banner ads through AdManager under the guide_native category and
 * stores each delivered ad object by type key; takeNextAd hands them out in order 1, 2, 3,
 * removing each. Here the countdown falls only on failures, so the RemoteConfig fallback load,
 * stored as type "3", starts only when all three fail.
 */
package app.ads.loader;

import android.util.Log;

import com.ikeyboard.theme.dripping.red.rose.R;
import com.bralerix.plugin.manager.App;
import com.bralerix.plugin.manager.RemoteConfig;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class GuideAdLoader {

    private HashMap<String, Object> adsByType = new HashMap<>();
    /**
     * Counts the failures left before the fallback. Starting at 3, one success and two failures
     * end at 1, so no fallback runs.
     */
    private AtomicInteger pendingCount = new AtomicInteger(3);

    private String pageBannerHighId;
    private String pageBannerMediumId;
    private String pageBannerAllId;

    private static class GuideAdLoaderHolder {
        private static final GuideAdLoader instance = new GuideAdLoader();
    }

    public static GuideAdLoader getInstance() {
        return GuideAdLoaderHolder.instance;
    }

    private GuideAdLoader() {
        pageBannerHighId = App.getAppContext().getString(R.string.admob_native_page_banner_high);
        pageBannerMediumId = App.getAppContext().getString(R.string.admob_native_page_banner_medium);
        pageBannerAllId = App.getAppContext().getString(R.string.admob_native_page_banner_all);
    }

    private void loadAd(String adType, String admobId) {
        loadAdWithCallback(adType, admobId, null);
    }

    /**
     * Wraps the caller's callback so each loaded ad is stored, or each failure counted, before the
     * caller is told. A native ad already cached in AdManager arrives through onLoaded
     * synchronously.
     */
    private void loadAdWithCallback(String adType, String admobId, AdManager.AdCallback callback) {
        AdManager.getInstance().loadNativeAd(App.getAppContext(), "guide_native", admobId, new AdManager.AdCallback() {
            @Override
            public void onClosed() {
                if (callback != null) {
                    callback.onClosed();
                }
            }

            @Override
            public void onFailed(String errorMsg) {
                onLoadError();
                if (callback != null) {
                    callback.onFailed(errorMsg);
                }
            }

            @Override
            public void onLoadStarted() {
                if (callback != null) {
                    callback.onLoadStarted();
                }
            }

            @Override
            public void onLoaded(Object ad) {
                adsByType.put(adType, ad);
                if (callback != null) {
                    callback.onLoaded(ad);
                }
            }
        });
    }

    private void onLoadError() {
        int errorCount = pendingCount.decrementAndGet();
        Log.d("guideNativeAdLoader", "errorCount = " + errorCount);
        // A failing fallback takes the count below zero, so the fallback is not retried.
        if (errorCount == 0) {
            loadAd("3",RemoteConfig.getInstance().getAdUnitId(AdPlacement.Native_Theme_Apply.ordinal()));
        }
    }

    /**
     * Returns and removes the highest-priority stored ad, or null when none is stored.
     */
    public Object takeNextAd() {
        if (adsByType.containsKey("1")) {
            Log.d("guideNativeAdLoader", "applyAdType = 1");
            return adsByType.remove("1");
        } else if (adsByType.containsKey("2")) {
            Log.d("guideNativeAdLoader", "applyAdType = 2");
            return adsByType.remove("2");
        } else if (adsByType.containsKey("3")) {
            Log.d("guideNativeAdLoader", "applyAdType = 3");
            return adsByType.remove("3");
        } else {
            return null;
        }
    }

    public void reload() {
        pendingCount.set(3);
        loadAd("1", pageBannerHighId);
        loadAd("2", pageBannerMediumId);
        loadAd("3", pageBannerAllId);
    }
}
