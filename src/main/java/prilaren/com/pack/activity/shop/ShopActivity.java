/*
 * Hosts three shop fragments in a ViewPager and keeps a custom tab bar in step with it both ways:
 * a swipe highlights the tab, and a tab tap moves the pager. The fragments array is built at
 * construction, then swapped for any instances the fragment manager restored. The same array
 * serves as the pager's source and as the target of the refresh callbacks that other shop screens
 * invoke.
 */
package prilaren.com.pack.activity.shop;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cerdillac.phototool.cn.R;

import prilaren.com.pack.fragment.shop.ShopBaseFragment;
import prilaren.com.pack.fragment.shop.ShopFiltersFragment;
import prilaren.com.pack.fragment.shop.ShopOthersFragment;
import prilaren.com.pack.fragment.shop.ShopStickerFragment;

/**
 * The shop, opened from the toolbox (request 500): the filter packs, the other packs and the
 * sticker groups as three tabs. A sticker group used here goes on to pick a photo, and its result
 * returns to the toolbox.
 */
public class ShopActivity extends FragmentActivity {

    /** The sticker detail page is attached here. */
    public RelativeLayout rootView;
    private ViewPager viewPager;
    private ViewGroup tabBar;
    /**
     * The order is fixed: index 2 is the sticker fragment, which is cast and refreshed by position
     * below, and tab child i stands for page i.
     */
    private final ShopBaseFragment[] fragments = {new ShopFiltersFragment(), new ShopOthersFragment(), new ShopStickerFragment()};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);
        rootView = findViewById(R.id.rootView);
        viewPager = findViewById(R.id.viewPager);
        tabBar = findViewById(R.id.shopTabBar);
        findViewById(R.id.ivBack).setOnClickListener(v -> finish());

        // After the activity is recreated, the fragment manager already holds the earlier
        // fragments; putting them back into the array keeps pickMode and refreshData aimed at the
        // attached instances rather than at new ones the pager never shows.
        for (Fragment restored : getSupportFragmentManager().getFragments()) {
            for (int i = 0; i < fragments.length; i++) {
                if (restored.getClass() == fragments[i].getClass()) {
                    fragments[i] = (ShopBaseFragment) restored;
                }
            }
        }
        // 工具箱选贴纸
        ((ShopStickerFragment) fragments[2]).pickMode = 1;
        // A limit equal to the page count keeps all three fragments alive, so onShopUnlocked can
        // refresh tabs that are off screen.
        viewPager.setOffscreenPageLimit(fragments.length);
        // With this behavior, only the visible page is moved to the resumed state; the others stop
        // at started.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }
        });
        // Page changes, whether from a swipe or from the tap handlers below, all funnel through
        // selectTab.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        for (int i = 0; i < tabBar.getChildCount(); i++) {
            int index = i;
            tabBar.getChildAt(i).setOnClickListener(v -> viewPager.setCurrentItem(index));
        }
        // onPageSelected does not fire for the starting page, so the first tab is highlighted
        // here.
        selectTab(0);
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabBar.getChildCount(); i++) {
            tabBar.getChildAt(i).setSelected(i == position);
        }
    }

    /** A pack was unlocked in ShopUnlockDialog: the tabs show its new state. */
    public void onShopUnlocked() {
        for (ShopBaseFragment fragment : fragments) {
            fragment.refreshData();
        }
    }

    /** The sticker detail page was closed: the grid shows the groups' download state again. */
    public void onStickerDetailClosed() {
        // Only the sticker tab shows download state from the detail page, so only fragments[2] is
        // refreshed.
        fragments[2].refreshData();
    }
}
