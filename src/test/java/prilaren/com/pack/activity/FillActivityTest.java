/*
 * Tests the fill screen, built from an intent with a 100 x 60 layer PNG, a project PNG, the layer
 * rect and a project id. open starts the screen's renderer through the texture callback and waits
 * until it is ready. One test taps the second item of the gradient tab and of the pattern tab
 * twice each: once to download it from the local server and once to apply it. It then checks the
 * renderer's mode. The other test applies a colour, taps Done and checks the returned PNG.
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
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cerdillac.phototool.cn.R;

import fileserver.LocalFileServer;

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
    private static FillActivity open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FillActivity.class)
                .putExtra("imagePath", writePng("layer.png", 100, 60, 0x00000000))
                .putExtra("projectImagePath", writePng("project.png", 200, 200, 0xffffffff))
                .putExtra("rect", new LayoutRects.FloatRect(20, 30, 100, 60))
                .putExtra("projectId", 6L);
        FillActivity activity = Robolectric.buildActivity(FillActivity.class, intent).setup().get();
        activity.textureView.onSurfaceTextureAvailable(new SurfaceTexture(0), 100, 60);
        await(() -> activity.rendererReady);
        return activity;
    }

    /** The pro gradient and pattern (second items) download from the server on a first tap and fill on the next. */
    @Test
    public void proGradientAndPatternDownloadThenFill() throws Exception {
        LocalFileServer.start(RuntimeEnvironment.getApplication().getString(R.string.resource_base_url));
        FillActivity activity = open();
        // Each row holds the tab button, its list and the renderer mode its fill should set: 2 for
        // the gradient tab, 3 for the pattern tab.
        int[][] tabs = {{R.id.tvFillGradient, R.id.rvGradient, 2}, {R.id.tvFillPattern, R.id.rvPattern, 3}};
        for (int[] tab : tabs) {
            click(activity, tab[0]);
            RecyclerView rv = activity.findViewById(tab[1]);
            // The first tap on an item that has not been downloaded starts its download.
            rv.getChildAt(1).performClick();
            // The item's progress view hides when the download ends, and only then does the second
            // tap apply it.
            await(() -> rv.getChildAt(1).findViewById(R.id.progressContainer).getVisibility() != View.VISIBLE);
            rv.getChildAt(1).performClick();
            // tab[2] is read inside the lambda, so each tab waits for its own mode.
            await(() -> activity.fillRenderer.getMode() == tab[2]);
        }
    }

    @Test
    public void colourThenDone() throws Exception {
        FillActivity activity = open();
        // The colour is applied through the method, not by a palette tap; the renderer switches to
        // mode 1 asynchronously, hence the wait.
        activity.applyColor(0xffff0000);
        await(() -> activity.fillRenderer.getMode() == 1);
        click(activity, R.id.doneBtn);
        await(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent data = shadowOf(activity).getResultIntent();
        assertEquals("", data.getStringExtra("fillUseName"));
        Bitmap result = BitmapFactory.decodeFile(data.getStringExtra("imagePath"));
        // The saved PNG takes the texture view's width, not the source PNG's width.
        assertEquals(activity.textureView.getWidth(), result.getWidth());
    }
}
