/*
 * Logs each package-added broadcast with the added package's name. When that package is the
 * keyboard named in the app's resources, it opens the launcher activity.
 */
package com.bralerix.plugin.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.store.AppUtils;
import core.base.stats.Analytics;

import com.bralerix.plugin.activity.MainActivity;

/**
 * When the keyboard is installed, opens the launcher screen so that the theme can be applied now.
 */
public class PackageInstallReceiver extends BroadcastReceiver {

    public static void register(Context context) {
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        // Package broadcasts carry a package: URI as their data, so a filter without this scheme
        // matches none of them.
        filter.addDataScheme("package");
        context.registerReceiver(new PackageInstallReceiver(), filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String pkg = intent.getData() == null ? null : intent.getData().getSchemeSpecificPart();
        Analytics.logEvent(context, "package_added", pkg, null);
        if (AppUtils.getKeyboardPackage(context).equals(pkg)) {
            // NEW_TASK is required because a receiver's context is not an activity.
            context.startActivity(new Intent(context, MainActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
