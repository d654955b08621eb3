/*
 * Shows pattern fills as a RecyclerView list of thumbnails, each with a pro lock badge, a download
 * progress overlay and a selection mark. Each bind recomputes the item's download state from
 * FillHelper. Missing patterns are fetched with Glide as a bitmap and written to getPatternPath
 * with BitmapUtil2, and a failed fetch shows an ErrorTipsDialog. A tap selects only an item whose
 * pattern is on disk, through setSelectedItem, and then notifies the PatternSelectListener.
 */
package prilaren.com.pack.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.cerdillac.phototool.cn.R;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import prilaren.com.pack.billing.BillingManager;
import prilaren.com.pack.dialog.ErrorTipsDialog;
import prilaren.com.pack.feature.tool.FillItem;
import prilaren.com.pack.model.FillHelper;
import prilaren.com.pack.settings.StatusData;
import prilaren.com.pack.util.BitmapUtil2;
import prilaren.com.pack.util.DownloadStates.DownloadState;
import prilaren.com.pack.util.ScreenUtil;

public class FillPatternListAdapter extends RecyclerView.Adapter{
    private List<FillItem> items;
    /**
     * Package-private, so classes in this package can set it directly as well as through
     * setItemSelectListener.
     */
    PatternSelectListener itemSelectListener;

    private FillItem selectedItem;

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public FillItem getSelectedItem(){
        return selectedItem;
    }

    /**
     * Returns the index of the first entry whose img matches the selection's img, or 0 when
     * nothing is selected or nothing matches.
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
        // Copies the given entries into a fresh list and redraws every row.
        this.items = new ArrayList<>(  );
        this.items.addAll(items);

        notifyDataSetChanged();
    }

    public void setItemSelectListener(PatternSelectListener itemSelectListener) {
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

        // Both rows are rebound so the mark moves; going from row 2 to row 4 refreshes rows 2 and
        // 4, and clearing to null refreshes the old row and row 0.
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
         * respectively; any other state leaves the views unchanged.
         */
        final void updateDownloadState(FillItem item){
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

            final FillItem item = items.get( position );
            if (item == null) {
                return;
            }

            // Rows are recycled, so the overlay is reset before this item's state is applied.
            progressContainer.setVisibility( View.GONE );
            FillHelper.instance.showPatternThumb( item, ivShow );
            // A status of 0 counts as not downloaded (FAIL) and any other value counts as on disk
            // (SUCCESS), recomputed on every bind.
            item.downloadState =
                    FillHelper.instance.checkPatternStatus( item ) == 0 ?
                            DownloadState.FAIL : DownloadState.SUCCESS;
            updateDownloadState( item );

            if(StatusData.getInstance().isStatusOverridden()){
                ivIcon.setImageResource(R.drawable.icon_free_limited_small);
            }else {
                ivIcon.setImageResource( R.drawable.icon_color_lock );
            }
            // INVISIBLE keeps the badge's layout space; the badge shows only for pro items when
            // the user is neither VIP nor on trial.
            ivIcon.setVisibility( item.pro && !BillingManager.isVipOrTrial() ? View.VISIBLE : View.INVISIBLE );

            // select
            if (selectedItem != null && selectedItem.img.equals(item.img)) {
                ivSelect.setVisibility( View.VISIBLE );
            } else {
                ivSelect.setVisibility( View.INVISIBLE );
            }

            // The handler is set again on each bind so it captures the item now shown in this row.
            itemView.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An item not yet on disk starts a Glide load and is shown as ING at once;
                    // this tap then returns below, and a later tap after the save selects it.
                    if (item.downloadState == DownloadState.FAIL) {
                        // 下载
                        Glide.with( itemView.getContext() ).asBitmap().load( FillHelper.instance.getPatternUrl( item ) ).into( new SimpleTarget<Bitmap>() {
                            @Override
                            public void onLoadFailed( @Nullable Drawable errorDrawable) {
                                super.onLoadFailed( errorDrawable );

                                Log.e("download failed", FillHelper.instance.getPatternUrl( item ) );
                                ErrorTipsDialog dialog = new ErrorTipsDialog(
                                    view.getContext(),
                                    view.getContext().getString( R.string.Something_went_wrong ),
                                    view.getContext().getString( R.string.Got_it )
                            );
                            dialog.show();

                                item.downloadState = DownloadState.FAIL;
                                if (item == item) {
                                    updateDownloadState( item );
                                }
                            }

                            @Override
                            public void onResourceReady( @NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {

                                // Glide delivers the bitmap on the main thread, so the overlay is
                                // updated directly; the item becomes SUCCESS only after saveBitmap
                                // returns.
                                BitmapUtil2.saveBitmap( resource, FillHelper.instance.getPatternPath( item ) );
                                item.downloadState = DownloadState.SUCCESS;
                                if (item == item) {
                                    updateDownloadState( item );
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


    public interface PatternSelectListener {
        void onItemSelected(FillItem item);
    }
}
