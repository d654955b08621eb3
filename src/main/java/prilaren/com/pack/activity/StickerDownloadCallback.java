/*
 * Reports a sticker group's download on the UI thread. The group's state becomes SUCCESS or FAIL
 * whatever is on screen, but the download panel, label and sticker list change only while that
 * group is still the current one. Progress updates are turned into a percent label under the same
 * check.
 */
package prilaren.com.pack.activity;

import android.view.View;

import com.cerdillac.phototool.cn.R;

import prilaren.com.pack.feature.text.StickerGroup;
import prilaren.com.pack.model.StickerHelper;
import prilaren.com.pack.util.DownloadStates.DownloadState;
import prilaren.com.pack.util.ThreadUtils;
import prilaren.com.pack.util.ToastUtil;

class StickerDownloadCallback implements StickerHelper.DownloadCallback {
    final StickerGroup group;
    final StickerImageActivity activity;

    StickerDownloadCallback(StickerImageActivity activity, StickerGroup group) {
        this.activity = activity;
        this.group = group;
    }

    @Override
    public void onFinished(boolean success) {
        ThreadUtils.runOnUiThread(() -> {
            if (success) {
                group.downloadState = DownloadState.SUCCESS;
                // The check compares references, so only this exact group object updates the
                // visible panel.
                if (activity.currentGroup == group) {
                    activity.rlDownload.setVisibility(View.INVISIBLE);
                    activity.stickerAdapter.setItems(group.items);
                }
            } else {
                group.downloadState = DownloadState.FAIL;
                ToastUtil.showResToast(R.string.Network_error_Please_try_again);
                if (activity.currentGroup == group) {
                    activity.tvDownload.setText(R.string.Download);
                }
            }
        });
    }

    @Override
    public void onProgress(int totalSteps, int step, float progress) {
        // Zero or negative step counts are dropped before the 1f / totalSteps division below.
        if (totalSteps <= 0) return;
        ThreadUtils.runOnUiThread(() -> {
            if (activity.currentGroup != group) return;
            float stepProgress = 1f / totalSteps;
            // With 4 steps, step 3 and progress 0.5: 0.25 * (4 - 3) + 0.25 * 0.5 = 0.375, shown as
            // 37.50%.
            float sumProgress = stepProgress * (totalSteps - step) + stepProgress * progress;
            activity.tvDownload.setText(String.format("%.2f%%", sumProgress * 100));
        });
    }
}
