/*
 * Holds one shared instance for the eraser screen. init turns the layer into a binary mask. Each
 * erase, restore or reverse edit is pushed as a HistoryState of type 1, 2 or 3, holding the mask
 * buffer and texture from before and after. undo and redo move the state between the stacks, pass
 * it to the listener for its type and show a toast naming the action. push frees the buffers and
 * textures of the steps it drops.
 */
package prilaren.com.pack.model;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.opengl.GLES20;

import com.cerdillac.phototool.cn.R;

import java.util.Stack;

import prilaren.com.pack.MyApplication;
import prilaren.com.pack.render.edit.history.HistoryState;
import prilaren.com.pack.render.gl.FrameBuffer;
import prilaren.com.pack.util.ToastUtil;

/**
 * State of the eraser screen: the layer bitmap, its starting mask, the GL ids of the image and
 * mask textures and the undo/redo steps of the mask. GL ids are deleted on the GL thread's
 * context, so undo, redo and release run there through the listeners' queued events.
 */
public class EditorState {
    public static EditorState holder = new EditorState();

    // steps kept for undo; the oldest is dropped past this
    private static final int MAX_HISTORY = 10;

    public StateListener eraseListener;
    public StateListener restoreListener;
    public StateListener reverseListener;

    public Bitmap bitmap;
    public Bitmap maskBitmap;
    public long projectId;
    // mask frame buffer size relative to the bitmap
    public float scale = 1f;

    public int imageTexture = -1;
    /**
     * The starting mask texture; push never deletes it, even when the step that holds it is
     * dropped.
     */
    public int initMaskTexture = -1;
    public int maskTexture = -1;
    public int lastMaskTexture = -1;
    public FrameBuffer lastBuffer;

    public Stack<HistoryState> undoStack = new Stack<>();
    public Stack<HistoryState> redoStack = new Stack<>();

    public interface StateListener {
        void onUndo(HistoryState state);

        void onRedo(HistoryState state);
    }

    /** Takes the layer and builds its mask: opaque where the layer has any alpha. Null clears the state. */
    public void init(Bitmap bitmap, long projectId) {
        this.bitmap = bitmap;
        this.projectId = projectId;
        maskBitmap = null;
        imageTexture = initMaskTexture = maskTexture = lastMaskTexture = -1;
        lastBuffer = null;
        undoStack.clear();
        redoStack.clear();
        if (bitmap == null) return;
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        // The copy needs w*h ints; for example, a 1000x1000 layer takes 4 MB.
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // Any nonzero alpha becomes opaque black and zero alpha stays fully transparent; for
        // example, 0x80ff0000 becomes 0xff000000 and 0x00ffffff becomes 0.
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = Color.alpha(pixels[i]) == 0 ? 0 : 0xff000000;
        }
        maskBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        maskBitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    public void addEraseHistory(FrameBuffer oldBuffer, FrameBuffer newBuffer, int oldTexture, int newTexture) {
        push(new HistoryState(1, oldBuffer, newBuffer, oldTexture, newTexture));
    }

    public void addRestoreHistory(FrameBuffer oldBuffer, FrameBuffer newBuffer, int oldTexture, int newTexture) {
        push(new HistoryState(2, oldBuffer, newBuffer, oldTexture, newTexture));
    }

    public void addReverseHistory(FrameBuffer oldBuffer, FrameBuffer newBuffer, int oldTexture, int newTexture) {
        push(new HistoryState(3, oldBuffer, newBuffer, oldTexture, newTexture));
    }

    /** A new step drops the redo steps (their new side is no longer reachable) and the oldest step past the cap. */
    private void push(HistoryState state) {
        // The oldest step's old texture and buffer are freed. With 10 steps stored, the 11th push
        // drops the first.
        if (undoStack.size() >= MAX_HISTORY) {
            HistoryState oldest = undoStack.remove(0);
            if (oldest.oldTexture != initMaskTexture) deleteTexture(oldest.oldTexture);
            if (oldest.oldBuffer != null) oldest.oldBuffer.release();
        }
        // Only the new buffer of each dropped redo step is released; its textures are not deleted
        // here.
        while (!redoStack.isEmpty()) {
            HistoryState s = redoStack.pop();
            if (s.newBuffer != null) s.newBuffer.release();
        }
        undoStack.push(state);
    }

    public void undo() {
        if (undoStack.isEmpty()) {
            ToastUtil.showToast(R.string.No_more_undos);
            return;
        }
        HistoryState state = undoStack.pop();
        // The state goes onto redo before its listener runs, so the listener sees the stacks
        // already updated.
        redoStack.push(state);
        StateListener listener = listenerOf(state);
        if (listener != null) listener.onUndo(state);
        ToastUtil.showTextToast(label(R.string.Undo, state.type));
    }

    public void redo() {
        if (redoStack.isEmpty()) {
            ToastUtil.showToast(R.string.No_more_redos);
            return;
        }
        HistoryState state = redoStack.pop();
        undoStack.push(state);
        StateListener listener = listenerOf(state);
        if (listener != null) listener.onRedo(state);
        ToastUtil.showTextToast(label(R.string.Redo, state.type));
    }

    private StateListener listenerOf(HistoryState state) {
        // Type 1 goes to eraseListener, type 2 to restoreListener, and anything else to
        // reverseListener.
        return state.type == 1 ? eraseListener : state.type == 2 ? restoreListener : reverseListener;
    }

    private String label(int undoOrRedo, int type) {
        int action = type == 1 ? R.string.Erase : type == 2 ? R.string.Restore : R.string.Reverse;
        // For example, label(R.string.Undo, 2) joins the Undo and Restore strings with a colon and
        // a space.
        return MyApplication.appContext.getString(undoOrRedo) + ": " + MyApplication.appContext.getString(action);
    }

    private static void deleteTexture(int texture) {
        // -1 means no texture and is skipped.
        if (texture != -1) GLES20.glDeleteTextures(1, new int[]{texture}, 0);
    }

    /** Frees the buffers of every step and the listeners; the bitmaps belong to the screen. */
    public void release() {
        // Both buffers of every step in both stacks are released, but no texture ids are deleted.
        for (Stack<HistoryState> stack : java.util.Arrays.asList(undoStack, redoStack)) {
            for (HistoryState s : stack) {
                if (s.oldBuffer != null) s.oldBuffer.release();
                if (s.newBuffer != null) s.newBuffer.release();
            }
            stack.clear();
        }
        eraseListener = restoreListener = reverseListener = null;
        // The bitmaps are only dereferenced, not recycled.
        maskBitmap = null;
        bitmap = null;
    }
}
