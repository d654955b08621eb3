/*
 * Applies the outline slider only on release, unlike the sliders that update live: the scaled
 * value goes into the shared ParamSet, the filter re-reads it, and the layer's art style stores
 * the same number. The intensity and scale sliders are switched back on from the filter's
 * callback, after which a render is requested and an image step recorded.
 */
package prilaren.com.pack.activity;

import android.widget.SeekBar;

import com.artstyle.sdk.core.ParamSet;
import app.filter.preset2.BaseFilter;

import prilaren.com.pack.bean.layers.Layer;
import prilaren.com.pack.export.EditRecorder;

class OutlineSeekListener implements SeekBar.OnSeekBarChangeListener {
    final ParamSet styleController;
    final BaseFilter renderer;
    final Layer layer;
    final EditActivity activity;

    OutlineSeekListener(EditActivity activity, Layer layer, ParamSet styleController, BaseFilter renderer) {
        this.activity = activity;
        this.layer = layer;
        this.styleController = styleController;
        this.renderer = renderer;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Nothing is touched unless both the activity's selected layer and this listener's layer
        // with its art style exist.
        if (activity.layerView == null || activity.layerView.getLayer() == null) {
            return;
        }
        if (layer == null || layer.artStyle == null) {
            return;
        }
        int value = seekBar.getProgress();
        // Progress is doubled before scaling: 40 gives 80, then 0.8.
        float outline = value * 2 / 100.0f;
        styleController.setValue("outline", outline);
        renderer.applyParams(styleController);
        renderer.lastTextureId = -1;

        layer.artStyle.outline = outline;
        layer.isChangeTexture = true;

        // the sliders stay disabled until the filter reports back
        activity.intensitySeekBar.setEnabled(false);
        activity.scaleSeekBar.setEnabled(false);
        renderer.setCallback(integer -> {
            activity.intensitySeekBar.setEnabled(true);
            activity.scaleSeekBar.setEnabled(true);
        });
        if (activity.videoPlayer != null) {
            activity.videoPlayer.requestRender();
        }
        EditRecorder.instance.addImageStep(activity.layerView, activity.layerView.getLayer(), layer.getImageBean(activity.project.id), layer.getImageBean(activity.project.id));
    }
}
