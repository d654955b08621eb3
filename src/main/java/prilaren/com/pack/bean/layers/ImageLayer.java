/*
 * A Layer subtype for images, adding a flag JSON skips and a test for sticker content.
 */
package prilaren.com.pack.bean.layers;

import com.fasterxml.jackson.annotation.JsonIgnore;

public class ImageLayer extends Layer {
    @JsonIgnore
    public boolean notStatistics;

    public ImageLayer() {
    }

    public ImageLayer(long homeId, String name) {
        super(homeId, name);
    }

    /**
     * A fresh instance first takes this layer's fields, then duplicateToLayer applies the new id;
     * that override just defers to Layer.
     */
    @Override
    public Layer duplicateLayer(long newId) {
        ImageLayer layer = new ImageLayer();
        layer.copyFromLayer(this);
        duplicateToLayer(layer, newId);

        return layer;
    }

    @Override
    public void duplicateToLayer(Layer layer, long newId) {
        super.duplicateToLayer(layer, newId);
    }

    /**
     * Sticker only when stickerName is non-null and non-empty.
     */
    @JsonIgnore
    public boolean isSticker(){
        return stickerName != null && stickerName.length()>0;
    }
}
