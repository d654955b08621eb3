/*
 * Positions one collage cell inside its parent from fractional layer bounds and insets its picture
 * on shared edges. The cell listens to its CollageImageView: matrix changes go to HistoryManager
 * and the touch callback, taps go to the operation listener, and a long press switches the cell
 * into a drag mode. In drag mode dispatchTouchEvent takes over all events until up or cancel, then
 * looks for the sibling cell under the finger to swap with. setLayerPosition must run before
 * rotate, flip or layout take effect.
 */
package prilaren.com.pack.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import prilaren.com.pack.bean.collage.CollageFrame;
import prilaren.com.pack.bean.collage.CollageLayer;
import prilaren.com.pack.history.collage.HistoryManager;
import prilaren.com.pack.util.FileUtil;
import prilaren.com.pack.util.ScreenUtil;
import prilaren.com.pack.view.ImageView.CollageImageView;

/**
 * One cell of the collage screen: places its CollageImageView at the layer's bounds (0..1 of the
 * layer area) inset by half the part border on inner edges, with the frame's round corners. Its
 * picture pans and zooms by touch (recorded as a matrix change); a long press picks the picture up
 * and dropping it on another cell swaps the two pictures (recorded as a swap).
 */
public class CollageLayerView extends FrameLayout implements CollageImageView.OperationListener {

    /**
     * Width of the touch band around a cell; the smallest cell keeps at least half of it.
     */
    public static final float BORDER = ScreenUtil.dpToPx(20);

    public CollageImageView collageImage;
    private CollageLayer layer;
    private CollageFrame frame;
    private float areaWidth;
    private float areaHeight;
    private boolean active;
    /**
     * True from a long press that starts a drag until the next up or cancel.
     */
    private boolean swapping;
    private OperationListener operationListener;
    private TouchCallback touchCallback;

