/*
 * Forwards single-finger down, move and up in raw view pixels to a TouchListener, passing
 * pointerMode with move and up so the receiver can tell whether the gesture became two-finger.
 * Two-finger moves become incremental scale, rotation and midpoint translation for a
 * GestureListener, each measured from the previous move. Events with three or more pointers are
 * refused, and two-pointer events are refused when no GestureListener is set.
 */
package prilaren.com.pack.view;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

public class TouchCutoutView extends View {

    public TouchListener touchListener;
    public GestureListener gestureListener;
    /**
     * 0 before any touch, 1 after a single-finger down, 2 once two pointers are seen; it stays 2
     * until the next down.
     */
    public int pointerMode = 0;

    public TouchCutoutView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TouchCutoutView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private double lastSpan = 0;
    private double lastAngle = 0;
    /**
     * Starts at the origin, so a move without a preceding pointer-down measures translation from
     * (0,0).
     */
    private Point lastMidPoint = new Point();

    private boolean handleTwoPointerEvent(MotionEvent event) {
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                double span = spanBetween(event);
                // Span change over view width times 1.5; width 1080 and span going from 300 to 372
                // give 0.1.
                float scale = (float) ((span - lastSpan) * 1.5 / getWidth());
                double angle = angleBetween(event);
                // Rotation in degrees since the last move, from the two atan2 angles.
                double rotate = angle - lastAngle;

                Point p0 = new Point((int) event.getX(0), (int) event.getY(0));
                Point p1 = new Point((int) event.getX(1), (int) event.getY(1));
                Point p2 = new Point((p0.x + p1.x) / 2, (p0.y + p1.y) / 2);
                float transX = p2.x - lastMidPoint.x;
                float transY = p2.y - lastMidPoint.y;

                lastSpan = span;
                lastAngle = angle;
                lastMidPoint = p2;
                gestureListener.onTwoTouchMove(scale, (float) rotate, transX, transY);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Pointer-down seeds span, angle and midpoint so the first move reports only
                // motion since the second finger touched.
                lastSpan = spanBetween(event);
                lastAngle = angleBetween(event);

                Point d0 = new Point((int) event.getX(0), (int) event.getY(0));
                Point d1 = new Point((int) event.getX(1), (int) event.getY(1));
                lastMidPoint = new Point((d0.x + d1.x) / 2, (d0.y + d1.y) / 2);

                gestureListener.onTwoTouchStart();
                break;
        }

        // Every two-pointer action is consumed, pointer-up included.
        invalidate();
        return true;
    }

    private double angleBetween(MotionEvent event) {
        double x = (event.getX(0) - event.getX(1));
        double y = event.getY(0) - event.getY(1);
        return Math.toDegrees(Math.atan2(y, x));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getPointerCount() > 2) {
            return false;
        }

        if (event.getPointerCount() == 2) {
            if (gestureListener == null) {
                return false;
            }

            pointerMode = 2;
            return handleTwoPointerEvent(event);
        }

        Point point = new Point((int) event.getX(), (int) event.getY());
        // Holds raw pixel coordinates; no normalization to the view size happens here.
        PointF unitPoint = new PointF(event.getX(), event.getY());
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            // Single-finger events are consumed even with no touchListener set.
            case MotionEvent.ACTION_DOWN:
                pointerMode = 1;
                if (touchListener != null) {
                    touchListener.onDown(unitPoint);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchListener != null) {
                    // Every move is forwarded with no jitter filter, including moves after a
                    // two-finger phase, which carry mode 2.
                    touchListener.onMove(unitPoint, pointerMode);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (touchListener != null) {
                    touchListener.onUp(unitPoint, pointerMode);
                }
                break;
        }

        return true;
    }

    /**
     * Distance between the two pointers, or 0 for any other pointer count.
     */
    double spanBetween(MotionEvent event) {
        // 仅当屏幕存在两个触摸点时操作有效
        if (event.getPointerCount() == 2) {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            double span = Math.sqrt(x * x + y * y);
            return span;
        }
        return 0;
    }

    public interface TouchListener {
        void onDown(PointF point);

        void onMove(PointF point, int mode);

        void onUp(PointF point, int mode);
    }

    public interface GestureListener {
        void onTwoTouchStart();

        void onTwoTouchMove(float scale, float rotate, float transX, float transY);
    }
}
