/*
 * Hosts one sticker-grid fragment in a container, with a back button that closes the screen. The
 * sticker configuration is loaded before the fragment exists, and the detail page reports its
 * closing back here so the grid can refresh.
 */
package prilaren.com.pack.activity;

import android.os.Bundle;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.cerdillac.phototool.cn.R;

import prilaren.com.pack.fragment.shop.ShopStickerFragment;
import prilaren.com.pack.model.StickerHelper;

/**
 * The sticker store: the sticker groups of the shop. Opened from the editor, a used group returns
 * its name (stickerGroupName); opened from the toolbox (sourceFlag 1), a used group goes on to pick
 * a photo and returns imagePath and stickerGroup.
 */
public class StickerStoreActivity extends FragmentActivity {

    /** The sticker detail page is attached here. */
    public RelativeLayout rootView;
    private ShopStickerFragment stickerFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_store);
        rootView = findViewById(R.id.rootView);
        findViewById(R.id.ivBack).setOnClickListener(v -> finish());

        // Both calls run before the fragment is created, so the local configuration is loaded
        // before the grid is first built.
        StickerHelper.instance.loadLocalConfig();
        StickerHelper.instance.markStoreLooked();

        stickerFragment = new ShopStickerFragment();
        // Only a sourceFlag of exactly 1 selects pick mode 1; any other value, or an absent extra
        // (read as 0), gives pick mode 0.
        stickerFragment.pickMode = getIntent().getIntExtra("sourceFlag", 0) == 1 ? 1 : 0;
        // commitNow runs the transaction at once, so the fragment is attached before onCreate
        // returns.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, stickerFragment).commitNow();
    }

    /** The detail page was closed: the grid shows the groups' download state again. */
    public void onStickerDetailClosed() {
        // Relies on onCreate having set stickerFragment first.
        stickerFragment.refreshData();
    }
}
