/*
 * Shows gradient fills as a RecyclerView list of thumbnails, each with a pro lock badge, a
 * download progress overlay and a selection mark. setItems copies the list and redraws it, and
 * each bind recomputes the item's download state from FillHelper and attaches a click handler. A
 * tap on an item not yet on disk starts a DownloadManager download. Only a tap on a downloaded
 * item selects it, through setSelectedItem, which rebinds the old and new rows before the
 * ItemSelectListener is told.
 */
package prilaren.com.pack.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cerdillac.phototool.cn.R;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import prilaren.com.pack.billing.BillingManager;
import prilaren.com.pack.feature.tool.FillItem;
import prilaren.com.pack.model.FillHelper;
import prilaren.com.pack.settings.StatusData;
import prilaren.com.pack.util.DownloadStates.DownloadManager;
import prilaren.com.pack.util.DownloadStates.DownloadState;
import prilaren.com.pack.util.ScreenUtil;
import prilaren.com.pack.util.ThreadUtils;

public class FillGradientListAdapter extends RecyclerView.Adapter{
    private List<FillItem> items;
    private ItemSelectListener itemSelectListener;

    /**
     * The chosen fill, or null; setSelectedItem leaves it null unless the item is in items.
     */
    private FillItem selectedItem;

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public FillItem getSelectedItem(){
        return selectedItem;
    }

    /**
     * Scans items for the first entry whose img matches the selection's img and returns its index;
     * with no selection or no match it returns 0.
     */
    public int getSelectedPosition(){
        if (selectedItem != null) {
            for (int i = 0; i < items.size(); i++) {
                FillItem fillItem = items.get(i);
                if (fillItem.img == selectedItem.img) {
                    return i;
                }
            }
        }
        return 0;
    }

    public void setItems(List<FillItem> items) {
        if (items == null) {
            return;
        }
        // Copies the entries into a new list, so later changes to the caller's list do not reach
        // the adapter; null input returns early and keeps the current items.
        this.items = new ArrayList<>(  );
        this.items.addAll(items);

        notifyDataSetChanged();
    }

    public void setItemSelectListener(ItemSelectListener itemSelectListener) {
        this.itemSelectListener = itemSelectListener;
    }

    public void setSelectedItem(FillItem selectedItem) {
        if (selectedItem == this.selectedItem) {
            return;
        }
        // The old index must be read before the field changes, because getSelectedPosition works
        // from the field.
        int oldSelectedIndex = getSelectedPosition();

        this.selectedItem = selectedItem;
        if (this.items == null || !this.items.contains(selectedItem)) {
            this.selectedItem = null;
        }

        // Both rows are rebound so the mark leaves the old row and appears on the new one; moving
        // from row 3 to row 5 refreshes rows 3 and 5, and clearing to null refreshes the old row
        // and row 0.
        notifyItemChanged(oldSelectedIndex);
        notifyItemChanged(getSelectedPosition());
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.bind( position );
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fill_list, parent, false);
        return new ViewHolder( itemView );
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.ivShow)
        RoundedImageView ivShow;
        @BindView(R.id.ivIcon)
        ImageView ivIcon;
        @BindView(R.id.progressContainer)
        RelativeLayout progressContainer;
        @BindView(R.id.progressState)
        ProgressBar progressState;
        @BindView(R.id.ivSelect)
        ImageView ivSelect;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
            // The 18 dp corner radius is converted to pixels for the thumbnail.
            ivShow.setCornerRadius(ScreenUtil.dpToPx(18.0f));
        }

        /**
         * SUCCESS hides the overlay, and FAIL and ING show it with the bar unselected and selected
         * respectively; any other state leaves the views as they were.
         */
        private void updateDownloadState(FillItem item){
            DownloadState downloadState = item.downloadState;
            if (downloadState == DownloadState.SUCCESS) {
                progressContainer.setVisibility( View.GONE );
            } else if (downloadState == DownloadState.FAIL) {
                progressContainer.setVisibility( View.VISIBLE );
                progressState.setSelected( false );

            } else if (downloadState == DownloadState.ING){
                progressContainer.setVisibility( View.VISIBLE );
                progressState.setSelected( true );
            }
        }

        void bind(int position) {

            FillItem item = items.get( position );
            if (item == null) {
                return;
            }

            // Rows are recycled, so the overlay is reset before this item's state is applied.
            progressContainer.setVisibility( View.GONE );
            if(StatusData.getInstance().isStatusOverridden()){
                ivIcon.setImageResource(R.drawable.icon_free_limited_small);
            }else {
                ivIcon.setImageResource( R.drawable.icon_color_lock );
            }
            // INVISIBLE rather than GONE keeps the badge's space in the layout; the badge shows
            // only for pro items when the user is neither VIP nor on trial.
            ivIcon.setVisibility( item.pro && !BillingManager.isVipOrTrial() ? View.VISIBLE : View.INVISIBLE );

            FillHelper.instance.showGradientThumb( item, ivShow );
            // A status of 0 counts as not downloaded (FAIL) and any other value counts as on disk
            // (SUCCESS), so the stored state is recomputed on every bind.
            item.downloadState = FillHelper.instance.checkGradientStatus( item ) == 0 ?
                    DownloadState.FAIL : DownloadState.SUCCESS;
            updateDownloadState( item );

            if (selectedItem != null && selectedItem.img.equals( item.img )) {
                ivSelect.setVisibility( View.VISIBLE );
            } else {
                ivSelect.setVisibility( View.INVISIBLE );
            }

            itemView.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An item not yet on disk starts downloading to getGradientPath and is shown
                    // as ING at once; its state is then not SUCCESS, so this tap returns below and
                    // a later tap after the download finishes selects it.
                    if (item.downloadState == DownloadState.FAIL) {
                        // 下载
                        DownloadManager.getInstance().download( item.img,
                                FillHelper.instance.getGradientUrl(item),
                                FillHelper.instance.getGradientPath(item),
                                new DownloadManager.DownloadListener() {
                                    @Override
                                    public void onDownloadStateChanged(String url, long finishedByte, long totalBytes, DownloadState state) {
                                        // The listener sets the item's state here and posts the
                                        // view update with runOnUiThread, so the overlay views are
                                        // only touched on the main thread.
                                        if (state == DownloadState.SUCCESS) {
                                            item.downloadState = DownloadState.SUCCESS;
                                            ThreadUtils.runOnUiThread( () -> {
                                                if (item == item) {
                                                    updateDownloadState( item );
                                                }
                                            } );
                                        } else if (state == DownloadState.FAIL) {
                                            item.downloadState = DownloadState.FAIL;
                                            ThreadUtils.runOnUiThread( () -> {
                                                if (item == item) {
                                                    updateDownloadState( item );
                                                }
                                            } );
                                        }
                                    }
                                } );

                        item.downloadState = DownloadState.ING;
                        updateDownloadState( item );
                    }
                    if (item.downloadState != DownloadState.SUCCESS) {
                        return;
                    }
                    // Selection is updated before the listener runs, so getSelectedItem already
                    // returns this item inside onItemSelected.
                    setSelectedItem( item );
                    if (itemSelectListener != null) {
                        itemSelectListener.onItemSelected( item );
                    }
                }
            } );

        }
    }


    public interface ItemSelectListener {
        void onItemSelected(FillItem item);
    }
}
