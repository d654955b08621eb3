/*
 * Opens the dispersion screen on a 100 x 100 photo and allows for both ways its preparation can
 * end. Either it becomes ready by itself, or it starts DispersionReMaskActivity, which the test
 * drives and whose result it feeds back. After that, a slider change is checked against
 * activity.progress and DispersionManager's undo stack, the brush button relaunches the re-mask
 * screen, and Done must produce a file.
 */
package prilaren.com.pack.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static prilaren.com.pack.activity.BlurEraserActivityTest.await;
import static prilaren.com.pack.activity.BlurEraserActivityTest.writePng;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.widget.SeekBar;

import com.cerdillac.phototool.cn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import prilaren.com.pack.model.DispersionManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DispersionActivityTest {

    /** A photo is prepared (by hand-masking when segmentation fails), a slider drag records a step, the brush reopens the mask, Done returns the render. */
    @Test
    public void sliderThenDone() throws Exception {
        String photo = writePng("photo.png", 100, 100, 0xff884422);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DispersionActivity.class)
                .putExtra("imagePath", photo)
                .putExtra("projectId", 8L);
        DispersionActivity activity = Robolectric.buildActivity(DispersionActivity.class, intent).setup().get();
        activity.surfaceView.onSurfaceTextureAvailable(new SurfaceTexture(0), 100, 100);
        // The wait ends on whichever comes first, readiness or a started re-mask screen, and the
        // branch below handles the second case.
        await(() -> activity.ready || shadowOf(activity).peekNextStartedActivityForResult() != null);
        if (!activity.ready) {
            Intent remask = shadowOf(activity).getNextStartedActivityForResult().intent;
            assertEquals(DispersionReMaskActivity.class.getName(), remask.getComponent().getClassName());
            // The re-mask screen is built from the exact intent the dispersion screen sent, so it
            // reads the same extras.
            DispersionReMaskActivity reMask = Robolectric.buildActivity(DispersionReMaskActivity.class, remask).setup().get();
            Bitmap brushed = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888); // subject everywhere
            brushed.eraseColor(0xff000000);
            // saveAndFinish is called directly with an opaque mask that covers everything, so no
            // brush strokes are needed.
            reMask.saveAndFinish(brushed);
            await(reMask::isFinishing);
            assertEquals(Activity.RESULT_OK, shadowOf(reMask).getResultCode());
            // The re-mask screen's own result intent is passed back, so the data the dispersion
            // screen reads is what that screen produced.
            shadowOf(activity).receiveResult(remask, Activity.RESULT_OK, shadowOf(reMask).getResultIntent());
        }
        await(() -> activity.ready);

        SeekBar seekBar = activity.findViewById(R.id.seekBar);
        // The change listener is attached some time after the screen becomes ready, so the test
        // waits for it before using it.
        await(() -> shadowOf(seekBar).getOnSeekBarChangeListener() != null);
        // The step count is taken before the change, so the check below measures exactly one new
        // step.
        int steps = DispersionManager.instance.undoStack.size();
        seekBar.setProgress(40);
        // These two calls act like a user's drag ending at 40: onProgressChanged with fromUser set
        // to true, then onStopTrackingTouch. Both assertions below have to hold once the pair has
        // run.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 40, true);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        assertEquals(40, activity.progress);
        assertEquals(steps + 1, DispersionManager.instance.undoStack.size());

        // Idling lets the earlier click's posted work finish, so the brush click is not swallowed.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.brushBtn).performClick();
        Intent brush = shadowOf(activity).getNextStartedActivityForResult().intent;
        // the re-mask screen starts from the mask the GL thread has uploaded
        Robolectric.buildActivity(DispersionReMaskActivity.class, brush).setup();

        // The main looper is idled again for the same reason before Done.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.doneBtn).performClick();
        await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(new File(shadowOf(activity).getResultIntent().getStringExtra("imagePath")).isFile());
    }
}
