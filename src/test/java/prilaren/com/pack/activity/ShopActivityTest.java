/*
 * Robolectric tests that walk the shop screen through its fragments. Each test builds the
 * activity, idles the main looper so fragment transactions and list layout finish, then finds rows
 * by their visible name and clicks them. The first test follows a priced pack into the unlock
 * dialog and back without unlocking, then follows a free pack into a new project. The second
 * recreates the activity and checks that the restored sticker fragment keeps its pick mode.
 */
package prilaren.com.pack.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cerdillac.phototool.cn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import prilaren.com.pack.activity.shop.ShopActivity;
import prilaren.com.pack.dialog.ShopUnlockDialog;
import prilaren.com.pack.fragment.shop.ShopFiltersFragment;
import prilaren.com.pack.fragment.shop.ShopOthersFragment;
import prilaren.com.pack.fragment.shop.ShopStickerFragment;

@RunWith(RobolectricTestRunner.class)
public class ShopActivityTest {

    /**
     * Returns the list child whose tvName text matches name, or throws AssertionError. Only
     * children the RecyclerView has laid out are searched, so a row scrolled out of view counts as
     * missing. contentEquals compares the String against the CharSequence text directly.
     */
    static View row(Fragment fragment, String name) {
        RecyclerView rv = fragment.getView().findViewById(R.id.rvShops);
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView tvName = rv.getChildAt(i).findViewById(R.id.tvName);
            if (tvName != null && name.contentEquals(tvName.getText())) {
                return rv.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void listsTheShopGroupsAndALockedPackAsksToUnlock() {
        ShopActivity activity = Robolectric.buildActivity(ShopActivity.class).setup().get();
        // Without this idle, fragments may not be attached and the lists may have no children yet.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment filters = null, others = null;
        // Fragments are picked by type; if one is absent its variable stays null, and row() then
        // fails with a NullPointerException.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ShopFiltersFragment) filters = f;
            if (f instanceof ShopOthersFragment) others = f;
        }
        View allFilters = row(filters, "All filters");
        assertEquals("$1.99", ((TextView) allFilters.findViewById(R.id.tvPrice)).getText().toString());

        // A click on the priced row is expected to open a ShopUnlockDialog, since the cast would
        // fail for any other dialog type.
        allFilters.performClick();
        ShopUnlockDialog dialog = (ShopUnlockDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // paying is not offered: the pack stays locked
        dialog.findViewById(R.id.btnCancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The toast text is compared verbatim, so any change to that string resource breaks this
        // assertion.
        assertEquals("暂不支持", ShadowToast.getTextOfLatestToast());
        // Calling the unlock callback directly after a cancel must not change the price: the row
        // is fetched again in case the list rebound.
        activity.onShopUnlocked();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("$1.99", ((TextView) row(filters, "All filters").findViewById(R.id.tvPrice)).getText().toString());

        ((ViewGroup) activity.findViewById(R.id.shopTabBar)).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Finding the row is the assertion here, because row() throws when it is absent.
        row(others, "Glitch");
        // a free pack opens a new project for it
        row(others, "Fonts").performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewProjectActivity.class.getName(), started.getComponent().getClassName());
        // The -1 default means a missing shopId extra fails the check instead of passing silently.
        assertEquals(9, started.getIntExtra("shopId", -1));
    }

    /** The shop is recreated (e.g. on rotation): its sticker tab still picks stickers for the toolbox. */
    @Test
    public void theRestoredStickerTabKeepsTheToolboxPickMode() {
        ActivityController<ShopActivity> controller = Robolectric.buildActivity(ShopActivity.class).setup();
        // recreate() destroys the activity and builds a new one from its saved state, so the
        // fragment found below is the restored instance.
        ShopActivity activity = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        ShopStickerFragment stickers = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ShopStickerFragment) stickers = (ShopStickerFragment) f;
        }
        // If no ShopStickerFragment was restored, stickers is still null and this line throws.
        assertEquals(1, stickers.pickMode);
    }
}
