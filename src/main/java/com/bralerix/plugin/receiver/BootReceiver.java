/*
 * Logs a "boot_completed" analytics event, labelled with this app's package, on each broadcast it
 * receives; register adds an instance that listens for the boot-completed action.
 */
package com.bralerix.plugin.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import core.base.stats.Analytics;

public class BootReceiver extends BroadcastReceiver {

    public static void register(Context context) {
        context.registerReceiver(new BootReceiver(), new IntentFilter(Intent.ACTION_BOOT_COMPLETED));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Analytics.logEvent(context, "boot_completed", context.getPackageName(), null);
    }
}
