package com.bralerix.plugin.receiver;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Enables the receivers that the manifest declares disabled, so that they get their broadcasts
 * when the app is not running too.
 */
public class ReceiverInstaller {

    private final Context context;

    public ReceiverInstaller(Context context) {
        this.context = context;
    }

    public void install() {
        // A receiver is enabled only if it is listed here.
        for (Class<?> receiver : new Class<?>[] {BootReceiver.class, PackageInstallReceiver.class}) {
            // DONT_KILL_APP keeps the running app alive while the component state changes.
            context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, receiver),
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        }
    }
}
