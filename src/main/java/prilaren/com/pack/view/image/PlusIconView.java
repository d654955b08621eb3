package prilaren.com.pack.view.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * The picture area of a template placeholder layer. It shows the "+" icon until a photo is
 * picked; while the layer is edited the photo can be moved and pinched inside the area
 * (zoomable), and it is cut to the mask's shape.
 */
public class PlusIconView extends ImageView {

    private boolean zoomable;
    private boolean showPlusIcon;
    private Bitmap mask;
    private final Paint maskPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Matrix imageMatrix = new Matrix();
    private float lastX, lastY, lastDistance;

    public PlusIconView(Context context) {
        super(context);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    public void setZoomable(boolean zoomable) {
        this.zoomable = zoomable;
    }

    public void setShowPlusIcon(boolean showPlusIcon) {
        this.showPlusIcon = showPlusIcon;
        invalidate();
    }

    public Bitmap getMask() {
        return mask;
    }

    public void setMask(Bitmap mask) {
        this.mask = mask;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!zoomable || getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        if (getScaleType() != ScaleType.MATRIX) {
            imageMatrix.set(getImageMatrix());
            setScaleType(ScaleType.MATRIX);
        }
        float x = event.getX(), y = event.getY();
        float distance = event.getPointerCount() > 1 ? (float) Math.hypot(x - event.getX(1), y - event.getY(1)) : 0;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (distance > 0 && lastDistance > 0) {
                    float s = distance / lastDistance;
                    imageMatrix.postScale(s, s, getWidth() / 2f, getHeight() / 2f);
                } else if (distance == 0 && lastDistance == 0) {
                    imageMatrix.postTranslate(x - lastX, y - lastY);
                }
                setImageMatrix(imageMatrix);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                distance = 0;
                break;
        }
        lastX = x;
        lastY = y;
        lastDistance = distance;
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (showPlusIcon || mask == null || mask.isRecycled()) {
            super.onDraw(canvas);
            return;
        }
        int save = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        super.onDraw(canvas);
        canvas.drawBitmap(mask, null, new Rect(0, 0, getWidth(), getHeight()), maskPaint);
        canvas.restoreToCount(save);
    }
}
