/*
 * Turns raw touches into two kinds of callbacks: single-finger down, move and up with coordinates
 * normalized to the view size plus pixel scroll deltas, and two-finger incremental scale, rotation
 * and midpoint translation. Events with more than two pointers are refused. pointerMode records
 * that the current gesture became two-finger, so later single-finger moves are ignored until the
 * next down. Each two-finger move reports only the change since the previous report, because
 * lastSpan, lastAngle and midPoint are replaced after each one.
 */
package prilaren.com.pack.view;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class TouchAffineView extends View {
    public TouchListener touchListener;
    public GestureListener gestureListener;

    PointF lastPoint = new PointF(0,0);
    /**
     * 0 before any touch, 1 after a single-finger down, 2 once two pointers are seen; only the
     * next down resets it to 1.
     */
    public int pointerMode = 0;

    public TouchAffineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private double lastSpan = 0;
    private double lastAngle = 0;
    /**
     * Null until a second pointer goes down, which must happen before any two-finger move.
     */
    private Point midPoint;

    private boolean handleTwoPointerEvent(MotionEvent event) {
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                double span = spanBetween(event);
                // Span change relative to view width, amplified by 1.5; for example width 1000 and
                // span going from 200 to 300 give a scale of 0.15.
                float scale = (float) ((span - lastSpan) * 1.5 / getWidth());
                double angle = angleBetween(event);
                double rotate = angle - lastAngle;

                Point p0 = new Point((int) event.getX(0), (int) event.getY(0));
                Point p1 = new Point((int) event.getX(1), (int) event.getY(1));
                // Midpoint uses truncated integer coordinates, so transX and transY are whole
                // pixels.
                Point p2 = new Point((p0.x + p1.x) / 2, (p0.y + p1.y) / 2);
                float transX = p2.x - midPoint.x;
                float transY = p2.y - midPoint.y;

                lastSpan = span;
                lastAngle = angle;
                midPoint = p2;
                gestureListener.onTwoTouchMove(scale, (float) rotate, transX, transY);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Seeding the baselines here makes the first move report only motion since the
                // second finger touched.
                lastSpan = spanBetween(event);
                lastAngle = angleBetween(event);

                Point d0 = new Point((int) event.getX(0), (int) event.getY(0));
                Point d1 = new Point((int) event.getX(1), (int) event.getY(1));
                midPoint = new Point((d0.x + d1.x) / 2, (d0.y + d1.y) / 2);

                gestureListener.onTwoTouchStart();
                break;
        }

        // Every two-pointer action, pointer-up included, is consumed.
        invalidate();
        return true;
    }

    /**
     * Angle in degrees of the vector from pointer 1 to pointer 0, between -180 and 180 as given by
     * atan2.
     */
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

        if (touchListener == null) {
            return false;
        }

        // Dividing by width and height gives 0 to 1 inside the view; touches beyond its edges give
        // values outside that range.
        PointF unitPoint = new PointF(event.getX() / getWidth(), event.getY() / getHeight());
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                pointerMode = 1;
                lastPoint = new PointF(event.getX(),event.getY());
                touchListener.onDown(unitPoint);
                break;
            case MotionEvent.ACTION_MOVE:
                if (pointerMode == 2) {
                    break;
                }

                // Moves of at most 1 px on both axes are skipped without updating lastPoint, so
                // slow drags build up until they pass the threshold.
                if (Math.abs(event.getX()-lastPoint.x)<=1 && Math.abs(event.getY()-lastPoint.y) <= 1) { //防止误滑动
                    break;
                }
                touchListener.onMove(unitPoint);
                // The scroll delta is in pixels, measured from the last reported point rather than
                // from the down point.
                touchListener.onScroll(event.getX() - lastPoint.x, event.getY() - lastPoint.y);
                lastPoint = new PointF(event.getX(),event.getY());
                break;
            case MotionEvent.ACTION_UP:
                // onUp fires even when the gesture had become two-finger.
                touchListener.onUp(unitPoint);
                break;
        }

        return true;
    }

    /**
     * Returns 0 for any pointer count other than two.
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

    public interface GestureListener {
        void onTwoTouchStart();

        void onTwoTouchMove(float scale, float rotate, float transX, float transY);
    }

    public interface TouchListener {
        void onDown(PointF point);

        void onMove(PointF point);

        void onUp(PointF point);

        void onScroll(float dx, float dy);
    }
}
