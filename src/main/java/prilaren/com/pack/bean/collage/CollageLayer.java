/*
 * Describes one collage cell in normalized 0 to 1 canvas coordinates, plus flip, rotation, shape
 * and image data. init records which edges lie inside the canvas, and initScaleLink uses those
 * flags to find other layers whose inner edges touch or line up with this one. The link lists and
 * the bound view are runtime state excluded from JSON. Call init before initScaleLink, and run
 * initScaleLink on every layer of a layout to get links in both directions.
 */
package prilaren.com.pack.bean.collage;

import android.graphics.RectF;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.ArrayList;
import java.util.List;

import prilaren.com.pack.view.CollageLayerView;

public class CollageLayer {

    private static final float DEVIATION = 0.0001f; //相交误差 范围[0,1],画布放大到10000

    public int id; //第几图层
    public boolean still;
    public boolean showPlus;
    public boolean ina;
    public String image;

    /*
    x y 为左上角坐标
     */
    public float x;
    public float y;
    public float w;
    public float h;

    public float rotation;
    public boolean reverse;
    public boolean isHFlip; //水平翻转
    public boolean isVFlip; //垂直翻转

    public boolean isPartLeft; //不在最左边
    public boolean isPartTop; //不在最上边
    public boolean isPartRight; //不在最右边
    public boolean isPartBottom; //不在最下边

    public float aspect;
    public String shape; //图形名字

    @JsonIgnore
    public CollageLayerView stickerView;
    /**
     * Named by this layer's edge then the neighbour's edge, e.g. partLeftLinkRightLayers holds
     * layers whose right edge meets this layer's left edge; all eight stay null until
     * initScaleLink.
     */
    @JsonIgnore
    public List<CollageLayer> partLeftLinkLeftLayers;
    @JsonIgnore
    public List<CollageLayer> partLeftLinkRightLayers;
    @JsonIgnore
    public List<CollageLayer> partRightLinkLeftLayers;
    @JsonIgnore
    public List<CollageLayer> partRightLinkRightLayers;
    @JsonIgnore
    public List<CollageLayer> partTopLinkTopLayers;
    @JsonIgnore
    public List<CollageLayer> partTopLinkBottomLayers;
    @JsonIgnore
    public List<CollageLayer> partBottomLinkTopLayers;
    @JsonIgnore
    public List<CollageLayer> partBottomLinkBottomLayers;


    public CollageLayer() {

    }

    /**
     * Copies geometry, flags and image only; stickerView and the link lists start null.
     */
    public CollageLayer(CollageLayer collageLayer) {
        this(collageLayer.id,
                collageLayer.x, collageLayer.y, collageLayer.w, collageLayer.h,
                collageLayer.still,
                collageLayer.aspect,
                collageLayer.reverse, collageLayer.shape,
                collageLayer.rotation, collageLayer.isHFlip, collageLayer.isVFlip,
                collageLayer.isPartLeft, collageLayer.isPartTop, collageLayer.isPartRight, collageLayer.isPartBottom,
                collageLayer.image,
                collageLayer.showPlus, collageLayer.ina);
    }

    public CollageLayer(int id, float x, float y, float w, float h,
                        boolean still, float aspect, boolean reverse, String shape,
                        float rotation, boolean isHFlip, boolean isVFlip,
                        boolean isPartLeft, boolean isPartTop, boolean isPartRight, boolean isPartBottom,
                        String image, boolean showPlus, boolean ina) {
        this.id = id;
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
        this.still = still;
        this.aspect = aspect;
        this.reverse = reverse;
        this.shape = shape;
        this.rotation = rotation;
        this.isHFlip = isHFlip;
        this.isVFlip = isVFlip;
        this.isPartLeft = isPartLeft;
        this.isPartTop = isPartTop;
        this.isPartRight = isPartRight;
        this.isPartBottom = isPartBottom;
        this.image = image;
        this.ina = ina;
        this.showPlus = showPlus;
    }

