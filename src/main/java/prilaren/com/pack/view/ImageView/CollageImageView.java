/*
 * A collage cell that places one image with its own transform matrix and lets the user drag,
 * pinch-zoom, rotate and double-tap-zoom it, clipped to an SVG shape with rounded corners.
 * onGlobalLayout works out fit and fill scales from the view and drawable sizes, sets the zoom
 * limits, and either centers the image at fill scale or moves the current transform when the view
 * size changes. onTouch passes each event to a GestureDetector and ScaleGestureHelper, then
 * applies drag and rotation to transform; every change is pushed through setImageMatrix. onDraw
 * rebuilds the clip and part paths from svgPath on each frame; with a part stroke it draws the
 * bitmap into offscreen layers and erases the part outlines. Finished gestures, double-tap zooms
 * and notifying resets pass the old and new matrices to an OperationListener.
 */
package prilaren.com.pack.view.ImageView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.cerdillac.phototool.cn.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import prilaren.com.pack.MyApplication;
import prilaren.com.pack.bean.CanvasSize;
import prilaren.com.pack.stats.StatsTracker;
import prilaren.com.pack.util.BitmapUtil2;
import prilaren.com.pack.util.LayoutRects;
import prilaren.com.pack.util.ScreenUtil;
import prilaren.com.pack.view.svg.SvgPathData;
import prilaren.com.pack.view.svg.SvgPathItem;

/**
 * Acts as its own touch listener, scale listener and global layout listener; the constructor sets
 * scale type MATRIX, so setImageMatrix(transform) alone decides where the image sits.
 */
