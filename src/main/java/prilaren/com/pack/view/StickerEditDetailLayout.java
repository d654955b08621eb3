/*
 * Shows a paged five-column sticker grid in one of three modes held in listType: an explore-more
 * panel (0), the history list (1), or every group's stickers laid end to end (2). Callers build it
 * with create, place it with attachTo, and switch modes through setTypeAndGroup, selectGroup or
 * the show methods. In group mode each group is split into pages of ten. getGroupAtPage and
 * getPageOfGroup map between grid pages and groups, so scrolling the grid selects a group and
 * selecting a group scrolls to it. A group whose download state is 0 gets a download panel
 * instead, and a horizontal fling on that panel moves to a neighbouring group.
 */
package prilaren.com.pack.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.cerdillac.phototool.cn.R;
import com.makeramen.roundedimageview.RoundedImageView;
import com.dornelia.snaprecycleview.GravitySnapHelper;
import com.dornelia.snaprecycleview.PageIndicatorHelper;
import com.dornelia.snaprecycleview.PageSelectListener;
import com.dornelia.snaprecycleview.config.GridConfig;
import com.dornelia.snaprecycleview.util.SnapPageSplitter;

import java.util.ArrayList;
import java.util.List;

import prilaren.com.pack.adapter.StickerEditListAdapter;
import prilaren.com.pack.feature.text.StickerGroup;
import prilaren.com.pack.feature.text.StickerItem;
import prilaren.com.pack.model.StickerHelper;
import prilaren.com.pack.stats.StatsTracker;
import prilaren.com.pack.util.DownloadStates;
import prilaren.com.pack.util.ScreenUtil;
import prilaren.com.pack.util.ThreadUtils;
import prilaren.com.pack.util.ToastUtil;

public class StickerEditDetailLayout extends RelativeLayout {
    Context context;


    @BindView(R.id.pagePointer)
    RadioGroup pagePointer;

    @BindView(R.id.rvList)
    RecyclerView rvList;
    @BindView(R.id.ivDownload)
    RoundedImageView ivDownload;
    @BindView(R.id.tvStickerName)
    TextView tvStickerName;
    @BindView(R.id.tvDownload)
    TextView tvDownload;
    @BindView(R.id.rlDownload)
    RelativeLayout rlDownload;
    /**
     * Group whose pages are in view; set by selection, by page scrolling and by
     * loadStickerWithGroup, and read by the fling handler and updateCurrentGroup.
     */
    StickerGroup currentGroup;
    StickerEditListAdapter adapter;
    com.dornelia.snaprecycleview.GravitySnapHelper snapHelper;
    com.dornelia.snaprecycleview.PageIndicatorHelper pageIndicatorHelper;
    /**
     * One dot per page of the current group or history list, rebuilt by setupPagePointers; a dot's
     * index matches the page number within that list.
     */
    List<RadioButton> pageRadios = new ArrayList<>();
    /**
     * Must be set before a group list is shown: it is handed to the adapter and called whenever
     * scrolling or flinging selects a group.
     */
    public StickerEditListAdapter.StickerItemListener groupListener;
    ViewGroup parentView;
    /**
     * Copied into the adapter each time a group list is loaded or refreshed.
     */
    public boolean showChecked;
    /**
     * Source for group mode; when null, the group list is empty and the page lookups return null
     * or 0.
     */
    List<StickerGroup> groups;

    /**
     * Inflates with no parent, so the view has no layout params until attachTo adds it; initView
     * must run here because the bound views are null until then.
     */
    public static StickerEditDetailLayout create(Context c) {
        LayoutInflater layoutInflater = LayoutInflater.from(c);
        StickerEditDetailLayout layout = (StickerEditDetailLayout) layoutInflater
                .inflate(R.layout.layout_sticker_edit_detail, null, false);
        layout.initView(c);
        return layout;
    }

    /**
     * Used by the inflater; no views are bound at this point.
     */
    public StickerEditDetailLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Concatenates each group's page-arranged items in group order, using the same per-group
     * arrangement as the page lookups, so a group's first item sits at ten times getPageOfGroup;
     * an empty group adds nothing.
     */
    private List<StickerItem> getAllItems() {
        if (groups == null) {
            return new ArrayList<>();
        }
        List<StickerItem> items = new ArrayList<>(300);
        for (int i = 0; i < groups.size(); i++) {
            StickerGroup group = groups.get(i);
            List<StickerItem> groupItems = group.items;
            if (groupItems.size() > 0) {
                // each page holds 5 columns x 2 rows, i.e. 10 items
                groupItems = SnapPageSplitter.arrange(new GridConfig<>(5, 2), groupItems);
            }
            items.addAll(groupItems);
        }
        return items;
    }

