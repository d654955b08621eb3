/*
 * Holds the retouch screen's shared state in one static instance: the two surfaces' bitmaps and
 * texture ids, plus a capped undo/redo history. setup is called first for each image; it builds
 * the mask bitmaps and empties the history. Each add step call wraps one edit's buffers, textures
 * or bitmaps in a typed HistoryItem and pushes it, which drops the redo branch. undo and redo move
 * an item between the two stacks and hand it to the listener for its type, which puts the textures
 * back on its own GL thread. release frees whatever the history still holds.
 */
package prilaren.com.pack.model;

import android.graphics.Bitmap;

import com.cerdillac.phototool.cn.R;

import java.util.Stack;

import prilaren.com.pack.gpu.export.history.HistoryItem;
import prilaren.com.pack.render.gl.FrameBuffer;
import prilaren.com.pack.util.ToastUtil;

/**
 * State of the retouch screen. The primary surface shows the edited image through the restore
 * mask (opaque at first; restoring lowers it so the original beneath shows); the secondary surface
 * shows the removal marks: the tint image through the marks mask (clear at first). Texture ids
 * belong to the GL threads of the two surfaces; the steps hand them back through the listeners.
 */
public class RetouchEngine {
    public static RetouchEngine instance = new RetouchEngine();

    // steps kept for undo; the oldest is dropped past this
    private static final int MAX_HISTORY = 10;

    /**
     * listenerOf chooses one of these by item type; a step whose listener is null still moves
     * between the stacks, but nothing is redrawn.
     */
    public EditListener restoreListener;
    public EditListener removalListener;
    public EditListener inpaintListener;
    public EditListener eraseListener;

    // mask frame buffer size relative to the image
    public float frameBufferScale = 1f;

    public Bitmap primaryImageBitmap;
    public Bitmap primaryMaskBitmap;
    public Bitmap secondaryImageBitmap;
    public Bitmap secondaryMaskBitmap;

    /**
     * -1 means no texture yet; setup puts every id here back to -1.
     */
    public int primaryImageTexture = -1;
    public int primaryMaskTexture = -1;
    public int initialPrimaryMaskTexture = -1;
    public int lastPrimaryMaskTexture = -1;
    public FrameBuffer lastPrimaryFrameBuffer;
    public int secondaryImageTexture = -1;
    public int secondaryMaskTexture = -1;
    public int initialSecondaryMaskTexture = -1;
    public int lastSecondaryMaskTexture = -1;
    public FrameBuffer lastSecondaryFrameBuffer;

    /**
     * The top of undoStack is the latest step and index 0 is the oldest, which push drops first.
     */
    public Stack<HistoryItem> undoStack = new Stack<>();
    public Stack<HistoryItem> redoStack = new Stack<>();

    public interface EditListener {
        void onUndo(HistoryItem item);

        void onRedo(HistoryItem item);
    }

    /** Builds the four bitmaps from the image and the marks' tint; nulls clear the state. */
    public void setup(Bitmap source, Bitmap tint) {
        primaryImageBitmap = source;
        secondaryImageBitmap = tint;
        // Everything is reset before the null check, so setup(null, null) leaves empty state with
        // no mask bitmaps.
        primaryMaskBitmap = secondaryMaskBitmap = null;
        primaryImageTexture = primaryMaskTexture = initialPrimaryMaskTexture = lastPrimaryMaskTexture = -1;
        secondaryImageTexture = secondaryMaskTexture = initialSecondaryMaskTexture = lastSecondaryMaskTexture = -1;
        lastPrimaryFrameBuffer = lastSecondaryFrameBuffer = null;
        undoStack.clear();
        redoStack.clear();
        if (source == null || tint == null) return;
        primaryMaskBitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        // Filled with opaque white, so the mask's alpha is 1 everywhere.
        primaryMaskBitmap.eraseColor(0xffffffff);
        // A new ARGB_8888 bitmap starts fully transparent, so no marks show until some are drawn.
        secondaryMaskBitmap = Bitmap.createBitmap(tint.getWidth(), tint.getHeight(), Bitmap.Config.ARGB_8888);
    }

    public void addRestoreStep(FrameBuffer undoBuffer, FrameBuffer redoBuffer, int undoMask, int redoMask) {
        // Type 1 keeps only mask frame buffers and textures; 2 adds the removal view's state, 3
        // and 4 keep only image textures, 5 keeps masks, images and mask bitmaps, and 6 keeps
        // masks and images.
        push(new HistoryItem(1).masks(undoBuffer, redoBuffer, undoMask, redoMask));
    }

