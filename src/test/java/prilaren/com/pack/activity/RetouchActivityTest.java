/*
 * Drives the retouch screen through a full edit and through a failed load, using await and
 * writePng from BlurEraserActivityTest. The test calls each texture view's surface callback by
 * hand, waits for both renderers and the first secondary mask, and then watches
 * RetouchEngine.instance's secondaryMaskTexture id and undoStack to see a stroke and its undo take
 * effect. The result code and result intent show whether Done returned an image or the load
 * failure closed the screen.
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import prilaren.com.pack.model.RetouchEngine;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RetouchActivityTest {

    /** A removal stroke records a marks step and shows Go, undo brings the old marks back, Done returns the image. */
    @Test
    public void markUndoDone() throws Exception {
        // A 120 by 90 single-colour PNG, the same size later given to both surfaces.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RetouchActivity.class)
                .putExtra("imagePath", writePng("photo.png", 120, 90, 0xff558844))
                .putExtra("projectId", 2L);
        RetouchActivity activity = Robolectric.buildActivity(RetouchActivity.class, intent).setup().get();
        activity.surfaceView.onSurfaceTextureAvailable(new SurfaceTexture(0), 120, 90);
        activity.surfaceView2.onSurfaceTextureAvailable(new SurfaceTexture(0), 120, 90);
        RetouchEngine engine = RetouchEngine.instance;
        // A secondary mask texture id different from the initial one shows that the first mask has
        // been produced, so ids recorded from here on are stable.
        await(() -> activity.primaryReady && activity.secondaryReady
                && engine.secondaryMaskTexture != engine.initialSecondaryMaskTexture);
        // The stroke must change this id and the undo must restore it.
        int before = engine.secondaryMaskTexture;

        PointF point = new PointF(50, 40);
        // Touch down at (50, 40), which lies inside the 120 by 90 image, already rewrites the
        // mask; touch up then records exactly one undo step.
        activity.touchPointView.singleTouchListener.onTouchDown(point);
        await(() -> engine.secondaryMaskTexture != before);
        activity.touchPointView.singleTouchListener.onTouchUp(point);
        await(() -> engine.undoStack.size() == 1);
        assertEquals(View.VISIBLE, activity.btnGo.getVisibility());

        // Undo must put back the exact texture id recorded before the stroke.
        activity.findViewById(R.id.ivUndo).performClick();
        await(() -> engine.secondaryMaskTexture == before);

        shadowOf(Looper.getMainLooper()).idle(); // ends the click debounce of Undo
        activity.findViewById(R.id.doneBtn).performClick();
        await(activity::isFinishing);
        // RESULT_OK and an existing file at the returned imagePath show that Done wrote the edited
        // image.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(new File(shadowOf(activity).getResultIntent().getStringExtra("imagePath")).isFile());
    }

    /** The user opens a photo file that is not an image: the screen says memory is short and closes. */
    @Test
    public void undecodablePhotoShowsTheMemoryErrorAndCloses() throws Exception {
        // The bytes are plain text, so decoding the file as a bitmap fails.
        File notAnImage = new File(RuntimeEnvironment.getApplication().getCacheDir(), "broken.png");
        Files.write(notAnImage.toPath(), "not an image".getBytes());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RetouchActivity.class)
                .putExtra("imagePath", notAnImage.getPath())
                .putExtra("projectId", 2L);
        RetouchActivity activity = Robolectric.buildActivity(RetouchActivity.class, intent).setup().get();
        // The activity finishes on its own, with RESULT_CANCELED and the MemoryLimited toast.
        await(activity::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertEquals(activity.getString(R.string.MemoryLimited), ShadowToast.getTextOfLatestToast());
    }
}
