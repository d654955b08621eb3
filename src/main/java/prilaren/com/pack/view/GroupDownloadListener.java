/*
 * Receives download callbacks, which may arrive off the main thread, and posts every update to the
 * main thread before touching the group or the layout's views. Progress rewrites the text of the
 * download button. Completion records the group's state and then either loads the group's stickers
 * into the layout or resets the button and shows a toast.
 */
package prilaren.com.pack.view;

import com.cerdillac.phototool.cn.R;

import prilaren.com.pack.feature.text.StickerGroup;
import prilaren.com.pack.model.StickerHelper;
import prilaren.com.pack.util.DownloadStates;
import prilaren.com.pack.util.ThreadUtils;
import prilaren.com.pack.util.ToastUtil;

/**
 * Follows a sticker group's download from its detail page: the progress shows on the download
 * button, a finished group opens in the grid, a failed one can be tried again.
 */
class GroupDownloadListener implements StickerHelper.DownloadCallback {
    final StickerEditDetailLayout layout;
    final StickerGroup group;

    GroupDownloadListener(StickerEditDetailLayout layout, StickerGroup group) {
        this.layout = layout;
        this.group = group;
    }

    @Override
    public void onFinished(boolean success) {
        ThreadUtils.runOnMainThread(() -> {
            // The state is written on the main thread along with the view updates that follow from
            // it.
            group.downloadState = success ? DownloadStates.DownloadState.SUCCESS : DownloadStates.DownloadState.FAIL;
            if (success) {
                layout.loadStickerWithGroup(group, true);
            } else {
                ToastUtil.showToast(R.string.Download);
                layout.tvDownload.setText(R.string.Download);
            }
        });
    }

    @Override
    public void onProgress(int index, int total, float p) {
        // p is a fraction; for example, 0.374 shows as 37%.
        ThreadUtils.runOnMainThread(() -> layout.tvDownload.setText((int) (p * 100) + "%"));
    }
}
