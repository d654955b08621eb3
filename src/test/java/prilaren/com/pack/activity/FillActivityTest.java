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
public class FillActivityTest {

    /** A colour puts the renderer in colour mode; Done returns the PNG and no fill item name. */
    @Test
    public void colourThenDone() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FillActivity.class)
                .putExtra("imagePath", writePng("layer.png", 100, 60, 0x00000000))
                .putExtra("projectImagePath", writePng("project.png", 200, 200, 0xffffffff))
                .putExtra("rect", new LayoutRects.FloatRect(20, 30, 100, 60))
                .putExtra("projectId", 6L);
        FillActivity activity = Robolectric.buildActivity(FillActivity.class, intent).setup().get();
        activity.textureView.onSurfaceTextureAvailable(new SurfaceTexture(0), 100, 60);
        await(() -> activity.rendererReady);

        activity.applyColor(0xffff0000);
        await(() -> activity.fillRenderer.getMode() == 1);
        click(activity, R.id.doneBtn);
        await(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent data = shadowOf(activity).getResultIntent();
        assertEquals("", data.getStringExtra("fillUseName"));
        Bitmap result = BitmapFactory.decodeFile(data.getStringExtra("imagePath"));
        assertEquals(activity.textureView.getWidth(), result.getWidth());
    }
}
