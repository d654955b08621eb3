/*
 * Shows word-art previews from TextArtHelper in full-width rows 56dp tall, drawing the selected
 * TextArtItem on a blue background. Selection is held by object reference, so setSelectedItem must
 * pass an item from the current list for a highlight to show. A tap selects the item and refreshes
 * the list before reporting it.
 */
package prilaren.com.pack.adapter;

import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import prilaren.com.pack.feature.text.TextArtItem;
import prilaren.com.pack.model.TextArtHelper;
import prilaren.com.pack.util.ScreenUtil;

/**
 * Grid of word-art styles (TextArtHelper previews); a tap selects one and reports it.
 */
public class TextWordArtItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<TextArtItem> items;
    private TextArtItem selectedItem;
    private WordArtSelectListener selectListener;

    /**
     * Holds the caller's list itself; null shows nothing.
     */
    public void setItems(List<TextArtItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setSelectedItem(TextArtItem selectedItem) {
        this.selectedItem = selectedItem;
        notifyDataSetChanged();
    }

    public void setSelectListener(WordArtSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        int size = ScreenUtil.dpToPx(56);
        imageView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
        imageView.setPadding(6, 6, 6, 6);
        // An anonymous subclass because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(imageView) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TextArtItem item = items.get(position);
        ImageView imageView = (ImageView) holder.itemView;
        TextArtHelper.instance.displayPreview(item, imageView);
        imageView.setBackgroundColor(item == selectedItem ? Color.parseColor("#5062FB") : Color.TRANSPARENT);
        imageView.setOnClickListener(v -> {
            // The selection changes and the list redraws before the listener runs, so the
            // highlight moves even when no listener is set.
            setSelectedItem(item);
            if (selectListener != null) {
                selectListener.onWordArtSelected(item);
            }
        });
    }

    public interface WordArtSelectListener {
        void onWordArtSelected(TextArtItem item);
    }
}
