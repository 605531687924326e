package com.bralerix.plugin;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Rect;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Keeps the wallpaper that the app sets. Robolectric 4.18.1's own WallpaperManager shadow can't be
 * loaded on SDK 35 (it names android.app.wallpaper.WallpaperDescription, which SDK 35 lacks), so
 * robolectric.properties puts this one in its place.
 */
@Implements(WallpaperManager.class)
public class WallpaperManagerShadow {

    /**
     * Static, so it outlives a single test; clear it before the action under test, as
     * WallpaperActivityTest does.
     */
    public static Bitmap wallpaper;

    @Implementation
    protected int setBitmap(Bitmap fullImage, Rect visibleCropHint, boolean allowBackup, int which) {
        // Keeps the reference, not a copy.
        wallpaper = fullImage;
        return 1;
    }
}
