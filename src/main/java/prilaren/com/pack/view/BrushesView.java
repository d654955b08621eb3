/*
 * Records finger strokes as brush particles or eraser strokes in an action list and paints them
 * into an offscreen Bitmap that onDraw copies to the screen. While a finger moves, the newest part
 * is drawn straight into that layer; when it lifts, the stroke is stored, the redo list is emptied
 * and the layer is rebuilt from the optional source image plus every kept action. Undo, redo and
 * removeProBrushes move actions between the two lists and rebuild the same way, and the callback
 * hears of each change.
 */
package prilaren.com.pack.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import lib.brush.particle.BrushParticle;
import prilaren.com.pack.bean.Brush;
import prilaren.com.pack.util.ScreenUtil;

/**
 * Painting surface for image brushes. Each stroke becomes a {@link BrushParticle} (or an eraser
 * path) drawn into an offscreen layer; undo and redo rebuild the layer from the kept strokes on
 * top of the existing layer image, if one was given.
 */
public class BrushesView extends View {

    /**
     * Told after each change to the kept strokes: a finished stroke, undo, redo or removal of
     * paid-brush strokes.
     */
    public interface Callback {
        void onChanged();
    }

    private Callback callback;
    private Brush brush;
    /**
     * When true, new strokes erase instead of painting with brush.
     */
    private boolean eraser;
    /**
     * Slider values from 0 to 100, turned into size, spacing, radius and alpha by stampSize,
     * stampSpacing and newParticle.
     */
    private int densityProgress = 50;
    private int opacityProgress = 100;
    private int radiusProgress = 0;
    private int scaleProgress = 50;
    private int eraserSizeProgress = 50;
    /**
     * Read only when a stroke starts, so changing it does not touch strokes already made.
     */
    protected int penColor = Color.WHITE;

    /**
     * Offscreen image of the drawing at the view's size; null until first needed and after
     * release.
     */
    private Bitmap layer;
    private Canvas layerCanvas;
    /**
     * Optional existing image drawn under the strokes on every rebuild, placed by sourceMatrix.
     */
    private Bitmap source;
    private Matrix sourceMatrix;
    /** Kept strokes: BrushParticle or eraser Path, in drawing order. */
    private final List<Object> actions = new ArrayList<>();
    /**
     * Strokes taken back by undo, newest last; cleared whenever a new stroke is finished or paid
     * strokes are removed.
     */
    private final List<Object> undone = new ArrayList<>();
    /**
     * Brush stroke in progress; null otherwise.
     */
    private BrushParticle current;
    /**
     * Eraser stroke in progress; null otherwise.
     */
    private Path currentPath;
    /**
     * Stamp count of current already passed to the layer during live drawing, handed back to draw
     * on the next move.
     */
    private int drawnStamps;
    private float lastX, lastY;
    private final Paint eraserPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BrushesView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        eraserPaint.setStyle(Paint.Style.STROKE);
        eraserPaint.setStrokeCap(Paint.Cap.ROUND);
        eraserPaint.setStrokeJoin(Paint.Join.ROUND);
        // CLEAR makes eraser paths turn layer pixels transparent, the source image's pixels
        // included.
        eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setBrush(Brush brush) {
        this.brush = brush;
    }

    public Brush getBrush() {
        return brush;
    }

    public void setEraser(boolean eraser) {
        this.eraser = eraser;
    }

    public boolean isEraserMode() {
        return eraser;
    }

    public int getDensityProgress() {
        return densityProgress;
    }

    public void setDensityProgress(int progress) {
        densityProgress = progress;
    }

    public int getOpacityProgress() {
        return opacityProgress;
    }

    public void setOpacityProgress(int progress) {
        opacityProgress = progress;
    }

    public int getRadiusProgress() {
        return radiusProgress;
    }

    public void setRadiusProgress(int progress) {
        radiusProgress = progress;
    }

    public int getScaleProgress() {
        return scaleProgress;
    }

    public void setScaleProgress(int progress) {
        scaleProgress = progress;
    }

