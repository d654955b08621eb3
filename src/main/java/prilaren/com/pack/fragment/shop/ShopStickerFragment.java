/*
 * Runs the sticker store tab. It shows a three-column grid of sticker groups under a two-row,
 * horizontally scrolling strip of tags. Tapping a tag filters the store groups into groups, and
 * refreshData pushes that list into the adapter. Tapping a group either uses it at once or opens a
 * detail panel on the host activity's root view, where it can be downloaded and then used.
 * downloadingGroup ties these paths together: download callbacks compare against it to decide
 * whether to touch the UI, and onActivityResult reads its category. pickMode chooses between
 * returning a result to the caller and opening the project editor.
 */
package prilaren.com.pack.fragment.shop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.cerdillac.phototool.cn.R;

import java.util.ArrayList;
import java.util.List;

import prilaren.com.pack.activity.NewProjectActivity;
import prilaren.com.pack.activity.StickerStoreActivity;
import prilaren.com.pack.activity.shop.ShopActivity;
import prilaren.com.pack.adapter.shop.ShopStickerGroupListAdapter;
import prilaren.com.pack.dialog.ShopUnlockDialog;
import prilaren.com.pack.event.BaseEvent;
import prilaren.com.pack.event.PackPurchaseEvent;
import prilaren.com.pack.feature.text.StickerGroup;
import prilaren.com.pack.feature.text.StickerTagItem;
import prilaren.com.pack.model.StickerHelper;
import prilaren.com.pack.stats.StatsTracker;
import prilaren.com.pack.util.DownloadStates.DownloadState;
import prilaren.com.pack.util.ScreenUtil;
import prilaren.com.pack.util.ThreadUtils;
import prilaren.com.pack.util.ToastUtil;
import prilaren.com.pack.view.StickerGroupDetailLayout;
import prilaren.com.pack.view.WrapRecycleView.WrapRecyclerView;

public class ShopStickerFragment extends ShopBaseFragment {
    private ShopStickerGroupListAdapter adapter;
    /**
     * pickMode is compared against 0 and 1 when a group is used. With 0 the category is returned
     * and the activity finishes; with 1 the project editor is launched for result 501.
     */
    public int pickMode = 0; //0 编辑选贴纸，1 工具箱选贴纸
    /**
     * This holds the most recently opened detail panel. Download clicks, refreshes and purchase
     * logging read it, so opening another group replaces the panel they act on.
     */
    public StickerGroupDetailLayout groupDetailLayout;
    private HorizontalScrollView scrollView;
    private LinearLayout topRow;
    private LinearLayout bottomRow;
    /**
     * tagItemHeight is the height of each tag and of each tag row; the row margins in
     * setupTagScroll are based on it.
     */
    private int tagItemHeight = ScreenUtil.dpToPx(30);
    private TextView selectedTagView;
    private StickerTagItem selectedTag;
    /**
     * groups is the list currently given to the adapter. It is either a filtered copy built in
     * filterGroups or the store list itself.
     */
    List<StickerGroup> groups;
    /**
     * downloadingGroup is set whenever a group is used or previewed. Download callbacks for any
     * other group leave the UI alone.
     */
    StickerGroup downloadingGroup;


    private TextView createTagView(int index, StickerTagItem item, LinearLayout tagLayout) {
        TextView tagView = new TextView(getContext());
        // The view's position in the full tag list is stored as its tag.
        tagView.setTag(index);
        tagView.setGravity(Gravity.CENTER);
        tagView.setPadding(ScreenUtil.dpToPx(20), 0, ScreenUtil.dpToPx(20), 0);
        tagView.setTextSize(13);
        tagView.setText(item.getLocalizedName());
        tagView.setTypeface(Typeface.DEFAULT_BOLD);
        tagView.setBackgroundResource(R.drawable.border_tag);
        LinearLayout.LayoutParams tagLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, tagItemHeight);
        tagLp.leftMargin = ScreenUtil.dpToPx(10);

        tagLayout.addView(tagView, tagLp);

        // Selection is matched by tag name, so after a reload the same tag stays highlighted even
        // if the item is a new object.
        if (selectedTag != null && selectedTag.name.equals(item.name)) {
            selectedTagView = tagView;
            tagView.setSelected(true);
            tagView.setTextColor(Color.WHITE);
        } else {
            tagView.setSelected(false);
            tagView.setTextColor(getResources().getColor(R.color.borderThemeColor));
        }

