/*
 * Checks the new-project screen end to end under Robolectric: picking a gallery photo, entering a
 * custom canvas size, and hiding the canvas tab when the screen is opened for a toolbox.
 * MediaProvider stands in for the device MediaStore, so the gallery lists exactly the rows the
 * test inserts. After a user action, the tests use waitFor to alternate real sleeps with
 * main-looper time until background loading or the editor launch has happened. startedActivity
 * consumes the intent the activity started, and openedProject checks that it targets EditActivity
 * and resolves its projectId to a cached Project.
 */
package prilaren.com.pack.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cerdillac.phototool.cn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import prilaren.com.pack.bean.Project;
import prilaren.com.pack.config.ProjectManager;
import prilaren.com.pack.fragment.CanvasFragment;

/**
 * Native graphics mode makes Bitmap compress and decode produce real pixels, so the width and
 * height checks below measure actual images.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewProjectActivityTest {

    /** The device's MediaStore images: rows inserted through the ContentResolver. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Rows are kept in insertion order, and every query returns all of them in that order.
         */
        final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Selection, arguments and sortOrder are ignored, and a projected column that a row
            // lacks comes back as null from ContentValues.get.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (ContentValues row : rows) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) values[i] = row.get(projection[i]);
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            // The id is the row count after adding, so the first insert returns id 1, the second
            // id 2, and so on.
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    /**
     * Polls at most 200 times, each time sleeping 20 ms of real time so background threads can
     * progress and then running 20 ms of main-looper tasks, which gives a limit of about 4 s; the
     * final assert fails the test if the condition still does not hold.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The editor Intent the activity started, and the project it names. */
    private static Project openedProject(Intent started) {
        // A missing projectId extra falls back to -1, which makes the lookup fail the
        // assertNotNull below rather than return an unrelated project.
        assertEquals(EditActivity.class.getName(), started.getComponent().getClassName());
        Project project = ProjectManager.getInstance().findCachedProjectById(started.getLongExtra("projectId", -1));
        assertNotNull(project);
        return project;
    }

    private static Intent startedActivity(NewProjectActivity activity) throws InterruptedException {
        // peek leaves the intent queued while waiting, and get then removes it, so a later call
        // sees only intents started after this one.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void pickedPhotoOpensTheEditorWithItsProject() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "DCIM/Camera/photo.png");
        photo.getParentFile().mkdirs();
        // 60 by 40 rather than a square, so a swapped width and height would fail the canvas size
        // checks.
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Registering under MediaStore.AUTHORITY routes the activity's image queries through the
        // ContentResolver to this provider.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, photo.getAbsolutePath());
        values.put(MediaStore.Images.Media.DISPLAY_NAME, photo.getName());
        values.put(MediaStore.Images.Media.SIZE, photo.length());
        values.put(MediaStore.Images.Media.DATE_ADDED, 1000L);
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, 1000L);
        RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        // toolboxSubIndex 3 is passed in here, and the editor intent must carry it on, as checked
        // at the end of the test.
        NewProjectActivity activity = Robolectric.buildActivity(NewProjectActivity.class,
                new Intent().putExtra("toolboxSubIndex", 3)).setup().get();
        RecyclerView photos = activity.galleryFragment.getView().findViewById(R.id.rvFileItem);
        // Exactly one child means the single inserted photo has been loaded and bound.
        waitFor(() -> photos.getChildCount() == 1);
        photos.getChildAt(0).performClick();

        Intent started = startedActivity(activity);
        Project project = openedProject(started);
        assertEquals(60, project.canvasSize.width);
        assertEquals(40, project.canvasSize.height);
        assertEquals(3, started.getIntExtra("toolboxSubIndex", 0));
    }

    @Test
    public void customCanvasSizeReachesTheEditorAndAnEmptySizeIsRefused() throws Exception {
        NewProjectActivity activity = Robolectric.buildActivity(NewProjectActivity.class).setup().get();
        CanvasFragment canvas = null;
        // If there are several CanvasFragments the last one wins; if there is none, canvas stays
        // null and the getView call below throws.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CanvasFragment) canvas = (CanvasFragment) fragment;
        }
        View root = canvas.getView();
        root.findViewById(R.id.tvCustom).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        EditText width = dialog.findViewById(R.id.etWidth);
        EditText height = dialog.findViewById(R.id.etHeight);

        // An empty width must be refused, so the dialog stays open after OK.
        width.setText("");
        dialog.findViewById(R.id.btnOk).performClick();
        assertTrue(dialog.isShowing());
        // A width of 100000 is refused in the same way.
        width.setText("100000");
        dialog.findViewById(R.id.btnOk).performClick();
        assertTrue(dialog.isShowing());

        // A valid 300 by 200 size closes the dialog, and ivDone then creates the project and
        // starts the editor.
        width.setText("300");
        height.setText("200");
        dialog.findViewById(R.id.btnOk).performClick();
        assertFalse(dialog.isShowing());
        root.findViewById(R.id.ivDone).performClick();

        Project project = openedProject(startedActivity(activity));
        assertEquals(300, project.canvasSize.width);
        assertEquals(200, project.canvasSize.height);
        // Besides the stored canvas size, the project image file itself must decode at 300 by 200.
        Bitmap image = BitmapFactory.decodeFile(project.getImagePath());
        assertEquals(300, image.getWidth());
        assertEquals(200, image.getHeight());
    }

    @Test
    public void canvasTabIsHiddenForAToolbox() {
        // With toolboxIndex 5, the canvas tab is hidden and the pager keeps only one page.
        NewProjectActivity activity = Robolectric.buildActivity(NewProjectActivity.class,
                new Intent().putExtra("toolboxIndex", 5)).setup().get();
        assertEquals(View.GONE, activity.tvCanvas.getVisibility());
        assertEquals(1, activity.viewPager.getAdapter().getCount());
    }
}
