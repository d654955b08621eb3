/*
 * Builds a bottom sticker picker panel with a horizontal strip of group tabs above a three-page
 * ViewPager, plus a switchable grid of custom stickers paged five columns by two rows. create
 * inflates the layout and calls setup, which binds the views and wires the tab, expand, history,
 * gallery and custom handlers, then defers setupPager and setupCustomGrid by one short delay. The
 * three StickerEditDetailLayout pages are reused for every pager position, and page 2 shows one
 * group at a time, so the tab adapter's selection, currentGroup and the pager's current item are
 * kept in step by hand. Picked stickers and the two special custom slots are reported through
 * StickerActionListener.
 */
package prilaren.com.pack.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cerdillac.phototool.cn.R;
import com.dornelia.snaprecycleview.GravitySnapHelper;
import com.dornelia.snaprecycleview.PageIndicatorHelper;
import com.dornelia.snaprecycleview.PageSelectListener;
import com.dornelia.snaprecycleview.config.GridConfig;
import com.dornelia.snaprecycleview.util.SnapPageSplitter;

import java.util.ArrayList;
import java.util.List;

import prilaren.com.pack.adapter.StickerCustomListAdapter;
import prilaren.com.pack.adapter.StickerEditGroupAdapter;
import prilaren.com.pack.adapter.StickerEditListAdapter;
import prilaren.com.pack.stats.StatsTracker;
import prilaren.com.pack.feature.text.StickerGroup;
import prilaren.com.pack.feature.text.StickerItem;
import prilaren.com.pack.model.StickerHelper;
import prilaren.com.pack.util.ScreenUtil;
import prilaren.com.pack.util.ThreadUtils;

/**
 * View fields are filled by ButterKnife.bind in setup, so none of them may be used before setup
 * runs.
 */
public class StickerEditLayout extends RelativeLayout {
    Context context;

    @BindView(R.id.rvGroups)
    RecyclerView rvGroups;
    @BindView(R.id.rvStickerContainer)
    public RelativeLayout rvStickerContainer;
    @BindView(R.id.ivDone)
    public ImageView ivDone;
    @BindView(R.id.ivExpand)
    public ImageView ivExpand;
    @BindView(R.id.ivStore)
    public ImageView ivStore;
    @BindView(R.id.ivHistory)
    public ImageView ivHistory;
    @BindView(R.id.viewPager)
    ViewPager viewPager;

    @BindView(R.id.tvGallery)
    TextView tvGallery;
    @BindView(R.id.tvCustom)
    TextView tvCustom;
    @BindView(R.id.customContainer)
    RelativeLayout customContainer;
    @BindView(R.id.rvCustom)
    RecyclerView rvCustom;
    @BindView(R.id.redPointView)
    public View redPointView;

    @BindView(R.id.pagePointerCustom)
    RadioGroup pagePointerCustom;
    private List<RadioButton> pagePointers;

    public StickerEditGroupAdapter groupAdapter;
    private StickerCustomListAdapter customAdapter;

    /**
     * Holds three pages once initDetailLayouts has run: index 0 shows explore-more, index 1 shows
     * all stickers for history, and index 2 shows a single selected group.
     */
    private List<StickerEditDetailLayout> detailLayouts = new ArrayList<>(3);
    /**
     * The same list object is shared with groupAdapter and detail page 2, and
     * selectGroupByCategory refills it in place so all three see the new tabs.
     */
    private List<StickerGroup> groups;
    /**
     * Null while the history page is active, which makes sticker picks log the history category
     * instead of a group's.
     */
    private StickerGroup currentGroup;

    ViewGroup parentView;

    @BindView(R.id.debugCheckStickerThumb)
    CheckBox debugCheckStickerThumb;

    /**
     * May be null; every call site checks before calling it.
     */
    public StickerActionListener listener;

