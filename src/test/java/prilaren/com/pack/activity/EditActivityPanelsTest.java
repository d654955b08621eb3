/*
 * Exercises EditActivity panels reached through intent extras: a feature applied to a template
 * layer, and toolbox indices 12, 8, 1, 2, 6, 7 and 5. Each of these opens a dialog, starts a tool
 * activity or starts work on the photo's layer. Every test writes its input photo as a temp PNG,
 * opens the activity through Robolectric and then pumps the main looper, with real sleeps where
 * background work runs. Only then does it check the layer's image file, the started intents or the
 * toasts. The find helper pulls the first RecyclerView out of a dialog's view tree.
 */
package prilaren.com.pack.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.cerdillac.phototool.cn.R;

import fileserver.LocalFileServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;

import prilaren.com.pack.MyApplication;
import prilaren.com.pack.bean.Exposure;
import prilaren.com.pack.bean.Project;
import prilaren.com.pack.bean.feature.Feature;
import prilaren.com.pack.bean.feature.FeatureLayer;
import prilaren.com.pack.bean.layers.Layer;
import prilaren.com.pack.bean.template.TemplateProject;
import prilaren.com.pack.config.ConfigManager;
import prilaren.com.pack.config.ProjectManager;
import prilaren.com.pack.model.AgingManager;
import prilaren.com.pack.util.DownloadStates.DownloadState;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditActivityPanelsTest {

    /**
     * Writes a solid-colour bitmap of the given size as a temp PNG and returns its absolute path;
     * PNG is lossless, so later pixel assertions can compare colours exactly.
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

    @Test
    public void aFeatureFromTheFeaturesScreenPutsThePhotoCutOutIntoItsLayer() throws Exception {
        TemplateProject templateProject = new TemplateProject();
        templateProject.name = "feature_test";
        // getFileDir is joined to file names by plain string concatenation below, so it is used as
        // a path that already ends in a separator.
        new File(templateProject.getFileDir()).mkdirs();
        Files.copy(new File(photo(50, 50, Color.BLUE)).toPath(), new File(templateProject.getFileDir() + "a.png").toPath());
        // The template canvas is 300 by 400, and its second layer, at index 1, is the a.png layer
        // placed at (100, 100) with a 50 by 50 size.
        Files.write(new File(templateProject.getFileDir() + "template.json").toPath(), ("{\"width\":300,\"height\":400,\"templateLayers\":["
                + "{\"image\":\"0xFF00FF00\",\"rect\":[0,0,300,400]},{\"image\":\"a.png\",\"rect\":[100,100,50,50]}]}").getBytes());
        FeatureLayer featureLayer = new FeatureLayer();
        // idx 1 aims the feature at the template's second layer, and aspectFit asks for the photo
        // to keep its own proportions inside that slot.
        featureLayer.idx = 1;
        featureLayer.aspectFit = true;
        Feature feature = new Feature("cut", 300, 400);
        feature.params = new Feature.Params();
        feature.params.ls = Collections.singletonList(featureLayer);

        EditActivity activity = Robolectric.buildActivity(EditActivity.class, new Intent()
                .putExtra("templateProject", templateProject).putExtra("feature", feature)
                .putExtra("imagePath", photo(80, 60, Color.RED))).setup().get();
        Layer layer = activity.project.layers.get(1);
        // The layer starts 50 high from its template rect; the loop polls up to 100 times,
        // sleeping 100 ms of real time and advancing the looper by the same span, until the height
        // changes.
        for (int i = 0; i < 100 && layer.height == 50; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        // An 80 by 60 photo fitted into the 50-wide slot keeps its 4:3 ratio, 50 × 60 / 80 = 37.5
        // high, while the stored image file keeps the photo's full 80-pixel width.
        assertEquals(37.5f, layer.height, 0.5f);
        assertEquals(80, BitmapFactory.decodeFile(layer.getImagePath(activity.project.id)).getWidth());
    }

    @Test
    public void toolbox12BlendsAPickedDoubleExposureOverTheLayer() throws Exception {
        LocalFileServer.start(MyApplication.appContext.getString(R.string.resource_base_url));
        Project project = ProjectManager.getInstance().createImageProject(photo(40, 40, Color.RED));

        EditActivity activity = Robolectric.buildActivity(EditActivity.class, new Intent()
                .putExtra("projectId", project.id).putExtra("toolboxIndex", 12)).setup().get();
        // Toolbox 12 shows its choices in a dialog; the RecyclerView is measured and laid out by
        // hand at 1000 by 300 so that getChildAt(1) below returns a bound item that can be
        // clicked.
        RecyclerView rv = find(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 300);
        // City is downloaded from the server (exposures/1.zip), then a second tap picks it
        Exposure city = ConfigManager.getInstance().getExposureById(1);
        rv.getChildAt(1).performClick();
        // Polls up to 100 times at 50 ms, idling the main looper each round so that callbacks
        // posted when the download finishes get to run.
        for (int i = 0; i < 100 && city.downloadState != DownloadState.SUCCESS; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        rv.getChildAt(1).performClick();

        // the city picture (96, 125, 139) screened over the red photo at the preset's 60 %
        int pixel = BitmapFactory.decodeFile(activity.layerView.getLayer().getImagePath(project.id)).getPixel(20, 20);
        assertEquals(255, Color.red(pixel));
        assertEquals(83, Color.blue(pixel), 2);
    }

    @Test
    public void toolbox8StartsAgingOnTheLayerClosingThePreviewAndSaysWhenThereIsNoFace() throws Exception {
        // A one-element array lets the lambda set a flag, since a lambda may only capture
        // effectively final locals.
        boolean[] closed = {false};
        // The callback goes on the shared AgingManager before the activity opens, so it is already
        // in place when toolbox 8 starts its work during setup.
        AgingManager.getInstance().callback = () -> closed[0] = true;
        Project project = ProjectManager.getInstance().createImageProject(photo(40, 40, Color.RED));

        EditActivity activity = Robolectric.buildActivity(EditActivity.class, new Intent()
                .putExtra("projectId", project.id).putExtra("toolboxIndex", 8)).setup().get();
        // Idling the main looper runs the posted work, so both the callback and the toast happen
        // before the assertions; a flat red photo holds no face, hence the face_failed message.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(closed[0]);
        assertEquals(activity.getString(R.string.face_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void toolboxTilesOpenTheirToolOnThePickedPhoto() throws Exception {
        // The two arrays pair up by position: tile 1 should start CutoutEraserActivity, tile 2
        // EraserActivity, tile 6 BrushesActivity and tile 7 ShapeActivity.
        int[] tiles = {1, 2, 6, 7};
        String[] tools = {"CutoutEraserActivity", "EraserActivity", "BrushesActivity", "ShapeActivity"};
        for (int i = 0; i < tiles.length; i++) {
            Project project = ProjectManager.getInstance().createImageProject(photo(40, 40, Color.RED));
            EditActivity activity = Robolectric.buildActivity(EditActivity.class, new Intent()
                    .putExtra("projectId", project.id).putExtra("toolboxIndex", tiles[i])).setup().get();

            Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
            // The regex strips everything up to the last dot, so the comparison works whether the
            // short class name comes back with or without its package part.
            assertEquals(tools[i], started.getComponent().getShortClassName().replaceAll(".*\\.", ""));
            assertEquals(project.id, started.getLongExtra("projectId", 0));
        }
    }

    @Test
    public void theAdjustTileOpensSlidersThatRedrawTheLayerOneUndoStepEach() throws Exception {
        // A mid grey of 100 leaves room in both directions: brightening shows as a red channel
        // above 200, and undo can be checked against exactly 100.
        Project project = ProjectManager.getInstance().createImageProject(photo(40, 40, Color.rgb(100, 100, 100)));
        String image = project.layers.get(0).getImagePath(project.id);
        EditActivity activity = Robolectric.buildActivity(EditActivity.class, new Intent()
                .putExtra("projectId", project.id).putExtra("toolboxIndex", 5)).setup().get();
        // The exposure slider is found by its view tag inside the latest dialog, the one that
        // toolbox 5 opens during setup.
        SeekBar exposure = ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag("exposureProgress");

        // Calling the listener directly with progress 100 and fromUser true, then
        // onStopTrackingTouch, mirrors a finished drag; the single undo below returning red to 100
        // shows the whole drag counted as one undo step.
        shadowOf(exposure).getOnSeekBarChangeListener().onProgressChanged(exposure, 100, true);
        shadowOf(exposure).getOnSeekBarChangeListener().onStopTrackingTouch(exposure);
        assertTrue(Color.red(BitmapFactory.decodeFile(image).getPixel(20, 20)) > 200);

        activity.findViewById(R.id.ivUndo).performClick();
        assertEquals(100, Color.red(BitmapFactory.decodeFile(image).getPixel(20, 20)));
    }

    /**
     * Depth-first search that returns the first RecyclerView in child order, or null if the tree
     * has none; for a view that is not a ViewGroup the loop test fails at once and the method
     * returns null.
     */
    private static RecyclerView find(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
