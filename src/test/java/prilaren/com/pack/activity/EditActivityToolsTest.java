/*
 * Robolectric tests that open the editor on a generated 400 x 300 blue PNG project, have it start
 * one of its tool screens, build that screen from the intent the editor recorded, drive it to Done
 * and hand its result back to the editor. openPhoto must run before startTool, which stores the
 * started intent that returnToEditor later replays as the request the result answers. Every test
 * follows the same order: open, start, finish, return. Each test then checks in photo pixels the
 * layer the tool changed or added.
 */
package prilaren.com.pack.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static prilaren.com.pack.activity.BlurEraserActivityTest.writePng;
import static prilaren.com.pack.activity.CanvasScreens.await;
import static prilaren.com.pack.activity.CanvasScreens.drag;
import static prilaren.com.pack.activity.CanvasScreens.tap;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.SurfaceTexture;

import com.cerdillac.phototool.cn.R;
import com.prilaren.SdkInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

import prilaren.com.pack.BuildInfo;
import prilaren.com.pack.MyApplication;
import prilaren.com.pack.bean.Frame;
import prilaren.com.pack.bean.Project;
import prilaren.com.pack.bean.layers.Layer;
import prilaren.com.pack.config.ConfigManager;
import prilaren.com.pack.config.ProjectManager;
import prilaren.com.pack.util.AssetFileHelper;

