/*
 * Shows each group's tab thumb from StickerHelper in a 44dp square and marks one position as
 * selected. The selected tab gets the view's selected state and full opacity; the rest are drawn
 * at half opacity. A tap moves the selection to that row and then reports the group, while
 * setSelectedPosition lets callers move it without a report.
 */
package prilaren.com.pack.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import prilaren.com.pack.feature.text.StickerGroup;
import prilaren.com.pack.model.StickerHelper;
import prilaren.com.pack.util.ScreenUtil;

/**
 * The sticker panel's group tabs; the selected tab is drawn selected, and a tap reports the group.
 */
public class StickerEditGroupAdapter extends RecyclerView.Adapter<StickerEditGroupAdapter.ViewHolder> {

    private List<StickerGroup> groups = new ArrayList<>();
    /**
     * -1 selects no tab. The index is not checked against the list, so a value out of range also
     * leaves every tab unselected.
     */
    private int selectedPosition = -1;
    private GroupListener listener;

    public void setGroups(List<StickerGroup> groups) {
        // Stores the caller's list itself; null is allowed and shows no tabs.
        this.groups = groups;
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public void setListener(GroupListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return groups == null ? 0 : groups.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        int size = ScreenUtil.dpToPx(44);
        imageView.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        // 44dp squares with an eighth of the size as padding on each side.
        imageView.setPadding(size / 8, size / 8, size / 8, size / 8);
        return new ViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        StickerGroup group = groups.get(position);
        ImageView imageView = (ImageView) holder.itemView;
        StickerHelper.instance.loadTabThumb(group, imageView);
        imageView.setSelected(position == selectedPosition);
        imageView.setAlpha(position == selectedPosition ? 1f : 0.5f);
        imageView.setOnClickListener(v -> {
            setSelectedPosition(holder.getAdapterPosition());
            if (listener != null) {
                listener.onGroupClick(group);
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(ImageView itemView) {
            super(itemView);
        }
    }

    public interface GroupListener {
        void onGroupClick(StickerGroup group);
    }
}
