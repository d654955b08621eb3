/*
 * Records a background change as a before and after pair and routes itself to onBackgroundChange
 * with the flag HistoryManager passes.
 */
package prilaren.com.pack.history.collage;

import prilaren.com.pack.bean.collage.CollageBackground;

/**
 * The background colour or fill changed.
 */
public class BackgroundChangeEvent extends HistoryEvent {
    /**
     * Both values are stored as passed; HistoryManager.recordBackground does not copy them.
     */
    public final CollageBackground before;
    public final CollageBackground after;

    public BackgroundChangeEvent(CollageBackground before, CollageBackground after) {
        this.before = before;
        this.after = after;
    }

    @Override
    void dispatch(HistoryManager.HistoryListener listener, boolean isRedo) {
        listener.onBackgroundChange(this, isRedo);
    }
}
