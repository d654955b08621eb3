/*
 * Checks the shadow screen from a shadow-size change through to the cropped PNG that Done returns.
 * A 100 by 60 layer, a 200 by 200 project image and a placement rect go in through the intent. The
 * test calls the texture view's surface callback by hand and waits for rendererReady before
 * acting. The result intent's outline value and the size of the decoded image are then compared
 * with expected numbers.
 */
package prilaren.com.pack.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static prilaren.com.pack.activity.BlurActivityTest.click;
import static prilaren.com.pack.activity.BlurEraserActivityTest.await;
import static prilaren.com.pack.activity.BlurEraserActivityTest.writePng;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
public class ShadowActivityTest {

    /** Size 60 gives a 0.05 shadow; Done returns the PNG cropped to the outline it reports. */
    @Test
    public void sizeThenDone() throws Exception {
        // The layer is green and the project image white, so the two images differ; projectId 4 is
        // passed through unchanged.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShadowActivity.class)
                .putExtra("imagePath", writePng("layer.png", 100, 60, 0xff22aa44))
                .putExtra("projectImagePath", writePng("project.png", 200, 200, 0xffffffff))
                .putExtra("rect", new LayoutRects.FloatRect(20, 30, 100, 60))
                .putExtra("projectId", 4L);
        ShadowActivity activity = Robolectric.buildActivity(ShadowActivity.class, intent).setup().get();
        // The surface is given 340 by 300, while the size checks below read the texture view's own
        // width and height.
        activity.textureView.onSurfaceTextureAvailable(new SurfaceTexture(0), 340, 300);
        await(() -> activity.rendererReady);

        activity.shadowSizeSeekBar.setProgress(60);
        assertEquals(0.05f, activity.shadowSize, 1e-6f);
        click(activity, R.id.doneBtn);
        await(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent data = shadowOf(activity).getResultIntent();
        // 12 + 16 * 5 is 92, the outline expected for a shadow size of 0.05.
        assertEquals(12 + 16 * 5, data.getIntExtra("outline", 0));
        Bitmap result = BitmapFactory.decodeFile(data.getStringExtra("imagePath"));
        // 120 - 92 gives 28 px cut from each side, so the expected result is 56 px smaller than
        // the texture view on each axis.
        int inset = 120 - 92;
        assertEquals(activity.textureView.getWidth() - 2 * inset, result.getWidth());
        assertEquals(activity.textureView.getHeight() - 2 * inset, result.getHeight());
    }
}
