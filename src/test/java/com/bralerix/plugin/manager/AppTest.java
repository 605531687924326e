/*
 * Robolectric tests for App. The runner creates App before each test, so the first-start work is
 * already done when a test begins: an Analytics log line, the last_version pref and the enabled
 * receivers. A second onCreate then exercises the repeat-start path. ACTION_PACKAGE_ADDED
 * broadcasts show that only the keyboard's install opens MainActivity.
 */
package com.bralerix.plugin.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;

import com.bralerix.plugin.TestDevice;
import com.bralerix.plugin.activity.MainActivity;
import com.bralerix.plugin.receiver.BootReceiver;
import com.bralerix.plugin.receiver.PackageInstallReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import shared.store.prefs.local.PrefUtils;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * True when any message logged under the Analytics tag contains the text. It matches
     * substrings, so a short event name also matches longer lines.
     */
    private static boolean logged(String text) {
        return ShadowLog.getLogsForTag("Analytics").stream().anyMatch(item -> item.msg.contains(text));
    }

    @Test
    public void firstStartLogsLaunchRecordsVersionAndEnablesReceivers() {
        App app = (App) RuntimeEnvironment.getApplication();
        // No keyboard is installed in this test, and the expected launch line carries
        // kbd_version=-1, while app_version and last_version are both 13.
        assertTrue(logged("app_launch label=com.ikeyboard.theme.dripping.red.rose params={name="
                + app.getString(com.ikeyboard.theme.dripping.red.rose.R.string.app_name)
                + ", app_version=13, kbd_version=-1}"));
        assertEquals(13, PrefUtils.getInt(app, "last_version", 0));
        PackageManager packageManager = app.getPackageManager();
        for (Class<?> receiver : new Class<?>[] {BootReceiver.class, PackageInstallReceiver.class}) {
            assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    packageManager.getComponentEnabledSetting(new ComponentName(app, receiver)));
        }

        // This runs what the first start posted to the worker looper before the log is cleared, so
        // those entries cannot land in the second start's checks.
        shadowOf(App.getWorkerHandler().getLooper()).idle();
        ShadowLog.clear();
        // With last_version already stored, a second onCreate must log app_start and not
        // app_launch.
        app.onCreate();
        assertTrue(logged("app_start"));
        assertFalse(logged("app_launch"));
    }

    @Test
    public void keyboardInstallOpensLauncherScreen() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.other.app")));
        // Broadcasts are delivered on the main looper, so it is idled before checking for a
        // started activity.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());

        TestDevice.installKeyboard();
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + TestDevice.KEYBOARD)));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // FLAG_ACTIVITY_NEW_TASK is required when an activity is started from a non-activity
        // context, such as a receiver.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(logged("package_added label=" + TestDevice.KEYBOARD));
    }
}
