/*
 * History entry with type 13 for a text layer change, copying the layer before and after and
 * caching up to four files in the temp directory.
 */
package prilaren.com.pack.export;

import prilaren.com.pack.bean.layers.Layer;
import prilaren.com.pack.bean.layers.TextLayer;

public class TextHistoryItem extends HistoryItem {
    String beforePath;
    String afterPath;

    String extraPathA; // 额外
    String extraPathB; // 额外

    public String fontName;
    public String fontPath;
    public TextLayer snapshotLayer; // 快照图层

    public String textJson;

    public TextLayer beforeTextLayer;
    public TextLayer afterTextLayer;

    public TextHistoryItem(Layer beforeLayer, Layer afterLayer, String beforePath, String afterPath, String extraPathA, String extraPathB){
        super(afterLayer.id);

        beforeTextLayer = new TextLayer();
        // Both layers are cast to TextLayer here, and copyFromTextLayer is called without the flag
        // other history items pass.
        beforeTextLayer.copyFromTextLayer((TextLayer) beforeLayer);

        afterTextLayer = new TextLayer();
        afterTextLayer.copyFromTextLayer((TextLayer) afterLayer);

        // Each path field holds the cached copy's path, or null when its source is null or
        // missing.
        this.beforePath = copyToCache(beforePath);
        this.afterPath = copyToCache(afterPath);
        this.extraPathA = copyToCache(extraPathA);
        this.extraPathB = copyToCache(extraPathB);

        this.type = 13;
    }

}