    public StickerEditLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Inflates with a null root, so no parent layout params are applied here; parent is only
     * stored, and attachToParent later adds the view with MATCH_PARENT params.
     */
    public static StickerEditLayout create(Context context, ViewGroup parent) {
        StickerEditLayout layout = (StickerEditLayout) LayoutInflater.from(context).inflate(R.layout.layout_sticker_edit, null, false);
        layout.setup(context, parent);
        return layout;
    }

    /**
     * Creates only the pages missing up to three, so a repeated call keeps existing pages and
     * their listeners, then points page 2 at the current groups list.
     */
    private void initDetailLayouts() {
        if (detailLayouts == null) {
            detailLayouts = new ArrayList<>(30);
        }
        int c = detailLayouts.size();
        for (int i = c; i < 3; i++) {
            StickerEditDetailLayout detailLayout = StickerEditDetailLayout.create(getContext());
            detailLayout.groupListener = new StickerEditListAdapter.StickerItemListener() {
                @Override
                public void onSelectSticker(StickerItem sticker) {
                    if (sticker == null) return;

                    // The debug checkbox is hidden in setup, so this branch runs only if it is
                    // made visible again. When checked, the sticker's name becomes its group's
                    // preview and the pick stops there; when unchecked, the group tab is selected
                    // and the pick continues.
                    if (debugCheckStickerThumb != null && debugCheckStickerThumb.getVisibility() == VISIBLE) {
                        try {
                            if (debugCheckStickerThumb.isChecked()) {
                                sticker.group.preview = sticker.name;
                                selectGroupByCategory(sticker.group.category);
                                return;
                            } else {
                                selectGroupByCategory(sticker.group.category);
                            }
                        } catch (Exception e) {

                        }
                    }

                    if (currentGroup != null) {
                        StatsTracker.logPageEvent("贴纸", currentGroup.getFirebaseCategory(), "使用");
                    } else {
                        StatsTracker.logPageEvent("贴纸", "历史记录", "使用");
                    }

                    // Any pick makes the history button visible.
                    ivHistory.setVisibility(VISIBLE);
                    if (listener != null) {
                        listener.onStickerPicked(sticker);
                    }
                }

                @Override
                public void onGroupSelected(StickerGroup group) {
                    // Syncs the tab strip to a group chosen inside page 2, logging a click only
                    // when the group differs from currentGroup. indexOf gives -1 for a group not
                    // in the list, the same value used elsewhere to clear the tab highlight.
                    Log.e("StickerEditLayout", "onChangeGroup: " + group.category);

                    if (group != null && group != currentGroup)
                        StatsTracker.logPageEvent("贴纸", group.getFirebaseCategory(), "点击");

                    currentGroup = group;
                    int groupIndex = groups.indexOf(group);
                    groupAdapter.setSelectedPosition(groupIndex);
                    rvGroups.scrollToPosition(groupIndex);
                }
            };
            detailLayouts.add(detailLayout);
        }
        detailLayouts.get(2).groups = groups;
    }

