package com.bralerix.plugin;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralerix.plugin.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as Android starts it (App.onCreate, then the launcher activity), prints the texts
 * shown on the screen and writes a PNG of the window to target/screen.png. Run it with
 * mvn -B test -Dtest=LaunchApp, which shows the install screen; with -Dkeyboard.installed=true the
 * keyboard is installed first, and it shows the theme screen. It is not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp")
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        // What the app logged while it started (App.onCreate runs before this method), then the rest
        // as it comes.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            System.out.println(item.tag + ": " + item.msg);
        }
        // Set after the loop, so the startup lines are not printed twice.
        ShadowLog.stream = System.out;
        // Boolean.getBoolean reads a system property and is true only for "true", ignoring case.
        if (Boolean.getBoolean("keyboard.installed")) {
            TestDevice.installKeyboard();
        }
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Let the images load and blur and the ads answer, then resume so the native ad is shown.
        TestDevice.settle();
        controller.pause().resume();
        // Runs what the resume posted, so the ad and layout are in place before drawing.
        shadowOf(Looper.getMainLooper()).idle();
        View window = controller.get().getWindow().getDecorView();
        printTexts(window);
        // The qualifiers give the window a fixed 360x800 dp size, and native graphics mode makes
        // draw paint real pixels into the PNG.
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new android.graphics.Canvas(screen));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // Only shown, non-empty texts are printed.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
