/*
 * Robolectric tests, with native graphics, that drive EditActivity end to end. Each test builds a
 * project from generated PNG photos or from a template directory written to disk, and opens the
 * editor with intent extras. It then acts through touch events, clicks, dialog items, slider
 * callbacks and activity results, and checks the project's layers, the pixels of layer and export
 * files, and the intents the editor starts. Where work finishes off the main thread, a test loops
 * for a bounded number of rounds, sleeping and idling the main looper until a file changes or the
 * layer count grows. The photo, open, openPhoto, touch and stickerGrid helpers are shared by all
 * tests.
 */
package prilaren.com.pack.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.SystemClock;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cerdillac.phototool.cn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import butterknife.internal.DebouncingOnClickListener;

import fileserver.LocalFileServer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.Arrays;

import prilaren.com.pack.StartApp;
import prilaren.com.pack.bean.Project;
import prilaren.com.pack.bean.layers.Layer;
import prilaren.com.pack.bean.template.TemplateProject;
import prilaren.com.pack.config.ConfigManager;
import prilaren.com.pack.config.ProjectManager;
import prilaren.com.pack.feature.text.StickerGroup;
import prilaren.com.pack.feature.text.StickerItem;
import prilaren.com.pack.model.StickerHelper;
import prilaren.com.pack.view.LayerView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditActivityTest {

    /**
     * Each call writes a new temp PNG filled with one color, so tests can compare pixels and file
     * bytes against a known source.
     */
    private static String photo(int width, int height, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    private static EditActivity open(Intent intent) {
        // setup() takes the activity through create, start and resume, so its views and project
        // exist before the test touches them.
        return Robolectric.buildActivity(EditActivity.class, intent).setup().get();
    }

    private static EditActivity openPhoto() throws Exception {
        // The 200x100 red photo fixes the numbers later tests check: canvas width 200, export size
        // 200x100, red at (100, 50).
        Project project = ProjectManager.getInstance().createImageProject(photo(200, 100, Color.RED));
        return open(new Intent().putExtra("projectId", project.id));
    }

    private static void touch(LayerView view, int action, float x, float y) {
        // Down time and event time are the same and meta state is 0; the event comes from a pool,
        // hence the recycle after use.
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
        // Sent straight to onTouchEvent, so no parent can intercept it.
        view.onTouchEvent(event);
        event.recycle();
    }

    @Test
    public void opensTheProjectOfAPhoto() throws Exception {
        Project project = ProjectManager.getInstance().createImageProject(photo(200, 100, Color.RED));
        EditActivity activity = open(new Intent().putExtra("projectId", project.id));

        // assertSame: the editor must use the manager's own Project instance, not a reloaded copy.
        assertSame(project, activity.project);
        assertEquals(200, activity.canvasSize.width);
        assertSame(project.layers.get(0), activity.layerView.getLayer());
    }

    @Test
    public void opensATemplateWithItsLayers() throws Exception {
        TemplateProject templateProject = new TemplateProject();
        templateProject.name = "editor_test";
        // The directory path is joined to file names by plain string concatenation, so it is taken
        // to end with a separator.
        new File(templateProject.getFileDir()).mkdirs();
        Files.copy(new File(photo(50, 50, Color.BLUE)).toPath(), new File(templateProject.getFileDir() + "a.png").toPath());
        // Two template layers: one covering the 300x400 canvas, then a.png at (100, 100) sized
        // 50x50 with showPlus set; the editor is expected to select the last one.
        Files.write(new File(templateProject.getFileDir() + "template.json").toPath(), ("{\"width\":300,\"height\":400,\"templateLayers\":["
                + "{\"image\":\"0xFF00FF00\",\"rect\":[0,0,300,400]},{\"image\":\"a.png\",\"rect\":[100,100,50,50],\"showPlus\":true}]}").getBytes());

        EditActivity activity = open(new Intent().putExtra("templateProject", templateProject));

        assertEquals(400, activity.canvasSize.height);
        assertEquals(2, activity.project.layers.size());
        assertSame(activity.project.layers.get(1), activity.layerView.getLayer());
    }

    @Test
    public void moveAndDeleteALayerThenUndoBoth() throws Exception {
        EditActivity activity = openPhoto();
        Layer layer = activity.layerView.getLayer();
        // Trace: down at (60, 60) and move to (90, 60) is a 30 px drag, so x must grow by 30,
        // within 0.5.
        float x = layer.x;

        touch(activity.layerView, MotionEvent.ACTION_DOWN, 60, 60);
        touch(activity.layerView, MotionEvent.ACTION_MOVE, 90, 60);
        touch(activity.layerView, MotionEvent.ACTION_UP, 90, 60);
        assertEquals(x + 30, layer.x, 0.5f);
        activity.showLayerMenu(0);
        // ButterKnife re-enables clicks through a post that an earlier test in this sandbox may have
        // left unrun; the flag is set back so the menu's click reaches the dialog.
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        // The field is static, so the receiver passed is null.
        enabled.setBoolean(null, true);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDelete).performClick();
        assertEquals(0, activity.project.layers.size());

        // Undo works last-in-first-out: the first undo brings back the deleted layer at its moved
        // x, the second undoes the move.
        activity.findViewById(R.id.ivUndo).performClick();
        assertEquals(x + 30, activity.project.layers.get(0).x, 0.5f);
        activity.findViewById(R.id.ivUndo).performClick();
        assertEquals(x, activity.project.layers.get(0).x, 0.5f);
    }

    @Test
    public void aToolResultReplacesTheSelectedLayersImage() throws Exception {
        EditActivity activity = openPhoto();
        Layer layer = activity.layerView.getLayer();
        // Tool 0 is started for a result and is passed the selected layer's own image path.
        activity.openTool(0);
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(layer.getImagePath(activity.project.id), started.getStringExtra("imagePath"));

        // Feeding back RESULT_OK with a new blue image must replace the layer's image in place:
        // still one layer, and its own file now decodes blue at (5, 5).
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("imagePath", photo(200, 100, Color.BLUE)));

        assertEquals(1, activity.project.layers.size());
        assertEquals(Color.BLUE, BitmapFactory.decodeFile(layer.getImagePath(activity.project.id)).getPixel(5, 5));
    }

    /** A GL tool opened from the toolbar gets its surface from the host (StartApp) and runs to its result. */
    @Test
    public void theEraserRunsToItsResultOnTheHostsSurface() throws Exception {
        EditActivity activity = openPhoto();
        // Found by name so the test does not depend on the tools' order; a missing name gives -1.
        activity.openTool(Arrays.asList(EditActivity.TOOLS).indexOf("EraserActivity"));
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Robolectric does not launch started activities, so the eraser is built from the recorded
        // intent.
        EraserActivity eraser = Robolectric.buildActivity(EraserActivity.class, started).setup().get();
        // Runs posted work so the eraser can attach its views before the host is asked to show its
        // surfaces.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(StartApp.showSurfaces(eraser.getWindow().getDecorView()));
        BlurEraserActivityTest.await(() -> eraser.surfaceReady);
        shadowOf(Looper.getMainLooper()).idle();
        eraser.findViewById(R.id.doneBtn).performClick();
        // Done must end with the eraser finishing; its result code is checked after.
        BlurEraserActivityTest.await(eraser::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(eraser).getResultCode());
    }

    @Test
    public void aCancelledToolLeavesTheProjectUnchanged() throws Exception {
        EditActivity activity = openPhoto();
        Layer layer = activity.layerView.getLayer();
        // The layer's bytes before the tool, compared after the cancelled result.
        byte[] image = Files.readAllBytes(new File(layer.getImagePath(activity.project.id)).toPath());
        activity.openTool(EditActivity.FIRST_ADD_TOOL);
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;

        // Even with isModify set and a new image path, RESULT_CANCELED must leave the layer count
        // and the image bytes unchanged.
        shadowOf(activity).receiveResult(started, Activity.RESULT_CANCELED,
                new Intent().putExtra("isModify", true).putExtra("imagePath", photo(20, 20, Color.BLUE)));

        assertEquals(1, activity.project.layers.size());
        assertArrayEquals(image, Files.readAllBytes(new File(layer.getImagePath(activity.project.id)).toPath()));
    }

    @Test
    public void exportReachesTheResultWithACanvasSizedImage() throws Exception {
        EditActivity activity = openPhoto();

        // Save exports and starts ResultActivity with a plain start, not for a result.
        activity.findViewById(R.id.btnSave).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), started.getComponent().getClassName());
        // A missing extra reads as 0 here, which fails unless the project id is 0.
        assertEquals(activity.project.id, started.getLongExtra("projectId", 0));
        // The export is written to the project's image path at canvas size, so the 200x100 photo
        // comes out 200x100 with red at its center.
        Bitmap saved = BitmapFactory.decodeFile(activity.project.getImagePath());
        assertEquals(200, saved.getWidth());
        assertEquals(100, saved.getHeight());
        assertEquals(Color.RED, saved.getPixel(100, 50));
        // ResultActivity built from the same intent must accept the projectId and stay open.
        assertFalse(Robolectric.buildActivity(ResultActivity.class, started).setup().get().isFinishing());
    }

    @Test
    public void aProStickerSendsAnUnpaidUserToVip() throws Exception {
        // Each love sticker's image is replaced by a 40x40 blue PNG, so the panel finds local
        // files without a download; REPLACE_EXISTING lets earlier copies be overwritten.
        StickerHelper.instance.loadLocalConfig();
        for (StickerItem item : StickerHelper.instance.findGroupByCategory("love").items) {
            Files.copy(new File(photo(40, 40, Color.BLUE)).toPath(), new File(item.getImagePath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        Project project = ProjectManager.getInstance().createImageProject(photo(200, 100, Color.RED));
        // Toolbox index 4 with a sticker group opens the sticker panel on the love group.
        EditActivity activity = open(new Intent().putExtra("projectId", project.id).putExtra("toolboxIndex", 4).putExtra("stickerGroup", "love"));
        // Advancing the clock 300 ms runs the panel's delayed setup before the grid is searched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        // love_1 is pro and this user has paid nothing
        stickerGrid(activity.findViewById(R.id.viewPager)).getChildAt(0).performClick();
        // The child clicked above is cell 0 of the first page, love_1; the sleep and idle let
        // background work post its outcome to the main thread.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();

        // The VIP screen is started instead, and only the photo's layer remains.
        assertEquals(VipActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, project.layers.size());
    }

    @Test
    public void theStoreButtonsPickedGroupShowsInThePanelAndItsStickerIsAdded() throws Exception {
        // Resource requests go to a local server at the app's resource base URL, so downloads are
        // answered without the network.
        LocalFileServer.start(RuntimeEnvironment.getApplication().getString(R.string.resource_base_url));
        // Clearing the flag before loadLocalConfig gives this test a fresh load, whatever an
        // earlier test in the process left.
        StickerHelper.instance.loaded = false;
        StickerHelper.instance.loadLocalConfig();
        Project project = ProjectManager.getInstance().createImageProject(photo(200, 100, Color.RED));
        EditActivity activity = open(new Intent().putExtra("projectId", project.id).putExtra("toolboxIndex", 4));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        activity.findViewById(R.id.ivHistory).performClick(); // the store is opened from the history page

        activity.findViewById(R.id.ivStore).performClick();
        // The request is kept so the store's result can be fed back to it later.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        StickerStoreActivity store = Robolectric.buildActivity(StickerStoreActivity.class, started.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // the cute group's tile: the first tap downloads the group, the next one uses it
        RecyclerView rv = store.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.rvShops);
        // Tiles are matched by their name label; if none says Cute, cuteTile stays null and the
        // tap below throws.
        View cuteTile = null;
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView tvName = rv.getChildAt(i).findViewById(R.id.tvName);
            if (tvName != null && "Cute".contentEquals(tvName.getText())) {
                cuteTile = rv.getChildAt(i);
            }
        }
        cuteTile.performClick();
        StickerGroup cute = StickerHelper.instance.findGroupByCategory("cute");
        // Polls up to 200 rounds of 20 ms, about 4 s, while the group's download state is still 0.
        for (int i = 0; i < 200 && StickerHelper.instance.getGroupDownloadState(cute) == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        cuteTile.performClick();
        // The store's result code and intent are handed to the editor as the answer to the
        // original request.
        shadowOf(activity).receiveResult(started.intent, shadowOf(store).getResultCode(), shadowOf(store).getResultIntent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        // the picked group's tab (cute's, the second) is the one selected
        RecyclerView tabs = activity.findViewById(R.id.rvGroups);
        // Holds either way: the first visible tab must be selected exactly when it is adapter
        // position 1, cute's.
        assertEquals(tabs.getChildAdapterPosition(tabs.getChildAt(0)) == 1, tabs.getChildAt(0).isSelected());
        // the grid holds the tab groups' pages in turn: love's two stickers fill the first, then
        // the picked cute's
        RecyclerView grid = stickerGrid(activity.findViewById(R.id.viewPager));
        // Trace with 5 columns and 2 rows: a page is 10 cells, love's two stickers plus 8 null
        // pads fill positions 0-9, and position 10 is the first cell of cute's page, cute_1.
        grid.findViewHolderForAdapterPosition(10).itemView.performClick();
        // Up to 100 rounds of 20 ms for the sticker layer to be added.
        for (int i = 0; i < 100 && project.layers.size() < 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Layer 0 is the photo, so the added sticker is layer 1.
        assertEquals("cute_1.png", project.layers.get(1).stickerName);
    }

    @Test
    public void aStickerNotYetDownloadedComesWithItsGroupThenBecomesALayer() throws Exception {
        LocalFileServer.start(RuntimeEnvironment.getApplication().getString(R.string.resource_base_url));
        StickerHelper.instance.loaded = false;
        StickerHelper.instance.loadLocalConfig();
        Project project = ProjectManager.getInstance().createImageProject(photo(200, 100, Color.RED));
        EditActivity activity = open(new Intent().putExtra("projectId", project.id).putExtra("toolboxIndex", 4).putExtra("stickerGroup", "love"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        // love_2, free, beside love_1 on the top row: a tap on the love group's download cover
        // falls through to its grid beneath
        ViewGroup page = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.viewPager)).getChildAt(2);
        ((RecyclerView) page.findViewById(R.id.rvList)).getChildAt(2).performClick();
        // Cells are laid out column by column: position 0 is love_1 (top row, column 0), position
        // 1 its null pad below, so child 2 is love_2 at column 1 of the top row. Polls up to 200
        // rounds of 20 ms.
        for (int i = 0; i < 200 && project.layers.size() < 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("love_2.png", project.layers.get(1).stickerName);
        // a broken layer, with no image, would have no size
        assertTrue(project.layers.get(1).width > 0);
    }

    @Test
    public void aMagicFilterFromTheToolboxRedrawsTheLayer() throws Exception {
        Project project = ProjectManager.getInstance().createImageProject(photo(200, 100, Color.RED));
        Layer layer = project.layers.get(0);
        byte[] before = Files.readAllBytes(new File(layer.getImagePath(project.id)).toPath());
        // Toolbox index 9 with sub index 0 runs a toolbox action on open; only the layer file is
        // checked after.
        open(new Intent().putExtra("projectId", project.id).putExtra("toolboxIndex", 9).putExtra("toolboxSubIndex", 0));

        // Polls up to 200 rounds of 20 ms until the layer's bytes differ from before.
        for (int i = 0; i < 200 && Arrays.equals(before, Files.readAllBytes(new File(layer.getImagePath(project.id)).toPath())); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertFalse(Arrays.equals(before, Files.readAllBytes(new File(layer.getImagePath(project.id)).toPath())));
    }

    @Test
    public void anArtStyleAndItsIntensitySliderRedrawTheLayer() throws Exception {
        EditActivity activity = openPhoto();
        Layer layer = activity.layerView.getLayer();
        String image = layer.getImagePath(activity.project.id);
        // The index of PaperSketch in the first art-style group; the loop throws if the name is
        // absent.
        int pick = 0;
        while (!"PaperSketch".equals(ConfigManager.getInstance().getArtStyleGroups().get(0).artStyles.get(pick).name)) pick++;
        ((ViewGroup) activity.findViewById(R.id.toolBar)).getChildAt(1).performClick();
        // Toolbar child 1 opened the art-style list; the item at pick applies that style.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(pick);
        assertFalse(Color.RED == BitmapFactory.decodeFile(image).getPixel(100, 50));

        SeekBar intensity = activity.intensitySeekBar;
        // Progress 0 from the user must bring the layer back to the photo's red.
        shadowOf(intensity).getOnSeekBarChangeListener().onProgressChanged(intensity, 0, true);

        assertEquals(Color.RED, BitmapFactory.decodeFile(image).getPixel(100, 50));
    }

    @Test
    public void aFilterAndItsPercentSliderRedrawTheLayer() throws Exception {
        EditActivity activity = openPhoto();
        String image = activity.layerView.getLayer().getImagePath(activity.project.id);
        ((ViewGroup) activity.findViewById(R.id.toolBar)).getChildAt(2).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // Filter item 1 gives this exact pixel, which the undo below must restore.
        assertEquals(Color.rgb(255, 8, 0), BitmapFactory.decodeFile(image).getPixel(100, 50));

        SeekBar percent = activity.intensitySeekBar;
        shadowOf(percent).getOnSeekBarChangeListener().onProgressChanged(percent, 0, true);
        // Progress 0 brings back red, and undo then restores the filtered pixel, so releasing the
        // slider commits its change as its own undo step.
        shadowOf(percent).getOnSeekBarChangeListener().onStopTrackingTouch(percent);
        assertEquals(Color.RED, BitmapFactory.decodeFile(image).getPixel(100, 50));

        activity.findViewById(R.id.ivUndo).performClick();
        assertEquals(Color.rgb(255, 8, 0), BitmapFactory.decodeFile(image).getPixel(100, 50));
    }

    @Test
    public void normalTakesTheFilterOffAgain() throws Exception {
        EditActivity activity = openPhoto();
        String image = activity.layerView.getLayer().getImagePath(activity.project.id);
        ((ViewGroup) activity.findViewById(R.id.toolBar)).getChildAt(2).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ((ViewGroup) activity.findViewById(R.id.toolBar)).getChildAt(2).performClick();
        // Item 0 is expected to remove the filter, bringing back the original red.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);

        assertEquals(Color.RED, BitmapFactory.decodeFile(image).getPixel(100, 50));
    }

    @Test
    public void theGlitchRgbAndTheMagicComicFromTheToolboxRedrawTheLayer() throws Exception {
        // Toolbox 11 runs with sub index 0 and toolbox 9 with sub index 1, each on its own
        // project.
        for (int toolbox : new int[]{11, 9}) {
            // A colored background with a square drawn by the default Paint, which draws black, so
            // the image has more than one color.
            Bitmap photo = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
            photo.eraseColor(Color.rgb(200, 100, 50));
            new android.graphics.Canvas(photo).drawRect(80, 30, 120, 70, new android.graphics.Paint());
            // Used only for a fresh temp path; the 200x100 drawing overwrites the file next.
            String path = photo(1, 1, Color.RED);
            try (FileOutputStream out = new FileOutputStream(path)) {
                photo.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            Project project = ProjectManager.getInstance().createImageProject(path);
            File image = new File(project.layers.get(0).getImagePath(project.id));
            byte[] before = Files.readAllBytes(image.toPath());
            open(new Intent().putExtra("projectId", project.id).putExtra("toolboxIndex", toolbox).putExtra("toolboxSubIndex", toolbox == 11 ? 0 : 1));

            // Up to 300 rounds of 20 ms for the image file to change.
            for (int i = 0; i < 300 && Arrays.equals(before, Files.readAllBytes(image.toPath())); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertFalse(Arrays.equals(before, Files.readAllBytes(image.toPath())));
        }
    }

    @Test
    public void aTemplatesTextLayerShowsItsTextOnTheCanvasAndInTheExport() throws Exception {
        TemplateProject templateProject = new TemplateProject();
        templateProject.name = "text_test";
        new File(templateProject.getFileDir()).mkdirs();
        // A single text layer covering the 300x200 canvas, with text, color and gravity in its
        // extra.
        Files.write(new File(templateProject.getFileDir() + "template.json").toPath(), ("{\"width\":300,\"height\":200,\"templateLayers\":["
                + "{\"type\":\"text\",\"rect\":[0,0,300,200],\"extra\":{\"text\":\"HELLO\",\"color\":\"#FF0000FF\",\"gravity\":17}}]}").getBytes());

        EditActivity activity = open(new Intent().putExtra("templateProject", templateProject));
        activity.findViewById(R.id.btnSave).performClick();

        Bitmap export = BitmapFactory.decodeFile(activity.project.getImagePath());
        int blue = 0;
        // Scans the middle row, y = 100 of 200, for exact blue pixels; more than 10 means the text
        // was drawn into the export.
        for (int x = 0; x < 300; x++) {
            blue += export.getPixel(x, 100) == Color.BLUE ? 1 : 0;
        }
        assertTrue(blue > 10);
    }

    @Test
    public void theLayerListShowsSeveralRowsSideBySide() throws Exception {
        EditActivity activity = openPhoto();
        // The layer is added to the project directly, then the player is refreshed so the layer
        // list picks it up.
        activity.project.addImageLayer(photo(20, 20, Color.BLUE));
        activity.videoPlayer.refresh();
        RecyclerView rv = activity.findViewById(R.id.rvLayers);
        // Exactly 1000 px wide and at most 400 tall, then laid out at the measured height; two
        // children means both layers' rows are laid out.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1000, rv.getMeasuredHeight());

        assertEquals(2, rv.getChildCount());
    }

    /**
     * Depth-first search for the first rvList that has children and whose parent's rlDownload
     * cover is not visible, which is a grid ready to take taps; returns null if none is found.
     */
    private static RecyclerView stickerGrid(View view) {
        if (view instanceof RecyclerView && view.getId() == R.id.rvList && ((RecyclerView) view).getChildCount() > 0
                && ((View) view.getParent()).findViewById(R.id.rlDownload).getVisibility() != View.VISIBLE) {
            return (RecyclerView) view;
        }
        // The condition is checked on each round, so a view that is not a group ends the search at
        // once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = stickerGrid(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
