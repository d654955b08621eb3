/*
 * Shows each group's preview image from the app's shape assets in a 40dp square and highlights one
 * group by index. Two paths move the highlight. A tap sets it and reports the group.
 * highlightGroup maps a position in the shape list, which runs through all groups' shapes in
 * order, back to the group that holds it. Both paths refresh the whole list.
 */
package prilaren.com.pack.adapter;

import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import prilaren.com.pack.feature.shape.ShapeGroup;
import prilaren.com.pack.util.ScreenUtil;

/**
 * Strip of shape group previews. A tap reports the group; the highlight follows the shape list
 * through {@link #highlightGroup}, which takes a position in the flat shape list.
 */
public class ShapeGroupAdapter extends RecyclerView.Adapter<ShapeGroupAdapter.ViewHolder> {

    private final List<ShapeGroup> groups = new ArrayList<>();
    /**
     * Starts at 0, so the first group is highlighted before any tap or highlightGroup call.
     */
    private int selected;
    private OnGroupSelectedListener listener;

    public void setData(List<ShapeGroup> data) {
        groups.clear();
        if (data != null) groups.addAll(data);
        notifyDataSetChanged();
    }

    public void setOnGroupSelectedListener(OnGroupSelectedListener listener) {
        this.listener = listener;
    }

    /** Highlights the group holding the shape at {@code shapeIndex} of all groups' shapes. */
    public void highlightGroup(int shapeIndex) {
        if (shapeIndex < 0) return;
        // Running total of shapes up to and including group i. Example: with group sizes 3 and 5
        // and shapeIndex 4, count is 3 after group 0 and 4 is not below it; after group 1 count is
        // 8, so group 1 is chosen. An index of 8 or more matches no group and leaves the highlight
        // unchanged.
        int count = 0;
        for (int i = 0; i < groups.size(); i++) {
            count += groups.get(i).items.size();
            if (shapeIndex < count) {
                // Refreshes only when the group actually changes, so repeated calls within one
                // group cause no redraw.
                if (i != selected) {
                    selected = i;
                    notifyDataSetChanged();
                }
                return;
            }
        }
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int size = ScreenUtil.dpToPx(40);
        ImageView iv = new ImageView(parent.getContext());
        iv.setPadding(6, 6, 6, 6);
        iv.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        return new ViewHolder(iv);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ShapeGroup group = groups.get(position);
        ImageView iv = (ImageView) holder.itemView;
        Glide.with(iv).load("file:///android_asset/shape/" + group.preview).into(iv);
        iv.setBackgroundColor(position == selected ? 0x40ffffff : Color.TRANSPARENT);
        iv.setOnClickListener(v -> {
            selected = holder.getAdapterPosition();
            notifyDataSetChanged();
            if (listener != null) listener.onGroupSelected(group);
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(ImageView itemView) {
            super(itemView);
        }
    }

    public interface OnGroupSelectedListener {
        void onGroupSelected(ShapeGroup group);
    }
}
