/*
 * Drives the blur editing screen under Robolectric and checks the mode changes, the hand-off to
 * the eraser and the image that Done returns. Each test writes a solid-colour PNG to the cache
 * directory and opens the screen through open, which hands the screen a surface and waits until it
 * reports ready. Buttons are pressed through click, so each tap is fully processed before the next
 * one. Background work is awaited with the polling await shared from BlurEraserActivityTest, which
 * fails the test if its condition never holds. BlurManager.instance is read directly to see when
 * the eraser mask texture appears and when it goes away.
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
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SurfaceTexture;

import com.cerdillac.phototool.cn.R;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import prilaren.com.pack.model.BlurManager;

/**
 * Robolectric's native graphics mode gives Bitmap and Canvas real pixels, which the size and alpha
 * assertions below depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BlurActivityTest {

    /** Butter Knife drops a click that follows another before the main looper runs again. */
    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Running every task already due on the main looper means the state read after click
        // already reflects that tap.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Opens the blur screen on a photo, with its surface delivered as the host would. */
    static BlurActivity open(String photo) throws Exception {
        // The photo path and a fixed project id travel as extras, the same way the screen receives
        // them in normal use.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BlurActivity.class)
                .putExtra("imagePath", photo)
                .putExtra("projectId", 9L);
        // setup() takes the activity through create, start and resume, so its views, including
        // surfaceView, exist before the surface is handed over.
        BlurActivity activity = Robolectric.buildActivity(BlurActivity.class, intent).setup().get();
        // The listener is called directly with a 160 x 120 surface, the same size as the test
        // photos, and the test then polls until the activity sets surfaceReady.
        activity.surfaceView.onSurfaceTextureAvailable(new SurfaceTexture(0), 160, 120);
        await(() -> activity.surfaceReady);
        return activity;
    }

    /** Blur mode, undo back to normal, redo, smart mode, an eraser mask and its undo; Done returns the composite PNG at the view's size. */
    @Test
    public void blurUndoRedoThenDone() throws Exception {
        String photo = writePng("photo.png", 160, 120, 0xff4488cc);
        BlurActivity activity = open(photo);

        // Each mode button is one history step: Undo returns to MODE_NORMAL and Redo brings
        // MODE_BLUR back.
        click(activity, R.id.blurBtn);
        assertEquals(BlurActivity.MODE_BLUR, activity.mode);
        click(activity, R.id.ivUndo);
        assertEquals(BlurActivity.MODE_NORMAL, activity.mode);
        click(activity, R.id.ivRedo);
        assertEquals(BlurActivity.MODE_BLUR, activity.mode);
        // smart mode keeps the segmented person over the blur
        click(activity, R.id.smartBtn);
        // The portrait is produced asynchronously, so the test polls until it exists before it
        // checks the mode.
        await(() -> activity.portraitBitmap != null);
        assertEquals(BlurActivity.MODE_SMART, activity.mode);

        // Erase hands the blurred layer to BlurEraserActivity; its mask comes back and can be undone
        click(activity, R.id.ivErase);
        // The eraser is started only after background work finishes, so the test polls with peek,
        // which leaves the entry in place for the get call that follows.
        await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent eraser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(BlurEraserActivity.class.getName(), eraser.getComponent().getClassName());
        // The eraser is given the original photo path under projectImagePath, not a path to the
        // blurred layer.
        assertEquals(photo, eraser.getStringExtra("projectImagePath"));
        // This stands in for the eraser finishing: it returns a 160 x 120 opaque black mask, the
        // same size as the photo.
        shadowOf(activity).receiveResult(eraser, Activity.RESULT_OK,
                new Intent().putExtra("eraserPath", writePng("mask.png", 160, 120, 0xff000000)));
        BlurManager blur = BlurManager.instance;
        // The test treats -1 as "no eraser texture". The value must change once the returned mask
        // is uploaded, and the Undo that follows must set it back to -1.
        await(() -> blur.cacheTextureId != -1);
        click(activity, R.id.ivUndo);
        await(() -> blur.cacheTextureId == -1);

        click(activity, R.id.doneBtn);
        await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The composite comes back as a file path under imagePath, and the test decodes that file
        // to read its size.
        Bitmap result = BitmapFactory.decodeFile(shadowOf(activity).getResultIntent().getStringExtra("imagePath"));
        // The expected size is read from the view instead of being written into the test, so the
        // check still holds whatever size layout gave the view.
        assertEquals(activity.surfaceView.getWidth(), result.getWidth());
        assertEquals(activity.surfaceView.getHeight(), result.getHeight());
    }

    /** Blur, Undo, then Radial: Redo has nothing left to redo, so the screen stays in Radial mode. */
    @Test
    public void newModeAfterUndoClearsRedo() throws Exception {
        BlurActivity activity = open(writePng("photo.png", 160, 120, 0xff4488cc));

        click(activity, R.id.blurBtn);
        click(activity, R.id.ivUndo);
        // A new mode chosen after an Undo drops the Blur step that could have been redone, so the
        // Redo click that follows changes nothing.
        click(activity, R.id.radiusBtn);
        click(activity, R.id.ivRedo);
        assertEquals(BlurActivity.MODE_RADIUS, activity.mode);
    }

    /** Smart mode keeps the person where the photo has one (a figure right of centre), not a fixed shape. */
    @Test
    public void smartModeFollowsThePhoto() throws Exception {
        // The background is a light solid fill, 160 x 120. Next a dark rectangle is drawn to act
        // as a person to the right of centre.
        String photo = writePng("figure.png", 160, 120, 0xffc8dcf0);
        // decodeFile returns an immutable bitmap and Canvas can only draw on a mutable one, so the
        // photo is copied with mutable set to true.
        Bitmap figure = BitmapFactory.decodeFile(photo).copy(Bitmap.Config.ARGB_8888, true);
        // The figure covers x 95 to 130 and y 25 to 100 in photo pixels.
        new Canvas(figure).drawRect(95, 25, 130, 100, paint(0xff783c1e));
        // The same path is overwritten, so open loads the photo with the figure drawn on it.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            figure.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        BlurActivity activity = open(photo);
        click(activity, R.id.smartBtn);
        await(() -> activity.portraitBitmap != null);
        Bitmap portrait = activity.portraitBitmap;
        // k converts photo coordinates into portrait-bitmap coordinates. For example, a portrait
        // 320 wide gives k = 2, and the probe at x 112 becomes x 224.
        float k = portrait.getWidth() / 160f;
        // The point (112, 60) lies inside the rectangle, so the segmented person must be nearly
        // opaque there. The point (60, 60) is plain background left of the figure, so there it
        // must be fully transparent.
        assertTrue(Color.alpha(portrait.getPixel((int) (112 * k), (int) (60 * k))) > 200);
        assertEquals(0, Color.alpha(portrait.getPixel((int) (60 * k), (int) (60 * k))));
    }

    /**
     * A new Paint fills by default, so drawRect paints a solid block.
     */
    private static Paint paint(int color) {
        Paint paint = new Paint();
        paint.setColor(color);
        return paint;
    }
}
