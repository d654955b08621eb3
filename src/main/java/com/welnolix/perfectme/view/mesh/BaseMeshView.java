/*
 * Draws a bitmap warped through a grid of vertices with Canvas.drawBitmapMesh. Translation moves
 * every vertex. Scale and rotation are applied relative to the last applied value, about the
 * middle vertex. History works by snapshots: markTransform or prepareRotation captures the state
 * before a gesture, and commitTransform pushes that snapshot onto the undo list and clears redo.
 * Undo and redo swap the present state with the top of the other list. Each restore resets the
 * rotation base and the mark and tells historyCallback. initMesh discards all history, because
 * snapshots are tied to one vertex count.
 */
package com.welnolix.perfectme.view.mesh;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * A bitmap drawn through a grid of vertices (meshWidth x meshHeight cells), with the mesh's own
 * translation, scale and rotation and an undo/redo history of its shape.
 * offsetX/offsetY is the translation applied so far (posX plus what is still pending) and scale
 * the scale; subclasses that pan and zoom the whole view use them for that instead.
 */
public class BaseMeshView extends View {

    /** Told when undo or redo becomes possible or impossible. */
    public interface HistoryCallback {
        void setUndoEnabled(boolean enable);

        void setRedoEnabled(boolean enable);
    }

    /**
     * Interleaved x, y of (meshWidth + 1) x (meshHeight + 1) vertices, row by row. Vertex (r, c)
     * starts at index (r * (meshWidth + 1) + c) * 2.
     */
    public float[] verts;
    /** The shape at the start of a rotation; rotations are computed from it. */
    public float[] originalVerts;
    public int vertexCount;
    public int meshWidth;
    public int meshHeight;
    public Bitmap sourceBitmap;

    /**
     * The committed position. Only initMesh and restoreState assign it; applyTranslation adds to
     * the pending offset instead.
     */
    public float posX;
    public float posY;
    public float pendingOffsetX;
    public float pendingOffsetY;
    /**
     * Set together with scale in applyScale and restoreState. The next applyScale divides by it.
     */
    public float currentScale = 1f;
    public float currentRotation;

    public float offsetX;
    public float offsetY;
    public float scale = 1f;

    public HistoryCallback historyCallback;

    private final Paint meshPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    /**
     * Each entry is a saveState snapshot, the vertices followed by six transform values.
     */
    private final ArrayList<float[]> undoTransforms = new ArrayList<>();
    private final ArrayList<float[]> redoTransforms = new ArrayList<>();
    /** The state before the transform in progress, pushed on commitTransform. */
    private float[] markedTransform;

    public BaseMeshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Lays the bitmap out at its own size from (0, 0) on a cols x rows grid, untransformed. */
    public void initMesh(Bitmap bitmap, int cols, int rows) {
        sourceBitmap = bitmap;
        meshWidth = cols;
        meshHeight = rows;
        // For example, a 2 x 2 grid has 9 vertices and 18 floats.
        vertexCount = (cols + 1) * (rows + 1);
        verts = new float[vertexCount * 2];
        for (int r = 0; r <= rows; r++) {
            for (int c = 0; c <= cols; c++) {
                int i = (r * (cols + 1) + c) * 2;
                // For a 300-pixel-wide bitmap on 3 columns, the x values are 0, 100, 200 and 300.
                verts[i] = 1f * bitmap.getWidth() * c / cols;
                verts[i + 1] = 1f * bitmap.getHeight() * r / rows;
            }
        }
        // A separate copy, so later changes to verts do not alter the rotation base.
        originalVerts = verts.clone();
        posX = posY = pendingOffsetX = pendingOffsetY = 0f;
        offsetX = offsetY = 0f;
        currentScale = scale = 1f;
        currentRotation = 0f;
        // Old snapshots belong to the previous mesh, so both history lists are emptied.
        undoTransforms.clear();
        redoTransforms.clear();
        markedTransform = null;
        // A new mesh is placed by the layout listeners of subclasses.
        requestLayout();
        invalidate();
    }

    public void applyTranslation(float dx, float dy) {
        if (verts == null) {
            return;
        }
        for (int i = 0; i < vertexCount; i++) {
            verts[i * 2] += dx;
            verts[i * 2 + 1] += dy;
        }
        // The pending offset builds up over calls, so offsetX always equals posX plus everything
        // moved since the last restore or initMesh.
        pendingOffsetX += dx;
        pendingOffsetY += dy;
        offsetX = posX + pendingOffsetX;
        offsetY = posY + pendingOffsetY;
        invalidate();
    }

