/*
 * Robolectric tests of the Features screen and of loading feature resources. The first picks a
 * photo with a red figure on white for the first configured feature, waits for the editor to
 * start, then builds the editor and polls until the template's photo slot shows the red figure.
 * The second builds a feature by hand whose remould step names an image the local server does not
 * serve, and expects the download callback to report failure. Waiting is bounded polling:
 * sleeping, then advancing the main looper's clock through idle.
 */
package prilaren.com.pack.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;

import com.cerdillac.phototool.cn.R;

import fileserver.LocalFileServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import prilaren.com.pack.bean.feature.Feature;
import prilaren.com.pack.bean.feature.FeatureLayer;
import prilaren.com.pack.bean.feature.FeatureParams;
import prilaren.com.pack.bean.feature.FeatureStep;
import prilaren.com.pack.bean.feature.RemouldParams;
import prilaren.com.pack.bean.layers.Layer;
import prilaren.com.pack.bean.template.TemplateProject;
import prilaren.com.pack.config.ConfigManager;
import prilaren.com.pack.model.FeatureHandlerHelper;

/** The screen a feature of the Features tab opens. */
@RunWith(RobolectricTestRunner.class)
public class FeaturesActivityTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPhotoPickedForAFeatureOpensTheEditorOnItsTemplate() throws Exception {
        // Started before the activity so the feature's resources are fetched from the local
        // server.
        LocalFileServer.start(RuntimeEnvironment.getApplication().getString(R.string.resource_base_url));
        // The first configured feature; its project name must come back as the template name.
        Feature feature = ConfigManager.getInstance().getFeatures().get(0);
        FeaturesActivity features = Robolectric.buildActivity(FeaturesActivity.class,
                new Intent().putExtra("feature", feature)).setup().get();
        File photo = new File(features.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            Paint red = new Paint();
            red.setColor(Color.RED);
            // The rectangle covers x 12-28 and y 8-34, so the middle of the photo at (20, 20) is
            // red.
            new Canvas(bitmap).drawRect(12, 8, 28, 34, red); // a figure on a plain background
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Called directly with the path, skipping the picker.
        features.onPhotoPicked(photo.getPath());

        Intent editor = waitForStart(features);
        assertEquals(EditActivity.class.getName(), editor.getComponent().getClassName());
        // The template passed on is named after the feature's project.
        assertEquals(feature.project, ((TemplateProject) editor.getSerializableExtra("templateProject")).name);
        assertEquals(photo.getPath(), editor.getStringExtra("imagePath"));

        // the person cut out of the photo fills the template's photo slot (layer 0)
        EditActivity edit = Robolectric.buildActivity(EditActivity.class, editor).setup().get();
        // Layer 0 is the photo slot that the cut-out is written to.
        Layer slot = edit.project.layers.get(0);
        String path = slot.getImagePath(edit.project.id);
        // Up to 100 rounds, each sleeping 50 ms and advancing the looper clock 100 ms, about 10 s
        // of looper time in all, past the 5 s fallback.
        for (int i = 0; i < 100 && BitmapFactory.decodeFile(path).getPixel(20, 20) != Color.RED; i++) {
            Thread.sleep(50);
            idle(100); // the local cut-out is taken after 5 s without an online answer
        }
        Bitmap cut = BitmapFactory.decodeFile(path);
        // Checked at the center of the cut-out, whatever size it ends up.
        assertEquals(Color.RED, cut.getPixel(cut.getWidth() / 2, cut.getHeight() / 2));
    }

    @Test
    public void aTemplateCallForAMissingRemouldImageReportsItsDownload() throws Exception {
        // One layer with one remould step is enough to make the download list hold only the named
        // image.
        RemouldParams remould = new RemouldParams();
        remould.sourceImgName = "not_served.png";
        FeatureStep step = new FeatureStep();
        step.type = "remould";
        step.params = new FeatureParams();
        step.params.remouldParams = remould;
        FeatureLayer layer = new FeatureLayer();
        layer.steps = Collections.singletonList(step);
        Feature feature = new Feature();
        feature.params = new Feature.Params();
        feature.params.ls = Collections.singletonList(layer);

        // A one-element array lets the lambda store its answer; null means the callback has not
        // run yet, which is what the loop polls on.
        Boolean[] result = new Boolean[1];
        FeatureHandlerHelper.downloadFeatureResources(feature, true, null, (success, dialog) -> result[0] = success);
        for (int i = 0; i < 100 && result[0] == null; i++) {
            Thread.sleep(50);
            idle(0);
        }
        // Comparing with Boolean.FALSE as an object makes a callback that never ran (null) fail as
        // well.
        assertEquals(Boolean.FALSE, result[0]);
    }

    /**
     * idleFor advances the main looper's clock and runs every task due in that time; 0 runs only
     * what is due now.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static Intent waitForStart(Activity activity) throws InterruptedException {
        // peek leaves the intent queued, so getNextStartedActivity takes it after; after 100
        // rounds of 50 ms with none, assertNotNull fails.
        for (int i = 0; i < 100 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            Thread.sleep(50);
            idle(0);
        }
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }
}
