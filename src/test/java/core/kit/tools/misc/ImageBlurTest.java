/*
 * Checks ImageBlur.blur with radius 4 on a 40 by 10 bitmap split into a black half and a white
 * half. The blur must return a new bitmap and leave the source alone. Pixels far from the split
 * keep their color, and column 19, the last black one, turns gray but stays opaque.
 */
package core.kit.tools.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageBlurTest {

    @Test
    public void blursEdgeIntoCopyAndLeavesSourceAlone() {
        // Left half black, right half white.
        Bitmap source = Bitmap.createBitmap(40, 10, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.BLACK);
        for (int x = 20; x < 40; x++) {
            for (int y = 0; y < 10; y++) {
                source.setPixel(x, y, Color.WHITE);
            }
        }

        Bitmap blurred = ImageBlur.blur(source, 4);

        assertNotEquals(source, blurred);
        // The source's pixel at column 19 must still be black after the blur.
        assertEquals(Color.BLACK, source.getPixel(19, 5));
        assertEquals(Color.BLACK, blurred.getPixel(0, 5));
        assertEquals(Color.WHITE, blurred.getPixel(39, 5));
        int edge = Color.red(blurred.getPixel(19, 5));
        // The range 80 to 160 leaves room around mid-gray, about 128, for the weights that the
        // blur gives each side.
        assertTrue("edge " + edge, edge > 80 && edge < 160);
        assertEquals(255, Color.alpha(blurred.getPixel(19, 5)));
    }
}
