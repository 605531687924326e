package com.bralerix.plugin;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * Robolectric's device, as the app's jobs need it.
 */
public final class TestDevice {

    /**
     * The keyboard app that the theme is for.
     */
    public static final String KEYBOARD = "com.qisiemoji.inputmethod";

    public static final ComponentName KEYBOARD_LAUNCHER = new ComponentName(KEYBOARD, KEYBOARD + ".Launcher");

    /**
     * Lets the images load and the ads answer: both come from other threads or later on the main
     * looper.
     */
    public static void settle() throws InterruptedException {
        // Twenty rounds of draining the main looper and sleeping 50 ms give background work about
        // one second in all; each idle runs whatever the threads posted during the sleep before
        // it.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /**
     * Installs the keyboard with a launcher activity.
     */
    public static void installKeyboard() throws Exception {
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = KEYBOARD;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = KEYBOARD;
        info.versionCode = 7;
        packageManager.installPackage(info);
        packageManager.addActivityIfNotPresent(KEYBOARD_LAUNCHER);
        // The MAIN/LAUNCHER filter is what lets the package manager resolve a launch intent for
        // the keyboard to this activity.
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addIntentFilterForActivity(KEYBOARD_LAUNCHER, launcher);
    }
}
