/*
 * Holds a new Layer filled by copyFromLayer rather than the one passed; the copy constructor
 * repeats that from another item's layer.
 */
package prilaren.com.pack.export;

import prilaren.com.pack.bean.layers.Layer;

/**
 * Adjust snapshot of one layer, tagged with type 35: a copy of the layer as it was when the
 * adjustment was recorded, applied again through HistoryManager's listener on undo and redo.
 */
public class LayerAdjustHelper extends HistoryItem {

    public Layer layer;

    public LayerAdjustHelper(Layer layer) {
        super(layer.id);
        this.layer = new Layer();
        this.layer.copyFromLayer(layer, true);
        // type is set after super, which receives only the layer id.
        type = 35;
    }

    public LayerAdjustHelper(LayerAdjustHelper item) {
        this(item.layer);
    }
}
