/*
 * Loads and caches Google Mobile Ads interstitial and native ads keyed by ad unit id, reports each
 * load's progress through AdCallback, and renders a native ad into a given container. Two static
 * maps are the cache shared by every caller: an interstitial enters only once its listener reports
 * a load and leaves when it is shown, while a native ad enters when the loader delivers it. The
 * two load methods, showInterstitialAd and getNativeAd refuse an empty ad unit id and bail out
 * when AdSettings.enabled is false. Both load paths pass their request through addTestDevice.
 */
package app.ads.loader;

import app.store.AdDeviceIds;
import app.store.PackageChecks;
import app.ads.admob.AdSettings;
import app.ads.common.util.HashUtil;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.ikeyboard.theme.dripping.red.rose.R;
import com.bralerix.plugin.manager.App;

import java.util.concurrent.ConcurrentHashMap;

public class AdManager {

    /**
     * Interstitials that finished loading, keyed by ad unit id; the load listener adds an entry
     * and showInterstitialAd removes it, so a shown ad is not returned again.
     */
    private static ConcurrentHashMap<String, InterstitialAd> interstitialAds = new ConcurrentHashMap<>();
    /**
     * Delivered native ads keyed by ad unit id; loadNativeAd and getNativeAd serve an entry from
     * here instead of requesting a new one, and a later delivery for the same id replaces it.
     */
    private static ConcurrentHashMap<String, UnifiedNativeAd> nativeAds = new ConcurrentHashMap<>();

