/*
 * Checks the shape screen on a solid red 200 by 200 photo. openOnRedPhoto initialises the SDK,
 * starts ShapeActivity and waits until a shape is selected and its mask drawable is set. The first
 * test checks that Done returns a PNG whose middle keeps the photo and whose corner is
 * transparent. The second switches shapes while the first mask is shown and draws the mask view
 * before and after the swap; it passes when neither draw throws.
 */
package prilaren.com.pack.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static prilaren.com.pack.activity.CanvasScreens.await;
import static prilaren.com.pack.activity.CanvasScreens.photo;
import static prilaren.com.pack.activity.CanvasScreens.tap;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import com.prilaren.SdkInitializer;

import prilaren.com.pack.BuildInfo;
import prilaren.com.pack.MyApplication;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShapeActivityTest {

    /** Opens the shape screen on a red photo and waits for the first shape's mask. */
    private static ShapeActivity openOnRedPhoto() throws Exception {
        SdkInitializer.init(MyApplication.appContext, BuildInfo.get()); // as the splash screen does
        Intent intent = new Intent(MyApplication.appContext, ShapeActivity.class)
                .putExtra("imagePath", photo(Color.RED)).putExtra("imageWidth", 200).putExtra("imageHeight", 200);
        ShapeActivity activity = Robolectric.buildActivity(ShapeActivity.class, intent).setup().get();
        // Both conditions are needed: a shape can be selected before its mask has loaded.
        await(() -> activity.selectedShape != null && activity.maskView.getDrawable() != null);
        return activity;
    }

    @Test
    public void doneCutsThePhotoToTheShape() throws Exception {
        ShapeActivity activity = openOnRedPhoto();

        tap(activity.ivDone);
        await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Bitmap png = BitmapFactory.decodeFile(shadowOf(activity).getResultIntent().getStringExtra("imagePath"));
        // the first shape is a circle: its middle keeps the photo, its corners are cut away
        assertEquals(Color.RED, png.getPixel(png.getWidth() / 2, png.getHeight() / 2));
        // Pixel (1, 1) lies near the corner, outside the circle, so it must be fully transparent.
        assertEquals(0, Color.alpha(png.getPixel(1, 1)));
    }

    /** The user picks a second shape while the first is shown: the shown mask still draws until the new one replaces it. */
    @Test
    public void pickingAnotherShapeKeepsTheShownMaskDrawable() throws Exception {
        ShapeActivity activity = openOnRedPhoto();

        Object firstMask = activity.maskView.getDrawable();
        // The off-screen 200 by 200 canvas stands in for the display, so the mask view can draw
        // outside a real window.
        Canvas screen = new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        activity.rvList.getChildAt(1).performClick(); // the new mask loads in the background
        activity.maskView.draw(screen); // the first mask is still on screen
        // Waiting for a different drawable object shows that the new mask has replaced the first
        // one.
        await(() -> activity.maskView.getDrawable() != firstMask);
        // Drawing again after the swap checks that the new mask also draws without throwing; the
        // test has no other assertion.
        activity.maskView.draw(screen);
    }
}
