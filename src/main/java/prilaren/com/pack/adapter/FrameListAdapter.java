/*
 * Shows each frame's preview in a fixed 60dp square, giving the selected index a white background
 * and dimming frames whose download is running. Selection is a plain index into the adapter's own
 * copy of the list. Callers set it by index or by frame id and read it back through
 * getSelectedFrame. A tap first checks that the frame image file exists; if it does not, the tap
 * starts a download through DownloadManager and selects nothing, so the user taps again once the
 * download finishes. Listener callbacks fire after the adapter has updated its own selection.
 */
package prilaren.com.pack.adapter;

import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import prilaren.com.pack.bean.Frame;
import prilaren.com.pack.util.DownloadStates.DownloadManager;
import prilaren.com.pack.util.DownloadStates.DownloadState;
import prilaren.com.pack.util.ScreenUtil;
import prilaren.com.pack.util.ThreadUtils;

/**
 * Strip of frame previews with one selected frame. A tap on another frame selects it; a tap on
 * the selected one opens its style (fill) panel. A frame whose image is not on disk yet is
 * downloaded before it can be selected.
 */
public class FrameListAdapter extends RecyclerView.Adapter<FrameListAdapter.ViewHolder> {

    /**
     * Own copy of the frames; setItems replaces its contents rather than keeping the caller's
     * list.
     */
    private final List<Frame> items = new ArrayList<>();
    /**
     * -1 means nothing is selected. setItems does not reset it, so it may point past the end of a
     * shorter list.
     */
    private int selectedIndex = -1;
    private FrameSelectListener listener;

    public void setItems(List<Frame> frames) {
        items.clear();
        if (frames != null) items.addAll(frames);
        notifyDataSetChanged();
    }

    public void setItemSelectListener(FrameSelectListener listener) {
        this.listener = listener;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        notifyDataSetChanged();
    }

    /** Selects the listed frame with the same id (a frame handed back in an Intent is a copy). */
    public void setSelectedFrame(Frame frame) {
        int index = -1;
        for (int i = 0; frame != null && i < items.size(); i++) {
            // There is no break, so with duplicate ids the last match wins. A null frame skips the
            // loop and clears the selection.
            if (items.get(i).id == frame.id) index = i;
        }
        setSelectedIndex(index);
    }

    public Frame getSelectedFrame() {
        // The bounds check covers both -1 and an index left over from a longer list, and returns
        // null in both cases.
        return selectedIndex >= 0 && selectedIndex < items.size() ? items.get(selectedIndex) : null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int size = ScreenUtil.dpToPx(60);
        ImageView iv = new ImageView(parent.getContext());
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iv.setPadding(4, 4, 4, 4);
        iv.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        return new ViewHolder(iv);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Frame frame = items.get(position);
        ImageView iv = (ImageView) holder.itemView;
        Glide.with(iv).load(frame.getPreviewPath()).into(iv);
        iv.setBackgroundColor(position == selectedIndex ? Color.WHITE : Color.TRANSPARENT);
        // 0.4 alpha marks a frame whose download is in progress; that state is stored on the frame
        // itself.
        iv.setAlpha(frame.downloadState == DownloadState.ING ? 0.4f : 1f);
        iv.setOnClickListener(v -> {
            // Only the full frame file counts as downloaded; the preview shown above comes from a
            // separate path.
            if (!new File(frame.getFramePath()).exists()) {
                download(frame);
                return;
            }
            // The position is read at tap time rather than captured at bind time, because the row
            // may have moved since it was bound.
            int pos = holder.getAdapterPosition();
            // A second tap on the frame that is already selected opens its style panel instead of
            // selecting it again.
            if (pos == selectedIndex) {
                if (listener != null) listener.onEnterStyle(frame);
                return;
            }
            setSelectedIndex(pos);
            if (listener != null) listener.onFrameSelected(frame);
        });
    }

    private void download(Frame frame) {
        // Stops repeated taps from starting the same download twice.
        if (frame.downloadState == DownloadState.ING) return;
        frame.downloadState = DownloadState.ING;
        // Full refresh so the row redraws dimmed right away.
        notifyDataSetChanged();
        DownloadManager.getInstance().download("frame_" + frame.id, frame.getFrameUrl(), frame.getFramePath(),
                (key, current, total, state) -> {
                    // Progress reports are ignored; only the final state is stored and redrawn.
                    // The refresh is posted to the UI thread because the callback may arrive on
                    // another thread.
                    if (state == DownloadState.ING) return;
                    frame.downloadState = state;
                    ThreadUtils.runOnUiThread(this::notifyDataSetChanged);
                });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(ImageView itemView) {
            super(itemView);
        }
    }

    public interface FrameSelectListener {
        void onFrameSelected(Frame frame);

        void onEnterStyle(Frame frame);
    }
}
