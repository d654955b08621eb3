/*
 * Deferred task that selects a layer in the edit screen by its id and then loads an image file
 * into it through addImageLayer with the flag false.
 */
package prilaren.com.pack.activity;

import prilaren.com.pack.bean.layers.Layer;

class LayerImageRunnable implements Runnable {
    final EditActivity editActivity;
    final Layer layer;
    final String imagePath;

    LayerImageRunnable(EditActivity editActivity, Layer layer, String imagePath) {
        this.editActivity = editActivity;
        this.layer = layer;
        this.imagePath = imagePath;
    }

    @Override
    public void run() {
        // Select first so the image goes into this layer.
        editActivity.selectLayerById(layer.id);
        editActivity.addImageLayer(layer, imagePath, false);
    }
}
