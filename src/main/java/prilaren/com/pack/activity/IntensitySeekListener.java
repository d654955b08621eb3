/*
 * Updates the blend filter's intensity live from the slider and keeps the layer's art style in
 * step with it, then records an image step with EditRecorder on release.
 */
package prilaren.com.pack.activity;

import android.widget.SeekBar;

import prilaren.com.pack.bean.layers.Layer;
import prilaren.com.pack.export.EditRecorder;
import prilaren.com.pack.video.gpuimage.filter.BlendFilter;

class IntensitySeekListener implements SeekBar.OnSeekBarChangeListener {
    final BlendFilter renderer;
    final Layer layer;
    final EditActivity activity;

    IntensitySeekListener(EditActivity activity, Layer layer, BlendFilter renderer) {
        this.activity = activity;
        this.layer = layer;
        this.renderer = renderer;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress set from code and layers without an art style are skipped.
        if (!fromUser || layer == null || layer.artStyle == null) return;
        // The scale is inverted: progress 0 gives 1, progress 30 gives 0.7, and progress 100 gives
        // 0.
        float intensity = 1f - progress / 100f;
        if (renderer != null) {
            renderer.setIntensity(intensity);
        }
        layer.artStyle.intensity = intensity;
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
        if (activity.layerView == null || activity.layerView.getLayer() == null || layer == null) return;
        EditRecorder.instance.addImageStep(activity.layerView, activity.layerView.getLayer(), layer.getImageBean(activity.project.id), layer.getImageBean(activity.project.id));
    }
}
