/*
 * Drives the doodle screen on a project made from a solid blue photo. In the first test the
 * eyedropper sets the pen colour, a drag draws a stroke, Undo and Redo toggle it, and Done returns
 * a PNG trimmed to the stroke along with a rect extra. The second test checks which buttons are
 * usable after leaving the eyedropper and after cancelling the palette. The third calls
 * BitmapUtil2.trimBorder directly on a 10 x 10 bitmap holding one dot, to pin down both the crop
 * and the rect it writes.
 */
package prilaren.com.pack.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static prilaren.com.pack.activity.CanvasScreens.await;
import static prilaren.com.pack.activity.CanvasScreens.drag;
import static prilaren.com.pack.activity.CanvasScreens.photo;
import static prilaren.com.pack.activity.CanvasScreens.tap;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;


import prilaren.com.pack.MyApplication;
import prilaren.com.pack.bean.Project;
import prilaren.com.pack.config.ProjectManager;
import prilaren.com.pack.util.BitmapUtil2;
import prilaren.com.pack.util.LayoutRects;
import prilaren.com.pack.view.ColorPicker.ColorPickerCallbacks;
import prilaren.com.pack.view.ColorPickerView2;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DoodleActivityTest {

    @Test
    public void strokeIsReturnedAsTrimmedPngAndUndoRemovesIt() throws Exception {
        Project project = ProjectManager.getInstance().createImageProject(photo(Color.BLUE));
        Intent intent = new Intent(MyApplication.appContext, DoodleActivity.class).putExtra("projectId", project.id);
        ActivityController<DoodleActivity> controller = Robolectric.buildActivity(DoodleActivity.class, intent).setup();
        DoodleActivity activity = controller.get();
        // Drag coordinates are view pixels, so the test waits for layout first.
        await(() -> activity.doodleView.getWidth() > 0);

        // the eyedropper takes the photo's colour as the pen colour
        await(() -> activity.ivImage.getDrawable() != null);
        tap(activity.ivPicker);
        // Tapping the picker button adds the picker view as the last child of tabContent.
        ColorPickerView2 picker = (ColorPickerView2) activity.tabContent.getChildAt(activity.tabContent.getChildCount() - 1);
        drag(picker, 50, 50, 60, 60);
        tap(activity.ivMovePickDone);
        // The photo is one flat colour, so whatever point the drag sampled, the exact value is
        // Color.BLUE.
        assertEquals(Color.BLUE, activity.doodleView.getPenColor());

        // The stroke runs diagonally and covers 120 x 80 view pixels.
        drag(activity.doodleView, 40, 40, 160, 120);
        assertTrue(activity.ivUndo.isEnabled());
        tap(activity.ivUndo);
        // The whole drag is one undo step.
        assertFalse(activity.doodleView.canUndo());
        assertTrue(activity.ivRedo.isEnabled());
        // Redo brings the stroke back before Done, so the export contains it.
        tap(activity.ivRedo);

        tap(activity.findViewById(com.cerdillac.phototool.cn.R.id.btnDone));
        await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        Bitmap png = BitmapFactory.decodeFile(result.getStringExtra("imagePath"));
        // trimmed to the stroke: about 120 x 80 plus the pen width, in the pen colour
        assertTrue(png.getWidth() < activity.doodleView.getWidth());
        // The centre of the trimmed bounds lies on the straight diagonal, so that pixel is exactly
        // the pen colour.
        assertEquals(Color.BLUE, png.getPixel(png.getWidth() / 2, png.getHeight() / 2));
        // The rect extra tells the caller where the trimmed image sits.
        assertTrue(result.getSerializableExtra("rect") != null);
    }

    /** Leaving the eyedropper with its back button shows the eraser again; cancelling the palette leaves its button usable. */
    @Test
    public void pickerBackAndPaletteCancelRestoreButtons() throws Exception {
        Project project = ProjectManager.getInstance().createImageProject(photo(Color.BLUE));
        Intent intent = new Intent(MyApplication.appContext, DoodleActivity.class).putExtra("projectId", project.id);
        DoodleActivity activity = Robolectric.buildActivity(DoodleActivity.class, intent).setup().get();
        await(() -> activity.doodleView.getWidth() > 0);

        tap(activity.ivPicker);
        tap(activity.ivMovePickBack);
        // Leaving the eyedropper through its back button must make the eraser button visible
        // again.
        assertEquals(View.VISIBLE, activity.ivErase.getVisibility());

        tap(activity.ivPanel);
        // The palette is shown as a dialog, so the most recent dialog is cast to
        // ColorPickerCallbacks to reach its views.
        ColorPickerCallbacks palette = (ColorPickerCallbacks) ShadowDialog.getLatestDialog();
        // The first child of topView is tapped to cancel the palette.
        tap(((ViewGroup) palette.topView).getChildAt(0));
        assertTrue(activity.ivPanel.isEnabled());
    }

    /** The user's doodle is a single dot in one row: Done keeps just that dot, cropped where it was drawn. */
    @Test
    public void oneRowDoodleTrimsToThatRow() {
        // A new ARGB_8888 bitmap starts fully transparent, so the single black pixel at column 3,
        // row 4 is the only content.
        Bitmap doodle = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        doodle.setPixel(3, 4, Color.BLACK);
        LayoutRects.FloatRect rect = new LayoutRects.FloatRect();
        // trimBorder returns the cropped bitmap and also fills the rect passed in.
        Bitmap trimmed = BitmapUtil2.trimBorder(doodle, rect); // as DoodleActivity's Done does
        assertEquals(1, trimmed.getWidth());
        assertEquals(1, trimmed.getHeight());
        assertEquals(Color.BLACK, trimmed.getPixel(0, 0));
        // The four values 3, 4, 1, 1 match the dot's column, its row and a 1 x 1 size.
        assertEquals(new LayoutRects.FloatRect(3, 4, 1, 1), rect);
    }
}
