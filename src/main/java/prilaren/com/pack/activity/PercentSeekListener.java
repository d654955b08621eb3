/*
 * Feeds the slider into one filter's percent while the user drags, keeping the config and the live
 * filter equal, and records a filter step with EditRecorder once on release.
 */
package prilaren.com.pack.activity;

import android.widget.SeekBar;

import prilaren.com.pack.bean.FilterOpConfig;
import prilaren.com.pack.bean.layers.Layer;
import prilaren.com.pack.export.EditRecorder;
import prilaren.com.pack.video.gpuimage.filter.FilterEffect;

class PercentSeekListener implements SeekBar.OnSeekBarChangeListener {
    final FilterEffect filter;
    final FilterOpConfig config;
    final Layer layer;
    final EditActivity activity;

    PercentSeekListener(EditActivity activity, Layer layer, FilterOpConfig config, FilterEffect filter) {
        this.activity = activity;
        this.layer = layer;
        this.config = config;
        this.filter = filter;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (!fromUser || layer == null) return;
        // Progress 25 becomes 0.25 and is written to both the config and the filter so the two
        // match.
        float percent = progress / 100f;
        config.percent = percent;
        filter.setPercent(percent);
        // Flagging the layer and then requesting a render happen on every user drag step, not only
        // on release.
        layer.isChangeTexture = true;
        if (activity.videoPlayer != null) {
            activity.videoPlayer.requestRender();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        EditRecorder.instance.addFilterStep(activity.layerView);
    }
}
