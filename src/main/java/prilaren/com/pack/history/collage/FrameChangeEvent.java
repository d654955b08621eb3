/*
 * Records a border change as a before and after pair and routes itself to onFrameChange when
 * undone or redone.
 */
package prilaren.com.pack.history.collage;

import prilaren.com.pack.bean.collage.CollageFrame;

/**
 * The border (overall, part, round) changed.
 */
public class FrameChangeEvent extends HistoryEvent {
    /**
     * Either side may be null; recordFrame copies non-null frames before they arrive here.
     */
    public final CollageFrame before;
    public final CollageFrame after;

    public FrameChangeEvent(CollageFrame before, CollageFrame after) {
        this.before = before;
        this.after = after;
    }

    @Override
    void dispatch(HistoryManager.HistoryListener listener, boolean isRedo) {
        listener.onFrameChange(this, isRedo);
    }
}
