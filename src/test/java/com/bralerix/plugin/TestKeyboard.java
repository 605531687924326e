package com.bralerix.plugin;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * The keyboard app that the theme is for, installed on Robolectric's device.
 */
public final class TestKeyboard {

    public static final String PACKAGE = "com.qisiemoji.inputmethod";

    public static final ComponentName LAUNCHER = new ComponentName(PACKAGE, PACKAGE + ".Launcher");

    /**
     * Installs the keyboard with a launcher activity.
     */
    public static void install() throws Exception {
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACKAGE;
        info.versionCode = 7;
        packageManager.installPackage(info);
        packageManager.addActivityIfNotPresent(LAUNCHER);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addIntentFilterForActivity(LAUNCHER, launcher);
    }
}
