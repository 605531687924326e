/*
 * Robolectric tests that drive MainActivity through its lifecycle with ActivityController and
 * check both of its preview screens. With the keyboard installed through TestDevice, the activity
 * shows PreviewThemeView and the install button launches the keyboard. Without the keyboard, it
 * shows PreviewInstallView and the button opens the store page. Other tests check the finger
 * hint's anchor, the keys row's pressed key and the wallpaper button. Tests that assert on images
 * call TestDevice.settle after setup, so that work arriving later on the main looper has run.
 */
package com.bralerix.plugin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bralerix.plugin.TestDevice;
import com.bralerix.plugin.view.PreviewInstallView;
import com.bralerix.plugin.view.PreviewThemeView;
import com.ikeyboard.theme.dripping.red.rose.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import shared.store.prefs.local.PrefUtils;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Returns the id of the view that the finger hint is laid out below, after asserting that the
     * finger is visible. When no BELOW rule is set, getRule gives 0, which matches no id compared
     * against it.
     */
    private static int fingerAnchor(MainActivity activity) {
        ImageView finger = activity.findViewById(R.id.finger);
        assertEquals(View.VISIBLE, finger.getVisibility());
        return ((RelativeLayout.LayoutParams) finger.getLayoutParams()).getRule(RelativeLayout.BELOW);
    }

    @Test
    public void themeScreenAppliesThemeAndMovesFingerToWallpaper() throws Exception {
        TestDevice.installKeyboard();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // Settling lets the screenshot and the blurred background reach their ImageViews before
        // the drawable checks below.
        TestDevice.settle();
        assertTrue(activity.findViewById(R.id.preview) instanceof PreviewThemeView);
        assertNotNull(((ImageView) activity.findViewById(R.id.keyboard_screenshot)).getDrawable());
        assertNotNull(((ImageView) activity.findViewById(R.id.iv_bg_blur)).getDrawable());
        // Before the theme is applied, the finger sits below the icon.
        assertEquals(R.id.ic_icon, fingerAnchor(activity));

        // Install must start the keyboard's launcher activity with this app's package as the theme
        // extra, and store apply_kb.
        activity.findViewById(R.id.install).performClick();
        Intent launch = shadowOf(activity).getNextStartedActivity();
        assertEquals(TestDevice.KEYBOARD_LAUNCHER, launch.getComponent());
        assertEquals(activity.getPackageName(), launch.getStringExtra(MainActivity.EXTRA_THEME_PACKAGE));
        assertTrue(PrefUtils.getBoolean(activity, "apply_kb"));

        // After a pause and resume, the finger is expected below install_container instead, so its
        // move shows up on the way back through onResume.
        controller.pause().resume();
        assertEquals(R.id.install_container, fingerAnchor(activity));
    }

    /**
     * The test has no assertions: it passes if detaching and reattaching the preview, a resume and
     * three seconds of main-looper time throw nothing while the view animates.
     */
    @Test
    public void themeViewKeepsAnimatingAfterItIsDetachedAndAttachedAgain() throws Exception {
        TestDevice.installKeyboard();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        View preview = controller.get().findViewById(R.id.preview);
        ViewGroup parent = (ViewGroup) preview.getParent();
        parent.removeView(preview);
        parent.addView(preview);
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    @Test
    public void installScreenOpensKeyboardStorePage() throws Exception {
        // With no keyboard installed, the activity shows the install preview instead of the theme
        // preview.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(activity.findViewById(R.id.preview) instanceof PreviewInstallView);

        activity.findViewById(R.id.install).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.android.vending", store.getComponent().getPackageName());
        // The store link names the keyboard's package and carries a URL-encoded referrer with this
        // theme's title and package.
        assertEquals("https://play.google.com/store/apps/details?id=" + TestDevice.KEYBOARD
                + "&referrer=utm_source%3Demojitheme%26utm_medium%3D"
                + "Dripping+Red+Rose+Keyboard+Theme%26utm_campaign%3Dtheme%26utm_term%3D"
                + "%26utm_content%3Dcom.ikeyboard.theme.dripping.red.rose%26", store.getDataString());
    }

    /**
     * Returns the index of the single pressed child of the keys row, or -1 if none is pressed. A
     * second pressed child fails the assertion, so the helper also proves that at most one key is
     * down.
     */
    private static int pressedKey(MainActivity activity) {
        ViewGroup keys = activity.findViewById(R.id.keys);
        int pressed = -1;
        for (int i = 0; i < keys.getChildCount(); i++) {
            if (keys.getChildAt(i).isPressed()) {
                assertEquals("one key at a time", -1, pressed);
                pressed = i;
            }
        }
        return pressed;
    }

    @Test
    public void keyboardPreviewPressesFirstKeyOnResumeAndLetsGoWhenDestroyed() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // The extra pause and resume checks the state right after a resume, and the first key must
        // be the pressed one.
        controller.pause().resume();
        assertEquals(0, pressedKey(activity));

        // Destroying the activity must release the key, so afterwards no child is pressed.
        controller.pause().stop().destroy();
        assertEquals(-1, pressedKey(activity));
    }

    @Test
    public void wallpaperButtonOpensWallpaperScreen() throws Exception {
        TestDevice.installKeyboard();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("source", "splash");
        // The source extra given to MainActivity must be passed on unchanged to the
        // WallpaperActivity that it starts.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();

        activity.findViewById(R.id.setAsWallpaperTV).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WallpaperActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("splash", started.getStringExtra("source"));
    }
}
