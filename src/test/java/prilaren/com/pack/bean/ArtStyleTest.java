/*
 * Checks ArtStyle.render for the "Matita" style, which is of type 1: its callback runs before
 * render returns, with a bitmap sized like the input. A copy given a model name does not call back
 * before render returns.
 */
package prilaren.com.pack.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import prilaren.com.pack.config.ConfigManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArtStyleTest {
    @Test
    public void instantStyleRendersTheLayerSizeAndModelStyleWaits() {
        Bitmap layer = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        ArtStyle style = ConfigManager.getInstance().getArtStyleByName("Matita");
        assertEquals(1, style.getType());
        // A one-element array lets the lambda store the bitmap it receives.
        Bitmap[] result = new Bitmap[1];
        style.render(layer, bitmap -> result[0] = bitmap);
        assertEquals(40, result[0].getWidth());
        assertEquals(30, result[0].getHeight());

        ArtStyle model = new ArtStyle(style);
        model.model = "style.model";
        // Cleared so that the null check reflects only the second render.
        result[0] = null;
        model.render(layer, bitmap -> result[0] = bitmap);
        assertNull(result[0]);
    }
}
