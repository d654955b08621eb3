/*
 * Keeps the collage screen's undo and redo history as two stacks of events in one shared instance.
 * The record methods wrap their arguments in an event, push it and drop any redo branch. undo and
 * redo move the top event to the other stack and then let the event call its own method on the
 * listener. Events are applied only when a listener is set, and the stacks last until reset.
 */
package prilaren.com.pack.history.collage;

import android.graphics.Matrix;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.LinkedList;

import prilaren.com.pack.bean.CanvasSize;
import prilaren.com.pack.bean.collage.CollageBackground;
import prilaren.com.pack.bean.collage.CollageFrame;
import prilaren.com.pack.bean.collage.CollageLayer;
import prilaren.com.pack.bean.collage.CollageLayout;

/**
 * Undo and redo of the collage screen. Each record call pushes one event and clears the redo
 * stack; undo hands the latest event to the listener with isRedo false, redo with true. Values that
 * the screen keeps changing in place (frames, matrices) are copied when recorded.
 */
public class HistoryManager {

    /**
     * The constructor is private, so this is the only instance and every caller shares one pair of
     * stacks.
     */
    public static final HistoryManager instance = new HistoryManager();

    /**
     * May be null. undo and redo still move events between the stacks, but then nothing is applied
     * to the screen.
     */
    public HistoryListener listener;

    /**
     * The tail of each list is the top of its stack.
     */
    private final LinkedList<HistoryEvent> undoStack = new LinkedList<>();
    private final LinkedList<HistoryEvent> redoStack = new LinkedList<>();

    private HistoryManager() {
    }

    /**
     * After this, canUndo and canRedo both return false until the next record.
     */
    public void reset() {
        undoStack.clear();
        redoStack.clear();
    }

    public boolean canUndo() {
        return !undoStack.isEmpty();
    }

    public boolean canRedo() {
        return !redoStack.isEmpty();
    }

    /**
     * Moves the event before dispatching, so canRedo is already true inside the listener callback.
     * Example: after recording A and B, undo sends B with false and leaves undo [A], redo [B].
     */
    public void undo() {
        if (undoStack.isEmpty()) {
            return;
        }
        HistoryEvent event = undoStack.removeLast();
        redoStack.addLast(event);
        if (listener != null) {
            event.dispatch(listener, false);
        }
    }

    /**
     * Mirror of undo. It takes the newest redo event, puts it back on the undo stack, then
     * dispatches it with true.
     */
    public void redo() {
        if (redoStack.isEmpty()) {
            return;
        }
        HistoryEvent event = redoStack.removeLast();
        undoStack.addLast(event);
        if (listener != null) {
            event.dispatch(listener, true);
        }
    }

    /**
     * Any new step clears redo. Example: after recording A and B, undo moves B to redo, and
     * recording C then leaves undo [A, C] with B gone.
     */
    private void record(HistoryEvent event) {
        undoStack.addLast(event);
        redoStack.clear();
    }

    public void recordLayout(CollageLayout before, CollageLayout after) {
        record(new LayoutChangeEvent(before, after));
    }

    public void recordBackground(CollageBackground before, CollageBackground after) {
        record(new BackgroundChangeEvent(before, after));
    }

    public void recordCanvasSize(CanvasSize before, CanvasSize after) {
        record(new CanvasSizeChangeEvent(before, after));
    }

    public void recordFrame(CollageFrame before, CollageFrame after) {
        // Frames are copied with the CollageFrame copy constructor so later in-place edits do not
        // change the history; null passes through as null.
        record(new FrameChangeEvent(before == null ? null : new CollageFrame(before), after == null ? null : new CollageFrame(after)));
    }

    public void recordImages(ArrayList<String> paths, ArrayList<Integer> indexes, CollageLayout oldLayout, CollageLayout newLayout) {
        // A null or empty index list records no event at all.
        if (indexes == null || indexes.isEmpty()) {
            return;
        }
        // Keeps only the first indexes.size() paths, copied together with the indexes. Example:
        // paths [a, b, c] and indexes [4, 5] store [a, b]. paths shorter than indexes makes
        // subList throw IndexOutOfBoundsException. Both layouts are stored as passed.
        record(new ImagesChangeEvent(new ArrayList<>(paths.subList(0, indexes.size())), new ArrayList<>(indexes), oldLayout, newLayout));
    }

    public void recordImagePath(CollageLayer layer, String before, String after) {
        // Only layer.id is kept, so the listener has to find the layer again by id.
        record(new ImagePathChangeEvent(layer.id, before, after));
    }

    /**
     * A deleted picture: inserted back with the layout from before the delete, removed again with
     * the layout after it.
     */
    public void recordDelete(CollageLayer layer, String path, CollageLayout oldLayout, CollageLayout newLayout) {
        // layer.id becomes the event's index; oldLayout becomes insertLayout and newLayout becomes
        // removeLayout.
        record(new LayoutImageEvent(path, layer.id, oldLayout, newLayout));
    }

    public void recordTransform(CollageLayer layer, TransformEvent.TransformState before, TransformEvent.TransformState after) {
        record(new TransformEvent(layer.id, before, after));
    }

    public void recordMatrix(CollageLayer layer, Matrix before, Matrix after) {
        // Both matrices are copied, so later edits to the layer's live matrix do not change the
        // stored values.
        record(new MatrixChangeEvent(layer.id, new Matrix(before), new Matrix(after)));
    }

    public void recordSwap(CollageLayer layer1, CollageLayer layer2, Matrix matrix1, Matrix matrix2) {
        // The matrices are copied and stored as matrix1 and matrix2, paired with layer1 and layer2
        // in that order.
        record(new SwapLayersEvent(layer1.id, layer2.id, new Matrix(matrix1), new Matrix(matrix2)));
    }

    /**
     * Has one method per event type; each event's dispatch calls exactly one of them.
     */
    public interface HistoryListener {
        void onImagePathChange(@NonNull ImagePathChangeEvent event, boolean isRedo);

        void onCanvasSizeChange(@NonNull CanvasSizeChangeEvent event, boolean isRedo);

        void onLayoutImage(@NonNull LayoutImageEvent event, boolean isRedo);

        void onSwapLayers(@NonNull SwapLayersEvent event, boolean isRedo);

        void onBackgroundChange(@NonNull BackgroundChangeEvent event, boolean isRedo);

        void onTransform(@NonNull TransformEvent event, boolean isRedo);

        void onFrameChange(@NonNull FrameChangeEvent event, boolean isRedo);

        void onLayoutChange(@NonNull LayoutChangeEvent event, boolean isRedo);

        void onImagesChange(@NonNull ImagesChangeEvent event, boolean isRedo);

        void onMatrixChange(@NonNull MatrixChangeEvent event, boolean isRedo);

        void onLayerAdjust(@NonNull LayerAdjustEvent event, boolean isRedo);
    }
}
