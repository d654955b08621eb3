/*
 * A process-wide flag for unsaved edit work.
 */
package core.app.base.util;

/**
 * Whether an edit screen has unsaved work in progress; saving clears it.
 */
public class EditStateHelper {

    private static final EditStateHelper instance = new EditStateHelper();

    /**
     * volatile, so a value set on one thread is seen by readers on other threads.
     */
    private volatile boolean editing;

    public static EditStateHelper getInstance() {
        return instance;
    }

    public boolean isEditing() {
        return editing;
    }

    public void setEditing(boolean editing) {
        this.editing = editing;
    }
}
