/*
 * Checks the collage screen end to end under Robolectric with native graphics, so bitmaps really
 * encode, decode and draw. Each test first builds a collage from solid-colour photos through
 * openCollage, which also waits until every cell shows its picture. The tests then drive the
 * screen by calling onClick with its buttons or by sending touch events, and check the result: the
 * project handed to EditActivity, the editor's exported image, or undo and redo of a swap, a copy
 * or an add. Waits go through waitFor, which runs the main looper so that posted and background
 * work can finish.
 */
package prilaren.com.pack.activity.collage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.cerdillac.phototool.cn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import prilaren.com.pack.activity.EditActivity;
import prilaren.com.pack.bean.Project;
import prilaren.com.pack.bean.collage.CollageLayer;
import prilaren.com.pack.bean.layers.Layer;
import prilaren.com.pack.config.ProjectManager;
import prilaren.com.pack.view.CollageLayerView;
import prilaren.com.pack.view.OkCollageStickersLayout;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageActivityTest {

    /**
     * Colour of photo i in openCollage, so count can be at most 3; tests use the same index to
     * check which photo ended up in which cell or layer.
     */
    private static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE};

    /**
     * Polls up to 300 times, each time sleeping 20 ms of real time and then advancing the paused
     * main looper by 20 ms. That is about 6 seconds in all. The final assertTrue fails the test if
     * the condition never became true.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(condition.getAsBoolean());
    }

    /** A collage of three solid photos on the free three-column layout, pictures loaded. */
    private static CollageActivity openCollage(ArrayList<String> paths, int count, int layoutId) throws Exception {
        // Writes count PNGs of 90x60 pixels, each filled with one COLORS entry, into the app cache
        // and appends their absolute paths to the caller's list. The activity then gets a copy of
        // that list, so later changes to paths do not reach it.
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        for (int i = 0; i < count; i++) {
            Bitmap bitmap = Bitmap.createBitmap(90, 60, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(COLORS[i]);
            File photo = new File(dir, "photo" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(photo)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            paths.add(photo.getAbsolutePath());
        }
        CollageActivity activity = Robolectric.buildActivity(CollageActivity.class, new Intent()
                .putStringArrayListExtra("imagePaths", new ArrayList<>(paths)).putExtra("collageLayoutId", layoutId)).setup().visible().get();
        OkCollageStickersLayout cells = activity.findViewById(R.id.tabOverLayer);
        // Setup alone does not finish loading: the screen is ready only when there is one child
        // per photo and every child's collageImage has a drawable.
        waitFor(() -> {
            if (cells.getChildCount() != count) return false;
            for (int i = 0; i < count; i++) {
                if (((CollageLayerView) cells.getChildAt(i)).collageImage.getDrawable() == null) return false;
            }
            return true;
        });
        return activity;
    }

    @Test
    public void threePhotosExportAProjectWithOneLayerPerCell() throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        CollageActivity activity = openCollage(paths, 3, 1);
        OkCollageStickersLayout cells = activity.findViewById(R.id.tabOverLayer);
        activity.onClick(activity.findViewById(R.id.btnDone)); // the ButterKnife target (its click debouncing is static)
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        // getNextStartedActivity consumes the intent that peekNextStartedActivity only looked at
        // in the wait above.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("fromCollageType", 0));
        // The project is looked up in ProjectManager's cache by the id the intent carries; -1 is
        // the fallback if the extra is missing.
        Project project = ProjectManager.getInstance().findCachedProjectById(started.getLongExtra("projectId", -1));
        assertNotNull(project);
        assertEquals(4, project.layers.size()); // the white background, then the three cells
        for (int i = 0; i < 3; i++) {
            CollageLayerView cell = (CollageLayerView) cells.getChildAt(i);
            CollageLayer cellLayer = cell.getLayer();
            Layer layer = project.layers.get(i + 1);
            // Turns the exported layer's centre into a fraction of the cells view, the same scale
            // as cellLayer.x and w. For example, if the view is 900 wide at x 0 and a layer sits
            // at x 300 with width 300, then centerX = (300 + 150) / 900 = 0.5. That lies inside a
            // middle column spanning 0.333 to 0.667.
            float centerX = (layer.x + layer.width / 2f - cells.getX()) / cells.getWidth();
            float centerY = (layer.y + layer.height / 2f - cells.getY()) / cells.getHeight();
            assertTrue(centerX > cellLayer.x && centerX < cellLayer.x + cellLayer.w);
            assertTrue(centerY > cellLayer.y && centerY < cellLayer.y + cellLayer.h);
            // The extra pixel allows for rounding when the cell fraction is turned into a pixel
            // width.
            assertTrue(layer.width <= cellLayer.w * cells.getWidth() + 1);
            Bitmap image = BitmapFactory.decodeFile(layer.getImagePath(project.id));
            // The centre pixel must be photo i's colour. This ties layer i + 1 to cell i and shows
            // that each cell keeps its own picture.
            assertEquals(COLORS[i], image.getPixel(image.getWidth() / 2, image.getHeight() / 2));
        }
    }

    @Test
    public void theEditorShowsAndExportsTheCollageFillingItsCanvas() throws Exception {
        CollageActivity activity = openCollage(new ArrayList<>(), 3, 1);
        activity.onClick(activity.findViewById(R.id.btnDone));
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        // The editor is started with the exact intent the collage screen sent, so it reads the
        // same projectId and extras.
        EditActivity editor = Robolectric.buildActivity(EditActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        Layer background = editor.project.layers.get(0);
        // The background layer must fill the editor canvas, within 2 pixels.
        assertEquals(editor.canvasSize.width, background.width, 2);
        assertEquals(editor.canvasSize.height, background.height, 2);
        // Saving writes the composed image to project.getImagePath(), which is decoded next.
        editor.findViewById(R.id.btnSave).performClick();
        Bitmap exported = BitmapFactory.decodeFile(editor.project.getImagePath());
        // the third column of the layout, at the right of the canvas
        assertEquals(Color.BLUE, exported.getPixel(exported.getWidth() * 5 / 6, exported.getHeight() / 2));
    }

    @Test
    public void undoOfACellSwapRestoresTheOrder() throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        CollageActivity activity = openCollage(paths, 3, 1);
        OkCollageStickersLayout cells = activity.findViewById(R.id.tabOverLayer);
        CollageLayerView first = (CollageLayerView) cells.getChildAt(0);
        CollageLayerView third = (CollageLayerView) cells.getChildAt(2);

        // long press on the first cell, drop on the third
        long down = SystemClock.uptimeMillis();
        first.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Advancing the looper by 800 ms before the up event lets the delayed long-press work run,
        // so the up event is taken as a drop and not as a tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        // Touch coordinates are local to the first cell, so the drop point is the offset between
        // the two cells plus 10. This places the up event 10 pixels inside the third cell.
        float dropX = third.getX() - first.getX() + 10;
        first.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, dropX, 10, 0));
        // The swap exchanges image paths; the views stay in place, which is why first and third
        // are checked again after undo.
        assertEquals(paths.get(2), first.collageImage.getImagePath());
        assertEquals(paths.get(0), third.collageImage.getImagePath());

        activity.onClick(activity.findViewById(R.id.ivUndo));
        assertEquals(paths.get(0), first.collageImage.getImagePath());
        assertEquals(paths.get(2), third.collageImage.getImagePath());
        // The middle cell took no part in the swap and must keep its photo after undo.
        assertEquals(paths.get(1), ((CollageLayerView) cells.getChildAt(1)).collageImage.getImagePath());
    }

    @Test
    public void undoAndRedoOfACopiedPictureRemoveAndAddItAgain() throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        CollageActivity activity = openCollage(paths, 2, 0);
        OkCollageStickersLayout cells = activity.findViewById(R.id.tabOverLayer);
        CollageLayerView first = (CollageLayerView) cells.getChildAt(0);
        long down = SystemClock.uptimeMillis();
        // A short tap on the picture, 50 ms from down to up, then 400 ms of looper time for the
        // posted tap handling, so the first cell becomes the active one that Copy acts on.
        first.collageImage.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        first.collageImage.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(first.isActive());

        // Copying adds one cell, so the count goes from two to three.
        activity.onClick(activity.findViewById(R.id.btnCopy));
        assertEquals(3, cells.getChildCount());
        activity.onClick(activity.findViewById(R.id.ivUndo));
        assertEquals(2, cells.getChildCount());
        activity.onClick(activity.findViewById(R.id.ivRedo));
        assertEquals(3, cells.getChildCount());
        // Redo puts the copy back at the end, showing the first photo's path.
        assertEquals(paths.get(0), ((CollageLayerView) cells.getChildAt(2)).collageImage.getImagePath());
    }

    /** Two photos are added to a free collage of two, then undone: the two originals are shown and adding again offers 8 places. */
    @Test
    public void undoOfAddingTwoPhotosRestoresTheOriginalTwo() throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        CollageActivity activity = openCollage(paths, 2, 0);
        OkCollageStickersLayout cells = activity.findViewById(R.id.tabOverLayer);
        activity.onClick(activity.findViewById(R.id.btnAdd));
        // The picker result reuses the two existing photos in reverse order, so the collage then
        // holds four cells.
        ArrayList<String> picked = new ArrayList<>(List.of(paths.get(1), paths.get(0)));
        // Delivers the picker result to the activity as the answer to the intent that btnAdd
        // started.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("imagePaths", picked));
        assertEquals(4, cells.getChildCount());

        activity.onClick(activity.findViewById(R.id.ivUndo));
        assertEquals(2, cells.getChildCount());
        // After undo, the original two cells are back in their original order, not the order of
        // the picked list.
        assertEquals(paths.get(0), ((CollageLayerView) cells.getChildAt(0)).collageImage.getImagePath());
        assertEquals(paths.get(1), ((CollageLayerView) cells.getChildAt(1)).collageImage.getImagePath());
        activity.onClick(activity.findViewById(R.id.btnAdd));
        assertEquals(8, shadowOf(activity).getNextStartedActivity().getIntExtra("selectPhotosCount", 0));
    }
}
