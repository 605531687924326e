/*
 * Reads the device's ANDROID_ID from the secure settings through the given context's content
 * resolver.
 */
package app.store;

import android.content.Context;
import android.provider.Settings;

public final class AdDeviceIds {

    /**
     * The device's ANDROID_ID.
     */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
