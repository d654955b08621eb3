/*
 * Builds each 56dp cell in code as a FrameLayout holding the shape image from the shape assets and
 * a small PRO badge pinned to the top end corner. The badge shows only for items marked pro.
 * Selection is held as the ShapeItem object itself, so the highlight follows the item, not a
 * position. After setData the old selection is kept, and it shows only if that same object is in
 * the new list.
 */
package prilaren.com.pack.adapter;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import prilaren.com.pack.feature.shape.ShapeItem;
import prilaren.com.pack.util.ScreenUtil;

/**
 * Strip of shape masks; a tap selects the shape and reports it.
 */
public class ShapeListAdapter extends RecyclerView.Adapter<ShapeListAdapter.ViewHolder> {

    private final List<ShapeItem> items = new ArrayList<>();
    /**
     * Compared by reference in onBindViewHolder. Null means nothing is highlighted, which is its
     * starting value.
     */
    private ShapeItem selected;
    private OnShapeSelectedListener listener;

    public void setData(List<ShapeItem> data) {
        items.clear();
        if (data != null) items.addAll(data);
        notifyDataSetChanged();
    }

    public void setOnShapeSelectedListener(OnShapeSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int size = ScreenUtil.dpToPx(56);
        FrameLayout cell = new FrameLayout(parent.getContext());
        cell.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        cell.setPadding(6, 6, 6, 6);
        ImageView iv = new ImageView(parent.getContext());
        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The image fills the cell inside its 6px padding. The badge is added after the image so
        // it draws on top.
        cell.addView(iv, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView pro = new TextView(parent.getContext());
        pro.setText("PRO");
        pro.setTextSize(8);
        pro.setTextColor(Color.WHITE);
        pro.setBackgroundColor(0xffff8a00);
        cell.addView(pro, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP));
        return new ViewHolder(cell, iv, pro);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ShapeItem item = items.get(position);
        Glide.with(holder.ivShow).load("file:///android_asset/shape/" + item.name).into(holder.ivShow);
        holder.itemView.setBackgroundColor(item == selected ? 0x40ffffff : Color.TRANSPARENT);
        holder.tvPro.setVisibility(item.pro ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> {
            // The selection is set and the list refreshed before the listener runs, so the
            // highlight has already moved when the listener is called.
            selected = item;
            notifyDataSetChanged();
            if (listener != null) listener.onShapeSelected(item);
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivShow;
        final TextView tvPro;

        ViewHolder(View itemView, ImageView ivShow, TextView tvPro) {
            super(itemView);
            this.ivShow = ivShow;
            this.tvPro = tvPro;
        }
    }

    public interface OnShapeSelectedListener {
        void onShapeSelected(ShapeItem item);
    }
}
