/*
 * Records a switch between layouts as a before and after pair and routes itself to onLayoutChange.
 */
package prilaren.com.pack.history.collage;

import prilaren.com.pack.bean.collage.CollageLayout;

/**
 * Another layout chosen for the same photos.
 */
public class LayoutChangeEvent extends HistoryEvent {
    /**
     * Both layouts are kept by reference; recordLayout makes no copy.
     */
    public final CollageLayout before;
    public final CollageLayout after;

    public LayoutChangeEvent(CollageLayout before, CollageLayout after) {
        this.before = before;
        this.after = after;
    }

    @Override
    void dispatch(HistoryManager.HistoryListener listener, boolean isRedo) {
        listener.onLayoutChange(this, isRedo);
    }
}
