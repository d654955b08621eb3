/*
 * Shows texture thumbs from FillTextureManager in 50dp center-cropped squares, drawing the one
 * selected item on a blue background. Selection is the FillItem object itself, matched by
 * reference. A tap selects the item and refreshes the list before calling the listener.
 * getSelectedPosition turns the selection back into an index.
 */
package prilaren.com.pack.adapter;

import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import prilaren.com.pack.feature.tool.FillItem;
import prilaren.com.pack.model.FillTextureManager;
import prilaren.com.pack.util.ScreenUtil;

/**
 * Row of texture thumbnails (FillTextureManager items); one is selected, and a tap selects it and
 * reports it.
 */
public class TextTextureListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<FillItem> items;
    private FillItem selectedItem;
    private OnItemSelected onItemSelected;

    public void setItems(List<FillItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setSelectedItem(FillItem selectedItem) {
        this.selectedItem = selectedItem;
        notifyDataSetChanged();
    }

    public void setOnItemSelected(OnItemSelected onItemSelected) {
        this.onItemSelected = onItemSelected;
    }

    /**
     * Same as setOnItemSelected; both names set the one listener.
     */
    public void setSelectListener(OnItemSelected onItemSelected) {
        setOnItemSelected(onItemSelected);
    }

    public int getSelectedPosition() {
        // Returns 0 when there is no list, no selection, or the selected item is not in the list,
        // since indexOf gives -1 and max lifts it to 0. Example: a selection at index 3 returns 3,
        // while a selection from another list returns 0, the same as the first item.
        return items == null || selectedItem == null ? 0 : Math.max(0, items.indexOf(selectedItem));
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        int size = ScreenUtil.dpToPx(50);
        imageView.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        imageView.setPadding(4, 4, 4, 4);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // An anonymous subclass because RecyclerView.ViewHolder is abstract; no extra fields are
        // needed.
        return new RecyclerView.ViewHolder(imageView) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        FillItem item = items.get(position);
        ImageView imageView = (ImageView) holder.itemView;
        FillTextureManager.instance.displayThumbnail(item, imageView);
        imageView.setBackgroundColor(item == selectedItem ? Color.parseColor("#5062FB") : Color.TRANSPARENT);
        imageView.setOnClickListener(v -> {
            setSelectedItem(item);
            if (onItemSelected != null) {
                onItemSelected.onItemSelected(item);
            }
        });
    }

    public interface OnItemSelected {
        void onItemSelected(FillItem item);
    }
}
