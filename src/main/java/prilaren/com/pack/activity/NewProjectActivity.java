/*
 * Hosts the new-project screen: a view pager of picker pages with a row of tab text views above
 * it, where tab i selects page i. onCreate reads two intent extras, builds the pages and tab
 * listeners in setupViewPager, then may hide the canvas tab and show a one-time tip.
 * canShowCanvas() gates both the canvas page and its tab, so the extras must be read before the
 * pager is set up. The activity registers with EventBus in onCreate and unregisters in onDestroy,
 * and it refreshes its banner on resume and on a matching event.
 */
package prilaren.com.pack.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;

import com.cerdillac.phototool.cn.R;
import com.prilaren.ad.admob.banner.BannerAdFragmentActivity;

import java.util.ArrayList;
import java.util.List;

import prilaren.com.pack.dialog.TipsDialog;
import prilaren.com.pack.event.BaseEvent;
import prilaren.com.pack.fragment.BaseNewProjectFragment;
import prilaren.com.pack.fragment.CanvasFragment;
import prilaren.com.pack.fragment.GalleryFragment;
import prilaren.com.pack.util.PreferenceManager;
import prilaren.com.pack.model.PictureDemoHelper;
import prilaren.com.pack.stats.StatsTracker;
import prilaren.com.pack.view.DrawableUIBoldTextView;
import prilaren.com.pack.view.NoScrollViewPager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewProjectActivity extends BannerAdFragmentActivity {
    @BindView(R.id.pageFragment)
    NoScrollViewPager viewPager;
    @BindView(R.id.tvCanvas)
    TextView tvCanvas;
    @BindView(R.id.tvAlbum)
    DrawableUIBoldTextView tvAlbum;
    @BindViews({R.id.tvAlbum,R.id.tvCanvas})
    List<TextView> tvList;

    /**
     * Pages in pager order: the gallery is always at 0, and the canvas is at 1 only when
     * canShowCanvas() is true; the adapter reads this list directly.
     */
    private List<BaseNewProjectFragment> fragments;

    /**
     * Read from the "toolboxIndex" extra, default 0; any nonzero value removes the canvas tab and
     * page.
     */
    private int toolboxIndex;

    private boolean hideCanvas;

    GalleryFragment galleryFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_project);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        viewPager.setScanScroll(true);

        // Both extras must be set before setupViewPager, because canShowCanvas() reads them while
        // the pages are built.
        toolboxIndex = getIntent().getIntExtra("toolboxIndex", 0);
        hideCanvas = getIntent().getBooleanExtra("willHideCanvas", false);

        setupViewPager();

        showPortraitTips();
    }

    /**
     * Returns at once for index 0; any other index hides the canvas tab, and only index 8 goes on
     * to the preference-gated tip dialog.
     */
    private void showPortraitTips() {
        if (toolboxIndex == 0) {
            return;
        }

        tvCanvas.setVisibility(View.GONE);

        if (toolboxIndex != 8) {
            return;
        }
        // the portrait hint is shown only once
        if (!PreferenceManager.getInstance().getPrefs().getBoolean("sp_toolbox_portrait_show_aging_filters", true)) {
            return;
        }
        // The flag is cleared before the dialog appears, so the tip stays suppressed however the
        // dialog is closed.
        PreferenceManager.getInstance().getPrefs().putBoolean("sp_toolbox_portrait_show_aging_filters", false);
        TipsDialog tipsDialog = new TipsDialog(this, getString(R.string.Tips),
                getString(R.string.It_would_be_better_if_you_choose_a_portrait_here), getString(R.string.ok), "");
        tipsDialog.show();
        tipsDialog.setCallback(new TipsDialog.TipsCallback() {
            @Override
            public void onConfirm() {
                tipsDialog.dismiss();
            }
        });
    }

    /**
     * Preselects the first tab; each click moves the pager to the tab's index and logs stats
     * events for some tabs.
     */
    private void bindTabClicks() {
        tvList.get(0).setSelected(true);
        for (int i = 0; i < tvList.size();i++){
            // Effectively final copy of the loop index, so each listener keeps its own tab
            // position.
            int c = i;
            tvList.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click on the album tab while the gallery page is already showing toggles
                    // the gallery's album list instead of just switching pages.
                    if (c == 0 && viewPager.getCurrentItem() == 0){
                        if (galleryFragment != null && galleryFragment.tvAlbum != null){
                            galleryFragment.clickAlbum();
                            // The arrow follows the gallery's tvAlbum state after clickAlbum():
                            // not selected gives the up icon, selected gives the down icon.
                            if (!galleryFragment.tvAlbum.isSelected()){
                                Drawable drawable = getResources().getDrawable(R.drawable.photolist_btn_up);
                                // setCompoundDrawables draws with the bounds as set, so the bounds
                                // are given the drawable's minimum size first.
                                drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                                        drawable.getMinimumHeight());
                                tvAlbum.setCompoundDrawables(null, null, drawable, null);
                                StatsTracker.logPageEvent("新建", "图库相册", "收缩相册列表");
                            } else {
                                Drawable drawable = getResources().getDrawable(R.drawable.photolist_btn_down);
                                drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                                        drawable.getMinimumHeight());
                                tvAlbum.setCompoundDrawables(null, null, drawable, null);
                                StatsTracker.logPageEvent("新建", "图库相册", "展开相册列表");
                            }
                        }
                    }
                    viewPager.setCurrentItem(c);
                    if (c == 1 && canShowCanvas()) {
                        StatsTracker.logPageEvent("新建", "背景画布", "底部");
                    }
                    if (c == 2) {
                        StatsTracker.logPageEvent("新建", "免费图片", "底部");
                    }
                }
            });
        }
    }

    private void setupViewPager() {
        bindTabClicks();

        fragments = new ArrayList<>();

        galleryFragment = new GalleryFragment();
        CanvasFragment canvasFragment = new CanvasFragment();
        // After recreation, FragmentPagerAdapter reuses the fragments already in the manager and
        // does not call getItem again, so the restored instances are kept to receive the callbacks
        // set below.
        for (Fragment restored : getSupportFragmentManager().getFragments()) {
            if (restored instanceof GalleryFragment) galleryFragment = (GalleryFragment) restored;
            if (restored instanceof CanvasFragment) canvasFragment = (CanvasFragment) restored;
        }
        fragments.add(galleryFragment);
        galleryFragment.setOnAlbumNameChanged(s -> {
            // Names of up to 10 characters are shown whole; a 12-character name becomes its first
            // 8 characters plus "...", 11 in all.
            if (s.length() <= 10){
                tvAlbum.setText(s);
            } else {
                String album = s.substring(0, 8) + "...";
                tvAlbum.setText(album);
            }
        });
        if (canShowCanvas()) {
            fragments.add(canvasFragment);
        }else {
            tvCanvas.setVisibility(View.GONE);
        }

        // The shared helper's update switches the pager to page 1.
        PictureDemoHelper.instance.updateCallback = new PictureDemoHelper.UpdateCallback() {
            @Override
            public void onUpdate() {
                viewPager.setCurrentItem(1);
            }
        };

        // The limit equals the page count (1 or 2), so every page stays created while off screen.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps tab highlighting in step with swipes as well as clicks.
                updateTabSelection(position);
            }


            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void updateTabSelection(int position) {
        for (int i = 0; i < tvList.size(); i++) {
            tvList.get(i).setSelected(false);
        }

        if (!canShowCanvas() && position == 1) {
            position = 2;
        }

        tvList.get(position).setSelected(true);
    }

    private void refreshVipState() {
        updateBanner(false);
    }

    private boolean canShowCanvas() {
        return toolboxIndex == 0 && !hideCanvas;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Refreshes the banner before the superclass resume logic runs.
     */
    @Override
    protected void onResume() {
        refreshVipState();
        super.onResume();
    }

    /**
     * Delivered on the main thread; only events of type 1000 trigger a refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateVipState(BaseEvent event){
        if (event.getEventType() == 1000){
            refreshVipState();
        }
    }
}
