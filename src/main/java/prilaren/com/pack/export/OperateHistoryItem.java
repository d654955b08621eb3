/*
 * Base history entry with type 11 for layer operations, keeping copies of the layer before and
 * after plus OperateImageBean objects; ArtStyleHistoryItem extends it and overwrites the type.
 */
package prilaren.com.pack.export;

import prilaren.com.pack.bean.OperateImageBean;
import prilaren.com.pack.bean.layers.ImageLayer;
import prilaren.com.pack.bean.layers.Layer;
import prilaren.com.pack.bean.layers.TextLayer;

/**
 *操作的历史Item 某些操作可以继承此类
 */
public class OperateHistoryItem extends HistoryItem{

    String beforePath;
    String afterPath;

    public Layer currentLayer;

    public Layer beforeLayer;
    public Layer afterLayer;

    public OperateImageBean beforeBean;
    public OperateImageBean afterBean;

    public String resultPath;

    // 创建
    public OperateHistoryItem(Layer beforeLayer, Layer afterLayer, OperateImageBean beforeBean, OperateImageBean afterBean){
        // The id comes from afterLayer, while the copy class is picked from beforeLayer's runtime
        // class; in the TextLayer branch afterLayer is cast and must be a TextLayer as well.
        super(afterLayer.id);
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
        // The beans are stored by reference, unlike the layers, which are copied into new objects.
        this.beforeBean = beforeBean;
        this.afterBean = afterBean;

        this.type = 11;
    }

    /**
     * Layer-only form: every layer, bean and path field stays null.
     */
    public OperateHistoryItem(long layerId) {
        super(layerId);
        this.type = 11;
    }
}
