/*
 * Drives several filters from one slider. Each drag sets the same percent on every config, on
 * every effect renderer and as the intensity of every blend filter, then asks for a redraw. The
 * configs hold the value while the renderers show it live. One filter step is recorded with
 * EditRecorder when the finger lifts, not on every move.
 */
package prilaren.com.pack.activity;

import android.widget.SeekBar;

import java.util.List;

import prilaren.com.pack.bean.FilterOpConfig;
import prilaren.com.pack.bean.layers.Layer;
import prilaren.com.pack.export.EditRecorder;
import prilaren.com.pack.video.gpuimage.EffectRenderer;
import prilaren.com.pack.video.gpuimage.filter.BlendFilter;

class MultiFilterSeekListener implements SeekBar.OnSeekBarChangeListener {
    final EditActivity activity;
    final Layer layer;
    final List<FilterOpConfig> configs;
    final List<EffectRenderer> effects;
    final List<BlendFilter> textures;

    MultiFilterSeekListener(EditActivity activity, Layer layer, List<FilterOpConfig> configs, List<EffectRenderer> effects, List<BlendFilter> textures) {
        this.activity = activity;
        this.layer = layer;
        this.configs = configs;
        this.effects = effects;
        this.textures = textures;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (!fromUser || layer == null) return;
        // Progress 45 becomes 0.45 for all three lists; an empty list just skips its loop.
        float percent = progress / 100f;
        for (FilterOpConfig config : configs) {
            config.percent = percent;
        }
        for (EffectRenderer effect : effects) {
            effect.setPercent(percent);
        }
        // The percent is used directly as intensity here, while IntensitySeekListener inverts it.
        for (BlendFilter texture : textures) {
            texture.setIntensity(percent);
        }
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
