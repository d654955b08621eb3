package prilaren.com.pack.activity.collage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;

import prilaren.com.pack.activity.NewProjectActivityTest;

@RunWith(RobolectricTestRunner.class)
public class CollagePhotosActivityTest {

    @Test
    public void pickedPhotosAreReturnedInTheOrderTapped() throws Exception {
        Robolectric.setupContentProvider(NewProjectActivityTest.MediaProvider.class, MediaStore.AUTHORITY);
        for (String name : new String[]{"a.png", "b.png", "c.png"}) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, "/sdcard/Pictures/" + name);
            RuntimeEnvironment.getApplication().getContentResolver()
                    .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        CollagePhotosActivity activity = Robolectric.buildActivity(CollagePhotosActivity.class,
                new Intent().putExtra("fromType", 2).putExtra("selectPhotosCount", 2)).setup().get();
        for (int i = 0; i < 200 && activity.binding.rvFileItem.getChildCount() < 3; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertEquals(3, activity.binding.rvFileItem.getChildCount());
        activity.binding.rvFileItem.getChildAt(2).performClick();
        activity.binding.rvFileItem.getChildAt(0).performClick();
        activity.binding.rvFileItem.getChildAt(1).performClick(); // past the limit: ignored
        activity.binding.tvDone.performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(Arrays.asList("/sdcard/Pictures/c.png", "/sdcard/Pictures/a.png"),
                shadowOf(activity).getResultIntent().getStringArrayListExtra("imagePaths"));
    }
}
