/*
 * Records the bounds of every cell touched by one divider drag as before and after lists, and
 * routes itself to onLayerAdjust.
 */
package prilaren.com.pack.history.collage;

import java.util.List;

/**
 * Cell bounds moved by dragging a divider.
 */
public class LayerAdjustEvent extends HistoryEvent {
    /**
     * Both lists are stored as passed, without copying; each entry carries its own layerId, so
     * entry order is not tied to layer order.
     */
    public final List<AdjustItem> before;
    public final List<AdjustItem> after;

    public LayerAdjustEvent(List<AdjustItem> before, List<AdjustItem> after) {
        this.before = before;
        this.after = after;
    }

    @Override
    void dispatch(HistoryManager.HistoryListener listener, boolean isRedo) {
        listener.onLayerAdjust(this, isRedo);
    }

    /** One cell's bounds (0..1) and the area size it is placed in. */
    public static class AdjustItem {
        /**
         * Identifies which layer the four adjust values and the posX and posY pair belong to.
         */
        public final int layerId;
        public final float adjust1;
        public final float adjust2;
        public final float adjust3;
        public final float adjust4;
        public final float posX;
        public final float posY;

        public AdjustItem(int layerId, float adjust1, float adjust2, float adjust3, float adjust4, float posX, float posY) {
            this.layerId = layerId;
            this.adjust1 = adjust1;
            this.adjust2 = adjust2;
            this.adjust3 = adjust3;
            this.adjust4 = adjust4;
            this.posX = posX;
            this.posY = posY;
        }
    }
}
