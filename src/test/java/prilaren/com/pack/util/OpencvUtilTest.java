/*
 * Checks through Robolectric that OpencvUtil.blur with size 5 greys a black-to-white edge and
 * leaves pixels away from it unchanged.
 */
package prilaren.com.pack.util;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OpencvUtilTest {
    @Test
    public void blurSoftensAnEdgeAndKeepsFlatAreas() {
        // Columns 0 to 14 become black over white, so the edge lies between columns 14 and 15.
        Bitmap halves = Bitmap.createBitmap(30, 6, Bitmap.Config.ARGB_8888);
        halves.eraseColor(Color.WHITE);
        for (int x = 0; x < 15; x++) {
            for (int y = 0; y < 6; y++) {
                halves.setPixel(x, y, Color.BLACK);
            }
        }
        Bitmap out = OpencvUtil.blur(halves, 5);
        // Columns 0 to 4 hold only black and columns 25 to 29 only white, so the way the image
        // border is padded cannot change these two results.
        assertEquals(0, Color.red(out.getPixel(2, 3)));
        assertEquals(255, Color.red(out.getPixel(27, 3)));
        // a 5-wide box over the edge at 15: columns 12..16 hold 2 white of 5
        assertEquals(102, Color.red(out.getPixel(14, 3)), 1);
    }
}