    /**
     * Fills the custom grid with two empty StickerItem placeholders followed by the user's custom
     * stickers, reorders them for a 5 by 2 grid, attaches centre snapping and a page indicator,
     * and rebuilds the dot row. refreshCustomStickers repeats the list and dot steps without
     * attaching the helpers again.
     */
    private void setupCustomGrid() {
        List<StickerItem> list = new ArrayList<>();
        list.add(new StickerItem());
        list.add(new StickerItem());

        List<StickerItem> items = StickerHelper.instance.getCustomItems();
        list.addAll(items);

        // rearrange returns a new list, so the reassignment matters: the adapter and pageCount
        // below both use this list, not the unpadded one.
        list = SnapPageSplitter.rearrange(new GridConfig<>(5, 2), list);
        customAdapter.setItems(list);

        GravitySnapHelper snapHelper = new GravitySnapHelper(Gravity.CENTER, true);
        snapHelper.setSnapEnabled(true);
        snapHelper.setSnapOffset(5);
        snapHelper.attachToRecyclerView(rvCustom);
        rvCustom.setHasFixedSize(true);

        PageIndicatorHelper indicatorHelper = new PageIndicatorHelper();
        indicatorHelper.setColumns(5);
        // Bound with 2 rows to match GridConfig(5, 2) and the 5 columns set above; changing the
        // grid shape in one place without the others puts the dots out of step.
        indicatorHelper.bindRecyclerView(context, rvCustom, 2);
        indicatorHelper.setOffset(0);
        indicatorHelper.setPageSelectListener(new PageSelectListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int pageSize, int newPosition, int oldPosition) {
                // newPosition is used as 1-based: position 1 checks the first dot, and positions
                // above the dot count are ignored.
                Log.e("StickerEditLayout", "onPageSelected: " + pageSize + ", " + newPosition);
                if (newPosition <= pagePointers.size()) {
                    pagePointers.get(newPosition - 1).setChecked(true);
                }
            }
        });

        customAdapter.setItemListener(new StickerCustomListAdapter.CustomItemListener() {
            @Override
            public void onItemClick(StickerItem sticker, int i) {
                if (i == 0) {
                    if (listener != null) {
                        listener.onFirstSlotClick();
                    }
                } else if (i == 2) {
                    if (listener != null) {
                        listener.onThirdSlotClick();
                    }
                } else {
                    if (listener != null) {
                        listener.onStickerPicked(sticker);
                    }
                }

                customContainer.setVisibility(VISIBLE);
                rvStickerContainer.setVisibility(VISIBLE);
                ivExpand.setSelected(false);
                RelativeLayout.LayoutParams lp = (LayoutParams) customContainer.getLayoutParams();
                lp.height = ScreenUtil.dpToPx(191);
                customContainer.setLayoutParams(lp);
                pagePointerCustom.setVisibility(View.VISIBLE);
            }
        });

        // Dots are rebuilt from scratch each time so their count matches the current page count.
        if (pagePointers == null) {
            pagePointers = new ArrayList<>();
        }
        pagePointers.clear();
        pagePointerCustom.removeAllViews();
        // One dot per 10 slots, for example 2 blanks plus 13 stickers gives 15 items, padded by
        // rearrange to 20 cells, and 2 pages.
        int pageCount = (int) Math.ceil(list.size() / 10.0);
        for (int i = 0; i < pageCount; i++) {
            RadioButton radioButton = new RadioButton(getContext());
            // Disabled so the dots only reflect paging and cannot be tapped.
            radioButton.setEnabled(false);
            radioButton.setBackgroundColor(Color.TRANSPARENT);
            radioButton.setButtonDrawable(R.drawable.selector_page_point);
            int pointPadding = ScreenUtil.dpToPx(5);
            radioButton.setPadding(pointPadding, pointPadding, pointPadding, pointPadding);
            pagePointerCustom.addView(radioButton);
            pagePointers.add(radioButton);

            if (i == 0) {
                radioButton.setChecked(true);
            }
        }
    }

    /**
     * Builds the pages, installs the page listener and an adapter with a fixed count of three, and
     * opens on page 2 with the first group selected. Expects groups to be non-empty, since the
     * last line reads its first entry.
     */
    private void setupPager() {
        initDetailLayouts();

        redPointView.setVisibility(StickerHelper.instance.hasNewStickers ? VISIBLE : INVISIBLE);

        // Cleared first so running this again does not stack listeners.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tabs and history button in step with a swipe: page 0 clears the tab
                // highlight, page 1 runs the history click handler so swiping and tapping leave
                // the same state, and page 2 resets to the first group.
                if (position == 0) {
                    //精彩推荐
                    ivHistory.setSelected(false);
                    groupAdapter.setSelectedPosition(-1);
                } else if (position == 1) {
                    //历史记录
                    ivHistory.callOnClick();
                } else {
                    //全部分类
                    ivHistory.setSelected(false);
                    groupAdapter.setSelectedPosition(0);
                    rvGroups.scrollToPosition(0);
                    if (groups.size() > 0) {
                        detailLayouts.get(2).selectGroup(groups.get(0));
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // Fixed at three because instantiateItem maps position straight into
                // detailLayouts, so the count must match that list's size.
                return 3;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
                return view == o;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                try {
                    container.removeViewAt(position % 3);
                } catch (Exception e) {
                }
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                System.currentTimeMillis();

                int i = position % 3;
                StickerEditDetailLayout detailLayout = detailLayouts.get(i);
                detailLayout.attachTo(container);
                refreshDetailPage(i);

                System.currentTimeMillis();
                return detailLayout;
            }
        });

        // A limit of three keeps every one of the three pages attached, so swiping does not tear
        // them down and rebuild them.
        viewPager.setOffscreenPageLimit(3);
        groupAdapter.setSelectedPosition(0);
        // Moving from page 0 to page 2 fires the listener's page-2 branch, which also selects the
        // first group on page 2.
        viewPager.setCurrentItem(3 - 1);
        currentGroup = groups.get(0);
    }

    /**
     * Fills a page for its slot and ignores out-of-range indexes. Page 0's download button reuses
     * the store button's click handler. For index 2, index - 2 is 0, so page 2 starts on the first
     * group.
     */
    private void refreshDetailPage(int index) {
        if (index < 0 || index >= detailLayouts.size()) return;

        StickerEditDetailLayout detailLayout = detailLayouts.get(index);
        if (index == 0) {
            detailLayout.showExploreMore();
            detailLayout.tvDownload.setOnClickListener(v -> {
                StatsTracker.logPageEvent("贴纸", "商店", "explore_more");
                ivStore.callOnClick();
            });
        } else if (index == 1) {
            detailLayout.showAllStickers();
        } else {
            if (groups.size() > 0) {
                detailLayout.selectGroup(groups.get(index - 2));
            }
        }
    }

    /**
     * Removes this view from the parent given to setup; attachToParent adds it back.
     */
    public void detach() {
        parentView.removeView(this);
    }

    /**
     * Must run once right after inflation, and binds views first because every handler below uses
     * them. The pager and custom grid are built only after a short delay, so until then
     * selectGroupByCategory returns early and the detail pages do not exist yet.
     */
    public void setup(Context context, ViewGroup parent) {
        this.context = context;
        this.parentView = parent;
        ButterKnife.bind(this);

        debugCheckStickerThumb.setVisibility(GONE);

        // Toggles between collapsed, where the sticker area is gone, the custom container shrinks
        // to 31 dp and the dots are hidden, and expanded at 191 dp. ivExpand is selected only
        // while collapsed, and on expand the dots come back only if the custom tab is selected.
        ivExpand.setOnClickListener(v -> {
            boolean isExpand = rvStickerContainer.getVisibility() == VISIBLE;
            if (isExpand) {
                rvStickerContainer.setVisibility(GONE);

                RelativeLayout.LayoutParams lp = (LayoutParams) customContainer.getLayoutParams();
                lp.height = ScreenUtil.dpToPx(31);
                customContainer.setLayoutParams(lp);

                pagePointerCustom.setVisibility(INVISIBLE);
                ivExpand.setSelected(true);
            } else {
                StatsTracker.logPageEvent("编辑页面", "贴纸", "展开收缩按钮");
                rvStickerContainer.setVisibility(VISIBLE);
                ivExpand.setSelected(false);

                RelativeLayout.LayoutParams lp = (LayoutParams) customContainer.getLayoutParams();
                lp.height = ScreenUtil.dpToPx(191);
                customContainer.setLayoutParams(lp);

                pagePointerCustom.setVisibility(tvCustom.isSelected() ? VISIBLE : INVISIBLE);
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvGroups.setLayoutManager(layoutManager);
        groupAdapter = new StickerEditGroupAdapter();
        rvGroups.setAdapter(groupAdapter);
        groups = new ArrayList<>();
        groups.addAll(StickerHelper.instance.getTabGroups());
        groupAdapter.setGroups(groups);
        // Groups not in the list are ignored. A tab tap always expands the panel and leaves
        // history mode before switching to page 2.
        groupAdapter.setListener(group -> {
            rvStickerContainer.setVisibility(VISIBLE);
            ivExpand.setSelected(false);
            ivHistory.setSelected(false);
            this.currentGroup = group;
            StatsTracker.logPageEvent("贴纸", group.getFirebaseCategory(), "点击");
            int index = groups.indexOf(group);
            if (viewPager != null && index != -1) {
                viewPager.setCurrentItem(3 - 1);
                // onPageSelected, coming from page 0 or 1, moved the tab back to the first group.
                groupAdapter.setSelectedPosition(index);
                rvGroups.scrollToPosition(index);

                // The pages are built only by the delayed setupPager, so before that a tap changes
                // only the tab state.
                if (detailLayouts != null && detailLayouts.size() == 3) {
                    detailLayouts.get(3 - 1).selectGroup(group);
                }
            }
        });

        ivHistory.setVisibility(VISIBLE);
        // currentGroup is nulled so picks from history log the history category, and -1 clears the
        // tab highlight.
        ivHistory.setOnClickListener(v -> {
            currentGroup = null;
            rvStickerContainer.setVisibility(VISIBLE);
            ivExpand.setSelected(false);
            ivHistory.setSelected(true);
            groupAdapter.setSelectedPosition(-1);
            viewPager.setCurrentItem(1);

            detailLayouts.get(1).showAllStickers();
        });

        // The gallery and custom tabs are exclusive. Gallery hides the custom container with
        // INVISIBLE, so it keeps its space, and shows the red dot again only if new stickers
        // exist; custom shows the container and hides the dot. Both reset the container to 191 dp.
        tvGallery.setOnClickListener(v -> {
            redPointView.setVisibility(StickerHelper.instance.hasNewStickers ? VISIBLE : INVISIBLE);
            tvGallery.setSelected(true);
            tvCustom.setSelected(false);
            customContainer.setVisibility(INVISIBLE);
            rvStickerContainer.setVisibility(VISIBLE);
            ivExpand.setSelected(false);
            RelativeLayout.LayoutParams layoutParams = (LayoutParams) customContainer.getLayoutParams();
            layoutParams.height = ScreenUtil.dpToPx(191);
            customContainer.setLayoutParams(layoutParams);
        });

        tvCustom.setOnClickListener(v -> {
            redPointView.setVisibility(INVISIBLE);
            tvGallery.setSelected(false);
            tvCustom.setSelected(true);
            customContainer.setVisibility(VISIBLE);
            rvStickerContainer.setVisibility(VISIBLE);
            ivExpand.setSelected(false);
            RelativeLayout.LayoutParams layoutParams = (LayoutParams) customContainer.getLayoutParams();
            layoutParams.height = ScreenUtil.dpToPx(191);
            customContainer.setLayoutParams(layoutParams);
        });

        // Starts on the gallery tab so the tab selection state is set before any tap.
        tvGallery.callOnClick();

        // An empty adapter is set now so rvCustom already has one when setupCustomGrid fills it.
        customAdapter = new StickerCustomListAdapter();
        customAdapter.setItems(new ArrayList<>());
        rvCustom.setAdapter(customAdapter);

        // The delay is 1000 / 60 * 1 in integer math, which is 16 ms, about one frame at 60 Hz, so
        // setup returns before the pager and grid are built.
        ThreadUtils.runDelayed(() -> {
            //异步初始化viewPager
            setupPager();
            setupCustomGrid();
        }, 1000 / 60 * 1);
    }

    /**
     * Reloads the custom items after they change and rebuilds the dots with the same two
     * placeholders, 5 by 2 grid and 10 cells per page. The snap and indicator helpers attached by
     * setupCustomGrid stay in place.
     */
    public void refreshCustomStickers() {
        List<StickerItem> list = new ArrayList<>();
        list.add(new StickerItem());
        list.add(new StickerItem());

        List<StickerItem> items = StickerHelper.instance.getCustomItems();
        list.addAll(items);

        list = SnapPageSplitter.rearrange(new GridConfig<>(5, 2), list);
        customAdapter.setItems(list);

        if (pagePointers == null) {
            pagePointers = new ArrayList<>();
        }
        pagePointers.clear();
        pagePointerCustom.removeAllViews();
        int pageCount = (int) Math.ceil(list.size() / 10.0);
        for (int i = 0; i < pageCount; i++) {
            RadioButton radioButton = new RadioButton(getContext());
            radioButton.setEnabled(false);
            radioButton.setBackgroundColor(Color.TRANSPARENT);
            radioButton.setButtonDrawable(R.drawable.selector_page_point);
            int pointPadding = ScreenUtil.dpToPx(5);
            radioButton.setPadding(pointPadding, pointPadding, pointPadding, pointPadding);
            pagePointerCustom.addView(radioButton);
            pagePointers.add(radioButton);
            if (i == 0) {
                radioButton.setChecked(true);
            }
        }
    }

    /**
     * Reloads the tab groups in place, then either refreshes the current page when category is
     * null, or jumps to page 2 and shows the group whose category matches. Does nothing until
     * setupPager has installed the adapter.
     */
    public void selectGroupByCategory(String category) {
        if (viewPager == null || viewPager.getAdapter() == null) return;
        groups.clear();
        groups.addAll(StickerHelper.instance.getTabGroups());
        groupAdapter.setGroups(groups);
        detailLayouts.get(3 - 1).groups = groups;

        // Re-applies page 2's own current group to whichever page is showing, passing the page
        // index as its type.
        if (category == null) {
            int position = viewPager.getCurrentItem();
            int i = position % 3;
            StickerGroup group = detailLayouts.get(3 - 1).currentGroup;
            detailLayouts.get(i).showChecked = debugCheckStickerThumb.isChecked();
            detailLayouts.get(i).setTypeAndGroup(i, group);
            return;
        }
        int index = 0;
        // The first match wins; a category with no match leaves index 0, the first group.
        for (int i = 0; i < groups.size(); i++) {
            if (groups.get(i).category.equals(category)) {
                index = i;
                break;
            }
        }
        // Page 2 first: coming from page 0 or 1, its onPageSelected resets the tab to the first
        // group, and the lines below then select the category's group.
        viewPager.setCurrentItem(3 - 1);
        rvGroups.scrollToPosition(index);

        ivHistory.setSelected(false);
        currentGroup = groups.get(index);
        groupAdapter.setSelectedPosition(index);
        detailLayouts.get(3 - 1).showChecked = debugCheckStickerThumb.isChecked();
        detailLayouts.get(3 - 1).setTypeAndGroup(3 - 1, currentGroup);
    }

    /**
     * If this view is already a child of the parent, it is removed and then re-added as the last
     * child with MATCH_PARENT size, which draws it above its siblings.
     */
    public void attachToParent() {
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        for (int i = 0; i < parentView.getChildCount(); i++) {
            View child = parentView.getChildAt(i);
            if (child == this) {
                parentView.removeView(this);
                break;
            }
        }

        parentView.addView(this, lp);
    }

    /**
     * Callbacks to the host. onStickerPicked receives both gallery and custom picks, and the other
     * two come from custom grid adapter positions 0 and 2.
     */
    public interface StickerActionListener {
        void onStickerPicked(StickerItem item);

        void onFirstSlotClick();

        void onThirdSlotClick();
    }
}
