/*
 * Shows the user's own stickers as image cells in a RecyclerView and reports taps to a listener.
 * Each cell is one fifth of the parent's width, with a 60dp fallback while the parent has no width
 * yet, and 80dp tall. Binding depends on the entry: a null entry is an empty cell that takes no
 * tap, an item with no name shows the add icon, and any other item has its thumb loaded through
 * StickerHelper. The listener and the tapped position are both read only when the tap happens.
 */
package prilaren.com.pack.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cerdillac.phototool.cn.R;

import java.util.ArrayList;
import java.util.List;

import prilaren.com.pack.feature.text.StickerItem;
import prilaren.com.pack.model.StickerHelper;
import prilaren.com.pack.util.ScreenUtil;

/**
 * The user's own stickers in the sticker panel; items without a name are the action slots and
 * show the add icon. A tap reports the item and its position.
 */
public class StickerCustomListAdapter extends RecyclerView.Adapter<StickerCustomListAdapter.ViewHolder> {

    /**
     * Starts empty so counting and binding work before setItems is called; if setItems is given
     * null, getItemCount reports zero.
     */
    private List<StickerItem> items = new ArrayList<>();
    private CustomItemListener itemListener;

    /**
     * Keeps the caller's list object itself and redraws every cell, so later edits to that list
     * show only after another notify call.
     */
    public void setItems(List<StickerItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setItemListener(CustomItemListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        // Example: a parent 1000 px wide gives 200 px cells, five to a row; an unmeasured parent
        // (width 0) gets the 60dp width instead.
        int size = parent.getWidth() > 0 ? parent.getWidth() / 5 : ScreenUtil.dpToPx(60);
        imageView.setLayoutParams(new RecyclerView.LayoutParams(size, ScreenUtil.dpToPx(80)));
        // An eighth of the width on every side, so a 200 px cell gets 25 px of padding.
        imageView.setPadding(size / 8, size / 8, size / 8, size / 8);
        return new ViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        StickerItem item = items.get(position);
        ImageView imageView = (ImageView) holder.itemView;
        // A null cell pads a page that is not full: it shows nothing and takes no tap.
        if (item == null) {
            imageView.setImageDrawable(null);
            imageView.setOnClickListener(null);
            return;
        }
        if (item.name == null) {
            imageView.setImageResource(R.drawable.icon_templates_add);
        } else {
            StickerHelper.instance.loadItemThumb(item, imageView);
        }
        // The listener is read at tap time, so one set after binding still receives the tap;
        // getAdapterPosition gives the cell's current position, or -1 if it has left the adapter.
        imageView.setOnClickListener(v -> {
            if (itemListener != null) {
                itemListener.onItemClick(item, holder.getAdapterPosition());
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(ImageView itemView) {
            super(itemView);
        }
    }

    public interface CustomItemListener {
        void onItemClick(StickerItem sticker, int i);
    }
}
