/*
 * End-to-end tests of the stamp editor, with native graphics so that real bitmaps and textures
 * exist. The first test writes a one-colour PNG and opens the editor on it. It then drives the
 * touch listener directly (place marker, stamp, undo, Done) and polls the shared EditState until
 * each asynchronous render step lands. The second serves resources from a local file server and
 * follows Help into the guide screen until its video plays the downloaded file. Polling and PNG
 * writing come from BlurEraserActivityTest.
 */
package prilaren.com.pack.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static prilaren.com.pack.activity.BlurEraserActivityTest.await;
import static prilaren.com.pack.activity.BlurEraserActivityTest.writePng;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PointF;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.cerdillac.phototool.cn.R;

import fileserver.LocalFileServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import prilaren.com.pack.bean.Tutorial;
import prilaren.com.pack.model.EditState;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StampActivityTest {

    /** Placing the marker switches to stamping, a stamp records a step, undo brings the old layer back, Done returns the image. */
    @Test
    public void stampUndoDone() throws Exception {
        // A 100×100 PNG filled with one colour, opened under project id 6.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StampActivity.class)
                .putExtra("imagePath", writePng("photo.png", 100, 100, 0xff884422))
                .putExtra("projectId", 6L);
        StampActivity activity = Robolectric.buildActivity(StampActivity.class, intent).setup().get();
        // The test hands the view a surface texture itself, so rendering setup starts as soon as
        // one is available.
        activity.surfaceView.onSurfaceTextureAvailable(new SurfaceTexture(0), 100, 100);
        EditState state = EditState.instance;
        // The scene is usable once it is ready and the working layer texture differs from the base
        // one; that id is kept as before.
        await(() -> activity.sceneReady && state.layerTexture != state.baseLayerTexture);
        int before = state.layerTexture;

        // The first tap places the marker and switches the mode to 1 (stamping).
        activity.touchPointView.singleTouchListener.onTouchDown(new PointF(20, 20));
        activity.touchPointView.singleTouchListener.onTouchUp(new PointF(20, 20));
        assertEquals(1, activity.mode);
        PointF point = new PointF(60, 50);
        // Touch down stamps and replaces the layer texture; the undo step is only counted after
        // touch up.
        activity.touchPointView.singleTouchListener.onTouchDown(point);
        await(() -> state.layerTexture != before);
        activity.touchPointView.singleTouchListener.onTouchUp(point);
        await(() -> state.history.undoSteps.size() == 1);

        activity.findViewById(R.id.ivUndo).performClick();
        // Undo is done when the layer texture id is back to the one recorded before stamping.
        await(() -> state.layerTexture == before);

        shadowOf(Looper.getMainLooper()).idle(); // ends the click debounce of Undo
        activity.findViewById(R.id.doneBtn).performClick();
        // Done saves in the background, so the test polls until the activity finishes.
        await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(new File(shadowOf(activity).getResultIntent().getStringExtra("imagePath")).isFile());
    }

    /** Help opens the stamp guide, whose video (served, not bundled) is downloaded and played from the local file. */
    @Test
    public void helpPlaysTheGuideVideo() throws Exception {
        // The local server answers the resource base URL, so the guide video download is served by
        // the test.
        LocalFileServer.start(RuntimeEnvironment.getApplication().getString(R.string.resource_base_url));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StampActivity.class)
                .putExtra("imagePath", writePng("photo.png", 100, 100, 0xff884422))
                .putExtra("projectId", 6L);
        StampActivity activity = Robolectric.buildActivity(StampActivity.class, intent).setup().get();
        activity.findViewById(R.id.ivHelp).performClick();
        Intent help = shadowOf(activity).getNextStartedActivity();
        Tutorial.Guide guide = ((Tutorial) help.getSerializableExtra("tutorial")).guides.get(0);
        GuideActivity guideActivity = Robolectric.buildActivity(GuideActivity.class, help).setup().get();
        // Walks the guide layout by position: content root, its first child, then the page. The
        // video is the page's third child, so reordering that layout breaks this lookup.
        ViewGroup page = (ViewGroup) ((ViewGroup) ((ViewGroup) guideActivity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        VideoView video = (VideoView) page.getChildAt(2);
        // Waits until the video's path is the downloaded file's path rather than a remote one.
        await(() -> guide.getFilePath().equals(shadowOf(video).getVideoPath()));
        assertTrue(new File(guide.getFilePath()).length() > 0);
    }
}
