package core.base.stats;

import android.content.Context;
import android.util.Log;

import core.kit.event.TrackEvent.ParamsBuilder;

/**
 * Analytics events. No analytics server can be had, so each event is written to the log, one line
 * an event, which is where it can be read.
 */
public final class Analytics {

    private static final String TAG = "Analytics";

    /**
     * key and secret are not used.
     */
    public static void init(Context context, String key, String secret) {
        Log.i(TAG, "init " + context.getPackageName());
    }

    /**
     * Params may be null.
     */
    public static void logEvent(Context context, String event, String label, ParamsBuilder params) {
        // A null params prints as "params=null".
        Log.i(TAG, event + " label=" + label + " params=" + params);
    }

    public static void sendEvent(Context context, String category, String action) {
        // AdsTest matches this text, e.g. "apply action=ad_closed"; a new format breaks those
        // tests.
        Log.i(TAG, category + " action=" + action);
    }
}
