/*
 * Holds one shared instance whose fields the dispersion screen reads and writes directly. Each
 * edit is recorded by an add*Step method as a HistoryStep typed 1 to 4. undo and redo move the
 * step between the two stacks and hand it to the callback registered for its type, which applies
 * the step's old or new values. Callbacks must be set before undo or redo, because a null callback
 * leaves the step moved but unapplied.
 */
package prilaren.com.pack.model;

import android.graphics.Bitmap;
import android.graphics.PointF;

import com.cerdillac.phototool.cn.R;

import java.util.Stack;

import prilaren.com.pack.render.edit.history.HistoryStep;
import prilaren.com.pack.util.ToastUtil;

/**
 * State of the dispersion screen: the image, the mask the effect is drawn through (opaque at
 * first; the eraser replaces it) with its GL ids, and the undo/redo steps of the sliders, the
 * eraser, the shard shape and the position.
 */
public class DispersionManager {
    public static DispersionManager instance = new DispersionManager();

    // steps kept for undo; the oldest is dropped past this
    private static final int MAX_STEPS = 20;

    public StepCallback progressCallback;
    public StepCallback eraserCallback;
    public StepCallback shapeCallback;
    public StepCallback positionCallback;

    public Bitmap bitmap;
    public Bitmap maskBitmap;
    /**
     * -1 marks no GL texture; setBitmap resets both ids to -1 without deleting any texture.
     */
    public int maskTextureId = -1;
    public int activeMaskTexture = -1;
    // offscreen buffer size relative to the image
    public float scale = 1f;

    public Stack<HistoryStep> undoStack = new Stack<>();
    public Stack<HistoryStep> redoStack = new Stack<>();

    public interface StepCallback {
        void onUndo(HistoryStep info);

        void onRedo(HistoryStep info);
    }

    /** Takes the image and makes an opaque mask of its size; null clears the state. */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        maskBitmap = null;
        maskTextureId = activeMaskTexture = -1;
        undoStack.clear();
        redoStack.clear();
        if (bitmap == null) return;
        // The mask matches the image pixel for pixel; for example, a 1080x1440 image gets a
        // 1080x1440 mask.
        maskBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        maskBitmap.eraseColor(0xffffffff);
    }

    public void addProgressStep(int oldTab, int oldValue, int tab, int value) {
        HistoryStep step = new HistoryStep(1);
        step.oldTab = oldTab;
        step.oldValue = oldValue;
        step.tab = tab;
        step.newValue = value;
        push(step);
    }

    public void addEraserStep(String oldEraserPath, String newEraserPath) {
        HistoryStep step = new HistoryStep(2);
        step.oldEraserPath = oldEraserPath;
        step.newEraserPath = newEraserPath;
        push(step);
    }

    public void addShapeStep(int oldShape, int newShape) {
        HistoryStep step = new HistoryStep(3);
        step.oldShape = oldShape;
        step.newShape = newShape;
        push(step);
    }

    public void addPositionStep(PointF oldPoint, PointF newPoint) {
        HistoryStep step = new HistoryStep(4);
        step.oldPoint = oldPoint;
        step.newPoint = newPoint;
        push(step);
    }

    private void push(HistoryStep step) {
        // Stack keeps the oldest step at index 0, so remove(0) drops it. With 20 steps stored, the
        // 21st push discards the first and the count stays at 20.
        if (undoStack.size() >= MAX_STEPS) undoStack.remove(0);
        // A new step makes the redo steps unreachable, so they are cleared.
        redoStack.clear();
        undoStack.push(step);
    }

    public void undo() {
        // An empty stack only shows a toast, and no callback runs.
        if (undoStack.isEmpty()) {
            ToastUtil.showToast(R.string.No_more_undos);
            return;
        }
        // push returns its argument, so step is the popped step, now on top of redo.
        HistoryStep step = redoStack.push(undoStack.pop());
        StepCallback callback = callbackOf(step);
        if (callback != null) callback.onUndo(step);
    }

    public void redo() {
        if (redoStack.isEmpty()) {
            ToastUtil.showToast(R.string.No_more_redos);
            return;
        }
        HistoryStep step = undoStack.push(redoStack.pop());
        StepCallback callback = callbackOf(step);
        if (callback != null) callback.onRedo(step);
    }

    private StepCallback callbackOf(HistoryStep step) {
        switch (step.type) {
            case 1:
                return progressCallback;
            case 2:
                return eraserCallback;
            case 3:
                return shapeCallback;
            // Type 4 and any other value go to positionCallback.
            default:
                return positionCallback;
        }
    }

    /** Drops the steps and the callbacks; the bitmaps belong to the screen. */
    public void release() {
        undoStack.clear();
        redoStack.clear();
        progressCallback = eraserCallback = shapeCallback = positionCallback = null;
    }
}
