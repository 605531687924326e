package app.common.util.image;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class BitmapUtils {

    /**
     * Writes the bitmap to the file as a JPEG; false when the bitmap is null or the write fails.
     */
    public static boolean saveToFile(Bitmap bitmap, File file) {
        if (bitmap == null) {
            return false;
        }
        // Opening truncates any existing file, so a failed compress leaves it empty or partial.
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return false;
        }
    }
}