    public void addRemovalStep(FrameBuffer undoBuffer, FrameBuffer redoBuffer, int undoMask, int redoMask, int goVisibility, boolean showAlter) {
        HistoryItem item = new HistoryItem(2).masks(undoBuffer, redoBuffer, undoMask, redoMask);
        item.goVisibility = goVisibility;
        item.showAlter = showAlter;
        push(item);
    }

    public void addSwitchStep(int undoImage, int redoImage) {
        push(new HistoryItem(3).images(undoImage, redoImage));
    }

    public void addQuickEraseStep(int undoImage, int redoImage) {
        push(new HistoryItem(4).images(undoImage, redoImage));
    }

    public void addInpaintStep(Bitmap undoMaskBitmap, Bitmap redoMaskBitmap, int undoImage, int redoImage,
                               FrameBuffer undoBuffer, FrameBuffer redoBuffer, int undoMask, int redoMask) {
        HistoryItem item = new HistoryItem(5).masks(undoBuffer, redoBuffer, undoMask, redoMask).images(undoImage, redoImage);
        item.undoMaskBitmap = undoMaskBitmap;
        item.redoMaskBitmap = redoMaskBitmap;
        push(item);
    }

    public void addRestoreInpaintStep(int undoImage, int redoImage, FrameBuffer undoBuffer, FrameBuffer redoBuffer, int undoMask, int redoMask) {
        push(new HistoryItem(6).masks(undoBuffer, redoBuffer, undoMask, redoMask).images(undoImage, redoImage));
    }

    /** A new step drops the redo steps and, past the cap, the oldest step's undo side. */
    private void push(HistoryItem item) {
        // Example: with 10 steps held, an 11th first removes the step at index 0, so the stack
        // stays at 10. Only that step's undo side is freed, because it can never be undone again.
        if (undoStack.size() >= MAX_HISTORY) {
            HistoryItem oldest = undoStack.remove(0);
            if (oldest.undoFrameBuffer != null) oldest.undoFrameBuffer.release();
            recycle(oldest.undoMaskBitmap);
        }
        // A new edit makes every redo step unreachable, so each one's redo buffer and bitmap are
        // freed.
        while (!redoStack.isEmpty()) {
            HistoryItem dropped = redoStack.pop();
            if (dropped.redoFrameBuffer != null) dropped.redoFrameBuffer.release();
            recycle(dropped.redoMaskBitmap);
        }
        undoStack.push(item);
    }

    public void undo() {
        if (undoStack.isEmpty()) {
            ToastUtil.showToast(R.string.No_more_undos);
            return;
        }
        HistoryItem item = undoStack.pop();
        // The item moves to the other stack before the listener runs, so the stacks already
        // reflect the undo when it is applied.
        redoStack.push(item);
        EditListener listener = listenerOf(item);
        if (listener != null) listener.onUndo(item);
    }

    public void redo() {
        if (redoStack.isEmpty()) {
            ToastUtil.showToast(R.string.No_more_redos);
            return;
        }
        HistoryItem item = redoStack.pop();
        // Mirror of undo: the item returns to the undo stack before onRedo runs.
        undoStack.push(item);
        EditListener listener = listenerOf(item);
        if (listener != null) listener.onRedo(item);
    }

    private EditListener listenerOf(HistoryItem item) {
        switch (item.type) {
            case 1:
            case 6:
                return restoreListener;
            case 2:
                return removalListener;
            case 5:
                return inpaintListener;
            default:
                // Types 3 and 4, and any other value, go to the erase listener.
                return eraseListener;
        }
    }

    private static void recycle(Bitmap bitmap) {
        // Skips null and already recycled bitmaps, since many steps carry none.
        if (bitmap != null && !bitmap.isRecycled()) bitmap.recycle();
    }

    /** Frees every step's buffers and bitmaps and the listeners; the screen's bitmaps stay its own. */
    public void release() {
        // Unlike push, this frees both sides of every remaining step, since the stacks are emptied
        // afterwards.
        for (Stack<HistoryItem> stack : java.util.Arrays.asList(undoStack, redoStack)) {
            for (HistoryItem item : stack) {
                if (item.undoFrameBuffer != null) item.undoFrameBuffer.release();
                if (item.redoFrameBuffer != null) item.redoFrameBuffer.release();
                recycle(item.undoMaskBitmap);
                recycle(item.redoMaskBitmap);
            }
            stack.clear();
        }
        // Clearing the listeners stops the instance from referencing the screen's objects.
        restoreListener = removalListener = inpaintListener = eraseListener = null;
    }
}
