/*
 * Screen that sets a picture file as the system wallpaper when its button or preview is clicked,
 * then finishes. The picture is read from wallpaper.jpg in the app's external files directory.
 * Only a successful set records a preference flag and an analytics event.
 */
package com.bralerix.plugin.activity;

import android.app.Activity;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import core.base.stats.Analytics;
import shared.store.prefs.local.PrefUtils;

import com.bralerix.plugin.view.WallpaperInstallView;
import com.ikeyboard.theme.dripping.red.rose.R;

import java.io.File;
import java.io.IOException;

/**
 * Shows the theme's picture and sets it as the phone's wallpaper on a click.
 */
public class WallpaperActivity extends Activity {

    private WallpaperInstallView wallpaperView;

    /**
     * The launch intent's "source" extra, used as the analytics event's label; null when the extra
     * is absent.
     */
    private String source;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        source = getIntent().getStringExtra("source");
        setContentView(R.layout.activity_wallpaper);
        wallpaperView = findViewById(R.id.wallpaper_view);
        wallpaperView.setInstallDescription(getString(R.string.wallpaper_description));
        View.OnClickListener onSet = v -> setWallpaper();
        wallpaperView.setOnInstallListener(onSet);
        wallpaperView.setOnPreviewInstallListener(onSet);
    }

    /**
     * Sets the wallpaper.jpg that the view saved, then closes the screen.
     */
    private void setWallpaper() {
        File file = new File(getExternalFilesDir(null), "wallpaper.jpg");
        // decodeFile returns null when the file is missing or cannot be decoded; that case is
        // logged and nothing is set.
        Bitmap image = BitmapFactory.decodeFile(file.getPath());
        if (image == null) {
            Log.w("WallpaperActivity", "no picture at " + file);
        } else {
            try {
                WallpaperManager.getInstance(this).setBitmap(image);
                // The flag and the event are written only after setBitmap returns without an
                // IOException.
                PrefUtils.putBoolean(this, "apply_wallpaper", true);
                Analytics.logEvent(this, "set_wallpaper", source, null);
            } catch (IOException e) {
                Log.w("WallpaperActivity", "wallpaper not set", e);
            }
        }
        // The screen closes whether or not the wallpaper was set.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        wallpaperView.resumeAnimation();
    }

    @Override
    protected void onPause() {
        super.onPause();
        wallpaperView.pauseAnimation();
    }
}
