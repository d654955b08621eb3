/*
 * Shows one editable layer as a box that holds the content view inside a half-icon margin, with a
 * selection border, a hidden-state tint and three corner icons, and turns touches into drag,
 * pinch, rotate and single-finger zoom on that box. bindLayer copies the Layer's position, size,
 * rotation and flips onto the view. Each gesture step then writes the new geometry back to the
 * Layer through its private setters and calls privateSetChange. Touch points and center are mapped
 * through the view's own transform matrix, and onTouchEvent needs ACTION_DOWN or
 * ACTION_POINTER_DOWN before moves so the start values exist. Icon taps and plain taps go to
 * OperationListener; gesture progress goes to TouchCallback.
 */
package prilaren.com.pack.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.cerdillac.phototool.cn.R;

import prilaren.com.pack.bean.layers.ImageLayer;
import prilaren.com.pack.bean.layers.Layer;
import prilaren.com.pack.bean.layers.StyleLayer;
import prilaren.com.pack.bean.layers.TextLayer;
import prilaren.com.pack.stats.ResultCallback;
import prilaren.com.pack.util.BitmapUtil2;
import prilaren.com.pack.util.FileUtil;
import prilaren.com.pack.util.ScreenUtil;
import prilaren.com.pack.util.ViewAnimUtils;
import prilaren.com.pack.view.image.PlusIconView;

public class LayerView extends FrameLayout {

    /**
     * Edge length in pixels of each corner icon; the view box is the content size plus ICON_SIZE
     * in each direction, so content sits HALF_ICON_SIZE in from every edge.
     */
    public static final int ICON_SIZE = ScreenUtil.dpToPx(30);
    /**
     * Smallest diagonal of the view box, icons included, that a shrinking scale step may produce;
     * applyScale refuses steps below it.
     */
    public static final int MIN_DIAGONAL = 2 * ICON_SIZE;
    public static final int HALF_ICON_SIZE = ICON_SIZE / 2;

    /**
     * Distance in pixels within which a dragged box position snaps to the position that puts
     * center at the parent's centre.
     */
    private static float SNAP_DISTANCE = ScreenUtil.dpToPx(5);

    /**
     * Gesture states held in touchMode: DRAG from one finger on the body, ZOOM_ROTATE from two
     * fingers, the single-finger variant from pressing the zoom icon, and TAP set briefly on a
     * recognised tap.
     */
    private static final int TOUCH_NONE = 0;
    private static final int TOUCH_DRAG = 1;
    private static final int TOUCH_ZOOM_ROTATE = 2;
    private static final int TOUCH_ZOOM_ROTATE_SINGLE_FINGER = 3;
    private static final int TOUCH_TAP = 4;

    protected Context context;
    private View borderView;
    private ImageView deleteIcon, inputIcon, zoomIcon;
    private View highlightView;//被隐藏时的遮罩
    protected View contentView;
    /**
     * Model that bindLayer reads and that gestures write to; methods that use it without a null
     * check need bindLayer first.
     */
    private Layer layer;

    private int touchMode = TOUCH_NONE;
    /**
     * Running rotation of the gesture; each move adds the change in finger angle to it.
     */
    private float startRotation;
    private boolean showBorder = true;//选中时显示的边框
    private boolean canSelect = true;
    private boolean canDelete = true;
    private boolean locked = false;
    private boolean hidden = false;

    private OperationListener operationListener;
    private TouchCallback touchCallback;
    private boolean editMode;
    private PlusIconView plusView;

    /**
     * Finger distance and angle of the previous step: startAngle is refreshed on every move and
     * startDistance only when the scale step was accepted, so a refused shrink keeps comparing
     * against the last accepted distance.
     */
    private float startDistance, startAngle;
    /**
     * Time of the previous ACTION_UP, used to detect a double tap within 200 ms.
     */
    private long lastClickTime = 0;
    private boolean snappedX = false, snappedY = false; // 平移吸附
    private boolean rotationSnapped = false; // 旋转吸附
    /**
     * Zoom pivot in the same mapped space as the touch points; reset to the box centre on attach
     * and on every ACTION_UP, and moved to the clamped finger midpoint during a two-finger
     * gesture.
     */
    public PointF center;
    /**
     * startPos is the running drag position, snapCenter the position that would centre the box in
     * the parent, rawDownPoint the screen point of ACTION_DOWN and lastTouch the mapped primary
     * point of the previous event.
     */
    private PointF startPos, snapCenter, touchDown, touchSecond, lastTouch, rawDownPoint;
    /**
     * Shared scratch buffer for Matrix.mapPoints, reused by every coordinate conversion so
     * conversions allocate nothing per event.
     */
    private float[] tmpPoints;
    private Matrix invertMatrix;

    /**
     * Time of ACTION_DOWN, compared on ACTION_UP to keep taps under 200 ms.
     */
    private long lastTouchTime;
    /**
     * System touch slop, the largest movement between the last two mapped points still counted as
     * a tap.
     */
    private final int touchSlop;
    public LayerView(@NonNull Context context) {
        this(context, null);
    }

    public LayerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Children are added in a fixed order: border, hidden-state tint, then the three icons; the
     * content view is added later by setContentView, and the icons are raised on each layout.
     */
    public LayerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        touchDown = new PointF();
        touchSecond = new PointF();
        lastTouch = new PointF();
        tmpPoints = new float[2];
        rawDownPoint = new PointF();

