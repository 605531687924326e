/*
 * Turns ad SDK callbacks into analytics events. Each instance carries one category, and each of
 * the three overridden callbacks sends that category with an action naming the event.
 */
package app.ads.loader;

import com.bralerix.plugin.manager.App;
import com.google.android.gms.ads.AdListener;

import core.base.stats.Analytics;

/**
 * Logs each ad callback as an analytics event under its category.
 */
public class AdListenerAdapter extends AdListener {

    private final String category;

    public AdListenerAdapter(String category) {
        this.category = category;
    }

    @Override
    public void onAdLoaded() {
        Analytics.sendEvent(App.getAppContext(), category, "ad_loaded");
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        // The error code becomes part of the action, so code 1 gives "ad_failed_1".
        Analytics.sendEvent(App.getAppContext(), category, "ad_failed_" + errorCode);
    }

    @Override
    public void onAdClosed() {
        Analytics.sendEvent(App.getAppContext(), category, "ad_closed");
    }
}
