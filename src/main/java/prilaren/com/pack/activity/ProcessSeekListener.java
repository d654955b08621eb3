/*
 * Works like the percent slider but sets the filter's process value. Each drag step writes
 * progress / 100 into the config and the filter, flags the layer and asks for a redraw. Release
 * records a filter step with EditRecorder.
 */
package prilaren.com.pack.activity;

import android.widget.SeekBar;

import prilaren.com.pack.bean.FilterOpConfig;
import prilaren.com.pack.bean.layers.Layer;
import prilaren.com.pack.export.EditRecorder;
import prilaren.com.pack.video.gpuimage.filter.FilterEffect;

class ProcessSeekListener implements SeekBar.OnSeekBarChangeListener {
    final FilterOpConfig config;
    final FilterEffect filter;
    final Layer layer;
    final EditActivity activity;

    ProcessSeekListener(EditActivity activity, Layer layer, FilterOpConfig config, FilterEffect filter) {
        this.activity = activity;
        this.layer = layer;
        this.config = config;
        this.filter = filter;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (!fromUser || layer == null) return;
        // Progress 80 becomes 0.8; progress set from code is ignored above, so only real drags
        // mark the layer changed.
        float process = progress / 100.0f;
        config.process = process;
        filter.setProcess(process);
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
        // The step is recorded once per release, not for each move.
        EditRecorder.instance.addFilterStep(activity.layerView);
    }
}