    private void addTestDevice(AdRequest.Builder builder) {
        // Registers this device for test ads when the helper app is installed
        if (PackageChecks.isInstalled(App.getAppContext(), "com.willme.topactivity")) {
            try {
                // The id is hashed and upper-cased before use. An empty id adds nothing, and any
                // exception while reading or hashing is swallowed, so the request is built without
                // a test device.
                String serial = AdDeviceIds.getDeviceId(App.getAppContext());
                if (!TextUtils.isEmpty(serial)) {
                    builder.addTestDevice(HashUtil.hash(serial).toUpperCase());
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * onLoadStarted fires after an interstitial request is sent, onLoaded receives the ad
     * (possibly a cached one), onFailed carries a text reason, and onClosed fires when a shown
     * interstitial is dismissed.
     */
    public interface AdCallback {
        void onClosed();

        void onFailed(String error);

        void onLoadStarted();

        void onLoaded(Object ad);
    }

    /**
     * Leaves onFailed and onLoaded abstract, so subclasses must handle the outcome while the other
     * two hooks default to no-ops.
     */
    public static abstract class EmptyAdCallback implements AdCallback {
        @Override
        public void onClosed() { }

        @Override
        public void onLoadStarted() { }
    }

    /**
     * The holder class defers creating the singleton until getInstance first runs, and JVM class
     * initialisation makes that creation happen once even across threads.
     */
    private static class AdManagerHolder {
        private static final AdManager instance = new AdManager();
    }

    public static AdManager getInstance() {
        return AdManagerHolder.instance;
    }

    /**
     * True only when an interstitial for this id is in the cache and still reports loading;
     * loadInterstitialAd uses it to skip a duplicate load.
     */
    private boolean isLoadingAd(String adUnitId) {
        return !TextUtils.isEmpty(adUnitId) && interstitialAds.containsKey(adUnitId)
                && interstitialAds.get(adUnitId) != null && interstitialAds.get(adUnitId).isLoading();
    }

    /**
     * Unlike getNativeAd this does not check AdSettings.enabled; a missing entry or an empty id
     * yields false.
     */
    public boolean isInterstitialLoaded(String adUnitId) {
        if (TextUtils.isEmpty(adUnitId)) {
            return false;
        }
        if (interstitialAds.containsKey(adUnitId) && interstitialAds.get(adUnitId) != null) {
            return interstitialAds.get(adUnitId).isLoaded();
        }
        return false;
    }

    /**
     * Returns null when the id is empty, ads are disabled or nothing is cached; a disabled flag
     * hides even a cached ad.
     */
    public UnifiedNativeAd getNativeAd(String adUnitId) {
        if (!TextUtils.isEmpty(adUnitId) && AdSettings.enabled
                && nativeAds.containsKey(adUnitId) && nativeAds.get(adUnitId) != null) {
            return nativeAds.get(adUnitId);
        } else {
            return null;
        }
    }

    /**
     * A non-native ad object or a null context returns without touching the container. The layout
     * must contain the container and media_view ids, because those two views are used without null
     * checks.
     */
    public void populateNativeAdView(Context context, Object ad, ViewGroup adViewGroup) {
        if (!(ad instanceof UnifiedNativeAd)) {
            return;
        }
        UnifiedNativeAd nativeAd = (UnifiedNativeAd) ad;
        if (context == null) {
            return;
        }
        // The inflater comes from the container's context, not the passed one, and inflating with
        // a null parent drops the layout root's own layout parameters.
        LayoutInflater inflater = (LayoutInflater) adViewGroup.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View adView = inflater.inflate(R.layout.guide_native_ad_admob, null);
        UnifiedNativeAdView unifiedNativeAdView = adView.findViewById(R.id.container);
        MediaView mediaView = adView.findViewById(R.id.media_view);
        AppCompatImageView iconView = adView.findViewById(R.id.ad_icon);
        AppCompatTextView title = adView.findViewById(R.id.ad_title);
        AppCompatTextView desc = adView.findViewById(R.id.ad_desc);
        AppCompatButton button = adView.findViewById(R.id.ad_button);

        // Optional text views are bound only when the layout has them, and each is registered with
        // the ad view as its asset view.
        if (title != null) {
            title.setText(nativeAd.getHeadline());
            unifiedNativeAdView.setHeadlineView(title);
        }
        if (desc != null) {
            desc.setText(nativeAd.getBody());
            unifiedNativeAdView.setBodyView(desc);
        }
        if (button != null) {
            button.setText(nativeAd.getCallToAction());
            unifiedNativeAdView.setCallToActionView(button);
        }
        // Images the media view adds for the ad get adjustViewBounds, so they resize keeping their
        // aspect ratio.
        mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                if (child instanceof ImageView) {
                    ImageView imageView = (ImageView) child;
                    imageView.setAdjustViewBounds(true);
                }
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {

            }
        });
        unifiedNativeAdView.setMediaView(mediaView);

        if (iconView != null) {
            unifiedNativeAdView.setIconView(iconView);
            if (nativeAd.getIcon() != null) {
                Context viewContext = iconView.getContext();
                if (viewContext instanceof Activity) {
                    Activity activity = (Activity) viewContext;
                    // Glide starts only for an Activity that is still alive. isDestroyed exists
                    // from API 17, so older versions check isFinishing alone, and non-Activity
                    // contexts load unconditionally.
                    if (((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && !activity.isFinishing() && !activity.isDestroyed())
                            || (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 && !activity.isFinishing()))) {
                        Glide.with(iconView.getContext()).load(nativeAd.getIcon().getUri()).into(iconView);
                    }
                } else {
                    Glide.with(iconView.getContext()).load(nativeAd.getIcon().getUri()).into(iconView);
                }
            }
        }

        // setNativeAd runs after every asset view is set. The container is then emptied, so only
        // this ad view remains in it.
        unifiedNativeAdView.setNativeAd(nativeAd);
        adViewGroup.removeAllViews();
        adViewGroup.addView(adView);
    }

    /**
     * Builds the AdLoader from the builder and sends one request, always returning true. forceTest
     * adds a fixed test-device id ahead of the hashed one that addTestDevice may add.
     */
    public boolean loadAdWithBuilder(AdLoader.Builder builder, boolean forceTest) {
        AdRequest.Builder adBuilder = new AdRequest.Builder();
        if (forceTest) {
            adBuilder.addTestDevice("YOUR_TEST_DEVICE_ID");
        }
        addTestDevice(adBuilder);
        AdLoader adLoader = builder.build();
        adLoader.loadAd(adBuilder.build());
        return true;
    }

    /**
     * Shows the cached interstitial and drops it from the cache, so the next show needs a fresh
     * load. Returns false when the id is empty, ads are disabled or nothing has loaded.
     */
    public boolean showInterstitialAd(String adUnitId) {
        if (TextUtils.isEmpty(adUnitId) || !AdSettings.enabled) {
            return false;
        }
        if (isInterstitialLoaded(adUnitId)) {
            interstitialAds.get(adUnitId).show();
            interstitialAds.remove(adUnitId);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Bad input reports onFailed at once, and a load already running returns with no callback. A
     * cached loaded ad is handed to onLoaded without a new request. Otherwise a new ad is built on
     * the application context, onLoadStarted follows the request, and the listener reports the
     * later outcome.
     */
    public void loadInterstitialAd(Context context, String category, String adUnitId, AdCallback callback) {
        if (TextUtils.isEmpty(adUnitId) || context == null || !AdSettings.enabled) {
            if (callback != null) {
                callback.onFailed("context or admob_ad_unit_id is null");
            }
            return;
        }
        if (isLoadingAd(adUnitId)) {
            return;
        }
        // With a null callback a cached ad does not short-circuit, so a new ad is still requested
        // and replaces the cached one when it loads.
        if (isInterstitialLoaded(adUnitId) && callback != null) {
            callback.onLoaded(interstitialAds.get(adUnitId));
            return;
        }
        InterstitialAd interstitialAd = new InterstitialAd(context.getApplicationContext());
        interstitialAd.setAdUnitId(adUnitId);
        interstitialAd.setAdListener(new AdListenerAdapter(category) {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                if (callback != null) {
                    callback.onClosed();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                if (callback != null) {
                    callback.onFailed("errorCode: " + errorCode);
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // The cache entry is written before onLoaded, so the callback already sees
                // isInterstitialLoaded as true for this id.
                if (interstitialAds != null) {
                    interstitialAds.put(adUnitId, interstitialAd);
                }
                if (callback != null) {
                    callback.onLoaded(interstitialAd);
                }
            }
        });
        // A freshly constructed ad should be neither loading nor loaded; if it is, the load is
        // abandoned with onFailed.
        if (interstitialAd.isLoading() || interstitialAd.isLoaded()) {
            if (callback != null) {
                callback.onFailed("InterstitialAd is not init");
            }
            return;
        }
        AdRequest.Builder adBuilder = new AdRequest.Builder();
        addTestDevice(adBuilder);
        interstitialAd.loadAd(adBuilder.build());
        if (callback != null) {
            callback.onLoadStarted();
        }
    }

    /**
     * A cached native ad goes to onLoaded at once. Otherwise one is requested, cached and reported
     * through onLoaded when delivered, or reported through onFailed with the error code. This path
     * never calls onLoadStarted.
     */
    public void loadNativeAd(Context context, String category, String adUnitId, AdCallback callback) {
        if (context == null || TextUtils.isEmpty(adUnitId) || !AdSettings.enabled) {
            if (callback != null) {
                callback.onFailed("context is null or admob_ad_unit_id is't exist");
            }
            return;
        }
        UnifiedNativeAd ad = getNativeAd(adUnitId);
        if (ad != null) {
            if (callback != null) {
                callback.onLoaded(ad);
            }
            return;
        }
        AdLoader.Builder builder = new AdLoader.Builder(context.getApplicationContext(), adUnitId)
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        nativeAds.put(adUnitId, unifiedNativeAd);
                        if (callback != null) {
                            callback.onLoaded(unifiedNativeAd);
                        }
                    }
                });
        builder.withAdListener(new AdListenerAdapter(category) {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                if (callback != null) {
                    callback.onFailed("admob has Failed, errorCode: " + errorCode);
                }
            }
        });

        // The AdChoices icon is placed at the ad's bottom-left corner.
        NativeAdOptions nativeAdOptions = new NativeAdOptions.Builder()
                .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_BOTTOM_LEFT)
                .build();
        builder.withNativeAdOptions(nativeAdOptions)
                .build();

        // The request is built from the builder again here and sent without the fixed test id.
        loadAdWithBuilder(builder, false);
    }
}
