/*
 * Drives the eraser screen through one full edit. The screen is built from an intent carrying a
 * 120 x 80 layer PNG, a 200 x 200 project PNG, the layer's rect and a project id. The test
 * dismisses the first-open hint and starts the renderer through the texture callback. It then
 * watches the shared EditorState holder from the test thread: the mask texture id changes when a
 * stroke is drawn and returns when Undo runs. Done must finish the screen with RESULT_OK and the
 * paths of both written PNGs.
 */
package prilaren.com.pack.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static prilaren.com.pack.activity.BlurEraserActivityTest.await;
import static prilaren.com.pack.activity.BlurEraserActivityTest.writePng;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PointF;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.View;

import com.cerdillac.phototool.cn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import prilaren.com.pack.model.EditorState;
import prilaren.com.pack.util.LayoutRects;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EraserActivityTest {

    /** The first open's hint is tapped away; a stroke replaces the mask and records a step, undo brings the old mask back, Done returns both PNGs. */
    @Test
    public void strokeUndoDone() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EraserActivity.class)
                .putExtra("imagePath", writePng("layer.png", 120, 80, 0xffcc3300))
                .putExtra("projectImagePath", writePng("project.png", 200, 200, 0xffffffff))
                .putExtra("rect", new LayoutRects.FloatRect(10, 20, 120, 80))
                .putExtra("projectId", 4L);
        EraserActivity activity = Robolectric.buildActivity(EraserActivity.class, intent).setup().get();
        View hint = activity.findViewById(R.id.tabLottie);
        assertEquals(View.VISIBLE, hint.getVisibility());
        hint.performClick(); // cancels the hint's animation, whose end listener cancels it again
        assertEquals(View.INVISIBLE, hint.getVisibility());
        // Called by hand because Robolectric creates no surface; the size matches the layer PNG.
        activity.surfaceView.onSurfaceTextureAvailable(new SurfaceTexture(0), 120, 80);
        await(() -> activity.surfaceReady);
        // EditorState.holder is static and written by the render side, which is why its fields are
        // polled below rather than read once.
        EditorState holder = EditorState.holder;
        // The mask is made at the size of the loaded layer bitmap, 120 px wide here.
        assertEquals(activity.originalBitmap.getWidth(), holder.maskBitmap.getWidth());
        // the first frame draws the starting mask into the brush's buffer
        await(() -> holder.maskTexture != holder.initMaskTexture);
        // The texture id after the first frame is the baseline that Undo must bring back.
        int before = holder.maskTexture;

        PointF point = new PointF(60, 40);
        // The touch goes straight to the listener at the layer's centre (60, 40), without a
        // MotionEvent.
        activity.touchPointView.singleTouchListener.onTouchDown(point);
        await(() -> holder.maskTexture != before);
        activity.touchPointView.singleTouchListener.onTouchUp(point);
        // Lifting the finger closes the stroke and pushes exactly one undo step.
        await(() -> holder.undoStack.size() == 1);

        activity.findViewById(R.id.ivUndo).performClick();
        await(() -> holder.maskTexture == before);

        shadowOf(Looper.getMainLooper()).idle(); // ends the click debounce of Undo
        // Without the idle above, this click would fall inside Undo's debounce and be ignored.
        activity.findViewById(R.id.doneBtn).performClick();
        await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertTrue(new File(result.getStringExtra("eraserPath")).isFile());
        assertTrue(new File(result.getStringExtra("imagePath")).isFile());
        // resultRect carries the layer's box back to the caller.
        assertTrue(result.hasExtra("resultRect"));
    }
}
