/*
 * Records one cell's picture path before and after a change, keyed by layer id, and routes itself
 * to onImagePathChange.
 */
package prilaren.com.pack.history.collage;

/**
 * The picture of one cell replaced or cleared.
 */
public class ImagePathChangeEvent extends HistoryEvent {
    /**
     * Taken from CollageLayer.id in recordImagePath.
     */
    public final int layerId;
    public final String before;
    public final String after;

    public ImagePathChangeEvent(int layerId, String before, String after) {
        this.layerId = layerId;
        this.before = before;
        this.after = after;
    }

    @Override
    void dispatch(HistoryManager.HistoryListener listener, boolean isRedo) {
        listener.onImagePathChange(this, isRedo);
    }
}
