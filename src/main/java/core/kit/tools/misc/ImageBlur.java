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
        boxBlur(pixels, across, width, height, 1, width, radius);
        boxBlur(across, pixels, height, width, width, 1, radius);
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Blurs lines of length pixels; step moves along a line, lineStep from one line to the next.
     */
    private static void boxBlur(int[] in, int[] out, int length, int lines, int step, int lineStep,
                                int radius) {
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            for (int i = 0; i < length; i++) {
                int from = Math.max(0, i - radius);
                int to = Math.min(length - 1, i + radius);
                int[] sum = new int[4];
                for (int j = from; j <= to; j++) {
                    int pixel = in[start + j * step];
                    for (int c = 0; c < 4; c++) {
                        sum[c] += (pixel >>> (c * 8)) & 0xff;
                    }
                }
                int count = to - from + 1;
                int result = 0;
                for (int c = 0; c < 4; c++) {
                    result |= (sum[c] / count) << (c * 8);
                }
                out[start + i * step] = result;
            }
        }
    }
}
