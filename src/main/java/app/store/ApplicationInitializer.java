package app.store;

import android.util.Log;

import com.bralerix.plugin.manager.App;
import com.google.android.gms.ads.MobileAds;

/**
 * The set-up that runs first in App.onCreate.
 */
public final class ApplicationInitializer {

    public static class Builder {
        /**
         * Initializes the ads SDK for the app's context; with debug each step is also logged.
         */
        public void build(boolean debug) {
            // The application context is passed so the SDK is not tied to any activity.
            MobileAds.initialize(App.getAppContext());
            if (debug) {
                Log.d("ApplicationInitializer", "ads SDK initialized");
            }
        }
    }
}