/** Tool screens opened as the editor opens them, their results put back into the editor. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditActivityToolsTest {

    /**
     * Set by openPhoto and used by every later helper, so each test must open the photo first.
     */
    private EditActivity editor;
    /**
     * The intent of the last tool started; returnToEditor passes it back so the editor receives
     * the result for that exact request.
     */
    private Intent started;

    /** The editor on a 400 x 300 blue photo. */
    private EditActivity openPhoto() throws Exception {
        Project project = ProjectManager.getInstance().createImageProject(writePng("tools.png", 400, 300, Color.BLUE));
        editor = Robolectric.buildActivity(EditActivity.class, new Intent().putExtra("projectId", project.id)).setup().get();
        return editor;
    }

    /** The tool screen the editor starts for the tool of that name. */
    private <T extends Activity> T startTool(Class<T> tool) {
        // The editor picks a tool by its position in EditActivity.TOOLS, found by matching the
        // activity's simple class name; a class not in the list gives index -1.
        editor.openTool(Arrays.asList(EditActivity.TOOLS).indexOf(tool.getSimpleName()));
        // Robolectric only records the startActivityForResult call and launches nothing, so the
        // tool is built by hand from the recorded intent on the next line.
        started = shadowOf(editor).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(tool, started).setup().get();
    }

    private void returnToEditor(Activity tool) throws Exception {
        // Done may finish the tool asynchronously, so the helper polls until the tool is finishing
        // before it reads the result code.
        await(tool::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(tool).getResultCode());
        shadowOf(editor).receiveResult(started, Activity.RESULT_OK, shadowOf(tool).getResultIntent());
    }

    @Test
    public void aDoodleLandsWhereItWasDrawnOverThePhoto() throws Exception {
        openPhoto();
        DoodleActivity doodle = startTool(DoodleActivity.class);
        // The doodle view has no size until layout, and the drag below is given as fractions of
        // that size.
        await(() -> doodle.doodleView.getWidth() > 0);
        int w = doodle.doodleView.getWidth(), h = doodle.doodleView.getHeight();
        // A horizontal stroke from 20 % to 80 % of the view's width at half its height; on the 400
        // px photo that spans 240 px, which the width check expects within 20.
        drag(doodle.doodleView, w * 0.2f, h * 0.5f, w * 0.8f, h * 0.5f);
        tap(doodle.findViewById(R.id.btnDone));
        returnToEditor(doodle);

        // Index 0 is the photo layer, so the stroke is the layer added on top of it.
        Layer stroke = editor.project.layers.get(1);
        // from 20 % of the photo (80 px of 400, less half the pen), across its middle
        assertEquals(80 - doodle.doodleView.getPenSize() * 200f / w, stroke.x, 2);
        // The stroke's vertical centre sits at half of the 300 px photo height.
        assertEquals(150, stroke.y + stroke.height / 2f, 2);
        assertEquals(240, stroke.width, 20);
    }

    @Test
    public void theEraserLeavesTheLayerInItsPlace() throws Exception {
        openPhoto();
        Layer layer = editor.layerView.getLayer();
        EraserActivity eraser = startTool(EraserActivity.class);
        // Robolectric creates no real surface, so the texture callback is called by hand with a
        // new SurfaceTexture to start the eraser's renderer.
        eraser.surfaceView.onSurfaceTextureAvailable(new SurfaceTexture(0), 100, 100);
        await(() -> eraser.surfaceReady);
        eraser.findViewById(R.id.doneBtn).performClick();
        returnToEditor(eraser);

        // The eraser changed nothing, so the photo layer keeps its origin and its full 400 x 300
        // size within these tolerances.
        assertEquals(0, layer.x, 1);
        assertEquals(0, layer.y, 1);
        assertEquals(400, layer.width, 2);
        assertEquals(300, layer.height, 2);
    }

    @Test
    public void aShapeKeepsItsAspectInTheLayersBox() throws Exception {
        SdkInitializer.init(MyApplication.appContext, BuildInfo.get()); // as the splash screen does
        openPhoto();
        Layer layer = editor.layerView.getLayer();
        ShapeActivity shape = startTool(ShapeActivity.class);
        // Waits until the screen has chosen a default shape and loaded its mask preview, so Done
        // has something to return.
        await(() -> shape.selectedShape != null && shape.maskView.getDrawable() != null);
        tap(shape.ivDone);
        returnToEditor(shape);

        // the square circle, centred in the 400 x 300 box
        assertEquals(300, layer.width);
        assertEquals(300, layer.height);
        // A 300 x 300 square centred in a 400 px wide box starts at (400 - 300) / 2 = 50.
        assertEquals(50, layer.x, 0.5f);
    }

    @Test
    public void aFrameIsAddedOverThePhoto() throws Exception {
        // The first configured frame is copied from the app assets to its frame path, so
        // FrameActivity finds it on disk without a download.
        Frame first = ConfigManager.getInstance().getFrames().get(0);
        AssetFileHelper.instance.copyAsset(first.getAssetPath(), first.getFramePath());
        openPhoto();
        Layer photo = editor.layerView.getLayer();
        FrameActivity frame = startTool(FrameActivity.class);
        // resultBitmap is set once the first frame preview has been drawn.
        await(() -> frame.resultBitmap != null);
        // the photo's frame preview covers the picture area the canvas is shown in, two pixels over
        assertEquals(frame.tabContent.getWidth() + 2, frame.imageView.getWidth());
        assertEquals(frame.tabContent.getHeight() + 2, frame.imageView.getHeight());
        tap(frame.doneBtn);
        returnToEditor(frame);

        // The frame becomes a second layer over the photo rather than being drawn into it, so the
        // photo's own image file still reads blue at its centre (200, 150).
        assertEquals(2, editor.project.layers.size());
        assertEquals(Color.BLUE, BitmapFactory.decodeFile(photo.getImagePath(editor.project.id)).getPixel(200, 150));
        Layer added = editor.project.layers.get(1);
        assertEquals(400, added.width);
        // The added frame layer spans the full 400 px width from x = 0.
        assertEquals(0, added.x, 0.5f);
    }

    @Test
    public void theCutoutEraserOpensOnTheLayer() throws Exception {
        openPhoto();
        CutoutEraserActivity cutout = startTool(CutoutEraserActivity.class);
        cutout.surfaceView.onSurfaceTextureAvailable(new SurfaceTexture(0), 100, 100);
        // Waits for either outcome, so a screen that finishes straight away fails on the next
        // assertion instead of timing out.
        await(() -> cutout.surfaceReady || cutout.isFinishing());
        assertFalse(cutout.isFinishing());
        cutout.findViewById(R.id.doneBtn).performClick();
        returnToEditor(cutout);

        // The cutout eraser edits the existing layer, so no layer is added.
        assertEquals(1, editor.project.layers.size());
    }
}
