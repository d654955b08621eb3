/*
 * A plain holder with public mutable fields that subclasses such as TextEditAction fill in; before
 * and after are whole layers, not differences.
 */
package prilaren.com.pack.edit.history.text;

import prilaren.com.pack.bean.layers.TextLayer;

/**
 * One step of the text editor's undo: the text layer before and after it, and what kind of change
 * it was (TextUndoManager names the kinds: 1 type, 2 font, 3 color, 4 stroke, 5 shadow, 6 and 10
 * spacing, 7 position, 8 background, 9 rotate).
 */
public class TextAction {
    public TextLayer before;
    public TextLayer after;
    public int type;
}
