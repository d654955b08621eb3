/*
 * Lists picture filter items as rows with an asset preview image and a display name, and reports
 * taps to a FilterItemClickListener. setItems copies the given list and redraws. Each row's click
 * handler updates selectedItems according to selectionMode, then calls the listener. The selection
 * update sits inside the listener null check, so without a listener a tap changes nothing.
 */
package prilaren.com.pack.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.cerdillac.phototool.cn.R;

import java.util.ArrayList;
import java.util.List;

import prilaren.com.pack.bean.PictureFilterItem;

public class PictureFilterItemAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<PictureFilterItem> items;
    private FilterItemClickListener listener;
    /**
     * A value of 1 means single selection, where a click replaces the selection with the clicked
     * item. Values above 1 make a click toggle the item and redraw all rows.
     */
    private int selectionMode = 1;
    private List<PictureFilterItem> selectedItems = new ArrayList<>();

    public PictureFilterItemAdapter(Context context) {
        selectionMode = 1;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_picture_filter_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.bindData(position);
    }

    public void setItems(List<PictureFilterItem> items) {
        // Copies into a new list, so later changes to the caller's list do not show until setItems
        // runs again. A null argument gives an empty list.
        this.items = new ArrayList<>();
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(FilterItemClickListener listener) {
        this.listener = listener;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.ivShow)
        ImageView ivShow;
        @BindView(R.id.tvHint)
        TextView tvHint;
        @BindView(R.id.tvApply)
        TextView tvApply;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        void bindData(int position) {
            PictureFilterItem item = items.get(position);
            // With a null item or context, the row is left as it was, which for a recycled view
            // means its previous content.
            if (item == null || context == null) {
                return;
            }

            tvHint.setText(item.getShowName());
            try {
                // Previews are read from the app's assets under pictureDemo/toolbox and kept out
                // of Glide's memory cache. Any exception from the request is ignored.
                Glide.with(context)
                        .load("file:///android_asset/pictureDemo/toolbox/" + item.preview)
                        .skipMemoryCache(true)
                        .into(ivShow);
            } catch (Exception e) {}

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        if (selectionMode == 1) {
                            // Clearing first makes the remove below fail, so the item is added and
                            // becomes the only selection. For example, with [A] selected, clicking
                            // B gives [B], and clicking B again still gives [B].
                            selectedItems.clear();
                        }

                        // remove returns true only when the item was already selected, so this
                        // line toggles its membership.
                        if (!selectedItems.remove(item)) {
                            selectedItems.add(item);
                        }

                        if (selectionMode > 1) {
                            notifyDataSetChanged();
                        }

                        // position is the value this row was bound with.
                        listener.onFilterItemClick(item, position);
                    }
                }
            });
        }

    }

    public interface FilterItemClickListener {

        void onFilterItemClick(PictureFilterItem item, int pos);

    }

}
