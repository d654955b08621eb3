/*
 * Tests how ProjectManager builds projects and keeps them across restarts. Projects are built from
 * a photo or from a template folder with template.json. Restarts are simulated by clearing the
 * singleton's static "instance" field by reflection, so the next getInstance builds a new manager
 * that must read the stored id list and the project files again. Images are written on disk as PNG
 * by the png helper, and then found through layer.getImagePath(project.id) and
 * project.getImagePath().
 */
package prilaren.com.pack.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.prilaren.utils.FileUtils;
import com.prilaren.utils.JsonUtil;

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
import prilaren.com.pack.bean.layers.TextLayer;
import prilaren.com.pack.bean.template.TemplateProject;
import prilaren.com.pack.util.PreferenceManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProjectManagerTest {

    @Test
    public void imageProjectIsFoundByIdAndAfterARestart() throws Exception {
        File photo = new File(MyApplication.appContext.getCacheDir(), "photo.png");
        // A 40x30 PNG, so the project's canvas and layer sizes can be checked against known
        // numbers.
        Files.write(photo.toPath(), png(40, 30));

        Project project = ProjectManager.getInstance().createImageProject(photo.getAbsolutePath());

        // Straight after creation, the cache must return the same object, not one read back from
        // disk.
        assertSame(project, ProjectManager.getInstance().findCachedProjectById(project.id));
        assertEquals(40, project.canvasSize.width);
        assertEquals(30, project.canvasSize.height);
        Layer layer = project.layers.get(0);
        assertTrue(new File(layer.getImagePath(project.id)).exists());
        assertTrue(new File(project.getImagePath()).exists());

        // A new process: the manager reads the id list and each project's info file again.
        Field instance = ProjectManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The field is static, so set takes null as the target object; the value null drops the
        // cached singleton.
        instance.set(null, null);
        Project reopened = ProjectManager.getInstance().findCachedProjectById(project.id);
        assertNotNull(reopened);
        assertEquals(1, reopened.layers.size());
        assertTrue(reopened.layers.get(0) instanceof ImageLayer);
        // The layer read back keeps its id and width, which shows they come from the stored info
        // file.
        assertEquals(layer.id, reopened.layers.get(0).id);
        assertEquals(40, reopened.layers.get(0).width);
    }
    /** The stored project list preference is corrupt: after a restart the project is still listed, read from the backup file. */
    @Test
    public void aCorruptIdPreferenceFallsBackToTheBackupFile() throws Exception {
        File photo = new File(MyApplication.appContext.getCacheDir(), "photo.png");
        Files.write(photo.toPath(), png(40, 30));
        Project project = ProjectManager.getInstance().createImageProject(photo.getAbsolutePath());

        // The stored id list is replaced with text that is not JSON before the restart. Finding
        // the project afterwards shows the manager can rebuild the list from its backup file.
        PreferenceManager.getInstance().getDefaultStore().putString("projectIds", "not json");
        Field instance = ProjectManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        assertNotNull(ProjectManager.getInstance().findCachedProjectById(project.id));
    }

    @Test
    public void templateProjectBecomesLayersOfItsTemplate() throws Exception {
        // A template project with only a name is enough here; getFileDir is derived from it and is
        // used as a prefix.
        TemplateProject templateProject = JsonUtil.readValue("{\"name\":\"t1\"}", TemplateProject.class);
        new File(templateProject.getFileDir()).mkdirs();
        // The file path is the directory string plus "photo.png" with no separator, so getFileDir
        // is expected to end with one.
        Files.write(new File(templateProject.getFileDir() + "photo.png").toPath(), png(40, 30));
        // A 100x200 canvas with three layers: a photo at rect 10,20 of size 40x30 with showPlus, a
        // colour given as a string filling 8x8, and a red text layer. The asserts below read rect
        // as x, y, width, height.
        FileUtils.writeString("{\"width\":100,\"height\":200,\"templateLayers\":["
                + "{\"image\":\"photo.png\",\"rect\":[10,20,40,30],\"showPlus\":true},"
                + "{\"image\":\"0xFF00FF00\",\"rect\":[0,0,8,8]},"
                + "{\"type\":\"text\",\"rect\":[0,100,100,50],\"extra\":{\"text\":\"Hi\",\"color\":\"#FF0000\"}}]}",
                templateProject.getFileDir() + "template.json");

        Project project = ProjectManager.getInstance().createFromTemplate(templateProject);

        assertEquals(200, project.canvasSize.height);
        assertEquals(3, project.layers.size());
        Layer photo = project.layers.get(0);
        assertTrue(photo.showPlus);
        assertEquals(10f, photo.x, 0f);
        // 30 is the rect's fourth value, the photo's height.
        assertEquals(30, photo.height);
        assertTrue(new File(photo.getImagePath(project.id)).exists());
        Bitmap color = BitmapFactory.decodeFile(project.layers.get(1).getImagePath(project.id));
        // (4, 4) is the middle of the 8x8 colour layer. The colour string must become an image
        // file of Color.GREEN.
        assertEquals(Color.GREEN, color.getPixel(4, 4));
        TextLayer text = (TextLayer) project.layers.get(2);
        assertEquals("Hi", text.text);
        // The "#FF0000" string in extra must be parsed into the int Color.RED.
        assertEquals(Color.RED, text.color);
    }

    /**
     * Returns the bytes of a solid red PNG; PNG is lossless, so the quality value 100 has no
     * effect.
     */
    private static byte[] png(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
