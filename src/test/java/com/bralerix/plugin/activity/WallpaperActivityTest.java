/*
 * Robolectric tests for WallpaperActivity and BitmapUtils.saveToFile. Starting the activity must
 * write wallpaper.jpg to its external files directory. A click on install must hand a bitmap to
 * WallpaperManager, which WallpaperManagerShadow records, then store apply_wallpaper and finish
 * the activity.
 */
package com.bralerix.plugin.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;

import app.common.util.image.BitmapUtils;

import com.bralerix.plugin.TestDevice;
import com.bralerix.plugin.WallpaperManagerShadow;
import com.ikeyboard.theme.dripping.red.rose.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import shared.store.prefs.local.PrefUtils;

@RunWith(RobolectricTestRunner.class)
public class WallpaperActivityTest {

    @Test
    public void clickSetsSavedPictureAsWallpaper() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WallpaperActivity.class)
                .putExtra("source", "splash");
        WallpaperActivity activity = Robolectric.buildActivity(WallpaperActivity.class, intent).setup().get();
        // The file must already exist right after setup, before any settling.
        assertTrue(new File(activity.getExternalFilesDir(null), "wallpaper.jpg").isFile());
        TestDevice.settle();
        assertNotNull(((android.widget.ImageView) activity.findViewById(R.id.iv_bg_blur)).getDrawable());

        // The shadow's field is static, so it is cleared first in case an earlier test left a
        // bitmap in it.
        WallpaperManagerShadow.wallpaper = null;
        activity.findViewById(R.id.install).performClick();
        assertNotNull(WallpaperManagerShadow.wallpaper);
        assertTrue(PrefUtils.getBoolean(activity, "apply_wallpaper"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void saveToFileFailsWithoutBitmapOrWritableFile() {
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        // Saving fails when the parent folder does not exist, and fails for a null bitmap. It
        // succeeds only once both the bitmap and the path are valid.
        assertFalse(BitmapUtils.saveToFile(bitmap, new File(dir, "missing/wallpaper.jpg")));
        assertFalse(BitmapUtils.saveToFile(null, new File(dir, "wallpaper.jpg")));
        assertTrue(BitmapUtils.saveToFile(bitmap, new File(dir, "wallpaper.jpg")));
    }
}
