/*
 * Records a cell picture's rotation and the hFlip and vFlip flags before and after a change, and
 * routes itself to onTransform.
 */
package prilaren.com.pack.history.collage;

/**
 * A cell's picture rotated or flipped.
 */
public class TransformEvent extends HistoryEvent {
    public final int layerId;
    /**
     * Stored without copying; since TransformState has only final primitive fields, sharing one
     * instance cannot change it.
     */
    public final TransformState before;
    public final TransformState after;

    public TransformEvent(int layerId, TransformState before, TransformState after) {
        this.layerId = layerId;
        this.before = before;
        this.after = after;
    }

    @Override
    void dispatch(HistoryManager.HistoryListener listener, boolean isRedo) {
        listener.onTransform(this, isRedo);
    }

    /**
     * Cannot be changed after construction, which is why recordTransform can pass it through
     * without a copy.
     */
    public static class TransformState {
        public final float rotation;
        public final boolean hFlip;
        public final boolean vFlip;

        public TransformState(float rotation, boolean hFlip, boolean vFlip) {
            this.rotation = rotation;
            this.hFlip = hFlip;
            this.vFlip = vFlip;
        }
    }
}