        // A click first restyles every tag so only this one looks selected, then rebuilds the grid
        // for the tag.
        tagView.setOnClickListener((view)->{
            selectedTag = item;
            selectedTagView = tagView;
            updateTagSelection();
            filterGroups();
        });
        return tagView;
    }

    /**
     * Builds the 80dp horizontal scroller that becomes the grid's header. It holds two 30dp rows
     * placed at top margins of 5dp and 45dp, so they fill 5–35dp and 45–75dp. The rows are
     * assigned to topRow and bottomRow before loadTags, because loadTags adds its views to them.
     */
    private void setupTagScroll() {
        scrollView = new HorizontalScrollView(getContext());
        ViewGroup.LayoutParams scrollLp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.dpToPx(80));
        scrollView.setLayoutParams(scrollLp);

        RelativeLayout tagRootLayout = new RelativeLayout(getContext());
        FrameLayout.LayoutParams rootLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        LinearLayout row1 = new LinearLayout(getContext());
        RelativeLayout.LayoutParams row1Lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                tagItemHeight);
        row1Lp.topMargin = ScreenUtil.dpToPx(5);
        tagRootLayout.addView(row1, row1Lp);

        LinearLayout row2 = new LinearLayout(getContext());
        RelativeLayout.LayoutParams row2Lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                tagItemHeight);
        row2Lp.topMargin = ScreenUtil.dpToPx(45);
        tagRootLayout.addView(row2, row2Lp);

        topRow = row1;
        bottomRow = row2;

        scrollView.addView(tagRootLayout, rootLp);

        // 隐藏滚动条
        scrollView.setHorizontalScrollBarEnabled(false);

        loadTags();
    }

    /**
     * Marks the group as downloading before the request starts. The detail panel's click handler
     * checks that mark to ignore repeated taps.
     */
    private void startDownload(StickerGroup group, StickerGroupDetailLayout groupDetailLayout) {
        groupDetailLayout.tvPrice.setText(R.string.Downloading);
        group.downloadState = DownloadState.ING;

        StickerHelper.instance.downloadGroup(group, new StickerHelper.DownloadCallback() {
            @Override
            public void onProgress(int totalImageCount, int totalProgress, float progress) {
                // Progress is dropped when there are no images or when the user has moved on to
                // another group. The second check stops a background download from overwriting the
                // label of the panel now on screen.
                if (totalImageCount <= 0 || downloadingGroup != group) {
                    return;
                }
                ThreadUtils.runOnUiThread(()->{
                    float o = 1f / totalImageCount;
                    int remainsCount = totalImageCount - totalProgress;
                    // Example: with 4 images, 1 finished and the current one at 0.5, o is 0.25 and
                    // 3 remain. That gives 100 × (0.75 + 0.125), shown as "87.50%".
                    String p = String.format("%.2f%%", 100 * ((remainsCount * o) + (progress * o)));
                    groupDetailLayout.tvPrice.setText(p);
                });
            }

            @Override
            public void onFinished(boolean success) {
                ThreadUtils.runOnUiThread(()->{
                    // A finished download for a group the user has since left only records its
                    // downloadState.
                    if (group != downloadingGroup){
                        group.downloadState = success ? DownloadState.SUCCESS : DownloadState.FAIL;
                        return;
                    }

                    if (success) {
                        group.downloadState = DownloadState.SUCCESS;
                        // state 1 makes the next tap on the download button act as "use"
                        // instead of "download".
                        groupDetailLayout.state = 1;
                        groupDetailLayout.tvPrice.setText(R.string.Use);
                    } else {
                        group.downloadState = DownloadState.FAIL;

                        // On failure the button goes back to "Download" and the state is set to
                        // FAIL rather than ING, so another tap starts a new download.
                        ToastUtil.showToast(R.string.Network_error_Please_try_again);
                        groupDetailLayout.tvPrice.setText(R.string.Download);
                    }
                });
            }
        });
    }

    /**
     * A real tag keeps only the store groups whose tags list contains the tag's name. A missing
     * tag or a wildcard tag shows the full store list. Each path logs a click stat and then
     * refreshes the grid.
     */
    private void filterGroups() {
        List<StickerGroup> storeGroups = StickerHelper.instance.getStoreGroups();
        if (selectedTag != null && !selectedTag.wildcard) {
            StatsTracker.logEventWithParam("贴纸", selectedTag.name + "_点击");

            if (groups == null) {
                groups = new ArrayList<>();
            }
            // The list is cleared and refilled in place, so the adapter's reference to it stays
            // valid.
            groups.clear();
            for (int i = 0; i < storeGroups.size(); i++) {
                if (storeGroups.get(i).tags.indexOf(selectedTag.name) != -1) {
                    groups.add(storeGroups.get(i));
                }
            }
            refreshData();
        } else {
            StatsTracker.logEventWithParam("贴纸", "All_点击");
            groups = storeGroups;
            refreshData();
        }
    }

    private void loadTags() {
        List<StickerTagItem> tagItems = StickerHelper.instance.getTagItems();
        // Both rows are emptied first, so calling this again rebuilds the tags instead of adding
        // duplicates.
        topRow.removeAllViews();
        bottomRow.removeAllViews();

        // With no tags, the selection is cleared, so filterGroups falls back to showing every
        // store group.
        if (tagItems == null || tagItems.size() == 0) {
            selectedTag = null;
            return;
        } else if (selectedTag == null) {
            // With no previous choice, the first tag becomes selected and is highlighted when its
            // view is created.
            selectedTag = tagItems.get(0);
        }

        // the first half (rounded up) goes into the top row, the rest into the bottom row
        int middleIndex = tagItems.size() / 2 + 1;
        // Example: with 5 tags, middleIndex is 3, so tags 0–2 go into the top row and tags 3–4
        // into the bottom row.
        for (int index = 0; index < middleIndex; index++) {
            createTagView(index, tagItems.get(index), topRow);
        }
        for (int i = middleIndex; i < tagItems.size(); i++) {
            createTagView(i, tagItems.get(i), bottomRow);
        }
    }

    private void updateTagSelection() {
        // The rows exist only after setupTagScroll, so an early call is a no-op.
        if (topRow == null) {
            return;
        }
        for (int i = 0; i < topRow.getChildCount(); i++) {
            TextView t = (TextView) topRow.getChildAt(i);
            if (topRow.getChildAt(i) != selectedTagView) {
                topRow.getChildAt(i).setSelected(false);
                t.setTextColor(getResources().getColor(R.color.borderThemeColor));
            } else {
                topRow.getChildAt(i).setSelected(true);
                t.setTextColor(Color.WHITE);
            }
        }
        for (int i = 0; i < bottomRow.getChildCount(); i++) {
            TextView t = (TextView) bottomRow.getChildAt(i);
            if (bottomRow.getChildAt(i) != selectedTagView) {
                bottomRow.getChildAt(i).setSelected(false);
                t.setTextColor(getResources().getColor(R.color.borderThemeColor));
            } else {
                bottomRow.getChildAt(i).setSelected(true);
                t.setTextColor(Color.WHITE);
            }
        }
    }

    @Override
    protected void initViews() {
        adapter = new ShopStickerGroupListAdapter(getActivity());

        // The grid has three columns. The tag strip header and a 50dp blank footer are added
        // before the adapter is set.
        GridLayoutManager manager = new GridLayoutManager(getContext(), 3);
        rvShops.setLayoutManager(manager);
        rvShops.setHasFixedSize(true);

        setupTagScroll();
        rvShops.addHeaderView(scrollView);

        View view = new View(getContext());
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.dpToPx(50)));
        rvShops.addFooterView(view);

        rvShops.setAdapter(adapter);

        // The first filter pass uses the tag chosen in loadTags and fills the grid through
        // refreshData.
        filterGroups();
    }

    @Override
    public void refreshData() {
        if (adapter != null) {
            // An empty filter result falls back to the full store list, so a tag that matches no
            // groups shows everything.
            if (groups == null || groups.size() == 0) {
                groups = StickerHelper.instance.getStoreGroups();
            }
            adapter.setStickerGroups(groups);
            // The listener is replaced on each refresh. Both callbacks set downloadingGroup first,
            // so later download progress and activity results refer to the tapped group.
            adapter.setOnStickerGroupListener(new ShopStickerGroupListAdapter.StickerGroupListener() {
                @Override
                public void onGroupUsed(StickerGroup group) {
                    downloadingGroup = group;
                    String groupName = group.getFirebaseCategory();
                    StatsTracker.logEventWithParam("商店", groupName + "缩略图下_使用");
                    if (pickMode == 0) {
                        StatsTracker.logPageEvent("商店", groupName, "使用");
                        Intent data = new Intent();
                        data.putExtra("stickerGroupName", group.category);
                        StickerHelper.instance.addUserGroup(group);
                        getActivity().setResult(Activity.RESULT_OK, data);
                        getActivity().finish();
                    } else {
                        useGroupInProject(group);
                    }
                }

                @Override
                public void onGroupPreviewed(StickerGroup group) {
                    downloadingGroup = group;
                    // Any exception while building the detail panel is swallowed, and the tap
                    // simply shows nothing.
                    try {
                        showDetail(group);
                    } catch (Exception e) {
                        return;
                    }
                }
            });

            // The adapter is notified through rvShops rather than through the field, because the
            // adapter set on the wrapping list is the one that gets notified.
            if (rvShops != null && rvShops.getAdapter() != null) {
                rvShops.getAdapter().notifyDataSetChanged();
            }

            // An open detail panel is bound again to its group, so its price or button text
            // reflects new purchase or download state.
            if (groupDetailLayout != null) {
                StickerGroup stickerGroup = groupDetailLayout.group;
                if (stickerGroup != null) {
                    groupDetailLayout.bind(stickerGroup);
                }
            }
        }
    }

    public void scrollToTop() {
        if (rvShops == null) {
            return;
        }

        rvShops.smoothScrollToPosition(0);
    }

    public void showDetail(final StickerGroup group) {
        String groupName = group.getFirebaseCategory();
        StatsTracker.logEventWithParam("商店", groupName + "_显示详情页");

        // The panel is placed on the host activity's root view. This works only for the two known
        // activity types; any other host gets no panel.
        RelativeLayout rootView = null;
        if (getActivity() instanceof ShopActivity) {
            rootView = ((ShopActivity) getActivity()).rootView;
        } else if (getActivity() instanceof StickerStoreActivity) {
            rootView = ((StickerStoreActivity) getActivity()).rootView;
        }
        if (rootView == null) {
            return;
        }

        String finalGroupName = groupName;
        StickerGroupDetailLayout layout = StickerGroupDetailLayout.inflate3(getActivity(), rootView);
        this.groupDetailLayout = layout;

        layout.bind(group);
        layout.attach();

        // The handler reads the groupDetailLayout field instead of the local, so it acts on the
        // most recently opened panel.
        layout.llDownload.setOnClickListener((view) -> {
            // state 0 means not yet downloaded; a tap while a download is running is
            // ignored so only one download per group runs at a time.
            if (groupDetailLayout.state == 0) {
                StatsTracker.logPageEvent("商店", finalGroupName, "下载");
                // A group that is already downloading is not started again.
                if (group.downloadState == DownloadState.ING) {
                    return;
                }
                startDownload(group, groupDetailLayout);
            } else {
                StatsTracker.logEventWithParam("商店", finalGroupName + "详情页_使用");
                if (pickMode == 0) {
                    StatsTracker.logPageEvent("商店", finalGroupName, "使用");
                    Intent data = new Intent();
                    data.putExtra("stickerGroupName", group.category);
                    StickerHelper.instance.addUserGroup(group);
                    getActivity().setResult(Activity.RESULT_OK, data);
                    getActivity().finish();
                } else if (pickMode == 1) {
                    StickerHelper.instance.addUserGroup(group);
                    Intent intent = new Intent(getActivity(), NewProjectActivity.class);
                    intent.putExtra("toolboxIndex", 4);
                    intent.putExtra("finishHandlerCode", 1);
                    // Request code 501 links to onActivityResult, which returns the chosen image
                    // and group.
                    startActivityForResult(intent, 501);
                    StatsTracker.logPageEvent("工具箱", "贴纸表情", "选图");
                }
            }
        });

        layout.ivBack.setOnClickListener((view) -> {
            // After detaching, the host activity is notified so it can react to the panel closing.
            groupDetailLayout.detach();
            if (getActivity() instanceof ShopActivity) {
                ((ShopActivity) getActivity()).onStickerDetailClosed();
            } else if (getActivity() instanceof StickerStoreActivity) {
                ((StickerStoreActivity) getActivity()).onStickerDetailClosed();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("ShopStickerFragment", "onActivityResult: " + requestCode);

        // Canceled or failed results are ignored.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 501: {
                // Exceptions are swallowed, so a null data intent or no downloadingGroup leaves
                // the activity open with no result.
                try {
                    Intent intent = new Intent();
                    intent.putExtra("imagePath", data.getStringExtra("imagePath"));
                    intent.putExtra("stickerGroup", downloadingGroup.category);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                } catch (Exception ignored) { }
                break;
            }
        }
    }

    /**
     * Adds the group to the user's groups and opens the project editor. Unlike the detail panel's
     * path, it passes no toolboxIndex extra.
     */
    private void useGroupInProject(StickerGroup group) {
        StickerHelper.instance.addUserGroup(group);
        Intent intent = new Intent(getContext(), NewProjectActivity.class);
        intent.putExtra("finishHandlerCode", 1);
        startActivityForResult(intent, 501);
        StatsTracker.logEventWithParam("商店", "使用_" + group.getFirebaseCategory());
    }

    @Override
    public void onPackagePurchase(PackPurchaseEvent event) {
        super.onPackagePurchase(event);

        refreshData();
        // The purchase is logged as coming from the detail panel only if a panel is currently
        // attached; otherwise it counts as a thumbnail purchase.
        if (groupDetailLayout != null && groupDetailLayout.attached) {
            StatsTracker.logEventWithParam("商店", "详情页_" + ShopUnlockDialog.unlockName + "_付费解锁_付费成功");
        } else {
            StatsTracker.logEventWithParam("商店", ShopUnlockDialog.unlockName + "_缩略图下_付费解锁_付费成功");
        }
    }

    @Override
    public void updateVipState(BaseEvent event) {
        super.updateVipState(event);

        // Only type 1000 events reload the grid and any open panel; other BaseEvents are ignored.
        if (event.getEventType() == 1000) {
            refreshData();
        }
    }

}
