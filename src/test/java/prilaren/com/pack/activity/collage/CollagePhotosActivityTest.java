/*
 * Tests the photo picker and the route from the "More" layouts screen into the collage. A test
 * content provider is registered under the media authority, and image rows are inserted so the
 * picker lists them. Each test polls the picker's RecyclerView until its rows are bound, taps rows
 * and Done, and reads the result or the intent that was started. The second test chains three
 * activities, passing each one the intent the previous one started.
 */
package prilaren.com.pack.activity.collage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;

import com.cerdillac.phototool.cn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

import prilaren.com.pack.activity.NewProjectActivityTest;
import prilaren.com.pack.bean.template.TemplateGroup;
import prilaren.com.pack.view.CollageLayerView;
import prilaren.com.pack.view.OkCollageStickersLayout;

@RunWith(RobolectricTestRunner.class)
public class CollagePhotosActivityTest {

    @Test
    public void pickedPhotosAreReturnedInTheOrderTapped() throws Exception {
        // Registers the test media provider under the MediaStore authority, so the picker's
        // queries read the rows inserted below.
        Robolectric.setupContentProvider(NewProjectActivityTest.MediaProvider.class, MediaStore.AUTHORITY);
        for (String name : new String[]{"a.png", "b.png", "c.png"}) {
            ContentValues values = new ContentValues();
            // Only the file path column is filled, and these files are never created; this test
            // checks only the returned paths.
            values.put(MediaStore.Images.Media.DATA, "/sdcard/Pictures/" + name);
            RuntimeEnvironment.getApplication().getContentResolver()
                    .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        CollagePhotosActivity activity = Robolectric.buildActivity(CollagePhotosActivity.class,
                new Intent().putExtra("fromType", 2).putExtra("selectPhotosCount", 2)).setup().get();
        // Up to 200 rounds of 20 ms of sleep plus 20 ms of looper time, about 4 seconds, for the
        // media query to finish and the list to bind all three rows.
        for (int i = 0; i < 200 && activity.binding.rvFileItem.getChildCount() < 3; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertEquals(3, activity.binding.rvFileItem.getChildCount());
        // Tapping c and then a, with a limit of 2, must return c before a. That shows the result
        // follows tap order, not list order.
        activity.binding.rvFileItem.getChildAt(2).performClick();
        activity.binding.rvFileItem.getChildAt(0).performClick();
        activity.binding.rvFileItem.getChildAt(1).performClick(); // past the limit: ignored
        activity.binding.tvDone.performClick();

        // Done finishes the picker with RESULT_OK and puts the picked paths under "imagePaths".
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(Arrays.asList("/sdcard/Pictures/c.png", "/sdcard/Pictures/a.png"),
                shadowOf(activity).getResultIntent().getStringArrayListExtra("imagePaths"));
    }

    /** "More" lists the layouts; tapping 2_2 and picking two photos opens the collage on 2_2 (its second cell below the first). */
    @Test
    public void aLayoutFromMoreOpensTheCollageOnThatLayout() throws Exception {
        Robolectric.setupContentProvider(NewProjectActivityTest.MediaProvider.class, MediaStore.AUTHORITY);
        for (String name : new String[]{"a.png", "b.png"}) {
            ContentValues values = new ContentValues();
            // Real blank PNGs are written here, unlike the first test, because the collage screen
            // at the end decodes them.
            File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
            try (FileOutputStream out = new FileOutputStream(photo)) {
                Bitmap.createBitmap(90, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            values.put(MediaStore.Images.Media.DATA, photo.getPath());
            RuntimeEnvironment.getApplication().getContentResolver()
                    .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        TemplateGroup group = TemplateGroup.collageTemplateGroup;
        Activity more = Robolectric.buildActivity(CollageTemplatesMoreActivity.class,
                new Intent().putExtra("templateGroup", group)).setup().visible().get();
        // One idle of the main looper lets the templates list lay out its rows before a child is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) more.findViewById(R.id.rvTemplates)).getChildAt(group.itemNames.indexOf("2_2")).performClick();

        // The picker is built from the intent the layouts screen started, so it carries that
        // layout's extras.
        CollagePhotosActivity photos = Robolectric.buildActivity(CollagePhotosActivity.class,
                shadowOf(more).getNextStartedActivity()).setup().get();
        for (int i = 0; i < 200 && photos.binding.rvFileItem.getChildCount() < 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        photos.binding.rvFileItem.getChildAt(0).performClick();
        photos.binding.rvFileItem.getChildAt(1).performClick();
        photos.binding.tvDone.performClick();

        CollageActivity collage = Robolectric.buildActivity(CollageActivity.class,
                shadowOf(photos).getNextStartedActivity()).setup().visible().get();
        OkCollageStickersLayout cells = collage.findViewById(R.id.tabOverLayer);
        // Same polling as above, waiting for the collage to add both cells.
        for (int i = 0; i < 200 && cells.getChildCount() < 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // A delta of 0 asks for an exact 0.5: the second cell's top is exactly halfway down, which
        // matches this layout's cells sitting one above the other.
        assertEquals(0.5f, ((CollageLayerView) cells.getChildAt(1)).getLayer().y, 0);
    }
}
