/*
 * Tracks text-layer edits as TextEditAction entries on two stacks. addAction pushes a new edit and
 * discards redo history. undo and redo move the top entry to the other stack, notify listener when
 * one is set, and show a toast chosen by the action's type. clear empties both stacks and also
 * detaches the listener.
 */
package prilaren.com.pack.model;

import java.util.Stack;

import prilaren.com.pack.bean.layers.TextLayer;
import prilaren.com.pack.edit.text.history.TextEditAction;
import prilaren.com.pack.util.ToastUtil;

public class TextUndoManager {

    public static TextUndoManager instance = new TextUndoManager();
    public TextActionListener listener;
    public Stack<TextEditAction> undoStack = new Stack<>();
    public Stack<TextEditAction> redoStack = new Stack<>();
    public TextLayer currentLayer;
    private TextUndoManager() {}

    public void undo() {
        // An empty stack only shows a message and changes nothing.
        if (undoStack.isEmpty()) {
            ToastUtil.show("No more undos");
            return;
        }

        // The entry moves to redoStack even when no listener is set, and in that case no edit is
        // reverted.
        TextEditAction action = undoStack.pop();
        redoStack.push(action);
        if (listener != null) {
            listener.onUndo(action);
        }
        // Types 1 to 11 each show a label. Any other type moves between the stacks with no toast.
        switch (action.type) {
            case 2:
                ToastUtil.show("Undo font");
                break;
            case 1:
                ToastUtil.show("Undo type");
                break;
            case 7:
                ToastUtil.show("Undo position");
                break;
            case 3:
                ToastUtil.show("Undo color");
                break;
            case 4:
                ToastUtil.show("Undo stroke");
                break;
            case 5:
                ToastUtil.show("Undo shadow");
                break;
            case 6:
                ToastUtil.show("Undo spacing");
                break;
            case 8:
                ToastUtil.show("Undo Background");
                break;
            case 9:
                ToastUtil.show("Undo Rotate");
                break;
            case 10:
                ToastUtil.show("Undo spacing");
                break;
            case 11:
                ToastUtil.show("Undo WordArt");
                break;
        }


    }

    public void addAction(TextEditAction textAction) {
        // A new edit invalidates the redo branch. No size limit is applied to undoStack.
        undoStack.push(textAction);
        redoStack.clear();
    }

    public void redo() {
        if (redoStack.isEmpty()) {
            ToastUtil.show("No more redos");
            return;
        }

        // This mirrors undo: the entry goes back on undoStack and onRedo reapplies it.
        TextEditAction action = redoStack.pop();
        undoStack.push(action);
        if (listener != null) {
            listener.onRedo(action);
        }
        switch (action.type) {
            case 2:
                ToastUtil.show("Redo font");
                break;
            case 1:
                ToastUtil.show("Redo type");
                break;
            case 7:
                ToastUtil.show("Redo position");
                break;
            case 3:
                ToastUtil.show("Redo color");
                break;
            case 4:
                ToastUtil.show("Redo stroke");
                break;
            case 5:
                ToastUtil.show("Redo shadow");
                break;
            case 6:
                ToastUtil.show("Redo spacing");
                break;
            case 8:
                ToastUtil.show("Redo Background");
                break;
            case 9:
                ToastUtil.show("Redo Rotate");
                break;
            case 10:
                ToastUtil.show("Redo spacing");
                break;
            case 11:
                ToastUtil.show("Redo WordArt");
                break;
        }
    }

    public void clear() {
        // The listener is dropped too, so one must be set again after clear for undo and redo to
        // change the layer.
        redoStack.clear();
        undoStack.clear();
        listener = null;
    }

    /**
     * onUndo receives the entry just moved to redoStack, and onRedo the one just moved back to
     * undoStack.
     */
    public interface TextActionListener{
        void onRedo(TextEditAction action);

        void onUndo(TextEditAction action);
    }

}
