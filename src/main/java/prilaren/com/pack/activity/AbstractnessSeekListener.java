/*
 * Applies the abstractness slider only when the user lets go: the scaled value goes into the
 * shared ParamSet, the filter re-reads the params, and the layer's art style keeps the same number
 * so the stored layer matches the render. The intensity and scale sliders are switched back on
 * from the filter's callback. A render is then requested and an image step recorded with
 * EditRecorder.
 */
package prilaren.com.pack.activity;

import android.widget.SeekBar;

import com.artstyle.sdk.core.ParamSet;
import app.filter.preset2.BaseFilter;

import prilaren.com.pack.bean.layers.Layer;
import prilaren.com.pack.export.EditRecorder;

class AbstractnessSeekListener implements SeekBar.OnSeekBarChangeListener {
    final ParamSet styleController;
    final BaseFilter renderer;
    final Layer layer;
    final EditActivity activity;

    AbstractnessSeekListener(EditActivity activity, Layer layer, ParamSet styleController, BaseFilter renderer) {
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
        // Both the activity's selected layer and this listener's own layer must exist; if either
        // is missing, the release changes nothing.
        if (activity.layerView == null || activity.layerView.getLayer() == null) {
            return;
        }
        if (layer == null || layer.artStyle == null) {
            return;
        }
        int value = seekBar.getProgress();
        // The first division is on ints, so progress 60 gives 60 / 2 = 30, then 30 / 100.0f = 0.3.
        float abstractness = value / 2 / 100.0f;
        styleController.setValue("abstractness", abstractness);
        renderer.applyParams(styleController);
        renderer.lastTextureId = -1;

        layer.artStyle.abstractness = abstractness;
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
