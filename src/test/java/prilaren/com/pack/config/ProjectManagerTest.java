package prilaren.com.pack.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import prilaren.com.pack.MyApplication;
import prilaren.com.pack.bean.Project;
import prilaren.com.pack.bean.layers.ImageLayer;
import prilaren.com.pack.bean.layers.Layer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProjectManagerTest {

    @Test
    public void imageProjectIsFoundByIdAndAfterARestart() throws Exception {
        File photo = new File(MyApplication.appContext.getCacheDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        Files.write(photo.toPath(), png.toByteArray());

        Project project = ProjectManager.getInstance().createImageProject(photo.getAbsolutePath());

        assertSame(project, ProjectManager.getInstance().findCachedProjectById(project.id));
        assertEquals(40, project.canvasSize.width);
        assertEquals(30, project.canvasSize.height);
        Layer layer = project.layers.get(0);
        assertTrue(new File(layer.getImagePath(project.id)).exists());
        assertTrue(new File(project.getImagePath()).exists());

        // A new process: the manager reads the id list and each project's info file again.
        Field instance = ProjectManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Project reopened = ProjectManager.getInstance().findCachedProjectById(project.id);
        assertNotNull(reopened);
        assertEquals(1, reopened.layers.size());
        assertTrue(reopened.layers.get(0) instanceof ImageLayer);
        assertEquals(layer.id, reopened.layers.get(0).id);
        assertEquals(40, reopened.layers.get(0).width);
    }
}
