package app.store;

import android.content.Context;

public final class PackageChecks {

    public static boolean isInstalled(Context context, String pkg) {
        return AppUtils.getPackageVersion(context, pkg) != -1;
    }

    /**
     * Opens the store page of pkg with source as its referrer.
     */
    public static void openStore(Context context, String pkg, String source) {
        // "%3D" is an encoded "=", so utm_source stays inside the one referrer value; source
        // "guide" adds "&referrer=utm_source%3Dguide".
        StoreIntents.openPlayStore(context,
                StoreIntents.DEEPLINK_GOOGLE_PLAY + pkg + "&referrer=utm_source%3D" + source);
    }
}
