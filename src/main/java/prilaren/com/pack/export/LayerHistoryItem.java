/*
 * History entry with type 14 holding private copies of a layer before and after a change, plus the
 * two OperateImageBean objects as given.
 */
package prilaren.com.pack.export;

import prilaren.com.pack.bean.OperateImageBean;
import prilaren.com.pack.bean.layers.ImageLayer;
import prilaren.com.pack.bean.layers.Layer;
import prilaren.com.pack.bean.layers.TextLayer;

public class LayerHistoryItem extends HistoryItem{

    public Layer beforeLayer;
    public Layer afterLayer;

    public OperateImageBean beforeBean;
    public OperateImageBean afterBean;

    public LayerHistoryItem(Layer beforeLayer, Layer afterLayer, OperateImageBean beforeBean, OperateImageBean afterBean){
        // afterLayer supplies the layer id, so a null afterLayer fails here before any copy.
        super(afterLayer.id);
        // The copy class follows beforeLayer's runtime class; in the TextLayer branch afterLayer
        // is cast too and must also be a TextLayer, and every branch copies with the flag true.
        if (beforeLayer instanceof TextLayer) {
            this.beforeLayer = new TextLayer();
            this.afterLayer = new TextLayer();
            ((TextLayer) this.beforeLayer).copyFromTextLayer((TextLayer) beforeLayer, true);
            ((TextLayer) this.afterLayer).copyFromTextLayer((TextLayer) afterLayer, true);
        } else if (beforeLayer instanceof ImageLayer) {
            this.beforeLayer = new ImageLayer();
            this.afterLayer = new ImageLayer();
            this.beforeLayer.copyFromLayer(beforeLayer, true);
            this.afterLayer.copyFromLayer(afterLayer, true);
        } else {
            this.beforeLayer = new Layer();
            this.afterLayer = new Layer();
            this.beforeLayer.copyFromLayer(beforeLayer, true);
            this.afterLayer.copyFromLayer(afterLayer, true);
        }
        this.beforeBean = beforeBean;
        this.afterBean = afterBean;

        this.type = 14;
    }
}
