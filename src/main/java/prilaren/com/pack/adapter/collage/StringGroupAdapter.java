/*
 * Lists group names as centred text cells that are as wide as their text and as tall as the row.
 * The name at selectedIndex is coloured with the accent colour and the rest are dark. A tap first
 * moves the selection, redrawing every row, and then passes the tapped index and name to
 * OnGroupSelected; calling setSelectedIndex from outside redraws as well but never calls the
 * listener.
 */
package prilaren.com.pack.adapter.collage;

import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import prilaren.com.pack.util.ScreenUtil;

/**
 * Row of group names (tabs); a tap selects the group and reports its index and name.
 */
public class StringGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<String> groups;
    /**
     * Starts at 0, so the first group shows as selected before any call; an index outside the list
     * highlights nothing.
     */
    private int selectedIndex;
    private OnGroupSelected onGroupSelected;

    public void setGroups(List<String> groups) {
        this.groups = groups;
        notifyDataSetChanged();
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    public void setOnGroupSelected(OnGroupSelected onGroupSelected) {
        this.onGroupSelected = onGroupSelected;
    }

    @Override
    public int getItemCount() {
        return groups == null ? 0 : groups.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView textView = new TextView(parent.getContext());
        textView.setGravity(Gravity.CENTER);
        int padding = ScreenUtil.dpToPx(12);
        // Padding is only horizontal; the height comes from MATCH_PARENT.
        textView.setPadding(padding, 0, padding, 0);
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new RecyclerView.ViewHolder(textView) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        String name = groups.get(position);
        TextView textView = (TextView) holder.itemView;
        textView.setText(name);
        textView.setTextColor(position == selectedIndex ? Color.parseColor("#5062FB") : Color.parseColor("#010013"));
        textView.setOnClickListener(v -> {
            // The position is read when the row is tapped, not taken from bind time, so a row that
            // has moved since binding reports where it is now.
            int index = holder.getAdapterPosition();
            setSelectedIndex(index);
            if (onGroupSelected != null) {
                onGroupSelected.onGroupSelected(index, name);
            }
        });
    }

    public interface OnGroupSelected {
        void onGroupSelected(int index, String name);
    }
}
