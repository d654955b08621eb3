/*
 * Shows the tutorial categories as an outer list in which each row holds its own inner list of
 * tutorials, shown or hidden by tapping the row. setGroups installs the data, and updateSelection
 * finds the group and item whose id matches the recent tutorial id. bind then expands that group
 * and, after a delay, scrolls the outer list down to it. selectedGroup and selectedItem are shared
 * by all holders. The outer WrapRecyclerView is kept so that bind can measure its headers and
 * scroll it.
 */
package prilaren.com.pack.interactive;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.cerdillac.phototool.cn.R;

import java.util.List;

import prilaren.com.pack.stats.StatsTracker;
import prilaren.com.pack.util.ScreenUtil;
import prilaren.com.pack.view.WrapRecycleView.WrapRecyclerView;

public class InteractiveGroupAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<InteractiveGroup> groups;
    private InteractiveGroup selectedGroup;
    private Interactive selectedItem;
    private boolean dataLoaded;
    private WrapRecyclerView recyclerView;

    public InteractiveGroupAdapter(Context context, WrapRecyclerView recyclerView) {
        this.context = context;
        this.recyclerView = recyclerView;
    }

    /**
     * Before setGroups has run there is nothing to search, so the call does nothing; this lets
     * refreshProgress call it early.
     */
    public void updateSelection() {
        if (!dataLoaded || groups == null) {
            return;
        }

        int lastEditId = InteractiveData.getInstance().getRecentInteractiveId();

        // Stops at the first item with the recent id. When no item matches, the previous selection
        // stays in place.
        for (InteractiveGroup group : groups) {
            if (group == null || group.items == null) {
                continue;
            }
            for (Interactive interactive : group.items) {
                if (interactive.id == lastEditId) {
                    selectedGroup = group;
                    selectedItem = interactive;
                    return;
                }
            }
        }
    }

    public void setGroups(List<InteractiveGroup> groups) {
        this.groups = groups;
        dataLoaded = true;

        // The selection is set before notifying, so the rows that bind next see the current
        // selectedGroup.
        updateSelection();

        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so RecyclerView reuses a holder only for that same
        // position, and each row keeps its inner adapter and expanded state.
        return position;
    }

    @Override
    public int getItemCount() {
        return groups == null ? 0 : groups.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_interactive_group, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder vh = (ViewHolder) holder;
        vh.bind(position);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ivGroup)
        ImageView ivGroup;
        @BindView(R.id.tvName)
        TextView tvName;
        @BindView(R.id.tvFinish)
        TextView tvFinish;
        @BindView(R.id.btnMore)
        View btnMore;
        @BindView(R.id.rvInteractiveGroup)
        RecyclerView rvInteractiveGroup;
        private InteractiveListAdapter listAdapter;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            listAdapter = new InteractiveListAdapter(context, selectedItem);

            LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            rvInteractiveGroup.setLayoutManager(layoutManager);
            rvInteractiveGroup.setHasFixedSize(false);
            // Nested scrolling is off, so scroll gestures are handled by the outer list.
            rvInteractiveGroup.setNestedScrollingEnabled(false);
            rvInteractiveGroup.setFocusableInTouchMode(false);
            rvInteractiveGroup.setAdapter(listAdapter);
        }

        /**
         * btnMore's selected state also serves as the expanded flag that the row's click handler
         * reads and flips. The arrow turns to -90 degrees when collapsed.
         */
        private void setExpanded(boolean expand) {
            if (expand) {
                btnMore.setSelected(true);
                btnMore.setRotation(0f);
                rvInteractiveGroup.setVisibility(View.VISIBLE);
            } else {
                btnMore.setSelected(false);
                btnMore.setRotation(-90f);
                rvInteractiveGroup.setVisibility(View.GONE);
            }
        }

        void bind(int position) {
            InteractiveGroup group = groups.get(position);
            if( group == null ){
                return;
            }

            tvName.setText(group.getLcName());
            tvFinish.setText(group.getFinishTips());
            Glide.with(context)
                    .load(group.getThumbnailPath())
                    .into(ivGroup);


            //listAdapter需要和holder绑定
            listAdapter.setGroup(group);

            // Expands only while the row is still collapsed, so rebinding an already expanded
            // selected row does not schedule the scroll again.
            if (group == selectedGroup && rvInteractiveGroup.getVisibility() != View.VISIBLE) {
                setExpanded(true);

                // Both positions are captured now for the delayed task. itemPosition relies on
                // selectedItem belonging to selectedGroup, which updateSelection sets together.
                int groupPosition = groups.indexOf(selectedGroup);
                int itemPosition = selectedGroup.items.indexOf(selectedItem);

                // Scroll down to the recently used tutorial once the layout has settled
                rvInteractiveGroup.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (recyclerView == null) {
                            return;
                        }

                        // The distance is estimated, not measured: all header heights, plus 110 dp
                        // per group row above, plus a height of width*290/690 for each item before
                        // the recent one.
                        int headerHeight = 0;
                        for (View header : recyclerView.getHeaderViews()) {
                            headerHeight += header.getHeight();
                        }
                        int groupHeight = groupPosition * ScreenUtil.dpToPx(110.0f) + headerHeight;

                        int itemWidth = rvInteractiveGroup.getWidth() - ScreenUtil.dpToPx(20.0f);
                        // Example at 3x density: groupPosition 2 with a 200 px header gives
                        // 2*330+200 = 860. A 1000 px inner list gives itemWidth 940, and
                        // itemPosition 3 gives 3*940*290/690 = 1185 after integer division, so the
                        // list scrolls by 2045 px.
                        int recentHeight = itemPosition * itemWidth * 290 / 690;

                        Log.e("InteractiveGroupAdapter", "bindData: recentInteractive = " + selectedItem.name + ",headerHeight = " + headerHeight
                                + ",groupHeight = " + groupHeight + ",recentHeight = " + recentHeight);
                        recyclerView.smoothScrollBy(0, groupHeight + recentHeight);
                    }
                }, 600);
            }

            // A tap anywhere on the row toggles the inner list and logs a stats event with the
            // name from getLcZhName.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setExpanded(!btnMore.isSelected());
                    StatsTracker.logEventWithParam("编辑页面", "交互式教程_" + group.getLcZhName());
                }
            });
        }
    }
}