    public CollageLayerView(Context context) {
        super(context);
        collageImage = new CollageImageView(context);
        collageImage.setCheckBorder(true);
        // The image reports matrix changes, single taps and long presses back to this cell through
        // the methods below.
        collageImage.setOperationListener(this);
        addView(collageImage, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Swaps the pictures of two cells; each cell reports its new picture.
     */
    public static void swapLayers(CollageLayerView a, CollageLayerView b) {
        // A's path and add-icon flag are saved before A is overwritten with B's. setImage applies
        // each cell's own layer aspect, so a moved picture takes the aspect of the cell it lands
        // in.
        String pathA = a.collageImage.getImagePath();
        boolean addA = a.collageImage.showAddIcon;
        a.setImage(b.collageImage.getImagePath(), b.collageImage.showAddIcon);
        b.setImage(pathA, addA);
        if (a.operationListener != null) a.operationListener.onImageChanged(a.collageImage.getImagePath());
        if (b.operationListener != null) b.operationListener.onImageChanged(b.collageImage.getImagePath());
    }

    public CollageLayer getLayer() {
        return layer;
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    public void setTouchCallback(TouchCallback touchCallback) {
        this.touchCallback = touchCallback;
    }

    public void setLayerPosition(CollageLayer layer, float areaWidth, float areaHeight) {
        this.layer = layer;
        this.areaWidth = areaWidth;
        this.areaHeight = areaHeight;
        layoutCell();
    }

    public void applyFrame(CollageFrame frame, float areaWidth, float areaHeight) {
        this.frame = frame;
        this.areaWidth = areaWidth;
        this.areaHeight = areaHeight;
        // The corner radius applies even with no layer yet; layoutCell does nothing until
        // setLayerPosition supplies one, and both setters share the stored area size.
        collageImage.setRoundRadius(frame == null ? 0 : frame.round);
        layoutCell();
    }

    private void layoutCell() {
        if (layer == null) {
            return;
        }
        // Layer bounds are fractions of the area: a 1000 x 800 area with x 0.5, y 0, w 0.5, h 1
        // gives a 500 x 800 cell at left margin 500.
        float left = layer.x * areaWidth;
        float top = layer.y * areaHeight;
        LayoutParams params = new LayoutParams(Math.round(layer.w * areaWidth), Math.round(layer.h * areaHeight));
        params.leftMargin = Math.round(left);
        params.topMargin = Math.round(top);
        setLayoutParams(params);

        // Only edges flagged as inner parts are inset, by half the part width, so two neighbours
        // with part 10 show a 10 px gap (5 + 5) while outer edges stay flush.
        float half = frame == null ? 0 : frame.part / 2f;
        LayoutParams imageParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        imageParams.leftMargin = layer.isPartLeft ? Math.round(half) : 0;
        imageParams.topMargin = layer.isPartTop ? Math.round(half) : 0;
        imageParams.rightMargin = layer.isPartRight ? Math.round(half) : 0;
        imageParams.bottomMargin = layer.isPartBottom ? Math.round(half) : 0;
        collageImage.setLayoutParams(imageParams);
    }

    public void setImage(String path, boolean placeholder) {
        // The aspect is set before the path; with no layer the image keeps whatever aspect it had.
        if (layer != null) {
            collageImage.setAspect(layer.aspect);
        }
        collageImage.setImagePath(path, placeholder);
    }

    public void rotateLayer(float rotation) {
        // The layer stores absolute rotation while the image turns by the difference: going from
        // 90 to 180 rotates the picture by 90. Like the flips, this needs a layer set.
        float delta = rotation - layer.rotation;
        layer.rotation = rotation;
        collageImage.rotate(delta);
    }

    public void flipHorizontal(boolean flip) {
        layer.isHFlip = flip;
        collageImage.setHFlip(flip);
    }

    public void flipVertical(boolean flip) {
        layer.isVFlip = flip;
        collageImage.setVFlip(flip);
    }

    public void setShowBorderAndIcon(boolean show) {
        active = show;
        collageImage.setShowBorder(show);
    }

    public boolean isActive() {
        return active;
    }

    public boolean isInteractive() {
        // False before a layer is set and whenever layer.ina is true.
        return layer != null && !layer.ina;
    }

    public boolean isTouchable() {
        return isEnabled() && collageImage.isEnabled();
    }

    /**
     * Renders the cell's picture as it is shown (clip, corners, pan and zoom), without the
     * selection border, to a PNG and returns its path.
     */
    public String getCollageImage() {
        // Bitmap.createBitmap rejects zero sizes, so an image not yet laid out still yields a 1 x
        // 1 bitmap.
        int width = Math.max(1, collageImage.getWidth());
        int height = Math.max(1, collageImage.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The selection border is hidden for this draw only, then restored from active.
        collageImage.setShowBorder(false);
        collageImage.draw(new Canvas(bitmap));
        collageImage.setShowBorder(active);
        // Named by the current timestamp and the layer id, or 0 with no layer, under the .temp
        // folder.
        String path = FileUtil.createPicsKitDir(".temp") + FileUtil.getCurrentTimestamp() + "_" + (layer == null ? 0 : layer.id) + ".png";
        FileUtil.saveBitmapAsPng(bitmap, path);
        bitmap.recycle();
        return path;
    }

    /**
     * Drops this cell's picture on another cell: the two swap, and the swap is recorded.
     */
    public void dropOn(CollageLayerView target) {
        swapLayers(this, target);
        // Recorded after the swap, so the matrices passed are those the two images hold once their
        // new pictures are set.
        HistoryManager.instance.recordSwap(layer, target.layer, collageImage.getMatrix(), target.collageImage.getMatrix());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!swapping) {
            return super.dispatchTouchEvent(ev);
        }
        // While dragging, nothing reaches the image: every event is handled here and true is
        // returned.
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE) {
            if (touchCallback != null) touchCallback.onDragMove(layer);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            swapping = false;
            setAlpha(1f);
            // Event coordinates are local to this cell; adding its position gives parent space,
            // e.g. a cell at x 500 touched at 30 drops at 530.
            float x = getX() + ev.getX();
            float y = getY() + ev.getY();
            ViewGroup parent = (ViewGroup) getParent();
            // The search runs only on ACTION_UP, so a cancelled drag swaps nothing; the first
            // enabled sibling cell hit, in child order, takes the drop, and onDragEnd fires either
            // way.
            for (int i = 0; action == MotionEvent.ACTION_UP && parent != null && i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                if (child != this && child instanceof CollageLayerView && child.isEnabled()
                        && OkCollageStickersLayout.hitTest(child, x, y)) {
                    dropOn((CollageLayerView) child);
                    break;
                }
            }
            if (touchCallback != null) touchCallback.onDragEnd(layer);
        }
        return true;
    }

    @Override
    public void onMatrixChanged(Matrix last, Matrix now) {
        // History needs a layer; the callback fires regardless and always reports both translate
        // and scale as changed.
        if (layer != null) {
            HistoryManager.instance.recordMatrix(layer, last, now);
        }
        if (touchCallback != null) touchCallback.onTransformChanged(layer, true, true);
    }

    @Override
    public boolean onSingleTap(MotionEvent e) {
        if (operationListener != null) {
            operationListener.onLayerTouched(this);
            // Touched is reported before released. The press point is put in parent space by
            // adding the cell's position and the image's inset: cell x 500, left inset 5 and tap x
            // 20 give 525.
            operationListener.onLayerReleased(this, getX() + collageImage.getX() + e.getX(), getY() + collageImage.getY() + e.getY());
        }
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        // The listener hears every long press, even one that starts no drag because the cell is
        // untouchable or holds no picture.
        if (operationListener != null) operationListener.onLayerLongPress(this);
        if (!isTouchable() || collageImage.getImagePath() == null) {
            return;
        }
        swapping = true;
        setAlpha(0.6f);
        // A copy of the press turned into ACTION_CANCEL ends the image's own pan and zoom gesture
        // before the drag takes over; the copy is recycled once dispatched.
        MotionEvent cancel = MotionEvent.obtain(e);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        collageImage.dispatchTouchEvent(cancel);
        cancel.recycle();
        if (operationListener != null) operationListener.onLayerDragStart(this);
        if (touchCallback != null) touchCallback.onDragStart(layer);
    }

    /**
     * Cell events for the screen; override the ones needed.
     */
    public static class OperationListener {
        public void onLayerTouched(CollageLayerView layerView) {
        }

        public void onLayerReleased(CollageLayerView layerView, float pressX, float pressY) {
        }

        public void onLayerDragStart(CollageLayerView layerView) {
        }

        public void onLayerLongPress(CollageLayerView layerView) {
        }

        public void onImageChanged(String path) {
        }
    }

    /**
     * During a drag the order is onDragStart, any number of onDragMove, then one onDragEnd;
     * onTransformChanged follows each matrix change.
     */
    public interface TouchCallback {
        void onTransformChanged(CollageLayer layer, boolean changedTranslate, boolean changedScale);

        void onDragStart(CollageLayer layer);

        void onDragMove(CollageLayer layer);

        void onDragEnd(CollageLayer layer);
    }
}
