/*
 * Exercises the frame screen and FrameHelper, the shared helper that draws frames. openOnBluePhoto
 * builds the screen with a 200 x 200 rect over a blue photo and waits for the first preview, which
 * is drawn off the main thread into resultBitmap. The tests pick a palette colour and a thickness,
 * download and select a served frame, and switch fit-to-canvas on and off. The last test calls
 * FrameHelper directly to compare a stretchable frame with a scaled one. FrameHelper.instance is
 * static and holds the selected frame, so the last test resets it at its end.
 */
package prilaren.com.pack.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;
import static prilaren.com.pack.activity.CanvasScreens.await;
import static prilaren.com.pack.activity.CanvasScreens.drag;
import static prilaren.com.pack.activity.CanvasScreens.photo;
import static prilaren.com.pack.activity.CanvasScreens.tap;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.cerdillac.phototool.cn.R;

import fileserver.LocalFileServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import prilaren.com.pack.MyApplication;
import prilaren.com.pack.bean.Frame;
import prilaren.com.pack.config.ConfigManager;
import prilaren.com.pack.model.FrameHelper;
import prilaren.com.pack.util.AssetFileHelper;
import prilaren.com.pack.util.DownloadStates.DownloadState;
import prilaren.com.pack.util.LayoutRects;
import prilaren.com.pack.view.ColorPicker.ColorPickerCallbacks;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FrameActivityTest {

    /** The frame screen as the editor opens it, on a blue photo, once its first preview is drawn. */
    private static FrameActivity openOnBluePhoto() throws Exception {
        String path = photo(Color.BLUE);
        // The same path is passed as both the layer image and the project image.
        Intent intent = new Intent(MyApplication.appContext, FrameActivity.class)
                .putExtra("imagePath", path).putExtra("projectImagePath", path)
                .putExtra("rect", new LayoutRects.FloatRect(0, 0, 200, 200));
        FrameActivity activity = Robolectric.buildActivity(FrameActivity.class, intent).setup().get();
        await(() -> activity.resultBitmap != null);
        return activity;
    }

    @Test
    public void frameTakesThePaletteColourAroundAnOpenMiddle() throws Exception {
        FrameActivity activity = openOnBluePhoto();

        // pick a fill colour in the palette: a tap in its colour square, then OK
        tap(activity.ivFillPanel);
        // Tapping the fill panel shows the colour picker as the latest dialog, which implements
        // the picker callbacks.
        ColorPickerCallbacks palette = (ColorPickerCallbacks) ShadowDialog.getLatestDialog();
        // The picker view must be laid out before a drag can land in its colour square.
        await(() -> palette.colorPickerView.getWidth() > 0);
        // Drags from near the square's corner to 80 % of its width, 20 px down; the test reads
        // back whatever colour that picks instead of assuming a value.
        drag(palette.colorPickerView, 10, 10, palette.colorPickerView.getWidth() * 0.8f, 20);
        int chosen = palette.getColor();
        // The bottom view confirms the colour, as the OK button.
        tap(palette.bottomView);
        // Thickness 50 is checked again on the Frame returned in the result.
        activity.seekThickness.setProgress(50);
        // the previews are drawn off the main thread; the last one shows the chosen colour
        await(() -> activity.resultBitmap != null
                && activity.resultBitmap.getPixel(2, activity.resultBitmap.getHeight() / 2) == chosen);
        tap(activity.doneBtn);
        await(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        Bitmap png = BitmapFactory.decodeFile(result.getStringExtra("imagePath"));
        int w = png.getWidth(), h = png.getHeight();
        // the frame painted in the fill colour at the edge, the photo left open in the middle
        assertEquals(chosen, png.getPixel(2, h / 2));
        // Alpha 0 at the centre means the frame PNG is transparent where the photo shows through.
        assertEquals(0, Color.alpha(png.getPixel(w / 2, h / 2)));
        Frame frame = (Frame) result.getSerializableExtra("frame");
        assertNotNull(frame);
        // The returned Frame carries the thickness and colour chosen above.
        assertEquals(50, frame.thickness);
        assertEquals(chosen, frame.fillColor);
        assertTrue(frame.hasSetColor);
    }

    @Test
    public void aServedFrameIsDownloadedThenSelectedAndApplied() throws Exception {
        LocalFileServer.start(MyApplication.appContext.getString(R.string.resource_base_url));
        FrameActivity activity = openOnBluePhoto();
        // Index 1 matches the second list row tapped below.
        Frame served = ConfigManager.getInstance().getFrames().get(1);
        // The first tap on the row starts the download; its state is polled until SUCCESS.
        tap(activity.rvFrames.getChildAt(1));
        await(() -> served.downloadState == DownloadState.SUCCESS);
        // A second tap on the downloaded row selects it in FrameHelper.
        tap(activity.rvFrames.getChildAt(1));
        assertEquals(served, FrameHelper.instance.frame);
        tap(activity.doneBtn);
        await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(served.id, ((Frame) shadowOf(activity).getResultIntent().getSerializableExtra("frame")).id);
    }

    /** The user turns fit-to-canvas on and off again: the photo's own preview shows again and is never a recycled bitmap. */
    @Test
    public void fitToCanvasOffAgainNeverShowsARecycledPreview() throws Exception {
        FrameActivity activity = openOnBluePhoto();
        // Kept so the test can check later that turning fit-to-canvas on recycles this first
        // preview.
        Bitmap firstPreview = activity.resultBitmap;
        tap(activity.btnFitToCanvas);
        // Waits until a new preview has replaced the first one and the first has been recycled.
        await(() -> activity.resultBitmap != firstPreview && firstPreview.isRecycled());
        // Clicked directly so the state is checked at once, while the new preview is still being
        // drawn.
        activity.btnFitToCanvas.performClick(); // off again: its new preview is still being drawn
        assertEquals(View.VISIBLE, activity.imageView.getVisibility());
        // The bitmap on screen in the gap before the new preview arrives.
        Bitmap shown = ((BitmapDrawable) activity.imageView.getDrawable()).getBitmap();
        // Once the finished preview is on screen, the bitmap shown during the gap is checked for
        // having been recycled meanwhile.
        await(() -> ((BitmapDrawable) activity.imageView.getDrawable()).getBitmap() == activity.resultBitmap);
        assertFalse("the preview on screen meanwhile was recycled", shown != null && shown.isRecycled());
    }

    @Test
    public void stretchableFrameKeepsItsCornersWhileScaledFramesStretch() throws Exception {
        // The first frame's art is copied from assets so getFrameImage can load it, and it is then
        // given a 20 px border on every side.
        Frame frame = ConfigManager.getInstance().getFrames().get(0);
        AssetFileHelper.instance.copyAsset(frame.getAssetPath(), frame.getFramePath());
        frame.point = new Frame.Point();
        frame.point.left = frame.point.top = frame.point.right = frame.point.bottom = 20;
        FrameHelper helper = FrameHelper.instance;
        helper.setFrame(frame);
        helper.frame = frame;
        // A 1200 x 1800 canvas is 10 times the 120 px art across and 15 times down, so the 20 px
        // border becomes 200 px when kept square, or 300 px at the top when it is stretched with
        // the height.
        helper.computeFrameSize(1200, 1800);
        // the art is 120 x 120 with a 20 px border: a nine-patch keeps the border square (200 px
        // on every side at 10x), a scaled frame stretches it with the canvas (300 px at the top)
        frame.type = "stretchable";
        Bitmap stretched = helper.getFrameImage();
        frame.type = "unstretchable_filled";
        Bitmap scaled = helper.getFrameImage();
        // At x 600, the middle of the canvas, y 190 lies inside a 200 px border and y 210 just
        // past it.
        assertEquals(255, Color.alpha(stretched.getPixel(600, 190)));
        assertEquals(0, Color.alpha(stretched.getPixel(600, 210)));
        // For the scaled frame the same check moves to 290 and 310, around the 300 px top border.
        assertEquals(255, Color.alpha(scaled.getPixel(600, 290)));
        assertEquals(0, Color.alpha(scaled.getPixel(600, 310)));
        // Clears the shared helper so later tests do not start with this frame.
        helper.reset();
    }
}