    /**
     * Adds each group's page count to a running total until the total passes p. Example: arranged
     * sizes 20 and 10 give pages 0–1 to the first group and page 2 to the second; page 5 matches
     * neither and falls back to the first group.
     */
    private StickerGroup getGroupAtPage(int p) {
        if (groups == null || groups.size() == 0) {
            return null;
        }
        int localPage = 0;
        for (int i = 0; i < groups.size(); i++) {
            StickerGroup group = groups.get(i);
            List<StickerItem> groupItems = group.items;
            if (groupItems.size() > 0) {
                groupItems = SnapPageSplitter.arrange(new GridConfig<>(5, 2), groupItems);
            }
            // The arranged list fills whole pages of 10, so the division leaves no remainder.
            localPage += groupItems.size() / 10;
            if (localPage > p) {
                return groups.get(i);
            }
        }
        return groups.get(0);
    }

    /**
     * Sums the pages of the groups before this one; for example, arranged sizes 20 and 10 put a
     * third group at page 3. A null or unknown group maps to page 0.
     */
    private int getPageOfGroup(StickerGroup group) {
        if (groups == null || group == null) {
            return 0;
        }
        int index = groups.indexOf(group);
        if (index == -1) {
            return 0;
        }
        int p = 0;
        for (int i = 0; i < index; i++) {
            StickerGroup g = groups.get(i);
            List<StickerItem> groupItems = g.items;
            if (groupItems.size() > 0) {
                groupItems = SnapPageSplitter.arrange(new GridConfig<>(5, 2), groupItems);
            }
            p += groupItems.size() / 10;
        }
        return p;
    }

