/*
 * Tests the feather screen, built from an intent with a 100 x 60 layer PNG, a project PNG, the
 * layer's rect and a project id. Its GL texture is started by calling the surface callback
 * directly. The test reads a feather mask at full strength, then moves the slider so the renderer
 * builds its mask texture, and taps Done. It expects RESULT_OK and a PNG the size of the texture
 * view.
 */
package prilaren.com.pack.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static prilaren.com.pack.activity.BlurEraserActivityTest.await;
import static prilaren.com.pack.activity.BlurEraserActivityTest.writePng;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.SurfaceTexture;

import com.cerdillac.phototool.cn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import prilaren.com.pack.util.LayoutRects;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeatherActivityTest {

    /** The slider softens the layer's alpha edge; Done returns a PNG of the layer's view size. */
    @Test
    public void featherThenDone() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeatherActivity.class)
                .putExtra("imagePath", writePng("layer.png", 100, 60, 0xffcc3300))
                .putExtra("projectImagePath", writePng("project.png", 200, 200, 0xffffffff))
                .putExtra("rect", new LayoutRects.FloatRect(20, 30, 100, 60))
                .putExtra("projectId", 5L);
        FeatherActivity activity = Robolectric.buildActivity(FeatherActivity.class, intent).setup().get();
        activity.textureView.onSurfaceTextureAvailable(new SurfaceTexture(0), 100, 60);
        await(() -> activity.textureReady);

        // Asks for the mask at strength 100 directly, without going through the slider.
        Bitmap mask = activity.getFeatherImage(100);
        assertEquals(100, mask.getWidth());
        // A pixel on the left edge at mid height must be partly through, neither 0 nor 255, which
        // shows the edge was softened; the value goes into the message so a failure shows it.
        int edge = Color.red(mask.getPixel(0, 30));
        assertTrue("edge " + edge, edge > 0 && edge < 255);
        activity.featherSeekBar.setProgress(50);
        // maskTexture stays -1 until the renderer uploads a mask after the slider change.
        await(() -> activity.maskTexture != -1);

        activity.findViewById(R.id.ivDone).performClick();
        await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Bitmap result = BitmapFactory.decodeFile(shadowOf(activity).getResultIntent().getStringExtra("imagePath"));
        // The output follows the view's size, not the 100 x 60 source PNG.
        assertEquals(activity.textureView.getWidth(), result.getWidth());
        assertEquals(activity.textureView.getHeight(), result.getHeight());
    }
}
