package prilaren.com.pack.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import prilaren.com.pack.feature.text.StickerGroup;
import prilaren.com.pack.feature.text.StickerItem;
import prilaren.com.pack.model.StickerHelper;
import prilaren.com.pack.util.ScreenUtil;

/**
 * Sticker thumbs of the sticker panel's grid (five to a row); a tap picks the sticker. With
 * showChecked set, the sticker that is its group's preview is shown selected.
 */
public class StickerEditListAdapter extends RecyclerView.Adapter<StickerEditListAdapter.ViewHolder> {

    public boolean showChecked;
    private boolean historyMode;
    private List<StickerItem> items = new ArrayList<>();
    private StickerItemListener listener;

    public void setItems(List<StickerItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setListener(StickerItemListener listener) {
        this.listener = listener;
    }

    public void setHistoryMode(boolean historyMode) {
        this.historyMode = historyMode;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        int size = parent.getWidth() > 0 ? parent.getWidth() / 5 : ScreenUtil.dpToPx(60);
        imageView.setLayoutParams(new RecyclerView.LayoutParams(size, ScreenUtil.dpToPx(80)));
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
        StickerHelper.instance.loadItemThumb(item, imageView);
        imageView.setSelected(showChecked && item.group != null && item.name != null && item.name.equals(item.group.preview));
        imageView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onSelectSticker(item);
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(ImageView itemView) {
            super(itemView);
        }
    }

    public interface StickerItemListener {
        void onSelectSticker(StickerItem sticker);

        /** The grid scrolled or was flung to another group's page. */
        void onGroupSelected(StickerGroup group);
    }
}
