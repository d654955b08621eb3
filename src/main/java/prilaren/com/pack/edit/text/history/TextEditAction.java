/*
 * Builds a TextAction in one call by setting its three inherited fields.
 */
package prilaren.com.pack.edit.text.history;

import prilaren.com.pack.bean.layers.TextLayer;
import prilaren.com.pack.edit.history.text.TextAction;

/**
 * A text editor step made from snapshots of the layer before and after the change.
 */
public class TextEditAction extends TextAction {

    /**
     * The two layers are stored as passed, not copied here.
     */
    public TextEditAction(TextLayer before, TextLayer after, int type) {
        this.before = before;
        this.after = after;
        this.type = type;
    }
}
