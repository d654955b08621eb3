/*
 * Checks the step-by-step tutorial dialog that the editor shows when it is opened with an
 * interactiveId extra. The test first puts tutorial 2's pack on disk by copying a zip to the path
 * the tutorial names and unzipping it beside itself, so the editor needs no download. It then
 * pages through the two steps with Next and Back, idling the main looper after each click. Finally
 * it steps past the end and expects the rating dialog and the tutorial marked as finished.
 */
package prilaren.com.pack.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.cerdillac.phototool.cn.R;
import com.prilaren.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

import prilaren.com.pack.interactive.Interactive;
import prilaren.com.pack.interactive.InteractiveData;
import prilaren.com.pack.interactive.InteractiveDialog;
import prilaren.com.pack.interactive.InteractiveRateDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditActivityTutorialTest {

    @Test
    public void aTutorialShowsItsFirstStepAndNextMovesThroughItsSteps() throws Exception {
        // The pack on disk as the download unpacks it.
        Interactive tutorial = InteractiveData.getInstance().getInteractiveById(2);
        File zip = new File(tutorial.getFileZipPath());
        zip.getParentFile().mkdirs();
        // REPLACE_EXISTING lets a rerun overwrite a zip left by an earlier run.
        Files.copy(Paths.get("stubs/fileserver/files/interactive/2.zip"), zip.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // Unzips into the zip's own folder, where the editor then looks for the unpacked pack.
        assertTrue(FileUtils.unzip(zip.getAbsolutePath(), zip.getParent()));

        EditActivity activity = Robolectric.buildActivity(EditActivity.class, new Intent().putExtra("interactiveId", 2)).setup().get();
        // The dialog is shown during setup, so it is already the latest dialog here.
        InteractiveDialog dialog = (InteractiveDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The counter reads the current step over the step count, here 1 of 2.
        assertEquals("1/2", ((TextView) dialog.findViewById(R.id.tvStepNum)).getText().toString());
        assertEquals("1." + tutorial.getSteps().get(0).getLcName(), ((TextView) dialog.findViewById(R.id.tvStepName)).getText().toString());

        dialog.findViewById(R.id.tvDoNext).performClick();
        // The step change only shows after the main looper is idled, so each click is followed by
        // an idle.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2/2", ((TextView) dialog.findViewById(R.id.tvStepNum)).getText().toString());

        dialog.findViewById(R.id.tvGoBack).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1/2", ((TextView) dialog.findViewById(R.id.tvStepNum)).getText().toString());

        // Next past the last step plays the finish animation; its end closes the steps and asks for a rating.
        dialog.findViewById(R.id.tvDoNext).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The first Next reached step 2; this second one goes past the last step.
        dialog.findViewById(R.id.tvDoNext).performClick();
        // Polls up to 100 rounds, each sleeping 20 ms of real time and advancing the looper 200
        // ms, until the end of the animation closes the dialog.
        for (int i = 0; i < 100 && dialog.isShowing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        assertTrue(ShadowDialog.getLatestDialog() instanceof InteractiveRateDialog);
        // Finishing is recorded against the tutorial's id, 2.
        assertTrue(InteractiveData.getInstance().isFinished(2));
    }
}
