/*
 * Runs the cut-out eraser through StampEraserActivity and follows its GL work through the state of
 * the shared CutoutEraserHelper.instance: the mask bitmap, the mask texture id and the undo stack.
 * A touch down changes the texture, a touch up records one undo entry, Undo brings the earlier
 * texture id back, and Done must write a file whose path comes back under imagePath.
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

import com.cerdillac.phototool.cn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import prilaren.com.pack.model.CutoutEraserHelper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CutoutEraserActivityTest {

    /** Started as Stamp's eraser: the layer's mask is built, a stroke is undone, Done returns the cut-out. */
    @Test
    public void strokeUndoDone() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StampEraserActivity.class)
                .putExtra("backImagePath", writePng("stamp.png", 90, 60, 0xff2266aa));
        // The assignment compiles only because StampEraserActivity is a CutoutEraserActivity, so
        // the shared eraser code is what runs.
        CutoutEraserActivity activity = Robolectric.buildActivity(StampEraserActivity.class, intent).setup().get();
        CutoutEraserHelper helper = CutoutEraserHelper.instance;
        // The mask is built during setup, before any surface exists, at the stamp image's width of
        // 90.
        assertEquals(90, helper.maskBitmap.getWidth());
        activity.surfaceView.onSurfaceTextureAvailable(new SurfaceTexture(0), 90, 60);
        // The wait lasts until the surface is ready and maskTextureId no longer equals
        // pendingTextureId, which shows the first mask upload has happened.
        await(() -> activity.surfaceReady && helper.maskTextureId != helper.pendingTextureId);
        // This id is kept so the test can later check that Undo brings back this exact texture.
        int before = helper.maskTextureId;

        PointF point = new PointF(40, 30);
        activity.touchPointView.singleTouchListener.onTouchDown(point);
        // The touch down by itself already replaces the mask texture, while the undo entry only
        // appears after the touch up.
        await(() -> helper.maskTextureId != before);
        activity.touchPointView.singleTouchListener.onTouchUp(point);
        await(() -> helper.undoStack.size() == 1);
        activity.findViewById(R.id.ivUndo).performClick();
        await(() -> helper.maskTextureId == before);

        shadowOf(Looper.getMainLooper()).idle(); // ends the click debounce of Undo
        activity.findViewById(R.id.doneBtn).performClick();
        await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(new File(shadowOf(activity).getResultIntent().getStringExtra("imagePath")).isFile());
    }
}
