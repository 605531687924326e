/*
 * Preloads five interstitial ad units for the theme-apply flow through AdManager, records which
 * types loaded, and hands out their ad unit ids in a fixed priority. reloadAll resets a shared
 * countdown and starts all five loads, and each success or failure decrements it. At zero with
 * nothing loaded, one extra load of type "3" starts with an id from RemoteConfig. When reloadAll
 * is given showOnSuccess, reaching zero also sets the static loadState to LOADED or FAILED, which
 * isLoaded reads.
 */
package app.ads.loader;

import android.util.Log;

import com.ikeyboard.theme.dripping.red.rose.R;
import com.bralerix.plugin.manager.App;
import com.bralerix.plugin.manager.RemoteConfig;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class ApplyAdLoader {

    /**
     * Maps each loaded type key to the ad unit id that loaded; hasAds tests it and
     * takeNextAdUnitId consumes it.
     */
    private HashMap<String, String> adUnitIdsByType = new HashMap<>();
    /**
     * The loads of reloadAll still to finish; only the exact hit of zero triggers the fallback and
     * state change.
     */
    private AtomicInteger pendingCount = new AtomicInteger(5);

    private String applyHighAdId;
    private String applyType1AdId;
    private String applyMediumAdId;
    private String applyType2AdId;
    private String applyType3AdId;

    /**
     * Static and shared by all callers; within this class only onOneLoaded changes it.
     */
    public static ApplyState loadState = ApplyState.UNDEFINED;

    public enum ApplyState {
        UNDEFINED,  //未定义
        LOADING,    //加载
        LOADED,     //加载完
        SHOWED,     //显示
        FAILED      //加载失败
    }

    private static class ApplyAdLoaderHolder {
        private static final ApplyAdLoader instance = new ApplyAdLoader();
    }

    public static ApplyAdLoader getInstance() {
        return ApplyAdLoaderHolder.instance;
    }

    private ApplyAdLoader() {
        applyHighAdId = App.getAppContext().getString(R.string.a4g_apply_high);
        applyType1AdId = App.getAppContext().getString(R.string.admob_native_id_theme_apply_1);
        applyMediumAdId = App.getAppContext().getString(R.string.a4g_apply_medium);
        applyType2AdId = App.getAppContext().getString(R.string.admob_native_id_theme_apply_2);
        applyType3AdId = App.getAppContext().getString(R.string.admob_native_id_theme_apply);
    }

    private void loadApplyAd(String adType, String admobId,boolean showOnSuccess) {
        AdManager.getInstance().loadInterstitialAd(App.getAppContext(), "apply", admobId, new AdManager.AdCallback() {
            @Override
            public void onClosed() {
            }

            @Override
            public void onFailed(String errorMsg) {
                onOneLoaded(showOnSuccess);
            }

            @Override
            public void onLoadStarted() {
            }

            @Override
            public void onLoaded(Object ad) {
                adUnitIdsByType.put(adType, admobId);
                onOneLoaded(showOnSuccess);
            }
        });
    }

    /**
     * Trace: reloadAll sets 5 and five outcomes reach 0. With none loaded the fallback starts, and
     * its own outcome takes the count to -1, so it neither changes loadState nor starts a further
     * fallback.
     */
    private void onOneLoaded(boolean showOnSuccess) {
        int count = pendingCount.decrementAndGet();
        if (showOnSuccess && count == 0) {
            if (!hasAds()) {
                loadState = ApplyState.FAILED;
            } else {
                loadState = ApplyState.LOADED;
            }
        }
        if(count == 0 && !hasAds()){
            loadApplyAd("3",RemoteConfig.getInstance().getAdUnitId(AdPlacement.Native_Theme_Apply.ordinal()), showOnSuccess);
        }
    }

    public boolean hasAds() {
        return !adUnitIdsByType.isEmpty();
    }

    /**
     * Priority is 1, 2, 3, a4g_high, then a4g_medium. The chosen key is removed, and the returned
     * id is this loader's field for that type, not the value stored in the map. Returns null when
     * nothing is left.
     */
    public String takeNextAdUnitId() {
        if (adUnitIdsByType.containsKey("1")) {
            Log.d("ApplyAdLoader", "applyAdType = 1");
            adUnitIdsByType.remove("1");
            return applyType1AdId;
        } else if (adUnitIdsByType.containsKey("2")) {
            Log.d("ApplyAdLoader", "applyAdType = 2");
            adUnitIdsByType.remove("2");
            return applyType2AdId;
        } else if (adUnitIdsByType.containsKey("3")) {
            Log.d("ApplyAdLoader", "applyAdType = 3");
            adUnitIdsByType.remove("3");
            return applyType3AdId;
        } else if (adUnitIdsByType.containsKey("a4g_high")) {
            adUnitIdsByType.remove("a4g_high");
            return applyHighAdId;
        } else if (adUnitIdsByType.containsKey("a4g_medium")) {
            adUnitIdsByType.remove("a4g_medium");
            return applyMediumAdId;
        } else {
            return null;
        }
    }

    public boolean isLoaded() {
        return loadState == ApplyState.LOADED;
    }

    public void reload() {
        reloadAll(false);
    }

    /**
     * The counter is reset before the loads start, because a cached interstitial reports onLoaded
     * synchronously and decrements it at once.
     */
    public void reloadAll(boolean showOnSuccess) {
        pendingCount.set(5);
        loadApplyAd("a4g_high", applyHighAdId,showOnSuccess);
        loadApplyAd("1", applyType1AdId,showOnSuccess);
        loadApplyAd("a4g_medium", applyMediumAdId,showOnSuccess);
        loadApplyAd("2", applyType2AdId,showOnSuccess);
        loadApplyAd("3", applyType3AdId,showOnSuccess);
    }
}