    public int getEraserSizeProgress() {
        return eraserSizeProgress;
    }

    public void setEraserSizeProgress(int progress) {
        eraserSizeProgress = progress;
    }

    public int getEraserSize() {
        // Integer arithmetic: if dpToPx(50) returned 150, progress 50 would give 150 × 50 / 100 +
        // 5 = 80 pixels; progress 0 still gives 5.
        return ScreenUtil.dpToPx(50) * eraserSizeProgress / 100 + 5;
    }

    /** Stamp size in pixels for a scale progress. */
    static float stampSize(int scaleProgress) {
        // Progress 0 gives dpToPx(8) and 100 gives dpToPx(8) + dpToPx(72).
        return ScreenUtil.dpToPx(8) + ScreenUtil.dpToPx(72) * scaleProgress / 100f;
    }

    /** Distance between stamps: denser brushes stamp closer together. */
    static float stampSpacing(float size, int densityProgress) {
        // Spacing runs from 1.5 × size at density 0 down to 0.2 × size at 100; 50 gives 0.85 ×
        // size.
        return size * (1.5f - 1.3f * densityProgress / 100f);
    }

    static BrushParticle newParticle(Brush brush, int color, int density, int opacity, int radius, int scale, long seed) {
        float size = stampSize(scale);
        // Radius progress is a percentage of the stamp size; opacity maps 0..100 to alpha 26..255
        // (50 gives round(140.25) = 140), so a stroke never becomes fully transparent.
        return new BrushParticle(brush, color, size, stampSpacing(size, density), size * radius / 100f,
                Math.round(255 * (0.1f + 0.9f * opacity / 100f)), seed);
    }

