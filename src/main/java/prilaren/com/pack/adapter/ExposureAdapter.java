/*
 * Shows a list of Exposure items as tiles with a thumbnail, a badge, a selection mark, a name and
 * download-state indicators, and tracks which one is selected. The selection lives in
 * selectedExposure and is matched to rows by id, not by object identity. A tap on an item that is
 * already selected is reported as a reselect. A tap on a failed item starts a new download. Only
 * items whose state is SUCCESS become selected and are reported to the listener. Download
 * callbacks post runnables to the UI thread that unzip the file, show an error dialog or move the
 * progress ring, then write downloadState back onto the shared Exposure and refresh that tile's
 * indicators.
 */
package prilaren.com.pack.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.cerdillac.phototool.cn.R;

import java.util.List;

import prilaren.com.pack.bean.Exposure;
import prilaren.com.pack.dialog.ErrorTipsDialog;
import prilaren.com.pack.util.DownloadStates.DownloadManager;
import prilaren.com.pack.util.DownloadStates.DownloadState;
import prilaren.com.pack.util.ThreadUtils;
import prilaren.com.pack.view.CircleProgressView;

public class ExposureAdapter extends RecyclerView.Adapter {

    /**
     * The caller's list is kept by reference, and null counts as empty. Later changes to it appear
     * only after another notify call.
     */
    private List<Exposure> exposures;

    /**
     * Matched by id. When it is null, bind treats the first row as the selected one.
     */
    Exposure selectedExposure;

    ExposureSelectListener listener;



    @Override
    public int getItemCount() {
        return exposures == null ? 0 : exposures.size();
    }

    /**
     * Scans linearly for the first item whose id equals the selection's id. It returns 0 when
     * there is no list, no selection or no match, so a result of 0 can mean either the first row
     * or no match at all.
     */
    public int getSelectedPosition(){
        if (exposures != null && selectedExposure != null){
            for (int i=0;i<exposures.size();i++){
                Exposure exposure = exposures.get(i);
                if (exposure.id == selectedExposure.id){
                    return i;
                }
            }
        }

        return 0;
    }

    /**
     * Redraws every row, because the new list may differ in both size and order.
     */
    public void setExposures(List<Exposure> exposures) {
        this.exposures = exposures;
        notifyDataSetChanged();
    }

    public void setListener(ExposureSelectListener listener) {
        this.listener = listener;
    }

    /**
     * The old position is read before the field changes, then both rows are redrawn. For example,
     * moving the selection from index 2 to index 5 calls notifyItemChanged(2) and then
     * notifyItemChanged(5).
     */
    public void setSelectedExposure(Exposure exposure) {
        int oldPos = getSelectedPosition();
        this.selectedExposure = exposure;
        notifyItemChanged(oldPos);
        notifyItemChanged(getSelectedPosition());
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((ViewHolder)holder).bind(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_exposure_list, parent, false);
        return new ViewHolder(view);
    }

    public interface ExposureSelectListener{
        void onExposureSelected(Exposure exposure);

        void onExposureReselected(Exposure exposure);
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.ivShow)
        ImageView ivShow;
        @BindView(R.id.ivSelect)
        ImageView ivSelect;
        @BindView(R.id.ivIcon)
        ImageView ivIcon;
        @BindView(R.id.tvName)
        TextView tvName;
        @BindView(R.id.progressState)
        ProgressBar progressState;
        @BindView(R.id.circleProgressView)
        CircleProgressView circleProgressView;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * SUCCESS hides both indicators, FAIL shows only progressState, and ING shows only the
         * ring. Any other state leaves both views as they are.
         */
        final void updateDownloadState(Exposure exposure) {
            if (exposure.downloadState == DownloadState.SUCCESS) {
                progressState.setVisibility(View.GONE);
                circleProgressView.setVisibility(View.GONE);
            } else if (exposure.downloadState == DownloadState.FAIL) {
                progressState.setVisibility(View.VISIBLE);
                circleProgressView.setVisibility(View.GONE);
            } else if (exposure.downloadState == DownloadState.ING) {
                progressState.setVisibility(View.GONE);
                circleProgressView.setVisibility(View.VISIBLE);
            }
        }

        void bind(int position) {
            Exposure exposure = exposures.get(position);
            if (exposure == null){
                return;
            }
            Glide.with(itemView.getContext()).load(exposure.getThumbnail()).into(ivShow);
            ivIcon.setVisibility(View.VISIBLE);
            // Show states 1, 3 and 4 each pick a badge drawable. Every other value hides the icon.
            switch (exposure.getShowState()){
                case 1:
                    ivIcon.setImageResource(R.drawable.tag_pro);
                    break;
                case 3:
                    ivIcon.setImageResource(R.drawable.pop_ins_logo);
                    break;
                case 4:
                    ivIcon.setImageResource(R.drawable.icon_free_limited);
                    break;
                default:
                    ivIcon.setVisibility(View.GONE);
                    break;
            }

            // When nothing is selected, or the original is, the first row shows the mark in its
            // selected state. Otherwise the row whose id matches the selection shows the mark with
            // selected set to false. All other rows use INVISIBLE rather than GONE, so the mark
            // keeps its space.
            if ((selectedExposure == null || selectedExposure.id == Exposure.original.id) &&
                    position == 0){
                ivSelect.setVisibility(View.VISIBLE);
                ivSelect.setSelected(true);
            }else if (selectedExposure != null && exposure.id == selectedExposure.id){
                ivSelect.setVisibility(View.VISIBLE);
                ivSelect.setSelected(false);
            }else {
                ivSelect.setVisibility(View.INVISIBLE);
            }

            tvName.setText(exposure.getLocalizedName());
            updateDownloadState(exposure);
            // A new listener is created on every bind so that it captures this holder and the
            // exposure now shown in it.
            itemView.setOnClickListener(new ItemClickListener(this, exposure));
        }

