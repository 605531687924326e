package app.store;

import android.content.Context;
import android.content.pm.PackageManager;

import com.ikeyboard.theme.dripping.red.rose.R;

public final class AppUtils {

    /**
     * The keyboard app that this theme is for.
     */
    public static String getKeyboardPackage(Context context) {
        return context.getString(R.string.keyboard_package);
    }

    public static int getAppVersion(Context context) {
        // This app is always installed, so this is never -1.
        return getPackageVersion(context, context.getPackageName());
    }

    /**
     * The package's versionCode, -1 when it is not installed.
     */
    public static int getPackageVersion(Context context, String pkg) {
        try {
            return context.getPackageManager().getPackageInfo(pkg, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // PackageChecks.isInstalled tests for exactly -1, so keep the two in step.
            return -1;
        }
    }
}