    /** Draws an existing layer image at x, y, w x h turned by rotation, under the strokes. */
    public void setSourceImage(Bitmap bitmap, float x, float y, float w, float h, float rotation) {
        // A null bitmap leaves any earlier source in place.
        if (bitmap == null) return;
        source = bitmap;
        sourceMatrix = new Matrix();
        // Post-operations apply in order: rotate around the bitmap's own centre, scale to w × h,
        // then move to x, y.
        sourceMatrix.postRotate(rotation, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
        sourceMatrix.postScale(w / bitmap.getWidth(), h / bitmap.getHeight());
        sourceMatrix.postTranslate(x, y);
        // Rebuilt at once so the image shows under any strokes already kept.
        redraw();
    }

    public List<BrushParticle> getParticles() {
        // A new list on each call; eraser strokes are left out.
        List<BrushParticle> list = new ArrayList<>();
        for (Object a : actions) {
            if (a instanceof BrushParticle) list.add((BrushParticle) a);
        }
        return list;
    }

    public boolean canUndo() {
        return !actions.isEmpty();
    }

    public boolean canRedo() {
        return !undone.isEmpty();
    }

    public void undo() {
        if (actions.isEmpty()) return;
        // The newest stroke moves to the redo list, and the layer is rebuilt without it.
        undone.add(actions.remove(actions.size() - 1));
        redraw();
        changed();
    }

    public void redo() {
        if (undone.isEmpty()) return;
        actions.add(undone.remove(undone.size() - 1));
        redraw();
        changed();
    }

    /** Takes every stroke of a paid brush out of the drawing. */
    public void removeProBrushes() {
        // Walks backwards so removing by index does not skip the element that slides into the
        // freed slot.
        for (int i = actions.size() - 1; i >= 0; i--) {
            Object a = actions.get(i);
            if (a instanceof BrushParticle && ((BrushParticle) a).isProBrush()) actions.remove(i);
        }
        // Redo history is dropped, so removed paid strokes cannot return through redo.
        undone.clear();
        redraw();
        changed();
    }

    /**
     * Only the layer is freed; the kept strokes stay, so a later redraw rebuilds the same picture.
     */
    public void release() {
        if (layer != null && !layer.isRecycled()) layer.recycle();
        layer = null;
    }

    private void changed() {
        if (callback != null) callback.onChanged();
    }

    private boolean ensureLayer() {
        // The layer keeps the view's size at creation; onSizeChanged drops it so the next call
        // makes one at the new size.
        if (layer != null) return true;
        // Before layout there is nothing to draw into, and callers skip their work.
        if (getWidth() <= 0 || getHeight() <= 0) return false;
        layer = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        layerCanvas = new Canvas(layer);
        return true;
    }

    private void redraw() {
        if (!ensureLayer()) return;
        // Cleared first because the layer may hold live-drawn pixels of the stroke just finished
        // or of strokes since undone.
        layer.eraseColor(Color.TRANSPARENT);
        if (source != null && !source.isRecycled()) layerCanvas.drawBitmap(source, sourceMatrix, null);
        // Replays in order, so an eraser stroke clears only what was painted before it.
        for (Object a : actions) drawAction(a);
        invalidate();
    }

    private void drawAction(Object a) {
        if (a instanceof BrushParticle) {
            ((BrushParticle) a).draw(layerCanvas);
        } else if (a instanceof EraserStroke) {
            // Each eraser stroke uses the width recorded when it finished, not the current slider.
            eraserPaint.setStrokeWidth(((EraserStroke) a).width);
            layerCanvas.drawPath(((EraserStroke) a).path, eraserPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The old layer has the old size; it is recycled, and redraw builds a new one and replays
        // every stroke onto it.
        release();
        redraw();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (layer != null) canvas.drawBitmap(layer, 0, 0, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false before layout or while disabled lets the gesture go to other views.
        if (!isEnabled() || !ensureLayer()) return false;
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The eraser takes priority; with neither eraser nor a brush the gesture is
                // consumed but records nothing.
                if (eraser) {
                    currentPath = new Path();
                    currentPath.moveTo(x, y);
                } else if (brush != null) {
                    // A time-based seed gives each stroke its own randomness, unlike the fixed
                    // seed of the preview.
                    current = newParticle(brush, penColor, densityProgress, opacityProgress,
                            radiusProgress, scaleProgress, System.nanoTime());
                    current.moveTo(x, y);
                    drawnStamps = 0;
                }
                lastX = x;
                lastY = y;
                drawLive();
                break;
            case MotionEvent.ACTION_MOVE:
                if (currentPath != null) {
                    // Smooths the path: the previous touch point is the control point and the
                    // midpoint to the new point the end, so the curve trails the finger by half a
                    // step until the final lineTo.
                    currentPath.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                } else if (current != null) {
                    current.lineTo(x, y);
                }
                lastX = x;
                lastY = y;
                drawLive();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (currentPath != null) {
                    currentPath.lineTo(x, y);
                    // The width is fixed at lift time from the current slider.
                    actions.add(new EraserStroke(currentPath, getEraserSize()));
                } else if (current != null) {
                    current.lineTo(x, y);
                    actions.add(current);
                }
                // Only a stroke that actually started clears redo and triggers a rebuild.
                if (currentPath != null || current != null) {
                    undone.clear();
                    currentPath = null;
                    current = null;
                    // Rebuilding replaces the live-drawn pixels with the replayed actions, so the
                    // layer shows exactly the source plus the kept actions.
                    redraw();
                    changed();
                }
                break;
        }
        // Every event is consumed once the layer exists, so MOVE and UP events follow the DOWN.
        return true;
    }

    private void drawLive() {
        if (currentPath != null) {
            eraserPaint.setStrokeWidth(getEraserSize());
            // The whole eraser path so far is drawn on each move; clearing already cleared pixels
            // again changes nothing.
            layerCanvas.drawPath(currentPath, eraserPaint);
        } else if (current != null) {
            // Passes the count already drawn, then records the new total for the next move.
            current.draw(layerCanvas, drawnStamps);
            drawnStamps = current.getStampCount();
        }
        invalidate();
    }

    /**
     * A finished eraser path with the stroke width it was drawn at.
     */
    private static class EraserStroke {
        final Path path;
        final float width;

        EraserStroke(Path path, float width) {
            this.path = path;
            this.width = width;
        }
    }
}
