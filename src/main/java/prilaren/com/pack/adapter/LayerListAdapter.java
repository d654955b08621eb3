/*
 * Feeds a RecyclerView of a project's layers and tracks two kinds of selection: a single current
 * layer, or up to three layers chosen in multi-select mode. Row taps in ViewHolder.bindData update
 * that state, call notifyDataSetChanged so every row redraws its markers, and report through
 * OnLayerListener. The ItemTouchCallbacks drag methods swap entries in the layers list as a row
 * moves. They report the new order once, when the drag ends at a different position. setLayers
 * keeps the caller's list reference, so drags and dismissals change that same list.
 */
package prilaren.com.pack.adapter;

import android.util.Log;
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
import java.util.Collections;
import java.util.List;

import prilaren.com.pack.bean.Project;
import prilaren.com.pack.bean.layers.Layer;
import prilaren.com.pack.util.ToastUtil;

public class LayerListAdapter extends RecyclerView.Adapter implements ItemTouchCallbacks {

    /**
     * Chooses which selection bindData draws and which one a tap changes: selectedLayers when
     * true, currentLayer when false.
     */
    private boolean multiSelectMode;
    private List<Layer> layers;
    /**
     * Created only in setMultiSelectMode, so it is non-null whenever multiSelectMode is true. Its
     * order is tap order, which numbers the row badges.
     */
    private List<Layer> selectedLayers;
    private Layer currentLayer;
    /**
     * Supplies the id passed to Layer.getImagePath when thumbnails load.
     */
    private Project project;
    private OnLayerListener listener;
    /**
     * When false, tapping the layer that is already current does nothing instead of asking the
     * listener to show a menu.
     */
    private boolean showMenuEnabled = true;
    /**
     * Adapter position recorded in onDragStart and compared in onDragEnd.
     */
    private int dragStartPosition;

    public LayerListAdapter(Project project) {
        this.project = project;
    }

    @Override
    public int getItemCount() {
        return layers == null ? 0 : layers.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_layer_list, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.bindData(position);
    }

    public void setShowMenuEnabled(boolean showMenuEnabled) {
        this.showMenuEnabled = showMenuEnabled;
    }

    /**
     * Keeps the given list itself, so later drag swaps and dismissals act on it. currentLayer and
     * any selection are not cleared.
     */
    public void setLayers(List<Layer> layers) {
        this.layers = layers;
        notifyDataSetChanged();
    }

    public void setOnLayerListener(OnLayerListener listener) {
        this.listener = listener;
    }

    /**
     * Redraws every row so both the old and the new current row update their markers. The listener
     * is not called here.
     */
    public void setCurrentLayer(Layer currentLayer) {
        this.currentLayer = currentLayer;
        notifyDataSetChanged();
    }

    /**
     * Throws if position is outside the current list.
     */
    public void selectPosition(int position) {
        setCurrentLayer(layers.get(position));
    }

    /**
     * Entering or leaving the mode always starts with an empty selection. That empty selection is
     * reported to the listener before the rows redraw.
     */
    public void setMultiSelectMode(boolean multiSelectMode) {
        this.multiSelectMode = multiSelectMode;
        if (selectedLayers == null) {
            selectedLayers = new ArrayList<>();
        } else {
            selectedLayers.clear();
        }
        if (listener != null) {
            listener.onSelectionChanged(selectedLayers);
        }
        notifyDataSetChanged();
    }

    // Selected layers in the order they appear in the layer list
    public List<Layer> getSelectedLayers() {
        List<Layer> copySelected = new ArrayList<>();
        if (layers != null && selectedLayers != null) {
            for (int i = 0; i < layers.size(); i++) {
                Layer layer = layers.get(i);
                // Walking layers rather than selectedLayers gives list order instead of tap order.
                // For example, tapping the layers at positions 4 then 1 returns [layer 1, layer 4]
                // in a new list.
                if (selectedLayers.contains(layer)) {
                    if (i < copySelected.size()) {
                        copySelected.add(i, layer);
                    } else {
                        copySelected.add(layer);
                    }
                }
            }
        }
        return copySelected;
    }

    public Layer getCurrentLayer() {
        return currentLayer;
    }

    public int getCurrentPosition() {
        // indexOf returns -1 when currentLayer is null or no longer in the list, and that case
        // falls back to position 0.
        int index = layers.indexOf(currentLayer);
        if (index >= 0 && index < layers.size()) {
            return index;
        }
        return 0;
    }

    /**
     * Acts only in multi-select mode. The listener hears only when the layer really was selected,
     * and rows are not redrawn here.
     */
    public void removeSelectedLayer(Layer layer) {
        if (multiSelectMode) {
            if (selectedLayers != null && selectedLayers.remove(layer)) {
                if (listener != null) {
                    listener.onSelectionChanged(selectedLayers);
                }
            }
        }
    }

