package core.kit.tools.misc;

import android.graphics.Bitmap;

public final class ImageBlur {

    /**
     * A copy of the bitmap blurred with a box of the given radius, run across and then down; the
     * given bitmap is left untouched.
     */
    public static Bitmap blur(Bitmap source, int radius) {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] across = new int[pixels.length];
        // Rows first, then columns from across back into pixels; the second pass overwrites the
        // copied pixels, which are no longer needed.
        boxBlur(pixels, across, width, height, 1, width, radius);
        boxBlur(across, pixels, height, width, width, 1, radius);
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Blurs lines of length pixels; step moves along a line, lineStep from one line to the next. The
     * box's sums slide along the line, so each pixel costs the same whatever the radius.
     */
    private static void boxBlur(int[] in, int[] out, int length, int lines, int step, int lineStep,
                                int radius) {
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            int[] sum = new int[4];
            int count = 0;
            // The first window holds pixels 0..radius, clipped to the line; a negative radius
            // leaves count at 0 and the division throws.
            for (int j = 0; j <= Math.min(radius, length - 1); j++) {
                add(sum, in[start + j * step], 1);
                count++;
            }
            for (int i = 0; i < length; i++) {
                int result = 0;
                for (int c = 0; c < 4; c++) {
                    // Each channel, alpha included, is averaged on its own. Radius 1 on a 4-pixel
                    // line: pixel 0 averages pixels 0..1, pixel 1 averages 0..2.
                    result |= (sum[c] / count) << (c * 8);
                }
                out[start + i * step] = result;
                if (i - radius >= 0) {
                    add(sum, in[start + (i - radius) * step], -1);
                    count--;
                }
                if (i + radius + 1 < length) {
                    add(sum, in[start + (i + radius + 1) * step], 1);
                    count++;
                }
            }
        }
    }

    private static void add(int[] sum, int pixel, int sign) {
        for (int c = 0; c < 4; c++) {
            sum[c] += sign * ((pixel >>> (c * 8)) & 0xff);
        }
    }
}
