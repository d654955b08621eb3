/*
 * Image view that draws a framing grid over its content and reports one-finger drags. Touches move
 * gridMode between 0 (idle), 1 (one finger) and 2 (two fingers). onDraw draws rule-of-thirds lines
 * in mode 0 and a 9×9 grid otherwise, so the denser grid shows while a finger is down. Drags reach
 * DragListener in steps larger than 10 px, measured in raw view coordinates. firstPoint,
 * secondPoint and midPoint are tracked in coordinates mapped through the view's matrix.
 */
package prilaren.com.pack.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

public class TouchGuidelineView extends AppCompatImageView {

    /**
     * 0 idle, 1 one-finger drag, 2 two fingers; anything other than 0 draws the 9×9 grid.
     */
    private int gridMode = 0;

    public PointF midPoint = new PointF();
    private PointF firstPoint = new PointF();
    private PointF secondPoint = new PointF();
    private PointF lastPoint = new PointF();

    /**
     * Scratch buffer reused for each mapPoints call; it holds one x,y pair.
     */
    private float mappedPoints[] = new float[2];
    private Paint guidePaint;

    /**
     * Anchor of the last reported drag step, in raw event coordinates.
     */
    float downX, downY;
    public DragListener listener;

    public TouchGuidelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private float distance(PointF p1, PointF p2) {
        double x = p1.x - p2.x;
        double y = p1.y - p2.y;
        return (float) Math.sqrt((x * x) + (y * y));
    }

    private void drawGuidelines(@NonNull Canvas canvas) {
        // The canvas is in view-local space, so the bounds start at the view's own origin.
        // This holds wherever the view sits in its parent.
        final float left = 0;
        final float top = 0;
        final float right = getWidth();
        final float bottom = getHeight();
        if (gridMode == 0) {
            // Thirds lines: a 300 px wide view gets vertical lines at x 100 and 200.
            canvas.drawLine(left + getWidth() / 3.f, top, left + getWidth() / 3.f, bottom, guidePaint);
            canvas.drawLine(right - getWidth() / 3.f, top, right - getWidth() / 3.f, bottom, guidePaint);
            canvas.drawLine(left, top + getHeight() / 3.f, right, top + getHeight() / 3.f, guidePaint);
            canvas.drawLine(left, bottom - getHeight() / 3.f, right, bottom - getHeight() / 3.f, guidePaint);
        } else {
            // Eight interior lines at i/9 of the size: a 900 px width gives lines every 100 px,
            // from 100 to 800.
            float offsetX = getWidth() / 9.f;
            for (int i = 1; i < 9; i++) {
                canvas.drawLine(left + i * offsetX, top, left + i * offsetX, bottom, guidePaint);
            }

            float offsetY = getHeight() / 9.f;
            for (int i = 1; i < 9; i++) {
                canvas.drawLine(left, top + i * offsetY, right, top + i * offsetY, guidePaint);
            }

        }
    }

    private void initPaint() {
        guidePaint = createPaint();
    }

    /**
     * Builds a new 1 px stroke Paint on each call; parseColor reads the string as #AARRGGBB.
     */
    public static Paint createPaint() {
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1.0f);
        paint.setColor(Color.parseColor("#AAFFFFFF"));
        return paint;
    }

    private void updateMidPoint() {
        midPoint.set((firstPoint.x + secondPoint.x) / 2, (firstPoint.y + secondPoint.y) / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawGuidelines(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        mappedPoints[0] = event.getX();
        mappedPoints[1] = event.getY();
        // The view's transform matrix, mapping the touch point in place.
        this.getMatrix().mapPoints(mappedPoints);
        firstPoint.set(mappedPoints[0], mappedPoints[1]);

        if (event.getPointerCount() >= 2) {
            mappedPoints[0] = event.getX(1);
            mappedPoints[1] = event.getY(1);
            this.getMatrix().mapPoints(mappedPoints);
            secondPoint.set(mappedPoints[0], mappedPoints[1]);
        } else {
            // With one pointer, both points match, so midPoint is the touch itself.
            secondPoint.set(firstPoint);
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                // Switching to mode 1 and invalidating redraws the dense grid while the finger is
                // down.
                gridMode = 1;
                invalidate();
                if (listener != null) {
                    listener.onDragStart();
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // In mode 2, moves update the midpoint instead of producing drags.
                gridMode = 2;
                distance(firstPoint, secondPoint);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // A lifted finger drops to mode 0, so the remaining finger reports no drags until
                // a new ACTION_DOWN.
                gridMode = 0;
                break;
            case MotionEvent.ACTION_CANCEL:
            // Cancel is handled like a normal release, so the thirds grid returns and onDragEnd
            // fires either way.
            case MotionEvent.ACTION_UP:
                gridMode = 0;
                invalidate();
                if (listener != null) {
                    listener.onDragEnd();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (gridMode == 2) {
                    updateMidPoint();
                    distance(firstPoint, secondPoint);
                } else {
                    if (gridMode == 1) {
                        float dx = event.getX() - downX;
                        float dy = event.getY() - downY;
                        if (listener != null) {
                            // only report drags larger than 10 px
                            if (Math.abs(dx) > 10 || Math.abs(dy) > 10) {
                                listener.onDrag(dx, dy);
                                // The anchor resets only after a report, so dx counts from the
                                // last report: moving 4 px per event triggers on the third event
                                // with dx 12.
                                downX = event.getX();
                                downY = event.getY();
                            }
                        }
                    }
                }
                break;
            default:
                // Unhandled actions return false without touching lastPoint.
                return false;
        }
        lastPoint.x = firstPoint.x;
        lastPoint.y = firstPoint.y;
        return true;
    }


    public interface DragListener {
        public void onDragStart();

        public void onDragEnd();

        public void onDrag(float deltaX, float deltaY);
    }

}
