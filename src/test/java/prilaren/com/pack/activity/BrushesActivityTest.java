/*
 * Exercises the brush-stamp screen on a project made from a 200 x 200 black photo. In the first
 * test a drag stamps the selected brush, Undo and Redo toggle that stroke, and Done returns a PNG
 * together with the ids of the brushes used. In the second test a locked brush is fetched from a
 * local file server and used, and Done must then open VipActivity instead of finishing. Expected
 * ids come from ConfigManager's brush groups, and the gestures and waits come from CanvasScreens.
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

import com.cerdillac.phototool.cn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import fileserver.LocalFileServer;

import java.util.Collections;

import prilaren.com.pack.MyApplication;
import prilaren.com.pack.bean.Brush;
import prilaren.com.pack.bean.Project;
import prilaren.com.pack.config.ConfigManager;
import prilaren.com.pack.config.ProjectManager;
import prilaren.com.pack.util.DownloadStates.DownloadState;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrushesActivityTest {

    /**
     * The screen finds its photo through the project id alone, so the project must first be
     * created through the ProjectManager singleton.
     */
    private BrushesActivity open() throws Exception {
        Project project = ProjectManager.getInstance().createImageProject(photo(Color.BLACK));
        Intent intent = new Intent(MyApplication.appContext, BrushesActivity.class).putExtra("projectId", project.id);
        BrushesActivity activity = Robolectric.buildActivity(BrushesActivity.class, intent).setup().get();
        // Drag coordinates are view pixels, so the test waits until brushesView has been laid out
        // with a width.
        await(() -> activity.brushesView.getWidth() > 0);
        return activity;
    }

    @Test
    public void stampsAlongTheStrokeAndReturnsTheBrushIds() throws Exception {
        BrushesActivity activity = open();
        // This is a horizontal drag from x 30 to x 250 at y 60, sent as ten move events.
        drag(activity.brushesView, 30, 60, 250, 60);
        tap(activity.ivUndo);
        // The whole drag counts as one undo step, so a single Undo empties the history.
        assertFalse(activity.brushesView.canUndo());
        assertTrue(activity.ivRedo.isEnabled());
        tap(activity.ivRedo);
        assertTrue(activity.brushesView.canUndo());

        tap(activity.findViewById(R.id.btnDone));
        await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        // The expected id is the first brush of the first group, the one in use when nothing else
        // has been picked.
        int firstId = ConfigManager.getInstance().getBrushGroups().get(0).brushes.get(0).id;
        // One stroke with one brush gives a list holding that id exactly once.
        assertEquals(Collections.singletonList(firstId), result.getIntegerArrayListExtra("brushIds"));
        Bitmap png = BitmapFactory.decodeFile(result.getStringExtra("imagePath"));
        // the stamps run along the whole stroke
        assertTrue(png.getWidth() > 200);
        // The centre of the export lies on the stroke, so that pixel must not be transparent.
        assertTrue(Color.alpha(png.getPixel(png.getWidth() / 2, png.getHeight() / 2)) > 0);
    }

    @Test
    public void lockedBrushOpensVipForAnUnpaidUser() throws Exception {
        BrushesActivity activity = open();
        // The loop keeps the last brush whose state is not 0, so if the first group has several
        // such brushes, the last one is checked.
        Brush locked = null;
        for (Brush brush : ConfigManager.getInstance().getBrushGroups().get(0).brushes) {
            if (brush.state != 0) locked = brush;
        }
        // a tap on the locked brush downloads it from the server, a second tap selects it
        LocalFileServer.start(MyApplication.appContext.getString(R.string.resource_base_url));
        tap(activity.rvList.getChildAt(1));
        // locked is reassigned inside the loop, so the lambda below needs this effectively final
        // copy.
        Brush stars = locked;
        await(() -> stars.downloadState == DownloadState.SUCCESS);
        tap(activity.rvList.getChildAt(1));
        // Once downloaded, the brush yields two image bitmaps when tinted white.
        assertEquals(2, locked.getImageBitmaps(Color.WHITE).size());
        drag(activity.brushesView, 30, 60, 250, 60);
        tap(activity.findViewById(R.id.btnDone));
        // For a user who has not paid, Done starts VipActivity and leaves the screen open instead
        // of returning a result.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VipActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(activity.isFinishing());
    }
}
