// Stand-in for the Google Mobile Ads SDK, which is not served here: no ad server is reached.
// Requests whose ad unit id has the form ca-app-pub-<digits>/<digits> are filled with a test ad,
// later on the main looper as the SDK answers; any other id fails with ERROR_CODE_INVALID_REQUEST.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.regex.Pattern;

public class MobileAds {

    private static final Pattern AD_UNIT_ID = Pattern.compile("ca-app-pub-\\d+/\\d+");

    public static void initialize(Context context) {
        Log.i("MobileAds", "initialized for " + context.getPackageName());
    }

    /** Answers the request later on the main looper: filled when the ad unit id is well formed. */
    static void answer(String adUnitId, Runnable filled, AdListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId != null && AD_UNIT_ID.matcher(adUnitId).matches()) {
                filled.run();
            } else if (listener != null) {
                listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
            }
        });
    }
}
