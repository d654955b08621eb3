/*
 * Shows brush groups as plain text cells and tracks one highlighted group index. A tap highlights
 * the tapped group and reports it to the listener. setSelectedGroupIndex goes the other way: it
 * walks the groups' running brush counts to find which group holds a given position of the flat
 * brush list.
 */
package prilaren.com.pack.adapter;

import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import prilaren.com.pack.bean.BrushGroup;
import prilaren.com.pack.util.ScreenUtil;

/**
 * Strip of brush category names. A tap reports the group; the highlighted group follows the brush
 * list through {@link #setSelectedGroupIndex}, which takes a position in the flat brush list.
 */
public class BrushGroupAdapter extends RecyclerView.Adapter<BrushGroupAdapter.ViewHolder> {

    private final List<BrushGroup> groups = new ArrayList<>();
    /**
     * Starts at 0, so the first group is highlighted before any call is made.
     */
    private int selectedGroup;
    private OnGroupClickListener listener;

    public void setData(List<BrushGroup> data) {
        groups.clear();
        if (data != null) groups.addAll(data);
        notifyDataSetChanged();
    }

    public void setOnGroupClickListener(OnGroupClickListener listener) {
        this.listener = listener;
    }

    /** Highlights the group holding the brush at {@code brushIndex} of all groups' brushes. */
    public void setSelectedGroupIndex(int brushIndex) {
        // Negative indexes are ignored, and so is an index past the total brush count, because the
        // loop ends without a match.
        if (brushIndex < 0) return;
        // Running total of brushes so far. With groups of 3, 0 and 5 brushes, index 4 gives totals
        // 3, 3 and then 8, so group 2 is picked; a group with null brushes counts as 0.
        int count = 0;
        for (int i = 0; i < groups.size(); i++) {
            count += groups.get(i).brushes == null ? 0 : groups.get(i).brushes.size();
            if (brushIndex < count) {
                select(i);
                return;
            }
        }
    }

    private void select(int index) {
        // Skips the full redraw when the highlight stays on the same group.
        if (index == selectedGroup) return;
        selectedGroup = index;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView tv = new TextView(parent.getContext());
        tv.setGravity(Gravity.CENTER);
        int pad = ScreenUtil.dpToPx(10);
        tv.setPadding(pad, 0, pad, 0);
        tv.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new ViewHolder(tv);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        BrushGroup group = groups.get(position);
        TextView tv = (TextView) holder.itemView;
        tv.setText(group.getLocalizedName());
        tv.setTextColor(position == selectedGroup ? Color.WHITE : Color.GRAY);
        tv.setOnClickListener(v -> {
            // The position is read at tap time, because the holder may have been rebound since it
            // was created.
            select(holder.getAdapterPosition());
            // Reports the group captured at bind time.
            if (listener != null) listener.onGroupClick(group);
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(TextView itemView) {
            super(itemView);
        }
    }

    public interface OnGroupClickListener {
        void onGroupClick(BrushGroup group);
    }
}