        class ItemClickListener implements View.OnClickListener{
            final ViewHolder holder;
            final Exposure exposure;

            public ItemClickListener(ViewHolder holder, Exposure exposure) {
                this.holder = holder;
                this.exposure = exposure;
            }

            /**
             * The order matters. The reselect check comes first, then a retry when the state is
             * FAIL, then the SUCCESS gate, and only then the selection.
             */
            @Override
            public void onClick(View v) {

                // The original never sends a reselect. Either way the tap ends here, without
                // downloading or changing the selection.
                if(selectedExposure != null && exposure.id == selectedExposure.id){
                    if (exposure.id != Exposure.original.id && listener != null){
                        listener.onExposureReselected(exposure);
                    }
                    return;
                }

                // The state is set to ING immediately after the download starts. Further taps
                // during the download therefore skip this branch and stop at the SUCCESS check
                // below, so they start no second download.
                if(exposure.downloadState == DownloadState.FAIL){
                    holder.circleProgressView.restartAnimation();
                    DownloadManager.getInstance().download(exposure.name, exposure.getFileUrl(), exposure.getFileZipPath(),
                            new DownloadCallback(this, v));
                    exposure.downloadState = DownloadState.ING;
                    holder.updateDownloadState(exposure);
                }

                // An item whose state has just become ING stops here. It becomes selected only on
                // a later tap, after the unzip task has set it to SUCCESS.
                if(exposure.downloadState != DownloadState.SUCCESS) return;
                setSelectedExposure(exposure);

                if (listener != null){
                    listener.onExposureSelected(exposure);
                }
            }

            /**
             * Keeps the item listener, which gives access to the holder and the exposure, and the
             * tapped view, whose context is used for dialogs and strings.
             */
            class DownloadCallback implements DownloadManager.DownloadListener{
                final ItemClickListener itemListener;
                final View view;

                public DownloadCallback(ItemClickListener itemListener, View v) {
                    this.itemListener = itemListener;
                    view = v;
                }

                /**
                 * Every branch posts its work through ThreadUtils.runOnUiThread because each one
                 * touches views or shows a dialog. Any state other than SUCCESS or FAIL is treated
                 * as progress.
                 */
                @Override
                public void onDownloadStateChanged(String tag, long finished, long total, DownloadState state) {

                    if (state == DownloadState.SUCCESS) {
                        ThreadUtils.runOnUiThread(new UnzipTask(this));
                    } else if (state == DownloadState.FAIL) {
                        Log.e("download failed", itemListener.exposure.getFileDir());
                        ThreadUtils.runOnUiThread(new DownloadFailureTask(this));
                    } else {
                        Log.e(tag, "" + finished + "--" + total + "--" + state);
                        ThreadUtils.runOnUiThread(new ProgressUpdateTask(this, finished, total));
                   }
                }

                class UnzipTask implements Runnable {
                    final DownloadCallback callback;

                    public UnzipTask(DownloadCallback callback) {
                        this.callback = callback;
                    }

                    /**
                     * Unzipping runs in this posted runnable. On success the exposure becomes
                     * SUCCESS. On failure it shows the error dialog and returns to FAIL, so the
                     * next tap retries the download.
                     */
                    @Override
                    public void run() {
                        boolean unzipResult = callback.itemListener.exposure.unZipFile();
                        if (unzipResult) {
                            callback.itemListener.exposure.downloadState = DownloadState.SUCCESS;
                        } else {
                            ErrorTipsDialog errorTipsDialog = new ErrorTipsDialog(callback.view.getContext(),
                                    callback.view.getContext().getString(R.string.Something_went_wrong),
                                    callback.view.getContext().getString(R.string.Got_it));
                            errorTipsDialog.show();
                            callback.itemListener.exposure.downloadState = DownloadState.FAIL;
                        }
                        callback.itemListener.holder.updateDownloadState(callback.itemListener.exposure);
                    }
                }

                class DownloadFailureTask implements Runnable {
                    final DownloadCallback callback;

                    public DownloadFailureTask(DownloadCallback callback) {
                        this.callback = callback;
                    }

                    /**
                     * Marks the exposure FAIL, which makes the holder show progressState and lets
                     * the next tap retry.
                     */
                    @Override
                    public void run() {
                        ErrorTipsDialog errorTipsDialog = new ErrorTipsDialog(callback.view.getContext(),
                                callback.view.getContext().getString(R.string.Something_went_wrong),
                                callback.view.getContext().getString(R.string.Got_it));
                        errorTipsDialog.show();
                        callback.itemListener.exposure.downloadState = DownloadState.FAIL;
                        callback.itemListener.holder.updateDownloadState(callback.itemListener.exposure);
                    }
                }

                class ProgressUpdateTask implements Runnable {
                    final DownloadCallback callback;
                    final long finished;
                    final long total;

                    public ProgressUpdateTask(DownloadCallback callback, long finished, long total) {
                        this.callback = callback;
                        this.finished = finished;
                        this.total = total;
                    }

                    @Override
                    public void run() {
                        // The fraction is computed in float. For example, finished 250 and total
                        // 1000 give 0.25.
                        callback.itemListener.holder.circleProgressView.setProgress(finished * 1.0f / total);
                    }
                }
            }
        }
    }
}
