/*
 * Covers the two ways out of the blur eraser screen, Done after a stroke and Back. It also
 * supplies writePng and await, which other activity tests import statically. The Done test hands
 * over a surface, waits for the layer's texture, sends one touch inside fitRect and checks the
 * size of the mask that comes back. The Back test never supplies a surface, so the screen can be
 * cancelled before any rendering starts.
 */
package prilaren.com.pack.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import prilaren.com.pack.view.TouchEventView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BlurEraserActivityTest {

    /**
     * Files are named by the caller, so a second call with the same name, such as "photo.png",
     * overwrites the first. The quality argument has no effect on lossless PNG output.
     */
    static String writePng(String name, int w, int h, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /**
     * Each round runs 50 ms of main-looper time, then sleeps 20 ms of real time so worker threads
     * can move forward. After 250 rounds it stops, about 5 s of real sleep in total. The final
     * assertTrue checks once more, so a condition met in the last round still passes, and a
     * timeout fails the test.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /** A stroke, then Done: RESULT_OK with a mask PNG the size of the blurred layer. */
    @Test
    public void doneReturnsMaskOfLayerSize() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BlurEraserActivity.class)
                .putExtra("imagePath", writePng("layer.png", 120, 80, 0xff336699))
                .putExtra("projectImagePath", writePng("project.png", 120, 80, 0xffffffff))
                .putExtra("projectId", 3L);
        BlurEraserActivity activity = Robolectric.buildActivity(BlurEraserActivity.class, intent).setup().get();
        activity.surfaceView.onSurfaceTextureAvailable(new SurfaceTexture(0), 120, 80);
        // imageTexture stays -1 until the layer has been uploaded, so the touch is sent only after
        // that.
        await(() -> activity.imageTexture != -1);

        TouchEventView touchView = activity.findViewById(R.id.touchView);
        // The point is 10 px right of and below fitRect's origin, so it falls inside the displayed
        // layer. Calling the listener directly skips MotionEvent dispatch.
        touchView.singleTouchListener.onTouchDown(new PointF(activity.fitRect.x + 10, activity.fitRect.y + 10));
        activity.findViewById(R.id.doneBtn).performClick();
        await(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Bitmap mask = BitmapFactory.decodeFile(shadowOf(activity).getResultIntent().getStringExtra("eraserPath"));
        // The mask takes the layer's 120 x 80 size from imagePath, not the size of the project
        // image or the surface.
        assertEquals(120, mask.getWidth());
        assertEquals(80, mask.getHeight());
    }

    /** Back cancels. */
    @Test
    public void backCancels() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BlurEraserActivity.class)
                .putExtra("imagePath", writePng("layer.png", 40, 40, 0xff336699));
        BlurEraserActivity activity = Robolectric.buildActivity(BlurEraserActivity.class, intent).setup().get();
        activity.findViewById(R.id.backBtn).performClick();
        // The checks run right after the click without idling the looper, so Back has to finish
        // synchronously.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
