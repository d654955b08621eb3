/*
 * Tests the sticker store's download of a group that is not bundled. Each test resets
 * StickerHelper, points the "cute" group's thumbzip at a name the local server has or lacks, and
 * opens the store. It then taps that group's preview to open its detail page. downloadInDetail
 * presses the download button and polls the price label until it stops showing progress. The final
 * label tells success (Use) from failure (Download). On success, a second press picks a photo and
 * returns it with the group to the caller.
 */
package prilaren.com.pack.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cerdillac.phototool.cn.R;

import fileserver.LocalFileServer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import prilaren.com.pack.feature.text.StickerGroup;
import prilaren.com.pack.model.StickerHelper;

@RunWith(RobolectricTestRunner.class)
public class StickerStoreActivityTest {

    /**
     * Clearing loaded before loadLocalConfig forces the bundled config to be read again, so
     * earlier tests' changes to the group do not carry over. thumbzip is changed after loading, so
     * it decides what the download asks the server for.
     */
    private StickerStoreActivity open(String thumbzip) throws Exception {
        LocalFileServer.start(RuntimeEnvironment.getApplication().getString(R.string.resource_base_url));
        StickerHelper.instance.loaded = false;
        StickerHelper.instance.loadLocalConfig();
        // cute: a store group whose stickers are not bundled
        StickerHelper.instance.findGroupByCategory("cute").thumbzip = thumbzip;
        StickerStoreActivity activity = Robolectric.buildActivity(StickerStoreActivity.class,
                new Intent().putExtra("sourceFlag", 1)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The first fragment is taken to be the store list.
        Fragment fragment = activity.getSupportFragmentManager().getFragments().get(0);
        RecyclerView rv = fragment.getView().findViewById(R.id.rvShops);
        String name = StickerHelper.instance.findGroupByCategory("cute").getName();
        // Every row whose name matches gets its preview clicked. If none matches, no detail page
        // opens and the later tvPrice lookup finds the wrong view.
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView tvName = rv.getChildAt(i).findViewById(R.id.tvName);
            if (tvName != null && name.contentEquals(tvName.getText())) {
                rv.getChildAt(i).findViewById(R.id.ivPreview).performClick();
            }
        }
        return activity;
    }

    private static String downloadInDetail(StickerStoreActivity activity) throws InterruptedException {
        // the detail page lies over the grid, as the last child of rootView
        TextView tvPrice = activity.rootView.getChildAt(activity.rootView.getChildCount() - 1).findViewById(R.id.tvPrice);
        activity.findViewById(R.id.llDownload).performClick();
        String downloading = activity.getString(R.string.Downloading);
        // Polls while the label reads Downloading or ends in "%", at most 200 × 50 ms (about 10
        // s). It returns whatever label remains, so a stuck download shows up as a wrong label.
        for (int i = 0; i < 200 && (downloading.contentEquals(tvPrice.getText()) || tvPrice.getText().toString().endsWith("%")); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return tvPrice.getText().toString();
    }

    @Test
    public void aDownloadedGroupsStickerGoesBackToTheToolbox() throws Exception {
        StickerStoreActivity activity = open("cute_thumb");
        // The label turning to Use means the group's files were fetched; the first item's image
        // file must exist.
        assertEquals(activity.getString(R.string.Use), downloadInDetail(activity));
        StickerGroup cute = StickerHelper.instance.findGroupByCategory("cute");
        assertTrue(new File(cute.items.get(0).getImagePath()).isFile());

        // using it picks a photo, then answers the toolbox with the photo and the group
        activity.findViewById(R.id.llDownload).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(NewProjectActivity.class.getName(), pick.intent.getComponent().getClassName());
        // Answers the pick with a photo path; the store should then finish at once with that path
        // and the group category.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("imagePath", "/photo.jpg"));
        assertTrue(activity.isFinishing());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("/photo.jpg", result.getStringExtra("imagePath"));
        assertEquals("cute", result.getStringExtra("stickerGroup"));
    }

    @Test
    public void aGroupTheServerLacksFailsToDownload() throws Exception {
        StickerStoreActivity activity = open("absent_thumb");
        assertEquals(activity.getString(R.string.Download), downloadInDetail(activity));
        assertEquals(activity.getString(R.string.Network_error_Please_try_again), ShadowToast.getTextOfLatestToast());
        // After the failed download the group's state is asserted to be 0.
        assertEquals(0, StickerHelper.instance.getGroupDownloadState(StickerHelper.instance.findGroupByCategory("cute")));
    }
}
