/*
 * Records a ratio change as a before and after CanvasSize pair and routes itself to
 * onCanvasSizeChange.
 */
package prilaren.com.pack.history.collage;

import prilaren.com.pack.bean.CanvasSize;

/**
 * The collage ratio changed.
 */
public class CanvasSizeChangeEvent extends HistoryEvent {
    /**
     * Stored as passed; recordCanvasSize makes no copy of either value.
     */
    public final CanvasSize before;
    public final CanvasSize after;

    public CanvasSizeChangeEvent(CanvasSize before, CanvasSize after) {
        this.before = before;
        this.after = after;
    }

    @Override
    void dispatch(HistoryManager.HistoryListener listener, boolean isRedo) {
        listener.onCanvasSizeChange(this, isRedo);
    }
}