    /**
     * Hides the download panel and swaps in the items and listener; the snap and page-indicator
     * helpers are created only on the first call, and their listener reads listType when it fires,
     * not when it was created.
     */
    private void initList(List<StickerItem> items) {
        rlDownload.setVisibility(View.INVISIBLE);
        if (adapter == null) {
            adapter = new StickerEditListAdapter();
            rvList.setAdapter(adapter);
        }
        adapter.setItems(items);
        adapter.setListener(groupListener);

        if (snapHelper == null) {
            snapHelper = new GravitySnapHelper(17, true);
            snapHelper.setSnapEnabled(true);
            snapHelper.setSnapOffset(5);
            snapHelper.attachToRecyclerView(rvList);
            rvList.setHasFixedSize(true);
        }
        if (pageIndicatorHelper == null) {
            pageIndicatorHelper = new com.dornelia.snaprecycleview.PageIndicatorHelper();
            pageIndicatorHelper.setColumnCount(5);
            pageIndicatorHelper.attach(context, rvList, 2);
            pageIndicatorHelper.scrollToPage(0);
            pageIndicatorHelper.setPageSelectListener(new PageSelectListener() {
                @Override
                public void onPageSelected(int position, int pageIndex, int pagePosition) {
                    Log.e("StickerEditDetailLayout", "onPageSelected: typePosition" + listType);
                    // Explore mode shows no list, so page changes are ignored.
                    if (listType == 0) {
                        return;
                    }
                    if (listType == 1) {
                        try {
                            // History mode treats pageIndex as one-based, so its dot is pageIndex
                            // - 1; an out-of-range index throws and is ignored.
                            pageRadios.get(pageIndex - 1).setChecked(true);
                        } catch (Exception e) {
                        }
                    } else {
                        // Group mode: ten items per page, so position 25 is page 2, which is
                        // mapped back to its group and reported to the listener.
                        int page = position / 10;
                        Log.e("StickerEditDetailLayout", "onPageSelected: page = " + page + ", pos = " + position);
                        StickerGroup g = getGroupAtPage(page);
                        if (g == null) {
                            return;
                        }
                        currentGroup = g;
                        groupListener.onGroupSelected(currentGroup);
                        updateCurrentGroup(page);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }
    }

    /**
     * Fills the download panel for a group that is not downloaded and wires its click and fling
     * handling; the scale reset undoes the enlargement made by showExploreMore.
     */
    private void showDownload(StickerGroup group) {
        rlDownload.setVisibility(View.VISIBLE);
        ivDownload.setScaleX(1);
        ivDownload.setScaleY(1);
        tvDownload.setText(R.string.Download);
        tvStickerName.setText(group.getName());
        try {
            Glide.with(this).load(group.getStorePreviewAssetsOrUrl()).placeholder(R.drawable.template_icon_loading_4).into(ivDownload);
        } catch (Exception e) {
            Log.e("StickerEditDetailLayout", "showDownload: ", e);
        }
        // The label switches to Downloading at once and is reverted if a download is already
        // running; a group that has finished downloading is simply selected; otherwise the state
        // is set to ING before the request, so repeat taps take the first branch.
        tvDownload.setOnClickListener(v -> {
            StatsTracker.logPageEvent("贴纸",
                    group.category.replace(" ", "_").replace("-", "_").replace("'", ""),
                    "下载");
            tvDownload.setText(R.string.Downloading);
            if (group.downloadState == DownloadStates.DownloadState.ING) {
                ToastUtil.showToast(R.string.Downloading);
                tvDownload.setText(R.string.Download);
                return;
            }
            if (group.downloadState == DownloadStates.DownloadState.SUCCESS) {
                selectGroup(group);
                return;
            }
            group.downloadState = DownloadStates.DownloadState.ING;
            StickerHelper.instance.downloadGroup(group, new GroupDownloadListener(this, group));
        });

        // Each call builds a new detector and touch listener, replacing the ones set before.
        GestureDetector detector = new GestureDetector(getContext(), new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                try {
                    // Only a horizontal move of more than 50 dp counts: leftward selects the next
                    // group, rightward the previous one, and the fling is consumed even at either
                    // end of the list. Errors, such as a null groups list, are swallowed and the
                    // fling is left unconsumed.
                    float slideLength = ScreenUtil.dpToPx(50);
                    if (e1.getX() - e2.getX() > slideLength) {
                        Log.e("StickerEditDetailLayout", "onFling: 往左滑 ");
                        int nextIndex = groups.indexOf(currentGroup) + 1;
                        if (nextIndex < groups.size()) {
                            StickerGroup nextGroup = groups.get(nextIndex);
                            groupListener.onGroupSelected(nextGroup);
                            selectGroup(nextGroup);
                        }
                        return true;
                    } else if (e2.getX() - e1.getX() > slideLength) {
                        Log.e("StickerEditDetailLayout", "onFling: 往右滑 ");
                        int lastIndex = groups.indexOf(currentGroup) - 1;
                        if (lastIndex >= 0) {
                            StickerGroup lastGroup = groups.get(lastIndex);
                            groupListener.onGroupSelected(lastGroup);
                            selectGroup(lastGroup);
                        }
                        return true;
                    }
                } catch (Exception exception) {
                }
                return false;
            }
        });
        rlDownload.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return detector.onTouchEvent(event);
            }
        });
    }

    /**
     * Shows the download panel if the group is not downloaded; otherwise checks the dot for the
     * page's offset inside the group, so page 3 in a group that starts at page 2 checks dot 1.
     */
    private void updateCurrentGroup(int page) {
        Log.e("StickerEditDetailLayout", "updateCurrentGroup: " + currentGroup.getName());
        int dlState = StickerHelper.instance.getGroupDownloadState(currentGroup);
        if (dlState == 0) {
            try {
                showDownload(currentGroup);
            } catch (Exception e) {
            }
        } else {
            rlDownload.setVisibility(INVISIBLE);
            setupPagePointers(false, 0, page - getPageOfGroup(currentGroup));
        }
    }

    /**
     * 0 = explore more, 1 = history, 2 = all groups; the page listener reads it to decide how to
     * react.
     */
    private int listType;

    /**
     * When customSize is false, the count comes from currentGroup as items / 10 rounded up, so 23
     * items give 3 dots. Dots are disabled so that only code checks them, and a check index
     * outside the range leaves none checked.
     */
    private void setupPagePointers(boolean customSize, int pCount, int check) {
        if (pageRadios == null) {
            pageRadios = new ArrayList<>();
        }
        pageRadios.clear();
        pagePointer.removeAllViews();

        if (!customSize) {
            pCount = currentGroup.items.size() / 10;
            if (currentGroup.items.size() % 10 != 0) {
                pCount += 1;
            }
        }

        for (int i = 0; i < pCount; i++) {
            RadioButton radioButton = new RadioButton(getContext());
            radioButton.setEnabled(false);
            radioButton.setBackgroundColor(0);
            radioButton.setButtonDrawable(R.drawable.selector_page_point);
            int padding = ScreenUtil.dpToPx(5);
            radioButton.setPadding(padding, padding, padding, padding);
            pagePointer.addView(radioButton);
            pageRadios.add(radioButton);
        }

        for (int i = 0; i < pCount; i++) {
            if (i == check) {
                pageRadios.get(i).setChecked(true);
            }
        }
    }

    /**
     * Detaches from the parent recorded by the last call first, because a view can belong to only
     * one parent.
     */
    public void attachTo(ViewGroup v) {
        if (parentView != null) {
            parentView.removeView(this);
        }
        parentView = v;
        v.addView(this, new ViewGroup.LayoutParams(
                -1, -1
        ));
    }

    /**
     * Binds the views, then gives the list a five-column grid that matches the page width, plus an
     * empty adapter; the null check keeps a second call from replacing the adapter.
     */
    public void initView(Context context) {
        this.context = context;
        ButterKnife.bind(this);

        if (adapter == null) {
            adapter = new StickerEditListAdapter();
            rvList.setLayoutManager(new GridLayoutManager(context, 5));
            rvList.setAdapter(adapter);
            adapter.setItems(new ArrayList<>());
        }
    }

    /**
     * Arranges the history items into pages; the dot count is items / 10 with integer division,
     * and the first dot is checked.
     */
    public void showAllStickers() {
        listType = 1;
        rlDownload.setVisibility(View.INVISIBLE);
        List<StickerItem> items = StickerHelper.instance.getHistoryItems();
        if (items.size() > 0) {
            items = SnapPageSplitter.arrange(new GridConfig<>(5, 2), items);
        }
        if (adapter != null) {
            adapter.setHistoryMode(true);
        }
        initList(items);
        setupPagePointers(true, items.size() / 10, 0);
    }

    /**
     * Only the panel changes; the list keeps its earlier contents, and listType 0 turns page
     * callbacks into no-ops.
     */
    public void showExploreMore() {
        listType = 0;
        rlDownload.setVisibility(View.VISIBLE);
        tvDownload.setText(R.string.Explore_More);
        tvStickerName.setText("");
        ivDownload.setScaleX(1.5f);
        ivDownload.setScaleY(1.5f);
    }

    public void selectGroup(StickerGroup group) {
        loadStickerWithGroup(group, false);
    }

    /**
     * Sets listType to 2 before the early returns, so it changes even when nothing loads. The full
     * list is rebuilt only when empty, reload is true or another list type was shown; otherwise the
     * grid just scrolls to the group's first page.
     */
    public void loadStickerWithGroup(StickerGroup group, boolean reload) {
        boolean otherList = listType != 2;
        listType = 2;
        if (rvList == null || adapter == null) {
            return;
        }
        if (group == null) {
            return;
        }

        // Applied before any rebuild, so new rows use the current setting.
        adapter.showChecked = showChecked;
        adapter.setHistoryMode(false);
        currentGroup = group;
        if (adapter.getItemCount() == 0 || reload || otherList) {
            List<StickerItem> items = getAllItems();
            initList(items);
        }

        // For state 0 the download panel is shown and the list is not scrolled.
        int dlState = StickerHelper.instance.getGroupDownloadState(group);
        if (dlState == 0) {
            try {
                showDownload(group);
            } catch (Exception e) {
            }
        } else {
            rlDownload.setVisibility(INVISIBLE);
            if (pageIndicatorHelper != null) {
                int page = getPageOfGroup(group);
                Log.e("StickerEditDetailLayout", "loadStickerWithGroup: " + group.getName() + page);
                pageIndicatorHelper.scrollToPage(page);
            }
            // Dots start at the group's first page, matching the scroll above.
            setupPagePointers(false, 0, 0);
            // The request is made for every non-zero state; on full success the refresh is posted
            // to the main thread, because RecyclerView adapters must be updated there.
            StickerHelper.instance.downloadGroup(group, new StickerHelper.DownloadCallback() {
                @Override
                public void onProgress(int position, int count, float progress) {
                }

                @Override
                public void onFinished(boolean allSuccess) {
                    ThreadUtils.runOnMainThread(() -> {
                        if (allSuccess) {
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            });
        }
    }

    /**
     * listType is set before dispatching. In group mode, the same group already shown in group
     * mode only refreshes its checked state, and any other case reloads with reload forced.
     */
    public void setTypeAndGroup(int type, StickerGroup group) {
        int prevType = listType;
        listType = type;
        if (type == 0) {
            showExploreMore();
        } else if (type == 1) {
            showAllStickers();
        } else {
            if (group != null && currentGroup == group && prevType == 2) {
                adapter.showChecked = showChecked;
                adapter.notifyDataSetChanged();
            } else {
                loadStickerWithGroup(group, true);
            }
        }
    }
}
