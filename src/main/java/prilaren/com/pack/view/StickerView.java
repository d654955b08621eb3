/*
 * Holds the current Layer and positions itself from that layer's fields; it reads the layer and
 * writes only its rotation. Taps go through a GestureDetector: down and up go to the
 * TouchCallback, a confirmed single tap goes to both callbacks, and a double tap goes to the
 * OperationListener. The canvas size passed to updateLayer is stored so that refreshSize can redo
 * the placement after the layer changes.
 */
package prilaren.com.pack.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import prilaren.com.pack.bean.layers.Layer;
import prilaren.com.pack.util.ScreenUtil;

/**
 * Frame drawn around the layer being edited (its bounds plus PADDING on each side, turned by its
 * rotation). A tap reports a click, a double tap a double click; moving, pinching and turning come
 * from the screen, which calls updateLayer or setLayerRotation and hears onLayerChanged.
 */
public class StickerView extends FrameLayout {

    /**
     * The margin between the layer's edge and the view's edge; the border is drawn on that inset.
     */
    public static final int PADDING = ScreenUtil.dpToPx(12);

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * With a SimpleOnGestureListener, a single tap is confirmed only once the double-tap timeout
     * passes, so a double tap does not also count as a click.
     */
    private final GestureDetector gestureDetector;
    private Layer layer;
    /**
     * Stored only so refreshSize can pass them back to updateLayer; updateLayer itself does not
     * read them.
     */
    private float canvasWidth;
    private float canvasHeight;
    private TouchCallback touchCallback;
    private OperationListener operationListener;

    public StickerView(Context context) {
        super(context);
        // FrameLayout skips onDraw by default; this call enables the border.
        setWillNotDraw(false);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(ScreenUtil.dpToPx(1));
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                if (touchCallback != null && layer != null) touchCallback.onLayerDown(layer);
                // Returning true from onDown is what lets the detector see the rest of the
                // gesture.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (touchCallback != null && layer != null) touchCallback.onLayerClick(layer);
                if (operationListener != null) operationListener.onStickerClick(StickerView.this, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (operationListener != null) operationListener.onStickerDoubleClick(StickerView.this);
                return true;
            }
        });
    }

    public Layer getLayer() {
        return layer;
    }

    /**
     * Places the frame over the layer inside a canvas of the given size.
     */
    public void updateLayer(Layer layer, float canvasWidth, float canvasHeight) {
        this.layer = layer;
        this.canvasWidth = canvasWidth;
        this.canvasHeight = canvasHeight;
        // Existing params are reused so the parent's own LayoutParams type is kept; new ones are
        // made only when none are set.
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            params = new LayoutParams(0, 0);
        }
        params.width = layer.width + 2 * PADDING;
        params.height = layer.height + 2 * PADDING;
        setLayoutParams(params);
        // Example: with PADDING at 36px, a layer at (100, 50) that is 200 by 80 gives a 272 by 152
        // view at (64, 14).
        setX(layer.x - PADDING);
        setY(layer.y - PADDING);
        // View rotation pivots on the view's centre by default, which is also the layer's centre
        // because the padding is equal on every side.
        setRotation(layer.rotation);
    }

    public void setLayerRotation(float rotation) {
        if (layer == null) {
            return;
        }
        // The layer's own rotation is written first, so the model and the frame agree before
        // listeners hear of the change.
        layer.rotation = rotation;
        setRotation(rotation);
        // Reported as rotated and not moved.
        if (touchCallback != null) touchCallback.onLayerChanged(layer, true, false);
    }

    /**
     * Re-places the frame after the layer's size changed (mode: which dimension the screen kept)
     * and reports the change.
     */
    public void refreshSize(int mode) {
        if (layer == null) {
            return;
        }
        updateLayer(layer, canvasWidth, canvasHeight);
        // Reported as moved and not rotated.
        if (touchCallback != null) touchCallback.onLayerChanged(layer, false, true);
    }

    public TouchCallback getTouchCallback() {
        return touchCallback;
    }

    public void setTouchCallback(TouchCallback touchCallback) {
        this.touchCallback = touchCallback;
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = gestureDetector.onTouchEvent(event);
        // The up is reported after the detector has seen it, whether or not the detector handled
        // it.
        if (event.getActionMasked() == MotionEvent.ACTION_UP && touchCallback != null && layer != null) {
            touchCallback.onLayerUp(layer);
        }
        return handled;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The rectangle is pushed out by half the stroke width, so the line's inner edge lies
        // exactly on the layer's bounds.
        float half = borderPaint.getStrokeWidth() / 2f;
        canvas.drawRect(PADDING - half, PADDING - half, getWidth() - PADDING + half, getHeight() - PADDING + half, borderPaint);
    }

    public interface TouchCallback {
        void onLayerChanged(Layer layer, boolean rotated, boolean moved);

        void onLayerDown(Layer layer);

        void onLayerUp(Layer layer);

        void onLayerClick(Layer layer);
    }

    public interface OperationListener {
        void onStickerDoubleClick(StickerView stickerView);

        void onStickerClick(StickerView stickerView, float x, float y);

        void onDeleteClick(StickerView stickerView);

        void onEditClick(StickerView stickerView);
    }
}
