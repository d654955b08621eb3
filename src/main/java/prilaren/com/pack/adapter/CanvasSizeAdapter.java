/*
 * Shows canvas size presets as a thumbnail with a name, building each cell in code as a vertical
 * LinearLayout. The selection is stored as an object but always compared by id, so a CanvasSize
 * from another list still highlights its match. A tap goes through setSelectedSize, which redraws
 * every row, and then reports the size to the listener.
 */
package prilaren.com.pack.adapter;

import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import prilaren.com.pack.bean.CanvasSize;
import prilaren.com.pack.util.ScreenUtil;

/**
 * Row of canvas size presets (thumbnail and name); one is selected, matched by id, and a tap
 * selects it and reports it to the listener.
 */
public class CanvasSizeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Stores the list reference it is given; null counts as an empty list.
     */
    private List<CanvasSize> sizes;
    private CanvasSize selectedSize;
    private OnSizeSelected onSizeSelected;

    public void setSizes(List<CanvasSize> sizes) {
        this.sizes = sizes;
        notifyDataSetChanged();
    }

    public void setSelectedSize(CanvasSize selectedSize) {
        this.selectedSize = selectedSize;
        notifyDataSetChanged();
    }

    public void setOnSizeSelected(OnSizeSelected onSizeSelected) {
        this.onSizeSelected = onSizeSelected;
    }

    /**
     * Returns 0 when nothing is selected or the selected id is not in the list.
     */
    public int getSelectedPosition() {
        // For example, with ids [3, 7, 9] and a selected id of 7, this returns 1; no match also
        // returns 0, which is the same as the first row.
        if (sizes != null && selectedSize != null) {
            for (int i = 0; i < sizes.size(); i++) {
                if (sizes.get(i).id == selectedSize.id) {
                    return i;
                }
            }
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        return sizes == null ? 0 : sizes.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LinearLayout item = new LinearLayout(parent.getContext());
        item.setOrientation(LinearLayout.VERTICAL);
        item.setGravity(Gravity.CENTER);
        int size = ScreenUtil.dpToPx(50);
        // Each cell is 16dp wider than its 50dp thumbnail, which spaces the cells apart.
        item.setLayoutParams(new RecyclerView.LayoutParams(size + ScreenUtil.dpToPx(16), ViewGroup.LayoutParams.MATCH_PARENT));
        item.addView(new ImageView(parent.getContext()), new LinearLayout.LayoutParams(size, size));
        TextView textView = new TextView(parent.getContext());
        textView.setGravity(Gravity.CENTER);
        item.addView(textView);
        return new RecyclerView.ViewHolder(item) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CanvasSize size = sizes.get(position);
        LinearLayout item = (LinearLayout) holder.itemView;
        // Children are read by index, so this relies on onCreateViewHolder adding the ImageView
        // first and the TextView second.
        ImageView imageView = (ImageView) item.getChildAt(0);
        Glide.with(imageView).load(size.getThumbnailPath()).into(imageView);
        TextView textView = (TextView) item.getChildAt(1);
        textView.setText(size.name);
        boolean selected = selectedSize != null && selectedSize.id == size.id;
        // Sets the selected state as well, so background drawables that depend on that state can
        // react to it.
        item.setSelected(selected);
        textView.setTextColor(selected ? Color.parseColor("#5062FB") : Color.parseColor("#010013"));
        item.setOnClickListener(v -> {
            // Redraws all rows before the listener runs, so the highlight has already moved when
            // it is called.
            setSelectedSize(size);
            if (onSizeSelected != null) {
                onSizeSelected.onSizeSelected(size);
            }
        });
    }

    public interface OnSizeSelected {
        void onSizeSelected(CanvasSize size);
    }
}
