/*
 * Gives one shared instance whose init calls Glide.get with the application context, so Glide is
 * set up before any image is loaded.
 */
package app.resource.values;

import android.content.Context;

import com.bumptech.glide.Glide;

/**
 * Sets up the app's image loader, Glide.
 */
public final class ImageLoaderHelper {

    private static final ImageLoaderHelper instance = new ImageLoaderHelper();

    public static ImageLoaderHelper getInstance() {
        return instance;
    }

    public void init(Context context) {
        Glide.get(context.getApplicationContext());
    }
}
