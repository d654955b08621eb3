/*
 * Drives the doodle brush screen end to end under Robolectric with native graphics. A project is
 * made from a black photo and the screen is opened on it, and the test waits for layout and for
 * the first doodle to download from the local file server. It then picks a colour swatch, drags a
 * stroke across the view and taps done. Finally it checks that the saved result image carries the
 * swatch's colour at its centre. The await, drag, photo and tap helpers come from CanvasScreens.
 */
package prilaren.com.pack.activity;

import static org.junit.Assert.assertEquals;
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

import fileserver.LocalFileServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import prilaren.com.pack.MyApplication;
import prilaren.com.pack.bean.Brush;
import prilaren.com.pack.bean.Project;
import prilaren.com.pack.config.ConfigManager;
import prilaren.com.pack.config.ProjectManager;
import prilaren.com.pack.util.DownloadStates.DownloadState;
import prilaren.com.pack.view.CircleColorView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DoodleBrushActivityTest {

    @Test
    public void doodleTakesThePenColour() throws Exception {
        // The server must be running before the activity opens, since the starting doodle is
        // fetched from the resource base URL as the screen comes up; without it the download wait
        // below could not succeed.
        LocalFileServer.start(MyApplication.appContext.getString(R.string.resource_base_url));
        Project project = ProjectManager.getInstance().createImageProject(photo(Color.BLACK));
        Intent intent = new Intent(MyApplication.appContext, DoodleBrushActivity.class).putExtra("projectId", project.id);
        DoodleBrushActivity activity = Robolectric.buildActivity(DoodleBrushActivity.class, intent).setup().get();
        // The drag is given in view pixels, so the view needs a nonzero width before a stroke can
        // land on it.
        await(() -> activity.doodleBrushView.getWidth() > 0);
        // the starting doodle is downloaded from the server as the screen opens
        Brush doodle = ConfigManager.getInstance().getDoodleGroups().get(0).doodles.get(0);
        await(() -> doodle.downloadState == DownloadState.SUCCESS);

        // The test clicks child 1 of the right colour strip and later compares against that
        // swatch's own color field, so it holds for whatever colour the swatch carries.
        CircleColorView swatch = (CircleColorView) activity.llRightColor.getChildAt(1);
        swatch.performClick();
        // The stroke runs level at y = 80 from x = 30 to x = 250, and the centre-pixel check below
        // expects it to cover the middle of the saved image.
        drag(activity.doodleBrushView, 30, 80, 250, 80);

        tap(activity.findViewById(R.id.ivDone));
        // Saving can finish off the main thread, so the test polls until the activity is finishing
        // before it reads the result code and intent.
        await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Bitmap png = BitmapFactory.decodeFile(shadowOf(activity).getResultIntent().getStringExtra("imagePath"));
        int pixel = png.getPixel(png.getWidth() / 2, png.getHeight() / 2);
        // A nonzero alpha shows that paint landed at the centre rather than the area staying
        // transparent; the next check masks both values with 0xffffff so only the RGB channels are
        // compared and the stroke's alpha is ignored.
        assertTrue(Color.alpha(pixel) > 0);
        assertEquals(swatch.color & 0xffffff, pixel & 0xffffff);
    }
}
