/*
 * Records an art style change on a layer as an operate history entry with type 19, keeping the
 * style from before and after the change.
 */
package prilaren.com.pack.export;

import prilaren.com.pack.bean.ArtStyle;
import prilaren.com.pack.bean.OperateImageBean;
import prilaren.com.pack.bean.layers.Layer;

public class ArtStyleHistoryItem extends OperateHistoryItem {

    public ArtStyle sourceStyle, targetStyle;

    // 创建
    public ArtStyleHistoryItem(Layer before, Layer after, OperateImageBean beforeBean, OperateImageBean afterBean) {
        super(before, after, beforeBean, afterBean);

        // A layer without a style is recorded as ArtStyle.original, so both style fields are set
        // once this constructor ends; present styles go through the ArtStyle copy constructor
        // instead of being shared.
        if (before.artStyle != null) this.sourceStyle = new ArtStyle(before.artStyle);
        else {
            this.sourceStyle = ArtStyle.original;
        }
        if (after.artStyle != null) this.targetStyle = new ArtStyle(after.artStyle);
        else this.targetStyle = ArtStyle.original;

        type = 19;
    }

    /**
     * Bare entry with only the layer id, so both style fields stay null.
     */
    public ArtStyleHistoryItem(long layerId) {
        super(layerId);
        type = 19;
    }
}
