/*
 * Lays out one group's stickers in square cells sized so four fit across the screen width less
 * 30dp, each with 8dp padding and a thumb from StickerHelper. The list is the caller's own and may
 * be null, which shows nothing. A tap passes the sticker to the click listener.
 */
package prilaren.com.pack.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import prilaren.com.pack.MyApplication;
import prilaren.com.pack.feature.text.StickerItem;
import prilaren.com.pack.model.StickerHelper;
import prilaren.com.pack.util.ScreenUtil;

/**
 * The stickers of one group on its detail page, four to a row; tapping one calls the item click
 * listener.
 */
public class StickerStoreListAdapter extends RecyclerView.Adapter<StickerStoreListAdapter.ViewHolder> {

    private List<StickerItem> items;
    private ItemClickListener itemClickListener;

    public void setData(List<StickerItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        // Integer division drops the remainder. Example: on a 1080px screen where 30dp is 90px,
        // (1080 - 90) / 4 gives 247px cells.
        int size = (MyApplication.screenWidth - ScreenUtil.dpToPx(30)) / 4;
        imageView.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        imageView.setPadding(ScreenUtil.dpToPx(8), ScreenUtil.dpToPx(8), ScreenUtil.dpToPx(8), ScreenUtil.dpToPx(8));
        return new ViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        StickerItem item = items.get(position);
        StickerHelper.instance.loadItemThumb(item, holder.ivSticker);
        holder.ivSticker.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivSticker;

        ViewHolder(ImageView itemView) {
            super(itemView);
            // The cell is the image view itself; this field only gives onBindViewHolder a typed
            // name for it.
            ivSticker = itemView;
        }
    }

    public interface ItemClickListener {
        void onItemClick(StickerItem item);
    }
}