        center = new PointF();
        startPos = new PointF();
        snapCenter = new PointF();
        invertMatrix = new Matrix();
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        this.context = context;
        addBorderView();
        addHighlightView();
        addCornerIcons();
    }

    /**
     * Selection outline; updateBorderLayout sizes it to the content area plus 5 px on each side.
     */
    private void addBorderView() {
        borderView = new View(context);
        borderView.setBackground(getResources().getDrawable(R.drawable.frame_image_selected));
        addView(borderView);
    }

    /**
     * Semi-transparent tint laid over the content while a hidden layer is being moved; it starts
     * invisible, and updateTransform and ACTION_UP toggle it.
     */
    private void addHighlightView() {
        highlightView = new View(context);
        highlightView.setBackgroundColor(Color.parseColor("#604061FA"));
        highlightView.setVisibility(INVISIBLE);
        addView(highlightView);
    }

    /**
     * All three icons share one ICON_SIZE-square LayoutParams instance; their positions come from
     * setX/setY in layoutCornerIcons.
     */
    private void addCornerIcons() {
        deleteIcon = new ImageView(context);
        inputIcon = new ImageView(context);
        zoomIcon = new ImageView(context);

        FrameLayout.LayoutParams iconLP = new FrameLayout.LayoutParams(ICON_SIZE, ICON_SIZE);
        deleteIcon.setLayoutParams(iconLP);
        inputIcon.setLayoutParams(iconLP);
        zoomIcon.setLayoutParams(iconLP);

        deleteIcon.setImageDrawable(getResources().getDrawable(R.drawable.font_edit_delete));
        zoomIcon.setImageDrawable(getResources().getDrawable(R.drawable.image_edit_zoom));
        inputIcon.setImageDrawable(getResources().getDrawable(R.drawable.font_edit_input));

        addView(deleteIcon);
        addView(zoomIcon);
        addView(inputIcon);
    }

    // top left, top right, bottom right
    private void layoutCornerIcons(int width, int height){

        // When scaleX is -1 the whole view is mirrored, so the icons swap to the opposite
        // horizontal corners and are mirrored back; after the flip each appears at its usual
        // screen corner with its drawable the right way round. For example, deleteIcon at local x
        // = width - ICON_SIZE is drawn at the left edge once mirrored.
        if (Math.abs(getScaleX() - (-1f)) <  1e-6f) { //水平翻转
            deleteIcon.setX(width - ICON_SIZE);
            deleteIcon.setY(0);
            inputIcon.setX(0);
            inputIcon.setY(0);
            zoomIcon.setX(0);
            zoomIcon.setY(height - ICON_SIZE);
            deleteIcon.setScaleX(-1);
            inputIcon.setScaleX(-1);
            zoomIcon.setScaleX(-1);

        } else {
            deleteIcon.setX(0);
            deleteIcon.setY(0);
            inputIcon.setX(width - ICON_SIZE);
            inputIcon.setY(0);
            zoomIcon.setX(width - ICON_SIZE);
            zoomIcon.setY(height - ICON_SIZE);
            deleteIcon.setScaleX(1);
            inputIcon.setScaleX(1);
            zoomIcon.setScaleX(1);
        }

        // 把icon转到前面
        bringChildToFront(zoomIcon);
        // Raised in this order so deleteIcon ends topmost, then inputIcon, then zoomIcon, all
        // above border and content.
        bringChildToFront(inputIcon);
        bringChildToFront(deleteIcon);
    }

    /**
     * Uses the midpoint of the two fingers as the zoom pivot: it is mapped back into the view's
     * own box with the inverted matrix, clamped to the box on each axis, then mapped forward
     * again. For a box 300 wide, a midpoint that maps to local x = 350 is held at 300, so the
     * pivot never leaves the box edge.
     */
    private void updateCenterFromTouch() {
        float cx = (touchDown.x + touchSecond.x)/2f;
        float cy = (touchDown.y + touchSecond.y)/2f;

        getMatrix().invert(invertMatrix);
        tmpPoints[0] = cx;
        tmpPoints[1] = cy;
        invertMatrix.mapPoints(tmpPoints);
        // 分别对xy轴做限制
        float w = getLayoutParams().width + 0;
        float h = getLayoutParams().height + 0;
        if (tmpPoints[0] < 0) {
            tmpPoints[0] = 0;
        } else if (tmpPoints[0] > w) {
            tmpPoints[0] = w;
        }
        if (tmpPoints[1] < 0) {
            tmpPoints[1] = 0;
        } else if (tmpPoints[1] > h) {
            tmpPoints[1] = h;
        }
        getMatrix().mapPoints(tmpPoints);
        cx = tmpPoints[0];
        cy = tmpPoints[1];
        center.set(cx, cy);
    }

    private void resetCenter() {
        // Maps the box centre through the view's matrix so center follows the current translation,
        // rotation and scale; the integer halves drop an odd pixel.
        tmpPoints[0] = getLayoutParams().width / 2;
        tmpPoints[1] = getLayoutParams().height / 2;
        getMatrix().mapPoints(tmpPoints);
        center.set(tmpPoints[0], tmpPoints[1]);
    }

    private float distance(PointF p1, PointF p2) {
        double x = p1.x - p2.x;
        double y = p1.y - p2.y;
        return (float) Math.sqrt(x*x + y*y);
    }

    /**
     * Angle in degrees of the vector from p2 to p1, in atan2's range of -180 to 180.
     */
    private float angle(PointF p1, PointF p2) {
        double x = p1.x - p2.x;
        double y = p1.y - p2.y;
        return (float) Math.toDegrees(Math.atan2(y, x));
    }

    /**
     * Called for each ACTION_MOVE. A locked layer only shakes and keeps its geometry; otherwise
     * the current touchMode picks the transform, the layout is refreshed and the Layer is told it
     * changed. touchCallback.onTransform runs in every case, with the snap flags left by the last
     * applyPosition.
     */
    protected void updateTransform() {
        if (isLocked()) {
            ViewAnimUtils.shake(this);
        } else {
            if (hidden) {
                // The tint stays visible for the rest of the gesture and is cleared on ACTION_UP.
                highlightView.setVisibility(VISIBLE);
            }
            switch (touchMode) {
                case TOUCH_DRAG:
                    // Adds the movement of the mapped primary point since the previous event to
                    // the running position; startPos keeps the unsnapped value, so a snapped axis
                    // leaves the snap once the finger carries it more than SNAP_DISTANCE away.
                    float nx = startPos.x += (touchDown.x - lastTouch.x);
                    float ny = startPos.y += (touchDown.y - lastTouch.y);
                    applyPosition(nx, ny);
                    refreshLayout();
                    notifyLayerChanged();
                    break;
                case TOUCH_ZOOM_ROTATE:
                    // The pivot follows the finger midpoint before scaling, so applyScale keeps
                    // that point in place.
                    updateCenterFromTouch();
                    float distance = distance(touchDown, touchSecond);
                    float angle = angle(touchDown, touchSecond);
                    float rotation = startRotation += (angle - startAngle);
                    applyRotation(rotation);
                    // Ratio of this distance to the last accepted one: 220 px after 200 px gives
                    // 1.1, so the box grows by 10 percent for this step.
                    float scale = distance / startDistance;
                    boolean scaled = applyScale(scale);
                    refreshLayout();
                    startAngle = angle;
                    if (scaled) {
                        startDistance = distance;
                    }
                    notifyLayerChanged();
                    break;
                case TOUCH_ZOOM_ROTATE_SINGLE_FINGER:
                    // Single-finger zoom measures the finger against the center fixed at
                    // ACTION_DOWN, so dragging the zoom icon away from the centre grows the box
                    // and circling it rotates the box.
                    distance = distance(center, touchDown);
                    angle = angle(center, touchDown);
                    rotation = startRotation += (angle - startAngle);
                    applyRotation(rotation);
                    scale = distance / startDistance;
                    scaled = applyScale(scale);
                    refreshLayout();
                    startAngle = angle;
                    if (scaled) {
                        startDistance = distance;
                    }
                    notifyLayerChanged();
                    break;
            }
        }
        if (touchCallback != null) {
            touchCallback.onTransform(layer, snappedX, snappedY);
        }
    }

    /**
     * Snaps to the nearest multiple of 90 degrees when within 0.08 of a quarter turn, that is 7.2
     * degrees: 85 gives 0.944, which is 0.056 from 1, so it becomes 90, while 82 gives 0.911 and
     * stays. The view and the Layer receive the same value.
     */
    private void applyRotation(float newRotation) {
        float r_round = newRotation / 90f;
        if (Math.abs(r_round - Math.round(r_round)) < 0.08f) {
            newRotation = 90 * Math.round(r_round); // 根据与0,90,180,270,360等非常接近的角度进行吸附
            if (!rotationSnapped) {
                rotationSnapped = true;
            }
        } else {
            rotationSnapped = false;
        }

        super.setRotation(newRotation);
        layer.privateSetRotation(newRotation);
    }

    /**
     * Each axis snaps on its own and only in drag mode, so position changes made by applyScale
     * never snap. The Layer stores the content origin, which lies HALF_ICON_SIZE inside the view
     * position.
     */
    private void applyPosition(float newX, float newY) {
        // If SNAP_DISTANCE is 15 px and snapCenter.x is 300, an x of 292 becomes 300 and sets
        // snappedX, while 280 stays and clears the flag.
        if (touchMode == TOUCH_DRAG && Math.abs(newX - snapCenter.x) < SNAP_DISTANCE) {
            newX = snapCenter.x;
            if (!snappedX) {
                snappedX = true;
            }
        } else {
            snappedX = false;
        }
        super.setX(newX);

        if (touchMode == TOUCH_DRAG && Math.abs(newY - snapCenter.y) < SNAP_DISTANCE) {
            newY = snapCenter.y;
            if (!snappedY) {
                snappedY = true;
            }
        } else {
            snappedY = false;
        }
        super.setY(newY);
        layer.privateSetXY(newX + HALF_ICON_SIZE, newY + HALF_ICON_SIZE);
    }

    /**
     * Scales the box width and derives the height from the layer's content aspect ratio, so the
     * content keeps its proportions while the icon margin stays fixed. With ICON_SIZE 90, a 290 px
     * wide box, a 200x100 layer and scale 1.5, the width becomes 435 and the height (435 - 90) / 2
     * + 90 = 262.5, rounded to 263. Returns false and changes nothing when a shrinking step would
     * bring the diagonal under MIN_DIAGONAL; growing steps are never refused.
     */
    private boolean applyScale(float scale) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        float wRatio = (float) layer.width / layer.height;
        float newWidth = lp.width * scale;
        float newHeight = (newWidth - ICON_SIZE) / wRatio + ICON_SIZE; //根据新的宽度，计算高度

        double diagonal = Math.sqrt(Math.pow(newWidth, 2) + Math.pow(newHeight, 2));
        //还在缩小
        if (scale < 1) {
            if (diagonal < MIN_DIAGONAL) {
                return false;
            }
        }

        // Moves the box so center keeps its place: x scales by the width factor and y by the real
        // height factor, which differs from scale because the margin does not scale.
        float newX = center.x - (center.x - getX()) * scale;
        float newY = center.y - (center.y - getY()) * newHeight / lp.height;

        applyPosition(newX, newY);

        lp.width = Math.round(newWidth);
        lp.height = Math.round(newHeight);

        // Layer size is the content size, the box minus the icon margin.
        layer.privateSetSize(lp.width - ICON_SIZE, lp.height - ICON_SIZE);

        setLayoutParams(lp);
        return true;
    }

    /**
     * Passes this view to the Layer's privateSetChange; does nothing until a layer is bound.
     */
    private void notifyLayerChanged() {
        if (layer != null) {
            layer.privateSetChange(this);
        }
    }

    /**
     * Tests the first pointer, in this view's local coordinates, against a child's setX/setY
     * position and layout size; invisible children never hit, so hidden icons cannot be tapped.
     */
    private boolean hitTest(MotionEvent ev, View v) {
        if (v.getVisibility() != VISIBLE) {
            return false;
        }
        float l = v.getX(), r = v.getX() + v.getLayoutParams().width;
        float t = v.getY(), b = v.getY() + v.getLayoutParams().height;
        boolean hit = ev.getX(0) >= l && ev.getX(0) <= r && ev.getY(0) >= t && ev.getY(0) <= b;
        return hit;
    }

    /**
     * Center and child layout are deferred with post, so they run on a later message after
     * attachment.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        post(new Runnable() {
            @Override
            public void run() {
                resetCenter();
                refreshLayout();
            }
        });
    }

    /**
     * Derives every child's geometry from this view's own layout size; call it after any change to
     * that size or to scaleX.
     */
    public void refreshLayout() {
        int w = getLayoutParams().width;
        int h = getLayoutParams().height;

        layoutCornerIcons(w, h);
        updateBorderLayout(w, h);
        updateContentLayout(w, h);
    }

    /**
     * Border and tint share one LayoutParams object, sized to the content area plus 5 px around,
     * that is 10 more in each dimension.
     */
    private void updateBorderLayout(int layerWidth,  int layerHeight) {
        FrameLayout.LayoutParams params = (LayoutParams) borderView.getLayoutParams();
        if (params == null) {
            params = new FrameLayout.LayoutParams(0, 0);
        }
        params.width = layerWidth - ICON_SIZE + 10;
        params.height = layerHeight - ICON_SIZE + 10;
        borderView.setLayoutParams(params);
        borderView.setX(HALF_ICON_SIZE - 5);
        borderView.setY(HALF_ICON_SIZE - 5);

        highlightView.setLayoutParams(params);
        highlightView.setX(HALF_ICON_SIZE - 5);
        highlightView.setY(HALF_ICON_SIZE - 5);
    }

    /**
     * Content fills the box minus the icon margin, offset by HALF_ICON_SIZE; nothing happens until
     * setContentView supplies a view.
     */
    private void updateContentLayout(int layerWidth, int layerHeight) {
        if (contentView == null) {
            return;
        }
        int w = layerWidth - ICON_SIZE;
        int h = layerHeight - ICON_SIZE;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) contentView.getLayoutParams();
        if (params == null) {
            params = new FrameLayout.LayoutParams(0, 0);
        }
        params.width = w;
        params.height = h;
        contentView.setLayoutParams(params);
        contentView.setX(HALF_ICON_SIZE);
        contentView.setY(HALF_ICON_SIZE);
    }

    /**
     * Copies the Layer's geometry onto the view, first converting layers whose stickerScaleType is
     * 1, 4 or 5 into type 2 by fitting them. The fit removes ICON_SIZE from the side chosen by
     * comparing the layer's aspect with the constraint aspect, derives the other side from that
     * aspect and centres it within originWidth or originHeight. If getLayoutParams is null, the
     * method returns after that conversion and leaves the view unchanged.
     */
    public void bindLayer(Layer layer, float wConstraint, float hConstraint) {
        if (layer == null) {
            return;
        }

        this.layer = layer;
        final Layer newLayer = layer; // lambda

        // Type 1 then halves the fitted size around its centre. With ICON_SIZE 90, a 490x245 layer
        // and a square constraint, the wide branch gives 400x200 with y shifted by (originHeight -
        // 200) / 2; the quarter shift then adds 100 to x and 50 to y, and the result is 200x100.
        if (newLayer.stickerScaleType == 1) {
            newLayer.stickerScaleType = 2;
            // 根据原始贴纸的大小和真实绘制的origin_w/h，设定现在的w/h
            float wRatio = (float) newLayer.width / newLayer.height;
            float canvasRatio = wConstraint / hConstraint;
            if (wRatio > canvasRatio) {
                newLayer.x += HALF_ICON_SIZE;
                newLayer.width = newLayer.width - ICON_SIZE;
                newLayer.height = (int) (newLayer.width / wRatio);
                newLayer.y += (newLayer.originHeight - newLayer.height) / 2;
            } else {
                newLayer.y += HALF_ICON_SIZE;
                newLayer.height = newLayer.height - ICON_SIZE;
                newLayer.width = (int) (newLayer.height * wRatio);
                newLayer.x += (newLayer.originWidth - newLayer.width) / 2;
            }
            // 把当前的w/h向里面收缩一次
            newLayer.x += newLayer.width/4;
            newLayer.y += newLayer.height/4;
            newLayer.width /= 2;
            newLayer.height /= 2;
        } else if (newLayer.stickerScaleType == 4){
            newLayer.stickerScaleType = 2;
            // 根据原始贴纸的大小和真实绘制的origin_w/h，设定现在的w/h
            float wRatio = (float) newLayer.width / newLayer.height;
            float canvasRatio = wConstraint / hConstraint;
            if (wRatio > canvasRatio) {
                newLayer.x += HALF_ICON_SIZE;
                newLayer.width = newLayer.width - ICON_SIZE;
                newLayer.height = (int) (newLayer.width / wRatio);
                newLayer.y += (newLayer.originHeight - newLayer.height) / 2;
            } else {
                newLayer.y += HALF_ICON_SIZE;
                newLayer.height = newLayer.height - ICON_SIZE;
                newLayer.width = (int) (newLayer.height * wRatio);
                newLayer.x += (newLayer.originWidth - newLayer.width) / 2;
            }
        } else if (newLayer.stickerScaleType == 5){
            newLayer.stickerScaleType = 2;
            // 根据原始贴纸的大小和真实绘制的origin_w/h，设定现在的w/h
            float wRatio = (float) newLayer.width / newLayer.height;
            float canvasRatio = wConstraint / hConstraint;
            if (wRatio > canvasRatio) {
                newLayer.x += HALF_ICON_SIZE;
                newLayer.width = newLayer.width - ICON_SIZE;
                newLayer.height = (int) (newLayer.width / wRatio);
                newLayer.y += (newLayer.originHeight - newLayer.height) / 2;
            } else {
                newLayer.y += HALF_ICON_SIZE;
                newLayer.height = newLayer.height - ICON_SIZE;
                newLayer.width = (int) (newLayer.height * wRatio);
                newLayer.x += (newLayer.originWidth - newLayer.width) / 2;
            }
            // 把当前的w/h向里面收缩一次
            newLayer.x += newLayer.width/16f;
            newLayer.y += newLayer.height/16f;
            newLayer.width = newLayer.width/8*7;
            newLayer.height = newLayer.height/8*7;
        }

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        if (lp == null) {
            return;
        }
        // The view box surrounds the content by HALF_ICON_SIZE on every side, so the view starts
        // HALF_ICON_SIZE up and left of the layer's x, y and is ICON_SIZE larger in each
        // dimension.
        super.setX(newLayer.x - HALF_ICON_SIZE);
        super.setY(newLayer.y - HALF_ICON_SIZE);
        lp.width = newLayer.width + ICON_SIZE;
        lp.height = newLayer.height + ICON_SIZE;
        setLayoutParams(lp);
        super.setRotation(newLayer.rotation);

        // A flip is applied only when its flag is set; a false flag leaves the current scale as it
        // is.
        if (newLayer.isVFlip) {
            setScaleY(-1);
        }
        if (newLayer.isHFlip) {
            setScaleX(-1);
        }

        refreshLayout();

        // 通知图层变化，100ms后再通知一次
        post(new Runnable() {
            @Override
            public void run() {
                notifyLayerChanged();
                if (touchCallback != null) {
                    touchCallback.onLayerChanged(newLayer);
                }
                if (touchCallback != null) {
                    touchCallback.onLayerChanged(newLayer);
                }
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        notifyLayerChanged();
                        if (touchCallback != null) {
                            touchCallback.onLayerChanged(newLayer);
                        }
                    }
                }, 100);
            }
        });
    }

    /**
     * Content size is the box size less ICON_SIZE, matching what applyScale stores in the Layer.
     */
    public float getContentH() {
        return getLayoutParams().height - ICON_SIZE;
    }

    public View getContentView() {
        return contentView;
    }

    public float getContentW() {
        return getLayoutParams().width - ICON_SIZE;
    }

    public Layer getLayer() {
        return layer;
    }

    public OperationListener getOperationListener() {
        return operationListener;
    }

    /**
     * Top-left of the content area in the same position space as getX/getY, which is where
     * applyPosition places the Layer's x, y.
     */
    public PointF getOriginalPoint() {
        return new PointF(getX() + HALF_ICON_SIZE, getY() + HALF_ICON_SIZE);
    }

    /**
     * Renders plusView to a bitmap and saves it as a PNG in the .temp folder under a timestamp
     * name, returning the path; returns null without plusView or when rendering yields no bitmap.
     */
    public String getReplaceImage() {
        if (plusView == null) {
            return null;
        }
        Bitmap bitmap = BitmapUtil2.viewToBitmap(plusView);
        if (bitmap == null) {
            return null;
        }
        String path = FileUtil.createPicsKitDir(".temp") + FileUtil.getCurrentTimestamp() + ".png";
        FileUtil.saveBitmapAsPng(bitmap, path);
        return path;
    }

    public TouchCallback getTouchCallback() {
        return touchCallback;
    }

    public boolean isCanSelect() {
        return canSelect;
    }

    public boolean isHidden() {
        return hidden;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isShowBorder() {
        return showBorder;
    }

    public void setCanDelete(boolean canDelete) {
        this.canDelete = canDelete;
    }

    public void setCanSelect(boolean canSelect) {
        this.canSelect = canSelect;
    }

    // 已含内容区域时不替换
    public void setContentView(View view) {
        // Keeps the current content when the same view is passed again and already has a parent.
        // The previous content is removed only if this view is its parent, and the new one is
        // added only if it has no parent, so a view held by another parent is stored but not
        // added.
        if (view != null && contentView == view && view.getParent() != null) {
            return;
        }

        if (contentView != null && contentView.getParent() == this) {
            removeView(contentView);
        }
        contentView = view;
        if (contentView != null && contentView.getParent() == null) {
            addView(contentView);
        }
    }

    /**
     * Entering edit mode hides the border and icons and disables every LayerView among the
     * parent's children, this one included, so onTouchEvent rejects touches on all of them; this
     * view must be attached. A PlusIconView covering the content area is created on demand and
     * loaded with replaceCover. Leaving edit mode either restores it as the add button or removes
     * it, depending on layer.showPlus.
     */
    public void setEditing(boolean editing, boolean showBorder, String replaceCover) {
        this.editMode = editing;

        setShowBorderAndIcon(!editing);

        ViewGroup parent = (ViewGroup) getParent();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof LayerView) {
                ((LayerView) child).setEnabled(!editMode);
            }
        }

        if (editing) {
            if (plusView == null) {
                plusView = new PlusIconView(context);
                FrameLayout.LayoutParams plusLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                plusLp.setMargins(HALF_ICON_SIZE, HALF_ICON_SIZE, HALF_ICON_SIZE, HALF_ICON_SIZE);
                addView(plusView, plusLp);
            }
            if (layer != null && layer.showPlus) {
                plusView.setX(HALF_ICON_SIZE);
                plusView.setY(HALF_ICON_SIZE);
                // The showBorder argument, not the field, decides zoomability here.
                plusView.setZoomable(showBorder);
            } else {
                plusView.setZoomable(true);
            }

            plusView.setShowPlusIcon(false);
            plusView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            Glide.with(context).asBitmap().load(replaceCover).into(new CustomTarget<Bitmap>() {
                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }

                // The first bitmap that arrives becomes the mask only when plusView has none yet;
                // every load also becomes the displayed image.
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    if (plusView != null) {
                        if (plusView.getMask() == null) {
                            plusView.setMask(resource);
                        }
                        plusView.setImageBitmap(resource == null || resource.isRecycled() ? null : resource);
                    }
                }
            });

        } else {
            if (plusView != null) {
                if (layer != null && layer.showPlus) {
                    // sprOffsetX and sprOffsetY are fractions of the layer size: 0.25 on a 400 px
                    // wide layer puts the icon 100 px right of the content edge.
                    plusView.setX(HALF_ICON_SIZE + layer.sprOffsetX * layer.width);
                    plusView.setY(HALF_ICON_SIZE + layer.sprOffsetY * layer.height);
                    plusView.setZoomable(false);
                    plusView.setShowPlusIcon(true);
                    plusView.setScaleType(ImageView.ScaleType.CENTER);

                    plusView.setImageResource(R.drawable.icon_templates_add);
                } else {
                    removeView(plusView);
                    plusView = null;
                }
            }
        }
    }

    /**
     * After setting scaleX the icons are laid out again, because layoutCornerIcons mirrors their
     * placement when scaleX is -1; listeners are notified after the current message.
     */
    public void setHFlip(boolean hFlip) {
        if (layer == null) {
            return;
        }
        layer.isHFlip = hFlip;
        if (hFlip) {
            setScaleX(-1);
        } else {
            setScaleX(1);
        }
        layoutCornerIcons(getLayoutParams().width, getLayoutParams().height);

        post(new Runnable() {
            @Override
            public void run() {
                notifyLayerChanged();
                if (touchCallback != null) {
                    touchCallback.onLayerChanged(layer);
                }
            }
        });
    }

    /**
     * Writes the Layer's rotation directly, without the 90-degree snap that gestures apply.
     */
    public void setLayerRotation(float rotation) {
        if (layer == null) {
            return;
        }
        layer.rotation = rotation;
        setRotation(rotation);

        post(new Runnable() {
            @Override
            public void run() {
                notifyLayerChanged();
                if (touchCallback != null) {
                    touchCallback.onLayerChanged(layer);
                }
            }
        });
    }

    public void setVFlip(boolean vFlip) {
        if (layer == null) {
            return;
        }
        layer.isVFlip = vFlip;
        if (vFlip) {
            setScaleY(-1);
        } else {
            setScaleY(1);
        }

        post(new Runnable() {
            @Override
            public void run() {
                notifyLayerChanged();
                if (touchCallback != null) {
                    touchCallback.onLayerChanged(layer);
                }
            }
        });
    }

    /**
     * Requires a bound layer; the tint itself appears only while a hidden layer is being moved.
     */
    public void setHide(boolean hide) {
        this.hidden = hide;
        layer.isHide = hide;
        borderView.setVisibility(VISIBLE);
    }

    /**
     * Locked layers keep only the input slot, showing a lock image; unlocked layers show delete
     * and zoom and choose the input image by layer type: text and style layers get the edit image,
     * image layers with a stickerName get the rotate image, and any other layer hides it. A locked
     * layer also only shakes in updateTransform.
     */
    public void setLock(boolean lock) {
        this.locked = lock;
        if (locked) {
            deleteIcon.setVisibility(INVISIBLE);
            zoomIcon.setVisibility(INVISIBLE);
            inputIcon.setImageDrawable(getResources().getDrawable(R.drawable.images_edit_lock));
            inputIcon.setVisibility(VISIBLE);
        } else {
            deleteIcon.setVisibility(VISIBLE);
            zoomIcon.setVisibility(VISIBLE);
            if (layer != null && (layer instanceof TextLayer || layer instanceof StyleLayer)) {
                inputIcon.setImageDrawable(getResources().getDrawable(R.drawable.font_edit_input));
                inputIcon.setVisibility(VISIBLE);
            } else if (layer != null && layer instanceof ImageLayer) {
                if (!TextUtils.isEmpty(layer.stickerName)) {
                    inputIcon.setImageDrawable(getResources().getDrawable(R.drawable.font_edit_rotate));
                    inputIcon.setVisibility(VISIBLE);
                } else {
                    inputIcon.setVisibility(INVISIBLE);
                }
            } else {
                inputIcon.setVisibility(INVISIBLE);
            }
        }

        borderView.setVisibility(VISIBLE);
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    /**
     * When showing, applies the same icon rules as setLock and restores full opacity; when hiding,
     * all icons and the border become invisible and onTouchEvent then ignores touches.
     */
    public void setShowBorderAndIcon(boolean isShow) {
        if (isShow) {
            setAlpha(1f);
        }
        this.showBorder = isShow;
        if (isShow) {
            if (locked) {
                deleteIcon.setVisibility(INVISIBLE);
                zoomIcon.setVisibility(INVISIBLE);
                inputIcon.setImageDrawable(getResources().getDrawable(R.drawable.images_edit_lock));
                inputIcon.setVisibility(VISIBLE);
            } else {
                deleteIcon.setVisibility(VISIBLE);
                zoomIcon.setVisibility(VISIBLE);
                if (layer != null && (layer instanceof TextLayer || layer instanceof StyleLayer)) {
                    inputIcon.setImageDrawable(getResources().getDrawable(R.drawable.font_edit_input));
                    inputIcon.setVisibility(VISIBLE);
                } else if (layer != null && layer instanceof ImageLayer) {
                    if (!TextUtils.isEmpty(layer.stickerName)) {
                        inputIcon.setImageDrawable(getResources().getDrawable(R.drawable.font_edit_rotate));
                        inputIcon.setVisibility(VISIBLE);
                    } else {
                        inputIcon.setVisibility(INVISIBLE);
                    }
                } else {
                    inputIcon.setVisibility(INVISIBLE);
                }
            }

            borderView.setVisibility(VISIBLE);
        } else {
            deleteIcon.setVisibility(INVISIBLE);
            zoomIcon.setVisibility(INVISIBLE);
            inputIcon.setVisibility(INVISIBLE);
            borderView.setVisibility(INVISIBLE);
        }
    }

    /**
     * Shows a plus button at the layer's sprOffset position whose click reports the layer to
     * callback. When the layer has no plus, an existing plusView is removed unless edit mode is
     * on. The position is set after the current message.
     */
    public void setShowReplacePlus(ResultCallback<Layer> callback) {
        if (layer == null) {
            return;
        }
        if (!layer.showPlus) {
            if (!editMode && plusView != null) {
                removeView(plusView);
                plusView = null;
            }
            return;
        }

        if (plusView == null) {
            plusView = new PlusIconView(context);
            FrameLayout.LayoutParams plusLp = new FrameLayout.LayoutParams(-1, -1);
            plusLp.setMargins(HALF_ICON_SIZE, HALF_ICON_SIZE, HALF_ICON_SIZE, HALF_ICON_SIZE);
            addView(plusView, plusLp);
        }

        post(new Runnable() {
            @Override
            public void run() {
                plusView.setX(HALF_ICON_SIZE + layer.sprOffsetX * layer.width);
                plusView.setY(HALF_ICON_SIZE + layer.sprOffsetY * layer.height);
            }
        });

        plusView.setScaleType(ImageView.ScaleType.CENTER);
        plusView.setImageResource(R.drawable.icon_templates_add);

        plusView.setZoomable(false);
        plusView.setShowPlusIcon(true);
        plusView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onResult(layer);
                }
            }
        });
    }

    public void setTouchCallback(TouchCallback touchCallback) {
        this.touchCallback = touchCallback;
    }

    /**
     * Returns false, leaving the event to views behind, when the view cannot be selected, is
     * disabled or has its border hidden. Each pointer position is mapped through the view's matrix
     * into the same space as center; with one pointer, touchSecond copies the first.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canSelect || !isEnabled()) {
            return false;
        }

        if (!showBorder) {
            return false;
        }

        tmpPoints[0] = event.getX();
        tmpPoints[1] = event.getY();
        getMatrix().mapPoints(tmpPoints);
        touchDown.set(tmpPoints[0], tmpPoints[1]);

        if (event.getPointerCount() >= 2) {
            tmpPoints[0] = event.getX(1);
            tmpPoints[1] = event.getY(1);
            getMatrix().mapPoints(tmpPoints);
            touchSecond.set(tmpPoints[0], tmpPoints[1]);
        } else {
            touchSecond.set(touchDown);
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchTime = System.currentTimeMillis();
                rawDownPoint.set(event.getRawX(), event.getRawY());
                startPos.set(getX(), getY());

                // snapCenter is the box position that would put center on the parent's centre:
                // with startPos (100, 50), center (200, 150) and an 800x600 parent it is (300,
                // 200).
                float halfW = ((ViewGroup) getParent()).getWidth() / 2;
                float halfH = ((ViewGroup) getParent()).getHeight() / 2;
                snapCenter.set(startPos.x + halfW - center.x, startPos.y + halfH - center.y);

                // 先测试是否点中了缩放按钮
                if (hitTest(event, zoomIcon)) {
                    // A press on the zoom icon starts single-finger zoom around the current
                    // center; any other press starts a drag.
                    touchMode = TOUCH_ZOOM_ROTATE_SINGLE_FINGER;
                    startDistance = distance(center, touchDown);
                    startAngle = angle(center, touchDown);
                    startRotation = getRotation();
                } else {
                    touchMode = TOUCH_DRAG;
                }
                if (touchCallback != null) {
                    touchCallback.onLayerChanged(layer);
                }
                break;
            // A second finger switches to two-finger zoom and rotate from whatever mode was
            // active.
            case MotionEvent.ACTION_POINTER_DOWN:
                touchMode = TOUCH_ZOOM_ROTATE;
                startDistance = distance(touchDown, touchSecond);
                startAngle = angle(touchDown, touchSecond);
                startRotation = getRotation();
                break;
            case MotionEvent.ACTION_MOVE:
                updateTransform();
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
                if (touchCallback != null) {
                    touchCallback.onTouchEnd(layer);
                }
                break;
            // Lifting one of two fingers ends the gesture; the remaining finger does nothing until
            // a new ACTION_DOWN.
            case MotionEvent.ACTION_POINTER_UP:
                if (touchCallback != null && touchMode == TOUCH_ZOOM_ROTATE) {
                    touchCallback.onPointerUp(layer);
                }
                touchMode = TOUCH_NONE;
                break;
            // Counts as a tap only if the gesture stayed in drag mode, lasted under 200 ms, moved
            // under 5 px on screen and its last step moved under touchSlop. A tap goes to the
            // delete icon, the input icon, a double tap when the previous up was under 200 ms ago,
            // or a plain tap, in that order; any other release reports onTouchUp, plus onPointerUp
            // when lifted over the zoom icon.
            case MotionEvent.ACTION_UP:
                resetCenter();
                if (hidden) {
                    highlightView.setVisibility(INVISIBLE);
                }

                long clickTime = System.currentTimeMillis();

                // 原始点击判定：1、触摸模式DRAG 2、时间小于200ms 3、rawX/Y小于5 4、移动距离小于touchSlop
                if (touchMode == TOUCH_DRAG && clickTime - lastTouchTime < 200 && Math.abs(event.getRawX() - rawDownPoint.x) < 5 && Math.abs(event.getRawY() - rawDownPoint.y) < 5
                    && Math.abs(touchDown.x - lastTouch.x) < touchSlop && Math.abs(touchDown.y - lastTouch.y) < touchSlop) {

                    touchMode = TOUCH_TAP;

                    // check hit delete icon
                    if (hitTest(event, deleteIcon)) {
                        // Delete is reported only while canDelete is set.
                        if (canDelete && operationListener != null) {
                            operationListener.onDeleteClick(this);
                        }
                    }
                    //check hit input text icon
                    else if (hitTest(event, inputIcon)) {
                        if (operationListener != null) {
                            operationListener.onEditClick(this);
                        }
                    }
                    // check double click
                    else if (clickTime - lastClickTime < 200) {
                        if (operationListener != null) {
                            operationListener.onDoubleTap(this);
                        }
                    } else {
                        if (operationListener != null) {
                            operationListener.onTap(this, event.getRawX(), event.getRawY());
                        }
                    }
                } else if (touchCallback != null) {
                    if (hitTest(event, zoomIcon)) {
                        touchCallback.onPointerUp(layer);
                    }
                    touchCallback.onTouchUp(layer);
                }
                touchMode = TOUCH_NONE;
                // Recorded on every up, tap or not, so a drag released just before a tap also
                // yields a double tap.
                lastClickTime = clickTime;

                if (touchCallback != null) {
                    touchCallback.onTouchEnd(layer);
                }
                break;
        }

        // Saved after every event, so the next move measures its drag step from here.
        lastTouch.x = touchDown.x;
        lastTouch.y = touchDown.y;
        return true;
    }

    /**
     * Empty defaults for three callbacks; onDeleteClick stays abstract, so subclasses must supply
     * it.
     */
    public abstract static class OperationListenerAdapter implements OperationListener {
        @Override
        public void onEditClick(LayerView layerView) {
        }

        @Override
        public void onTap(LayerView layerView, float downRawX, float downRawY) {
        }

        @Override
        public void onDoubleTap(LayerView layerView) {
        }
    }

    /** LayerView上的操作监听器*/
    public interface OperationListener {
        /**
         * onTap receives the raw screen point of the release, not of the press.
         */
        void onDeleteClick(LayerView layerView);
        void onEditClick(LayerView layerView);
        void onTap(LayerView layerView, float downRawX, float downRawY);
        void onDoubleTap(LayerView layerView);

    }

    /**
     * onLayerChanged fires on ACTION_DOWN and after bind, flip or rotation changes; onTransform on
     * each move; onPointerUp when a two-finger gesture loses a finger or a non-tap release is over
     * the zoom icon; onTouchUp on a non-tap release; and onTouchEnd after every release and on
     * cancel.
     */
    public interface TouchCallback {
        void onTransform(Layer layer, boolean snappedX, boolean snappedY);
        void onTouchUp(Layer layer);
        void onLayerChanged(Layer layer);
        void onTouchEnd(Layer layer);
        void onPointerUp(Layer layer);
    }
}