public class CollageImageView extends AppCompatImageView implements
        ViewTreeObserver.OnGlobalLayoutListener, ScaleGestureHelper.ScaleGestureListener, View.OnTouchListener {
    /**
     * When the pointer count differs from this, onTouch re-anchors the focus point so that adding
     * or lifting a finger does not make the image jump.
     */
    private int lastPointerCount;
    private float lastFocusX;
    private float lastFocusY;

    private ScaleGestureHelper scaleHelper;
    /**
     * Both limits are set in onGlobalLayout as fitScale / 3 and fillScale * 3, and stay 0 until a
     * layout runs with a drawable.
     */
    private float minScale;
    private float maxScale;

    /**
     * Turns clamping on; the two axis flags below are recomputed on each drag move from the image
     * bounds.
     */
    private boolean checkBorder;
    private boolean checkBorderVertical;
    private boolean checkBorderHorizontal;

    /**
     * In pixels; also passed to the scale helper as its span slop.
     */
    private int touchSlop = 5;
    /**
     * True while a ZoomAnimator runs; it blocks new double taps and stops touch-up from reporting
     * a matrix change.
     */
    private boolean zooming;

    private GestureDetector gestureDetector;

    /**
     * Vector from pointer 0 to pointer 1 at the last rotation step; it is overwritten on each
     * move, so each rotation applied is only the change since the previous event.
     */
    private PointF startVector = new PointF();
    private PointF currentVector = new PointF();

    private boolean dragging;
    private boolean rotating = false;

    private Paint borderPaint = new Paint();
    private boolean showBorder;

    private SvgPathData svgPath;

    // 蒙层或者透明区域裁剪用
    private Paint partPaint = new Paint();
    private Path partPath = new Path();

    /**
     * Rebuilt on every onDraw, then reused to draw the border.
     */
    private Path clipPath = new Path();

    private Path maskPath = new Path();
    private Matrix svgMatrix = new Matrix();

    private int borderColor = Color.parseColor("#5062FB");
    private float roundRadius = 0;
    private float borderStrokeWidth = ScreenUtil.dpToPx(2.0F);

    private int placeholderColor = Color.parseColor("#d1dce9");

    /**
     * Decoded once per instance and drawn at the center of the view on the placeholder or over the
     * image.
     */
    private Bitmap addIcon = BitmapFactory.decodeResource(MyApplication.context.getResources(), R.drawable.icon_templates_add);
    public boolean showAddIcon;

    private int startPointerCount;

    private String imagePath;
    private boolean hFlip;
    private boolean vFlip;
    /**
     * Zero stretches the SVG shape to the full view; any other value keeps that width-to-height
     * ratio when fitting the shape.
     */
    private float aspect;

    /**
     * The matrix that places the drawable; getMatrix is overridden to return this object itself.
     */
    private Matrix transform = new Matrix();
    private Xfermode clearXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
    /**
     * Snapshot taken when a gesture, double tap or reset starts, compared with transform
     * afterwards to decide whether to notify the listener.
     */
    private Matrix savedMatrix;
    /**
     * Size used by the previous layout; 0 marks that no layout has placed the image yet, so the
     * next onGlobalLayout centers it from scratch.
     */
    private float lastViewWidth = 0;
    private float lastViewHeight = 0;
    private float lastFitScale = 1;
    /**
     * fitScale shows the whole drawable inside the view; fillScale makes it cover the view.
     */
    private float fitScale;
    private float fillScale;

    private OperationListener operationListener;

    /**
     * Maps the drawable's intrinsic bounds through transform; once rotated this is the
     * axis-aligned bounding box, and with no drawable it stays an empty rect at the origin.
     */
    private RectF getMatrixRectF() {
        Matrix m = transform;
        Drawable d = getDrawable();
        RectF rect = new RectF();
        if (d != null) {
            rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            m.mapRect(rect);
        }
        return rect;
    }

    /**
     * Uses sqrt(scaleX² + skewY²) so rotation does not change the result: a 2× image turned 90°
     * has MSCALE_X 0 and MSKEW_Y 2, giving 2. A mirror flip has no effect on the value either.
     */
    private float getScale() {
        float[] values = new float[9];
        transform.getValues(values);
        return (float) Math.sqrt(values[Matrix.MSCALE_X] * values[Matrix.MSCALE_X] + values[Matrix.MSKEW_Y] * values[Matrix.MSKEW_Y]);
    }

    private PointF getTranslate() {
        float[] values = new float[9];
        transform.getValues(values);
        return new PointF(values[Matrix.MTRANS_X], values[Matrix.MTRANS_Y]);
    }

    /**
     * On an axis where the image is at least as large as the view, this closes any gap at either
     * edge; on an axis where it is smaller, it centers the image, and that overrides the edge
     * shift.
     */
    private void clampTranslate() {
        RectF rect = getMatrixRectF();

        int measureWidth = getWidth();
        int measureHeight = getHeight();

        float deltaX = 0;
        float deltaY = 0;
        float imageWidth = rect.width();
        float imageHeight = rect.height();
        if (imageWidth >= measureWidth) {
            if (rect.left > 0) {
                deltaX = -rect.left;
            }

            if (rect.right < measureWidth) {
                deltaX = measureWidth - rect.right;
            }
        }
        if (imageHeight >= measureHeight) {
            if (rect.top > 0) {
                deltaY = -rect.top;
            }
            if (rect.bottom < measureHeight) {
                deltaY = measureHeight - rect.bottom;
            }
        }

        if (rect.width() < measureWidth) {
            // Example: view 1000 wide, image spanning 100..700, so r = 500 − 700 = −200 and deltaX
            // = −200 + 300 = 100, moving the image to 200..800.
            float r = measureWidth / 2f - rect.right;
            deltaX = r + rect.width() / 2f;
        }

        if (rect.height() < measureHeight) {
            float r = measureHeight / 2f - rect.bottom;
            deltaY = r + rect.height() / 2f;
        }
        transform.postTranslate(deltaX, deltaY);
    }

    /**
     * Closes edge gaps only on the axes whose flags are set, and never centers; if both edges on
     * one axis show a gap, the right or bottom one wins.
     */
    private void clampTranslateWithFlags() {
        RectF rect = getMatrixRectF();

        int measureWidth = getWidth();
        int measureHeight = getHeight();

        float deltaX = 0;
        float deltaY = 0;
        if (rect.left > 0 && checkBorderHorizontal) {
            deltaX = -rect.left;
        }

        if (rect.right < measureWidth && checkBorderHorizontal) {
            deltaX = measureWidth - rect.right;
        }

        if (rect.top > 0 && checkBorderVertical) {
            deltaY = -rect.top;
        }
        if (rect.bottom < measureHeight && checkBorderVertical) {
            deltaY = measureHeight - rect.bottom;
        }

        transform.postTranslate(deltaX, deltaY);
    }

    /**
     * Signed angle between the two vectors in degrees, in the same screen sense as
     * Matrix.postRotate, so the image turns with the fingers.
     */
    private float angleBetween(PointF lastVector, PointF currentVector) {
        double theta = Math.atan2(lastVector.y, lastVector.x);
        double beta = Math.atan2(currentVector.y, currentVector.x);
        return (float) Math.toDegrees(beta - theta);
    }

    private boolean exceedsTouchSlop(float dx, float dy) {
        return Math.sqrt(dx * dx + dy * dy) >= touchSlop;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureHelper helper) {
        return true;
    }

    /**
     * Scales only while the gesture moves toward the limit it has not reached, and cuts the factor
     * so the product lands exactly on the limit.
     */
    @Override
    public boolean onScale(ScaleGestureHelper helper) {
        float currentScale = getScale();
        float scale = helper.getScaleFactor();

        Drawable drawable = getDrawable();
        if (drawable == null) return true;

        if ((currentScale < maxScale && scale > 1.0f) || currentScale > minScale && scale < 1.0f) {
            float finalScale;
            // Example: current scale 2.8, max 3, factor 1.2 gives 3.36, so the factor becomes 3 /
            // 2.8 ≈ 1.071.
            if (scale * currentScale > maxScale) {
                finalScale = maxScale / currentScale;
            } else if (scale * currentScale < minScale) {
                finalScale = minScale / currentScale;
            } else {
                finalScale = scale;
            }
            transform.postScale(finalScale, finalScale, helper.getFocusX(), helper.getFocusY());
            if (checkBorder) {
                clampTranslate();
            }
            setImageMatrix(transform);
        }
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureHelper helper) {
    }

    public float getAspect() {
        return aspect;
    }

    public int getBorderColor() {
        return borderColor;
    }

    /**
     * Returns null when there is no drawable, when it is not a BitmapDrawable, or when its bitmap
     * has been recycled.
     */
    public Bitmap getDrawableBitmap() {
        if (getDrawable() == null) return null;
        if (!(getDrawable() instanceof BitmapDrawable)) return null;
        Bitmap bitmap = ((BitmapDrawable) getDrawable()).getBitmap();
        if (bitmap.isRecycled()) {
            return null;
        }
        return bitmap;
    }

    public String getImagePath() {
        return imagePath;
    }

    @Override
    public Matrix getMatrix() {
        return transform;
    }

    public OperationListener getOperationListener() {
        return operationListener;
    }

    public float getPartWidth() {
        return partPaint.getStrokeWidth();
    }

    /**
     * For a pure rotation by θ, MSKEW_X is −sin θ and MSCALE_X is cos θ, so atan2 gives −θ and the
     * negation gives θ in whole degrees; at 90° the values are −1 and 0, giving 90. Flips change
     * this reading.
     */
    public float getRotate() {
        float[] values = new float[9];
        transform.getValues(values);

        float res = -(float) Math.round(Math.atan2(values[Matrix.MSKEW_X], values[Matrix.MSCALE_X]) * (180f / Math.PI));
        return res;
    }

    public float getRoundRadius() {
        return roundRadius;
    }

    public SvgPathData getSvgPath() {
        return svgPath;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The listener is registered only while attached, so onGlobalLayout runs after each layout
        // pass and is removed on detach.
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            float width = getWidth();
            float height = getHeight();

            // With no shape, a single 128 by 128 non-part rectangle is stored in the field, so the
            // mask covers the whole view and getSvgPath returns it from then on.
            if (svgPath == null || svgPath.getItems() == null || svgPath.getItems().isEmpty()) {
                List<SvgPathItem> pathItems = new ArrayList<>();
                Path path = new Path();
                path.addRect(0, 0, 128, 128, Path.Direction.CW);
                pathItems.add(new SvgPathItem(path, false, Color.BLACK));
                svgPath = new SvgPathData(128, 128, pathItems, false);
            }

            // Factors that map SVG units to view pixels on each axis.
            float xScale = width / svgPath.getWidth();
            float yScale = height / svgPath.getHeight();

            if (aspect != 0) {

                // When the view is relatively wider than the aspect, height sets the scale and the
                // shape is centered horizontally. Example: view 400×200, SVG 128×128, aspect 1
                // gives scales 3.125 and 1.5625; the ratio 2 > 1, so the shape is 200 wide with
                // deltaX 100.
                if (xScale / yScale > aspect) {
                    svgMatrix.setScale(aspect * yScale, yScale);

                    float finalWidth = aspect * yScale * svgPath.getWidth();
                    float deltaX = (width - finalWidth) / 2f;

                    svgMatrix.postTranslate(deltaX, 0);
                } else {
                    svgMatrix.setScale(xScale, xScale / aspect);

                    float finalHeight = xScale / aspect * svgPath.getHeight();
                    float deltaY = (height - finalHeight) / 2f;

                    svgMatrix.postTranslate(0, deltaY);
                }
            } else {
                svgMatrix.setScale(xScale, yScale);
            }

            partPath.reset();
            maskPath.reset();
            // Part items go to partPath, which is cut from the clip and stroked away; all other
            // items form maskPath, which bounds the image.
            for (SvgPathItem pathItem : svgPath.getItems()) {
                if (pathItem.isPart()) {
                    partPath.addPath(pathItem.getPath(), svgMatrix);
                } else {
                    maskPath.addPath(pathItem.getPath(), svgMatrix);
                }
            }

            // Layers are needed only when part outlines will be erased; a part width of 0 or
            // having no part items takes the plain draw path.
            boolean hasPart = partPaint.getStrokeWidth() != 0 && !partPath.isEmpty();
            int partLayer1 = 0;
            int partLayer2 = 0;
            if (hasPart) {
                // Two nested layers: the image is drawn in the inner one, and restoring it merges
                // the image into the outer layer and drops the clip and image matrix. The part
                // stroke is then cleared in the outer layer before that is composited.
                partLayer1 = canvas.saveLayer(0, 0, width, height, borderPaint, Canvas.ALL_SAVE_FLAG);
                partLayer2 = canvas.saveLayer(0, 0, width, height, borderPaint, Canvas.ALL_SAVE_FLAG);
            }

            clipPath.reset();
            // The view's rounded rectangle is intersected with the mask shapes, and the part
            // shapes are then subtracted.
            clipPath.addRoundRect(0, 0, width, height, roundRadius, roundRadius, Path.Direction.CW);
            // 取边框内容和svg条目内容交集
            if (!maskPath.isEmpty()) {
                clipPath.op(maskPath, Path.Op.INTERSECT);
            }
            // 裁剪掉蒙层路径
            if (!partPath.isEmpty()) {
                clipPath.op(partPath, Path.Op.DIFFERENCE);
            }

            clipPath.close();
            canvas.clipPath(clipPath);

            // With no image, the cell shows the placeholder color with the add icon centered.
            if (imagePath == null) {
                canvas.drawColor(placeholderColor);
                canvas.drawBitmap(addIcon, width / 2f - addIcon.getWidth() / 2f, height / 2f - addIcon.getHeight() / 2f, null);
            } else {
                if (hasPart) {
                    Bitmap bitmap = getDrawableBitmap();

                    Matrix imgMatrix = getImageMatrix();
                    // The image matrix is concatenated by hand because super.onDraw is bypassed on
                    // this path.
                    canvas.concat(imgMatrix);
                    partPaint.setXfermode(null);
                    canvas.drawBitmap(bitmap, 0, 0, partPaint);

                    canvas.restoreToCount(partLayer2);

                    // CLEAR with a stroke style erases a band of the part width along each part
                    // outline, leaving transparent gaps between cells.
                    partPaint.setXfermode(clearXfermode);
                    canvas.drawPath(partPath, partPaint);
                    canvas.restoreToCount(partLayer1);
                } else {
                    super.onDraw(canvas);
                }

                if (showAddIcon) {
                    canvas.drawBitmap(addIcon, width / 2f - addIcon.getWidth() / 2f, height / 2f - addIcon.getHeight() / 2f, null);
                }
            }

            // The border uses borderPaint's 2 dp stroke along the clip outline and the part
            // outlines.
            if (showBorder) {
                canvas.drawPath(clipPath, borderPaint);
                canvas.drawPath(partPath, borderPaint);
            }
        } catch (Throwable throwable) {
            Log.e("CollageImageView", "onDraw: ", throwable);
        }
    }

    @Override
    public void onGlobalLayout() {
        // Example: a 1000×1000 view gives vw = vh = 1001; a 2000×1000 drawable then has fitScale
        // 0.5005 (the smaller ratio) and fillScale 1.001 (the larger). In all three branches fit
        // gets the smaller ratio and fill the larger.
        float vw = getWidth() + 1;
        float vh = getHeight() + 1;
        Drawable drawable = getDrawable();
        // Without a drawable nothing is placed and the remembered size stays as it was.
        if (drawable == null) return;

        float dw = drawable.getIntrinsicWidth();
        float dh = drawable.getIntrinsicHeight();

        float initScaleX = vw * 1f / dw;
        float initScaleY = 1f * vh / dh;
        if (dw > vw && dh < vh) {
            fitScale = initScaleX;
            fillScale = initScaleY;
        } else if (dw < vw && dh > vh) {
            fitScale = initScaleY;
            fillScale = initScaleX;
        } else {
            fitScale = Math.min(initScaleX, initScaleY);
            fillScale = Math.max(initScaleX, initScaleY);
        }

        minScale = fitScale / 3f;
        maxScale = fillScale * 3f;

        // On later layouts the image is shifted by the change in view center and scaled by the new
        // fill scale over the old one; when the size has not changed both steps do nothing.
        if (lastViewWidth != 0 && lastViewHeight != 0) {
            float cx = vw / 2f;
            float cy = vh / 2f;
            transform.postTranslate(cx - lastViewWidth / 2f, cy - lastViewHeight / 2f);
            transform.postScale(fillScale / lastFitScale, fillScale / lastFitScale, cx, cy);
        } else {
            // First layout: the drawable is centered in the view, then scaled about the center to
            // fillScale so it covers the view.
            float tx = vw / 2 - dw / 2;
            float ty = vh / 2 - dh / 2;
            transform.setTranslate(tx, ty);
            transform.postScale(fillScale, fillScale, vw / 2, vh / 2);
        }

        setImageMatrix(transform);

        lastViewWidth = vw;
        lastViewHeight = vh;
        // Holds the previous fillScale despite its name; the resize branch above uses it as the
        // fill-scale ratio.
        lastFitScale = fillScale;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!isEnabled()) return false;

        // An event the detector consumes (a double tap returns true) skips scaling, dragging and
        // rotation.
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }

        scaleHelper.onTouchEvent(event);

        final int action = event.getActionMasked();
        final int pointerCount = event.getPointerCount();
        float focusX = 0;
        float focusY = 0;
        // Focus is the mean position of all pointers; dragging moves the image by how far this
        // point has moved.
        for (int i = 0; i < pointerCount; i++) {
            focusX += event.getX(i);
            focusY += event.getY(i);
        }

        focusX /= pointerCount;
        focusY /= pointerCount;

        if (lastPointerCount != pointerCount) {
            dragging = false;
            lastFocusX = focusX;
            lastFocusY = focusY;
        }

        lastPointerCount = pointerCount;

        RectF rectF = getMatrixRectF();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // While the image overflows the view, the parent is kept from taking the touch
                // stream so the drag reaches this view.
                if (rectF.width() > getWidth() || rectF.height() > getHeight()) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                savedMatrix = new Matrix(transform);
                // fall through
            case MotionEvent.ACTION_POINTER_DOWN:
                startPointerCount = pointerCount;
                rotating = false;
                dragging = false;
                // Two pointers start rotation and one starts a drag; three or more start neither.
                if (pointerCount == 2) {
                    rotating = true;
                    startVector.set(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
                } else {
                    if (pointerCount == 1) {
                        dragging = true;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE: {
                float dx = focusX - lastFocusX;
                float dy = focusY - lastFocusY;
                // The slop check runs only for a gesture that began with one pointer and is not
                // yet dragging; it measures movement since the previous event.
                if (!dragging && startPointerCount == 1) {
                    dragging = exceedsTouchSlop(dx, dy);
                }
                Drawable drawable = getDrawable();
                if (drawable != null) {
                    if (rotating && pointerCount >= 2) {
                        currentVector.set(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
                        float degree = angleBetween(startVector, currentVector);
                        transform.postRotate(degree, focusX, focusY);

                        startVector.set(currentVector);
                        setImageMatrix(transform);
                    }

                    if (dragging) {
                        // On an axis where the image is narrower than the view, drag movement is
                        // dropped and no clamping is done; on other axes the image is clamped to
                        // cover the view.
                        if (checkBorder) {
                            if (rectF.width() < getWidth()) {
                                checkBorderHorizontal = false;
                                dx = 0;
                            } else {
                                checkBorderHorizontal = true;
                            }
                            if (rectF.height() < getHeight()) {
                                checkBorderVertical = false;
                                dy = 0;
                            } else {
                                checkBorderVertical = true;
                            }
                        }
                        transform.postTranslate(dx, dy);

                        if (checkBorder) {
                            clampTranslateWithFlags();
                        }
                        setImageMatrix(transform);
                    }
                }
                lastFocusX = focusX;
                lastFocusY = focusY;
            }
            break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // A change is reported only when no double-tap zoom is running and the matrix
                // differs from the snapshot taken on ACTION_DOWN.
                if (operationListener != null && !zooming && !savedMatrix.equals(transform)) {
                    operationListener.onMatrixChanged(savedMatrix, transform);
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:
                // Both up actions fall through here, so lifting any finger ends rotation and
                // dragging and releases the parent's interception.
                rotating = false;
                dragging = false;
                lastPointerCount = 0;
                startPointerCount = 0;
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return true;
    }

    /**
     * Does not redraw; the new aspect is used on the next onDraw.
     */
    public void setAspect(float aspect) {
        this.aspect = aspect;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        if (borderPaint != null) {
            borderPaint.setColor(borderColor);
        }
    }

    public void setCheckBorder(boolean checkBorder) {
        this.checkBorder = checkBorder;
    }

    /**
     * Acts only when the value changes, mirroring about the image center, so calling it twice with
     * the same value flips once.
     */
    public void setHFlip(boolean newFlipH) {
        if (hFlip == newFlipH) return;
        hFlip = newFlipH;
        flip(-1, 1);
    }

    public void setMatrix(Matrix transform) {
        // Copies the given matrix, so later changes to the caller's object do not move the image.
        this.transform = new Matrix(transform);
        setImageMatrix(this.transform);
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    /**
     * A width of 0 turns off the layered part drawing in onDraw.
     */
    public void setPartWidth(float width) {
        partPaint.setStrokeWidth(width);
        postInvalidate();
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
        postInvalidate();
    }

    public void setShowBorder(boolean show) {
        this.showBorder = show;
        postInvalidate();
    }

    public void setSvgPath(SvgPathData svgPath) {
        this.svgPath = svgPath;
        postInvalidate();
    }

    public void setVFlip(boolean newFlipV) {
        if (vFlip == newFlipV) return;
        vFlip = newFlipV;
        flip(1, -1);
    }

    public void rotate(float degree) {
        if (transform == null) return;
        RectF rectF = getMatrixRectF();
        // Rotates about the center of the image's current bounding box, so the image turns in
        // place.
        transform.postRotate(degree, rectF.centerX(), rectF.centerY());
        setImageMatrix(transform);
    }

    public void flip(float x, float y) {
        if (transform == null) return;
        RectF rectF = getMatrixRectF();
        transform.postScale(x, y, rectF.centerX(), rectF.centerY());
        setImageMatrix(transform);
    }

    /**
     * Zeroing the remembered size makes onGlobalLayout take its first-layout branch and re-center
     * the image at fill scale; without a drawable the transform is left unchanged.
     */
    public void resetMatrix(boolean notify) {
        savedMatrix = new Matrix(transform);
        lastViewWidth = 0;
        lastViewHeight = 0;
        lastFitScale = 1;

        // 强制执行重置 onGlobalLayout
        onGlobalLayout();
        if (notify && operationListener != null && !savedMatrix.equals(transform)) {
            operationListener.onMatrixChanged(savedMatrix, transform);
        }
   }

    public void setImagePath(String path, boolean showAddIcon) {
        imagePath = null;

        // An empty or null path shows the placeholder with the add icon.
        if (TextUtils.isEmpty(path)) {
            this.showAddIcon = true;
            resetMatrix(false);
            postInvalidate();
        } else {
            // A path that is not an existing file and starts with "0x" is read as a color:
            // "0xff8800" becomes "#ff8800" and sets the placeholder color.
            if (!new File(path).exists() && path.length() > 2 && path.regionMatches(0,"0x",0,2)) {
                placeholderColor = Color.parseColor("#" + path.substring(2));
                this.showAddIcon = true;
                resetMatrix(false);
                postInvalidate();
                return;
            }

            imagePath = path;
            this.showAddIcon = showAddIcon;
            try {
                // Only the image bounds are decoded; the size is fitted into a MAX_SIZE square and
                // Glide is asked to load the bitmap at that size.
                BitmapFactory.Options options = BitmapUtil2.decodeBounds(path);
                LayoutRects.FloatRect rect = LayoutRects.fitSizeCentered(CanvasSize.MAX_SIZE, CanvasSize.MAX_SIZE, options.outWidth, options.outHeight);
                RequestBuilder<Bitmap> request = Glide.with(this)
                        .asBitmap()
                        .load(path)
                        .override((int) rect.width, (int) rect.height);

                // Glide sets the bitmap on this view when the load completes.
                request.into(this);
                resetMatrix(false);
            } catch (Throwable t) {
                Log.e("CollageImageView", "setImagePath: ", t);
            }
        }
    }

    public CollageImageView(Context context) {
        this(context, null);
    }

    public CollageImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CollageImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // MATRIX scale type is required for setImageMatrix to control placement; the view also
        // registers as its own touch listener.
        setScaleType(ScaleType.MATRIX);
        setOnTouchListener(this);
        scaleHelper = new ScaleGestureHelper(context, this);
        scaleHelper.setSpanSlop(touchSlop);
        // The scale helper is given a 50 dp minimum span.
        scaleHelper.setMinSpan(ScreenUtil.dpToPx(50.0F));

        checkBorderVertical = true;
        checkBorderHorizontal = true;

        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (zooming) return true;

                savedMatrix = new Matrix(transform);

                float scale = getScale();
                // The target is chosen from the current scale: when fit and fill are equal and the
                // image is at that scale, it zooms to maxScale; below fill it zooms to fill;
                // otherwise back to fit. Example: fit 0.5 and fill 1.0 at scale 0.5 go to 1.0, and
                // from 1.0 back to 0.5.
                if (scale == fillScale && fillScale == fitScale) {
                    // The first zoom step runs after 16 ms; zooming blocks further double taps
                    // until the animation ends.
                    postDelayed(new ZoomAnimator(maxScale, e.getX(), e.getY()), 16);
                    zooming = true;
                } else if (scale < fillScale) {
                    postDelayed(new ZoomAnimator(fillScale, e.getX(), e.getY()), 16);
                    zooming = true;
                } else {
                    postDelayed(new ZoomAnimator(fitScale, e.getX(), e.getY()), 16);
                    zooming = true;
                }

                // The stats event name depends on whether an image has been set.
                if (imagePath == null) {
                    StatsTracker.logEvent("拼图页_快速缩放");
                } else {
                    StatsTracker.logEvent("Ins拼图页_快速缩放");
                }

                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (operationListener != null) {
                    operationListener.onLongPress(e);
                }
                super.onLongPress(e);
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // With a listener, its return value decides whether the tap is consumed.
                if (operationListener != null) {
                    return operationListener.onSingleTap(e);
                }
                return super.onSingleTapConfirmed(e);
            }
        });

        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderStrokeWidth);

        partPaint.setAntiAlias(true);
        partPaint.setColor(Color.RED);
        partPaint.setStyle(Paint.Style.STROKE);
        // The default part width is 30 pixels; the red color has no effect on the cleared band.
        partPaint.setStrokeWidth(30);
    }

    /**
     * Multiplies the scale by 1.07 or 0.93 about the tap point every 15 ms until the target is
     * passed, then corrects it exactly. Example: 1.0 to 1.5 overshoots at step six (≈1.5007) and
     * finishes with a factor ≈ 0.9995.
     */
    private class ZoomAnimator implements Runnable {
        float stepScale;
        float targetScale;
        private float pivotX;
        private float pivotY;

        ZoomAnimator(float targetScale, float pivotX, float pivotY) {
            this.targetScale = targetScale;
            this.pivotX = pivotX;
            this.pivotY = pivotY;

            float scale = getScale();
            if (scale < targetScale) {
                stepScale = 1.07f;
            }

            if (scale > targetScale) {
                stepScale = 0.93f;
            }
        }

        @Override
        public void run() {
            transform.postScale(stepScale, stepScale, pivotX, pivotY);
            // Clamping on each step keeps the image covering or centered in the view as it zooms
            // about the tap point.
            clampTranslate();
            setImageMatrix(transform);

            float scale = getScale();
            if ((scale < targetScale && stepScale > 1.0f) || (scale > targetScale && stepScale < 1.0f)) {
                postDelayed(this, 15);
            } else {
                float factor = targetScale / scale;
                transform.postScale(factor, factor, pivotX, pivotY);
                clampTranslate();
                setImageMatrix(transform);

                // The zoom is over; further double taps are accepted and the change is reported
                // once.
                zooming = false;

                if (operationListener != null && !savedMatrix.equals(transform)) {
                    operationListener.onMatrixChanged(savedMatrix, transform);
                }
            }
        }
    }

    /**
     * onMatrixChanged receives the snapshot and the view's live transform object, which later
     * gestures keep changing.
     */
    public interface OperationListener {
        void onMatrixChanged(Matrix last, Matrix now);

        boolean onSingleTap(MotionEvent e);

        void onLongPress(MotionEvent e);
    }

}
