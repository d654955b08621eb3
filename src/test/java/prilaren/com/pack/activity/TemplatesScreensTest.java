/*
 * Tests what the more-templates screen does when an item is tapped. A downloadable template group
 * is served from a local file server, and a tap downloads the template before the editor opens.
 * The editor must lay out the template's three layers. The built-in collage group needs no
 * download: a tap on a layout starts the photo picker at once, asking for one photo per layout
 * layer. Starts made from background work are polled for with real sleeps between looper idles.
 */
package prilaren.com.pack.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.cerdillac.phototool.cn.R;

import fileserver.LocalFileServer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import prilaren.com.pack.activity.collage.CollagePhotosActivity;
import prilaren.com.pack.activity.collage.CollageTemplatesMoreActivity;
import prilaren.com.pack.bean.collage.CollageLayout;
import prilaren.com.pack.bean.layers.TextLayer;
import prilaren.com.pack.bean.template.TemplateGroup;
import prilaren.com.pack.bean.template.TemplateProject;
import prilaren.com.pack.config.ConfigManager;

/** The screens the Templates tab opens. */
@RunWith(RobolectricTestRunner.class)
public class TemplatesScreensTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void moreTemplatesDownloadsTheTappedTemplateThenOpensTheEditor() throws Exception {
        // Serves the resource base URL locally so the template download can complete.
        LocalFileServer.start(RuntimeEnvironment.getApplication().getString(R.string.resource_base_url));
        TemplateGroup group = ConfigManager.getInstance().getTemplateGroups().get(0);
        Intent intent = new Intent().putExtra("templateGroup", group);
        // visible() attaches the window, so the RecyclerView lays out and has children to click.
        Activity more = Robolectric.buildActivity(CollageTemplatesMoreActivity.class, intent).setup().visible().get();
        idle(0);
        RecyclerView rvTemplates = more.findViewById(R.id.rvTemplates);
        assertEquals(group.items.size(), rvTemplates.getAdapter().getItemCount());
        // Tapping the first template starts its download; the editor is started afterwards from
        // background work, hence waitForStart.
        rvTemplates.getChildAt(0).performClick();

        Intent editor = waitForStart(more);
        assertEquals(EditActivity.class.getName(), editor.getComponent().getClassName());
        TemplateProject project = (TemplateProject) editor.getSerializableExtra("templateProject");
        assertEquals(group.items.get(0).name, project.name);
        // the editor lays out the template: the photo slot, the colour band and the text on it
        EditActivity edit = Robolectric.buildActivity(EditActivity.class, editor).setup().get();
        // Expected layers, in order: the photo slot (showPlus), the colour band image and a
        // TextLayer.
        assertEquals(3, edit.project.layers.size());
        assertTrue(edit.project.layers.get(0).showPlus);
        // The band image is decoded from the project's files, and its pixel at (5, 5) must equal
        // the exact colour value asserted.
        assertEquals(0xFFC2185B, BitmapFactory.decodeFile(edit.project.layers.get(1).getImagePath(edit.project.id)).getPixel(5, 5));
        assertTrue(edit.project.layers.get(2) instanceof TextLayer);
    }

    @Test
    public void theCollageGroupShowsItsLayoutsAndALayoutAsksForItsPhotos() {
        // The static collage group has only built-in layouts, so no server is started and the
        // start is read directly.
        TemplateGroup group = TemplateGroup.collageTemplateGroup;
        Activity more = Robolectric.buildActivity(CollageTemplatesMoreActivity.class,
                new Intent().putExtra("templateGroup", group)).setup().visible().get();
        idle(0);
        RecyclerView rvLayouts = more.findViewById(R.id.rvTemplates);
        assertEquals(group.itemNames.size(), rvLayouts.getAdapter().getItemCount());
        rvLayouts.getChildAt(0).performClick();

        Intent photos = shadowOf(more).getNextStartedActivity();
        assertEquals(CollagePhotosActivity.class.getName(), photos.getComponent().getClassName());
        CollageLayout layout = ConfigManager.getInstance().getCollageLayoutByName(group.itemNames.get(0));
        // The picker is asked for as many photos as the first layout has layers; the default 0
        // makes a missing extra fail.
        assertEquals(layout.layers.size(), photos.getIntExtra("selectPhotosCount", 0));
    }

    /**
     * Advances the looper clock by ms and runs due tasks.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Polls up to 100 × 50 ms for a started activity without consuming it, then takes it; fails if
     * none came.
     */
    private static Intent waitForStart(Activity activity) throws InterruptedException {
        for (int i = 0; i < 100 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            Thread.sleep(50);
            idle(0);
        }
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }
}
