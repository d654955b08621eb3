/*
 * Each subclass overrides dispatch to call its own listener method, so HistoryManager never has to
 * check event types.
 */
package prilaren.com.pack.history.collage;

/**
 * One undoable step of the collage screen; HistoryManager hands it to the matching listener method.
 */
public abstract class HistoryEvent {

    abstract void dispatch(HistoryManager.HistoryListener listener, boolean isRedo);
}
