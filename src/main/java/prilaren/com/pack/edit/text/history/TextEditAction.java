package prilaren.com.pack.edit.text.history;

import prilaren.com.pack.bean.layers.TextLayer;

/**
 * One undoable step of the text editor: the text layer before and after it, and its kind
 * (1 type, 2 font, 3 colour, 4 stroke, 5 shadow, 6 spacing, 7 position, 8 background, 9 rotate,
 * 10 spacing, 11 word art).
 */
public class TextEditAction {

    public TextLayer before;
    public TextLayer after;
    public int type;

    public TextEditAction(TextLayer before, TextLayer after, int type) {
        this.before = before;
        this.after = after;
        this.type = type;
    }
}
