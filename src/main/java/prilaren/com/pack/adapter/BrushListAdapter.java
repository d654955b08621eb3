/*
 * Shows a row of brush thumbnails and tracks one selected Brush by reference. Download state lives
 * on each Brush object: isDownloaded also checks the disk and promotes a brush to SUCCESS when its
 * first image is present. download() starts a DownloadManager job whose final callback unzips,
 * saves the state through ConfigManager and redraws on the UI thread. Taps pass through both
 * listener interfaces: select, reselect and preview.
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

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import prilaren.com.pack.bean.Brush;
import prilaren.com.pack.config.ConfigManager;
import prilaren.com.pack.util.DownloadStates.DownloadManager;
import prilaren.com.pack.util.DownloadStates.DownloadState;
import prilaren.com.pack.util.ScreenUtil;
import prilaren.com.pack.util.ThreadUtils;

/**
 * Horizontal strip of brush thumbnails with one selected brush. A tap on another brush selects it;
 * a tap on the selected one reports a reselect (the brush screen opens its settings there). A brush
 * whose images are not on disk yet is downloaded (its zip unpacked) before it can be selected; one
 * selected from code (a screen's starting brush) is downloaded then.
 */
public class BrushListAdapter extends RecyclerView.Adapter<BrushListAdapter.ViewHolder> {

    private final List<Brush> items = new ArrayList<>();
    /**
     * Compared with ==, so a different Brush instance with the same id is not highlighted.
     */
    private Brush selectedBrush;
    private OnBrushListener brushListener;
    private OnBrushClickListener clickListener;

    public void setData(List<Brush> brushes) {
        items.clear();
        if (brushes != null) items.addAll(brushes);
        notifyDataSetChanged();
    }

    public void setSelectedBrush(Brush brush) {
        selectedBrush = brush;
        // Selection from code takes effect at once, even while the brush is still downloading,
        // unlike a tap, which waits for the download.
        if (brush != null && !isDownloaded(brush)) download(brush);
        notifyDataSetChanged();
    }

    public void setOnBrushListener(OnBrushListener listener) {
        brushListener = listener;
    }

    public void setOnBrushClickListener(OnBrushClickListener listener) {
        clickListener = listener;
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
        // A 4-pixel inset lets the cell background show as a frame around the thumbnail, and
        // onBind sets that background white for the selected brush.
        cell.setPadding(4, 4, 4, 4);
        ImageView iv = new ImageView(parent.getContext());
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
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
        Brush brush = items.get(position);
        Glide.with(holder.itemView).load(brush.getThumbnailPath()).into(holder.ivShow);
        holder.itemView.setBackgroundColor(brush == selectedBrush ? Color.WHITE : Color.TRANSPARENT);
        // Any nonzero state shows the PRO badge.
        holder.tvPro.setVisibility(brush.state != 0 ? View.VISIBLE : View.GONE);
        // Dims the cell while its download is in progress.
        holder.itemView.setAlpha(brush.downloadState == DownloadState.ING ? 0.4f : 1f);
        holder.itemView.setOnClickListener(v -> {
            // A tap on a brush that is not downloaded only starts the download; a second tap after
            // it completes selects the brush.
            if (!isDownloaded(brush)) {
                download(brush);
                return;
            }
            // Tapping the selected brush fires both the reselect and the preview callbacks, and
            // the selection does not change.
            if (brush == selectedBrush) {
                if (clickListener != null) clickListener.onBrushReselected(brush);
                if (brushListener != null) brushListener.onBrushPreview(brush);
                return;
            }
            setSelectedBrush(brush);
            if (clickListener != null) clickListener.onBrushSelected(brush);
            if (brushListener != null) brushListener.onBrushSelected(brush);
        });
    }

    private static boolean isDownloaded(Brush brush) {
        // When the first listed image already exists under the brush's file dir, the brush is
        // marked SUCCESS without a download; a brush with no images can only reach SUCCESS through
        // download().
        if (brush.downloadState != DownloadState.SUCCESS && brush.images != null && !brush.images.isEmpty()
                && new File(brush.getFileDir() + brush.images.get(0)).exists()) {
            brush.downloadState = DownloadState.SUCCESS;
        }
        return brush.downloadState == DownloadState.SUCCESS;
    }

    private void download(Brush brush) {
        // Prevents a second job for the same brush while one is running.
        if (brush.downloadState == DownloadState.ING) return;
        brush.downloadState = DownloadState.ING;
        notifyDataSetChanged();
        DownloadManager.getInstance().download("brush_" + brush.id, brush.getFileUrl(), brush.getFileZipPath(),
                (key, current, total, state) -> {
                    // Progress ticks are ignored; only the final callback changes state.
                    if (state == DownloadState.ING) return;
                    // SUCCESS needs both a successful download and a successful unzip, and
                    // unZipFile runs only when the download succeeded.
                    brush.downloadState = state == DownloadState.SUCCESS && brush.unZipFile()
                            ? DownloadState.SUCCESS : DownloadState.FAIL;
                    // The state is saved before the redraw is posted.
                    ConfigManager.getInstance().updateBrushState(brush);
                    // The callback may arrive off the main thread, so the redraw is posted to the
                    // UI thread.
                    ThreadUtils.runOnUiThread(this::notifyDataSetChanged);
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

    public interface OnBrushListener {
        void onBrushPreview(Brush brush);

        void onBrushSelected(Brush brush);
    }

    public interface OnBrushClickListener {
        void onBrushSelected(Brush brush);

        void onBrushReselected(Brush brush);
    }
}
