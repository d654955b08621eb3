/*
 * Robolectric tests that drive TextAdvanceActivity through its text editing flows: the input
 * dialog, a preset colour, the opacity slider, downloading a font and the background palette. Each
 * test starts from open(), which saves a gray photo, makes an image project from it and launches
 * the activity with the text "Hi". The tests then move the paused main looper forward by hand and
 * read the activity's fields and its result intent.
 */
package prilaren.com.pack.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.cerdillac.phototool.cn.R;

import fileserver.LocalFileServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import prilaren.com.pack.bean.Project;
import prilaren.com.pack.config.ProjectManager;
import prilaren.com.pack.feature.text.TextFontItem;
import prilaren.com.pack.model.FontDownloadManager;
import prilaren.com.pack.util.DownloadStates.DownloadState;
import prilaren.com.pack.view.CircleColorView;
import prilaren.com.pack.view.ColorPicker.ColorPickerCallbacks;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextAdvanceActivityTest {

    /**
     * Polls at most 500 times, so about 10 seconds. Each turn sleeps 20 ms of real time, which
     * gives other threads time to run, and advances the main looper by 20 ms. The final assert
     * makes a timeout fail the test instead of letting it go on.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * The activity needs a project id from ProjectManager, so a real image file is written first
     * and a project is created from it.
     */
    private static TextAdvanceActivity open() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "canvas.png");
        // A 300x200 gray PNG. PNG is lossless, so the quality argument of 100 has no effect.
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GRAY);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Project project = ProjectManager.getInstance().createImageProject(photo.getAbsolutePath());
        TextAdvanceActivity activity = Robolectric.buildActivity(TextAdvanceActivity.class, new Intent()
                .putExtra("text", "Hi").putExtra("projectId", project.id)).setup().visible().get();
        // The sticker layer comes later than setup, so callers get the activity only once that
        // layer exists.
        waitFor(() -> activity.stickerView.getLayer() != null);
        return activity;
    }

    @Test
    public void typedAndStyledTextReturnsItsPngAndAnEmptyTextIsRefused() throws Exception {
        TextAdvanceActivity activity = open();

        // the text is typed in the input panel; an empty text leaves it open and the text unchanged
        long down = SystemClock.uptimeMillis();
        // A down and an up at (20, 20), 50 ms apart, make a tap on the sticker view. The 400 ms
        // idle lets whatever the tap posts run before the latest dialog is read.
        activity.stickerView.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 20, 20, 0));
        activity.stickerView.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 20, 20, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        Dialog input = ShadowDialog.getLatestDialog();
        EditText editText = input.findViewById(R.id.textView);
        // Text of only spaces counts as empty: the dialog must stay open and the main text must
        // still be "Hi".
        editText.setText("   ");
        input.findViewById(R.id.ivDone).performClick();
        assertTrue(input.isShowing());
        assertEquals("Hi", activity.mainTextView.getText().toString());
        editText.setText("Hello");
        input.findViewById(R.id.ivDone).performClick();
        assertEquals("Hello", activity.mainTextView.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // styled: the third preset colour (red)
        ((ViewGroup) activity.findViewById(R.id.llRightColor)).getChildAt(2).callOnClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));

        activity.onClick(activity.findViewById(R.id.ivDone)); // the ButterKnife target (its click debouncing is static)
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String path = shadowOf(activity).getResultIntent().getStringExtra("imagePath");
        Bitmap text = BitmapFactory.decodeFile(path);
        assertNotNull(text);
        // Red counts opaque pixels with red above 200 and green below 100. Clear counts fully
        // transparent pixels. More than 20 red pixels shows the text was drawn in the preset
        // colour. At least one clear pixel shows the exported PNG does not include the gray photo.
        int red = 0;
        int clear = 0;
        for (int x = 0; x < text.getWidth(); x++) {
            for (int y = 0; y < text.getHeight(); y++) {
                int pixel = text.getPixel(x, y);
                if (Color.alpha(pixel) > 200 && Color.red(pixel) > 200 && Color.green(pixel) < 100) red++;
                if (Color.alpha(pixel) == 0) clear++;
            }
        }
        assertTrue(red > 20);
        assertTrue(clear > 0);
    }

    @Test
    public void theOpacitySliderFadesTheTextOnScreen() throws Exception {
        TextAdvanceActivity activity = open();
        // setProgress does not call onStopTrackingTouch, so the listener is called by hand to
        // apply the value as a finished drag would.
        activity.colorOpacitySeekBar.setProgress(100);
        shadowOf(activity.colorOpacitySeekBar).getOnSeekBarChangeListener().onStopTrackingTouch(activity.colorOpacitySeekBar);

        // A spec of 0 is UNSPECIFIED with size 0, so the view takes the size it asks for. The
        // layout then gives it a non-zero width and height for the bitmap.
        activity.mainTextView.measure(0, 0);
        activity.mainTextView.layout(0, 0, activity.mainTextView.getMeasuredWidth(), activity.mainTextView.getMeasuredHeight());
        Bitmap shown = Bitmap.createBitmap(activity.mainTextView.getWidth(), activity.mainTextView.getHeight(), Bitmap.Config.ARGB_8888);
        activity.mainTextView.draw(new Canvas(shown));
        int opaque = 0;
        int faded = 0;
        for (int x = 0; x < shown.getWidth(); x++) {
            for (int y = 0; y < shown.getHeight(); y++) {
                int alpha = Color.alpha(shown.getPixel(x, y));
                // With the slider at 100, no pixel may be above alpha 110, and some pixels must
                // fall in the band from 81 to 110.
                if (alpha > 110) opaque++;
                if (alpha > 80 && alpha <= 110) faded++;
            }
        }
        assertEquals(0, opaque);
        assertTrue(faded > 0);
    }

    @Test
    public void aServedFontIsDownloadedByItsFirstTapAndSetByItsSecond() throws Exception {
        // Serves the resource base URL from the local file server, so the font download has
        // something to fetch.
        LocalFileServer.start(RuntimeEnvironment.getApplication().getString(R.string.resource_base_url));
        TextAdvanceActivity activity = open();
        RecyclerView rvFont = activity.rvFont;
        // An exact 1000x600 layout makes the RecyclerView create its cells. The child index is
        // taken to match the item's position in the font list.
        rvFont.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        rvFont.layout(0, 0, 1000, 600);
        TextFontItem roboto = FontDownloadManager.instance.findFontItem("Roboto-Bold.ttf");
        View cell = rvFont.getChildAt(FontDownloadManager.instance.getFontItems().indexOf(roboto));
        // The first tap only starts the download. The second tap, after the state reaches SUCCESS,
        // applies the font.
        cell.performClick();
        waitFor(() -> roboto.downloadState == DownloadState.SUCCESS);
        cell.performClick();
        assertEquals("Roboto-Bold.ttf", activity.mainTextView.fontName);
        assertNotSame(Typeface.DEFAULT, activity.mainTextView.typeface);
    }

    @Test
    public void aPaletteBackgroundColourIsAppliedAndLeadsTheRecentRow() throws Exception {
        TextAdvanceActivity activity = open();
        CanvasScreens.tap(activity.ivBackgroundPanel);
        ColorPickerCallbacks palette = (ColorPickerCallbacks) ShadowDialog.getLatestDialog();
        CanvasScreens.await(() -> palette.colorPickerView.getWidth() > 0);
        // Drags from (10, 10) to 80% of the picker's width at y 20. The colour is read afterwards,
        // so the test compares with whatever the picker settled on.
        CanvasScreens.drag(palette.colorPickerView, 10, 10, palette.colorPickerView.getWidth() * 0.8f, 20);
        int chosen = palette.getColor();
        CanvasScreens.tap(palette.bottomView);

        assertEquals(chosen, ((CircleColorView) activity.llBackgroundLeftColor.getChildAt(0)).color);
        // the picked colour at the opacity of the slider
        assertEquals((chosen & 0xffffff) | activity.backgroundSeekBar.getProgress() << 24, activity.mainTextView.bgColor);
    }
}
