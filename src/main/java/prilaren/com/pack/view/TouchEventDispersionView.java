/*
 * Converts single-finger touches into down, move and up callbacks in raw pixels, and two-finger
 * gestures into zoom, rotation and translation callbacks whose return values feed back into the
 * tracking state. onRotate's result decides whether the angle baseline advances, and
 * onTwoTouchMove's result can hold one axis of the midpoint baseline so movement on that axis
 * keeps accumulating from the old position. Once a gesture becomes two-finger, single-finger moves
 * are ignored and the final up goes to onTwoTouchEnd instead of onUp.
 */
package prilaren.com.pack.view;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class TouchEventDispersionView extends View {
    public TouchListener touchListener;
    public GestureListener gestureListener;

    PointF lastPoint = new PointF(0,0);
    /**
     * 0 before any touch, 1 after a single-finger down, 2 once two pointers are seen.
     */
    public int pointerMode = 0;

    public TouchEventDispersionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private double lastSpan = 0;
    private double lastAngle = 0;
    /**
     * Null until a second pointer goes down; the move branch reads it.
     */
    private Point midPoint;

    private boolean handleTwoPointerEvent(MotionEvent event) {
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                double span = spanBetween(event);
                // Raw span change times 1.5; divided by view width below.
                double zoom = (span - lastSpan) * 1.5;
                double angle = angleBetween(event);
                double rotate = angle - lastAngle;
                // Wraps the change into -180 to 180; lastAngle 170 and angle -175 give -345,
                // corrected to 15.
                if (rotate > 180) {
                    rotate -= 360;
                } else if (rotate < -180) {
                    rotate += 360;
                }

                Point p0 = new Point((int) event.getX(0), (int) event.getY(0));
                Point p1 = new Point((int) event.getX(1), (int) event.getY(1));
                Log.e("TouchDisView", "handleTwoTouch: " + p0.toString() + " " + p1.toString());
                Point p2 = new Point((p0.x + p1.x) / 2, (p0.y + p1.y) / 2);
                float scale = (float) (zoom / getWidth());
                float transX = p2.x - midPoint.x;
                float transY = p2.y - midPoint.y;

                // Callbacks run in this order: zoom, rotate, then translate.
                gestureListener.onZoom(scale);
                boolean maxRotate = gestureListener.onRotate((float) rotate);
                int lockAxis = gestureListener.onTwoTouchMove(transX, transY);
                Log.e("TouchDisView", "handleTwoTouch: " + midPoint.toString() + p2.toString() + " " + transX + ", " + transY);
                // Result 1 keeps the old x and 2 keeps the old y; from midPoint (100,100), p2
                // (110,120) and result 1 give (100,120), and a next p2 of (115,125) then reports
                // transX 15 and transY 5.
                if (lockAxis == 1) {
                    midPoint = new Point(midPoint.x, p2.y);
                } else if (lockAxis == 2) {
                    midPoint = new Point(p2.x, midPoint.y);
                } else {
                    midPoint = p2;
                }

                lastSpan = span;
                // When onRotate returns true, lastAngle stays put, so later rotate values are
                // totals since the last accepted angle.
                if (!maxRotate) {
                    lastAngle = angle;
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Seeding here makes the first move report only change since the second finger
                // touched.
                lastSpan = spanBetween(event);
                lastAngle = angleBetween(event);

                Point d0 = new Point((int) event.getX(0), (int) event.getY(0));
                Point d1 = new Point((int) event.getX(1), (int) event.getY(1));
                midPoint = new Point((d0.x + d1.x) / 2, (d0.y + d1.y) / 2);

                gestureListener.onTwoTouchStart();
                break;
        }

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

        // One listener is enough; with only gestureListener set, the final up of a two-finger
        // gesture still reaches onTwoTouchEnd.
        if (touchListener == null && gestureListener == null) {
            return false;
        }

        PointF point = new PointF(event.getX(), event.getY());
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                pointerMode = 1;
                lastPoint = new PointF(event.getX(),event.getY());
                if (touchListener != null) {
                    touchListener.onDown(point);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (pointerMode == 2) {
                    break;
                }

                // Moves of at most 1 px on both axes are skipped without updating lastPoint, so
                // small motions build up until they pass the threshold.
                if (Math.abs(event.getX()-lastPoint.x)<=1 && Math.abs(event.getY()-lastPoint.y) <= 1) { //防止误滑动
                    break;
                }
                if (touchListener != null) {
                    touchListener.onMove(point);
                }
                lastPoint = new PointF(event.getX(),event.getY());
                break;
            case MotionEvent.ACTION_UP:
                if (pointerMode == 2) {
                    // pointerMode becomes 2 only while gestureListener is set.
                    gestureListener.onTwoTouchEnd();
                } else if (touchListener != null) {
                    touchListener.onUp(point);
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

    /**
     * onRotate returning true holds the angle baseline; onTwoTouchMove returning 1 or 2 holds the
     * midpoint's x or y, and any other value advances both.
     */
    public interface GestureListener {
        void onTwoTouchStart();

        void onZoom(float scale);

        boolean onRotate(float rotate);

        int onTwoTouchMove(float transX, float transY);

        void onTwoTouchEnd();
    }

    public interface TouchListener {
        void onDown(PointF point);

        void onMove(PointF point);

        void onUp(PointF point);
    }
}