    @JsonIgnore
    public String getShapeAssetPath() {
        return "collage/svg/" + shape + ".svg";
    }

    public void init(int id) {
        this.id = id;
        // Exact float comparisons: x 0.5 with w 0.5 sums to exactly 1 and clears isPartRight,
        // while a sum off by rounding keeps it set.
        isPartLeft = x != 0f;
        isPartTop = y != 0f;
        isPartRight = x + w != 1f;
        isPartBottom  = y + h != 1f;
    }

    public void initAdjust(float x, float y, float w, float h) {
        // Unlike init, this leaves id and the edge flags as they were.
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
    }

    private static boolean equalEdge(float a, float b) {
        // Scales the gap by 10000 and truncates, so edges match when they differ by under about
        // 0.0002, e.g. 0.5 and 0.50015 give 1.5, truncated to 1, a match; 0.5 and 0.5003 give 3,
        // no match.
        return (int) Math.abs((a - b) * (1f / DEVIATION)) <= 1;
    }

    public void initScaleLink(List<CollageLayer> layers) {
        // Lists are rebuilt on each call, so links from an earlier call are dropped.
        partLeftLinkLeftLayers = new ArrayList<>();
        partLeftLinkRightLayers = new ArrayList<>();

        partRightLinkLeftLayers = new ArrayList<>();
        partRightLinkRightLayers = new ArrayList<>();

        partTopLinkTopLayers = new ArrayList<>();
        partTopLinkBottomLayers = new ArrayList<>();

        partBottomLinkTopLayers = new ArrayList<>();
        partBottomLinkBottomLayers = new ArrayList<>();

        for (CollageLayer layer : layers) {
            // The identity check skips only this instance; a copy with equal geometry would still
            // be linked.
            if (layer == this) {
                continue;
            }

            if (isPartLeft && layer.isPartLeft
                    && equalEdge(x, layer.x)) {
                partLeftLinkLeftLayers.add(layer);
            }

            // Example: A at x 0, w 0.5 and B at x 0.5, w 0.5; B's left edge 0.5 meets A's right
            // edge 0.5, so A goes into B's partLeftLinkRightLayers, while A's left edge lies on
            // the canvas border and collects no links.
            if (isPartLeft && layer.isPartRight
                    && equalEdge(x, layer.x + layer.w)) {
                partLeftLinkRightLayers.add(layer);
            }

            if (isPartRight && layer.isPartLeft
                    && equalEdge(x + w, layer.x)) {
                partRightLinkLeftLayers.add(layer);
            }

            if (isPartRight && layer.isPartRight
                    && equalEdge(x + w, layer.x + layer.w)) {
                partRightLinkRightLayers.add(layer);
            }

            if (isPartTop && layer.isPartTop
                    && equalEdge(y, layer.y)) {
                partTopLinkTopLayers.add(layer);
            }

            if (isPartTop && layer.isPartBottom
                    && equalEdge(y, layer.y + layer.h)) {
                partTopLinkBottomLayers.add(layer);
            }

            if (isPartBottom && layer.isPartTop
                    && equalEdge(y + h, layer.y)) {
                partBottomLinkTopLayers.add(layer);
            }

            if (isPartBottom && layer.isPartBottom
                    && equalEdge(y + h, layer.y + layer.h)) {
                partBottomLinkBottomLayers.add(layer);
            }

        }


    }

    @JsonIgnore
    public float getLeft() {
        return x;
    }

    @JsonIgnore
    public float getTop() {
        return y;
    }

    @JsonIgnore
    public float getRight() {
        return x + w;
    }

    @JsonIgnore
    public float getBottom() {
        return y + h;
    }

    @JsonIgnore
    public RectF getRectF() {
        // Allocates a new RectF in normalized units on each call.
        return new RectF(getLeft(), getTop(), getRight(), getBottom());
    }

    public void initSticker(CollageLayerView stickerView, float x, float y) {
        // Binds the view used for this layer at runtime; it is excluded from JSON and from copies.
        this.stickerView = stickerView;
    }

}
