/*
 * Updates the grain effect live while the grain slider moves and records one image step with
 * EditRecorder when the finger lifts. Progress maps linearly, so 35 becomes 0.35, and the value is
 * stored on both the effect and the layer's art style.
 */
package prilaren.com.pack.activity;

import android.widget.SeekBar;

import prilaren.com.pack.bean.layers.Layer;
import prilaren.com.pack.export.EditRecorder;
import prilaren.com.pack.video.gpuimage.effect.GrainEffect;

class GrainSeekListener implements SeekBar.OnSeekBarChangeListener {
    final GrainEffect renderer;
    final Layer layer;
    final EditActivity activity;

    GrainSeekListener(EditActivity activity, Layer layer, GrainEffect renderer) {
        this.activity = activity;
        this.layer = layer;
        this.renderer = renderer;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress set from code arrives with fromUser false and is skipped, so only real drags
        // rewrite the layer.
        if (!fromUser || layer == null || layer.artStyle == null) return;
        float grain = progress / 100f;
        // The effect may be null; the layer value and the redraw request still happen.
        if (renderer != null) {
            renderer.setGrain(grain);
        }
        layer.artStyle.grain = grain;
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