    /** Sets the scale, about the mesh's centre vertex. */
    public void applyScale(float s) {
        if (verts == null || currentScale == 0) {
            return;
        }
        // The ratio is relative to the scale already applied. Going from 2 to 3 multiplies
        // distances from the centre by 1.5, and calling again with the same value changes nothing.
        float ratio = s / currentScale;
        // vertexCount / 2 is the index of the middle vertex, and doubling it gives its x. On a 3 x
        // 3 vertex grid that is vertex 4, array index 8.
        float cx = verts[vertexCount / 2 * 2];
        float cy = verts[vertexCount / 2 * 2 + 1];
        for (int i = 0; i < vertexCount; i++) {
            verts[i * 2] = cx + (verts[i * 2] - cx) * ratio;
            verts[i * 2 + 1] = cy + (verts[i * 2 + 1] - cy) * ratio;
        }
        currentScale = s;
        scale = s;
        invalidate();
    }

    /** Sets the rotation (radians), about the mesh's centre vertex. */
    public void applyRotation(float angle) {
        if (verts == null) {
            return;
        }
        // Only the change since the last applied angle is turned. Going from 0.5 to 0.8 rotates by
        // 0.3, and a repeated angle does nothing.
        float d = angle - currentRotation;
        float cos = (float) Math.cos(d);
        float sin = (float) Math.sin(d);
        float cx = verts[vertexCount / 2 * 2];
        float cy = verts[vertexCount / 2 * 2 + 1];
        for (int i = 0; i < vertexCount; i++) {
            float x = verts[i * 2] - cx;
            float y = verts[i * 2 + 1] - cy;
            verts[i * 2] = cx + x * cos - y * sin;
            verts[i * 2 + 1] = cy + x * sin + y * cos;
        }
        currentRotation = angle;
        invalidate();
    }

    /** Keeps the present shape as the base of the next rotation and as the state to undo back to. */
    public void prepareRotation() {
        if (verts == null) {
            return;
        }
        // Copied, so it stays as it was while the rotation changes verts.
        originalVerts = verts.clone();
        markTransform();
    }

    /** Keeps the present state as the one a following commitTransform can be undone back to. */
    public void markTransform() {
        if (verts != null) {
            markedTransform = saveState();
        }
    }

    /** Ends a transform: its start state becomes an undo step, and redo is cleared. */
    public void commitTransform() {
        if (verts == null) {
            return;
        }
        // Without an earlier mark, the first commit records no undo step and only sets the mark.
        if (markedTransform != null) {
            undoTransforms.add(markedTransform);
            redoTransforms.clear();
        }
        // The mark becomes the state just committed, so a following commit without a new mark can
        // be undone back to here.
        markedTransform = saveState();
        notifyTransformHistory();
    }

    public boolean canUndoTransform() {
        return !undoTransforms.isEmpty();
    }

    public boolean canRedoTransform() {
        return !redoTransforms.isEmpty();
    }

    public void undoTransform() {
        if (!canUndoTransform()) {
            return;
        }
        // The present state goes to redo before the undo snapshot is restored, so redo can return
        // to it.
        redoTransforms.add(saveState());
        restoreState(undoTransforms.remove(undoTransforms.size() - 1));
    }

    public void redoTransform() {
        if (!canRedoTransform()) {
            return;
        }
        undoTransforms.add(saveState());
        restoreState(redoTransforms.remove(redoTransforms.size() - 1));
    }

    private float[] saveState() {
        // For 9 vertices, 18 coordinates plus the six transform values give 24 floats.
        float[] state = new float[verts.length + 6];
        System.arraycopy(verts, 0, state, 0, verts.length);
        int n = verts.length;
        state[n] = posX;
        state[n + 1] = posY;
        state[n + 2] = pendingOffsetX;
        state[n + 3] = pendingOffsetY;
        state[n + 4] = currentScale;
        state[n + 5] = currentRotation;
        return state;
    }

    private void restoreState(float[] state) {
        int n = state.length - 6;
        // A snapshot from a mesh with a different vertex count is ignored, and nothing changes.
        if (verts == null || verts.length != n) {
            return;
        }
        System.arraycopy(state, 0, verts, 0, n);
        posX = state[n];
        posY = state[n + 1];
        pendingOffsetX = state[n + 2];
        pendingOffsetY = state[n + 3];
        currentScale = scale = state[n + 4];
        currentRotation = state[n + 5];
        offsetX = posX + pendingOffsetX;
        offsetY = posY + pendingOffsetY;
        originalVerts = verts.clone();
        // Resetting the mark means the next commit's undo step returns to the restored state.
        markedTransform = saveState();
        notifyTransformHistory();
        invalidate();
    }

    private void notifyTransformHistory() {
        if (historyCallback != null) {
            historyCallback.setUndoEnabled(canUndoTransform());
            historyCallback.setRedoEnabled(canRedoTransform());
        }
    }

    public void release() {
        // With verts null, onDraw draws nothing and the transform methods return early.
        verts = null;
        originalVerts = null;
        sourceBitmap = null;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Canvas throws when asked to draw a recycled bitmap, so a recycled bitmap is skipped.
        if (verts != null && sourceBitmap != null && !sourceBitmap.isRecycled()) {
            canvas.drawBitmapMesh(sourceBitmap, meshWidth, meshHeight, verts, 0, null, 0, meshPaint);
        }
    }
}
