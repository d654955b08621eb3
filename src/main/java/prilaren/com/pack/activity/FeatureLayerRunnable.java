/*
 * Deferred task that selects a layer by id in the edit screen, reached through the handler's
 * editActivity, and then loads an image file into it together with its feature settings.
 */
package prilaren.com.pack.activity;

import prilaren.com.pack.bean.feature.FeatureLayer;
import prilaren.com.pack.bean.layers.Layer;

class FeatureLayerRunnable implements Runnable {
    final EditActivity.FeatureLayerHandler handler;
    final Layer layer;
    final FeatureLayer featureLayer;
    final String imagePath;

    FeatureLayerRunnable(EditActivity.FeatureLayerHandler handler, Layer layer, FeatureLayer featureLayer,
                         String imagePath) {
        this.handler = handler;
        this.layer = layer;
        this.featureLayer = featureLayer;
        this.imagePath = imagePath;
    }

    @Override
    public void run() {
        // Selection happens before loading, the same order LayerImageRunnable uses.
        handler.editActivity.selectLayerById(layer.id);
        handler.editActivity.addImageLayerWithFeature(featureLayer, layer, imagePath, false);
    }
}
