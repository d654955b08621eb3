/*
 * Checks the result screen's two save buttons against a project built from a freshly written 720
 * by 480 PNG. open writes the image, registers it through ProjectManager.createImageProject and
 * starts ResultActivity with the new project id. Plain save must leave one PNG of the same size in
 * the gallery folder, while Save HD for an unpaid user must start VipActivity.
 */
package prilaren.com.pack.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;

import com.cerdillac.phototool.cn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import prilaren.com.pack.MyApplication;
import prilaren.com.pack.bean.Project;
import prilaren.com.pack.config.PathManager;
import prilaren.com.pack.config.ProjectManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResultActivityTest {

    private ResultActivity open() throws Exception {
        // Every call overwrites the same cache file and creates a new project from it.
        File photo = new File(MyApplication.appContext.getCacheDir(), "result.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(720, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Project project = ProjectManager.getInstance().createImageProject(photo.getAbsolutePath());
        Intent intent = new Intent(MyApplication.appContext, ResultActivity.class).putExtra("projectId", project.id);
        return Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
    }

    /** Save writes the project image into the gallery folder (a 720 px image keeps its size). */
    @Test
    public void saveWritesTheProjectImageToTheGallery() throws Exception {
        ResultActivity activity = open();
        File dcim = new File(PathManager.getInstance().getDcimDir());
        activity.findViewById(R.id.btnSave).performClick();
        File[] saved = null;
        // Polls up to 100 times with 50 ms sleeps (about 5 s), running queued main-looper work
        // each time, until a .png shows up in the DCIM folder.
        for (int i = 0; i < 100 && (saved == null || saved.length == 0); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            saved = dcim.listFiles((dir, name) -> name.endsWith(".png"));
        }
        // Exactly one PNG is required, so the DCIM folder must hold no other .png files when the
        // test starts.
        assertTrue(saved != null && saved.length == 1);
        Bitmap bitmap = BitmapFactory.decodeFile(saved[0].getAbsolutePath());
        assertNotNull(bitmap);
        assertEquals(720, bitmap.getWidth());
        assertEquals(480, bitmap.getHeight());
    }

    /** Save HD is for a paid user: an unpaid one is sent to the VIP screen. */
    @Test
    public void saveHdForAnUnpaidUserOpensVip() throws Exception {
        ResultActivity activity = open();
        activity.findViewById(R.id.btnSaveHD).performClick();
        // The intent is read straight after the click without idling the looper, so the VIP screen
        // has to be started during the click itself.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VipActivity.class.getName(), next.getComponent().getClassName());
    }
}