    @Override
    public void onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder dstHolder) {
        // Swaps the entries at the two holders' positions. When they are neighbours, this is the
        // same as moving the row one step.
        int fromPosition = srcHolder.getAdapterPosition();
        int toPosition = dstHolder.getAdapterPosition();
        if (fromPosition < layers.size() && toPosition < layers.size()) {
            Collections.swap(layers, fromPosition, toPosition);
            notifyItemMoved(fromPosition, toPosition);
        }
    }

    @Override
    public void onItemDismiss(RecyclerView.ViewHolder viewHolder) {
        int position = viewHolder.getAdapterPosition();
        // Only the layers list changes here; currentLayer and selectedLayers are not touched.
        layers.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public void onDragStart(RecyclerView.ViewHolder viewHolder) {
        // Records where the drag began and enlarges the row by 10% while it is held. onDragEnd
        // restores the scale.
        dragStartPosition = viewHolder.getAdapterPosition();
        viewHolder.itemView.setScaleX(1.1f);
        viewHolder.itemView.setScaleY(1.1f);
    }

    @Override
    public void onDragEnd(RecyclerView.ViewHolder viewHolder) {
        int position = viewHolder.getAdapterPosition();
        viewHolder.itemView.setScaleX(1f);
        viewHolder.itemView.setScaleY(1f);
        // A drag that ends where it started (for example 2, to 4, back to 2) reports nothing.
        // Otherwise the listener gets the whole reordered list once.
        if (listener != null && dragStartPosition != position) {
            listener.onLayersReordered(layers);
        }
    }

    /**
     * Receives selection, menu and order changes. Every call site checks for a null listener
     * first.
     */
    public interface OnLayerListener {

        void onLayerSelected(Layer layer);

        void onSelectionChanged(List<Layer> selectedLayers);

        /**
         * position holds the on-screen x and y of the row's thumbnail, filled by
         * getLocationOnScreen.
         */
        void onShowMenu(Layer layer, @NonNull int[] position);

        void onLayersReordered(List<Layer> layers);

    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.ivShow)
        ImageView ivShow;
        @BindView(R.id.tvSelect)
        TextView tvSelect;
        @BindView(R.id.ivSelect)
        ImageView ivSelect;
        @BindView(R.id.ivHide)
        ImageView ivHide;
        @BindView(R.id.ivSelectHide)
        View ivSelectHide;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        void bindData(int position) {
            Layer layer = layers.get(position);
            if (layer == null) {
                return;
            }

            // An image load error is logged, and the row still binds its markers and click
            // handler.
            try {
                Glide.with(itemView.getContext())
                        .asBitmap()
                        .load(layer.getImagePath(project.id))
                        .into(ivShow);
            } catch (Exception e) {
                Log.e("TAG", "bindData: " + e);
            }

            // Rows are recycled, so both overlays are reset first and only the branches below turn
            // them back on.
            tvSelect.setVisibility(View.INVISIBLE);
            ivSelectHide.setVisibility(View.INVISIBLE);

            // The hidden marker shows in both modes, independent of selection.
            ivHide.setVisibility(layer.isHide ? View.VISIBLE : View.INVISIBLE);
            if (multiSelectMode) {
                if (selectedLayers.contains(layer)) {
                    ivSelect.setVisibility(View.VISIBLE);

                    tvSelect.setVisibility(View.VISIBLE);
                    // The badge is the 1-based tap order: the first selected layer shows "1" and
                    // the third shows "3".
                    tvSelect.setText("" + (selectedLayers.indexOf(layer) + 1));
                } else {
                    ivSelect.setVisibility(View.INVISIBLE);
                }

                // In multi-select mode the check mark is drawn above its sibling views.
                ivSelect.bringToFront();
            } else {
                // The current layer is matched by reference here, while contains and indexOf above
                // compare with equals.
                if (layer == currentLayer) {
                    ivSelect.setVisibility(View.VISIBLE);
                } else {
                    ivSelect.setVisibility(View.INVISIBLE);
                }

                // A current layer that is also hidden gets an extra overlay.
                if (layer == currentLayer && layer.isHide) {
                    ivSelectHide.setVisibility(View.VISIBLE);
                } else {
                    ivSelectHide.setVisibility(View.INVISIBLE);
                }
            }

            // A new listener is set on each bind and captures this row's layer.
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (multiSelectMode) {
                        if (selectedLayers.contains(layer)) {
                            selectedLayers.remove(layer);
                        } else {
                            // A tap that would add a fourth layer gets a toast instead. The early
                            // return skips both the redraw and the listener.
                            if (selectedLayers.size() >= 3) {
                                ToastUtil.showToast(R.string.select_limit_layers);
                                return;
                            }

                            selectedLayers.add(layer);
                        }

                        // A full redraw is needed because removing one layer renumbers the badges
                        // of the layers chosen after it.
                        notifyDataSetChanged();
                        if (listener != null) {
                            listener.onSelectionChanged(selectedLayers);
                        }
                    } else {
                        // Tapping the current layer again opens its menu; tapping any other layer
                        // makes that layer current.
                        if (layer == currentLayer) {
                            if (showMenuEnabled && listener != null) {
                                int[] intArray = new int[2];
                                ivShow.getLocationOnScreen(intArray);
                                listener.onShowMenu(layer, intArray);
                            }
                        } else {
                            setCurrentLayer(layer);
                            if (listener != null) {
                                listener.onLayerSelected(layer);
                            }
                        }
                    }
                }
            });
        }

    }

}
