/*
 * Reports one-finger moves and two-finger transform steps for a view. All two-finger values are
 * increments since the previous event, not totals: a scale offset from the change in finger
 * distance over the view width, a rotation change in degrees, and a midpoint pan. lastDistance,
 * lastAngle and lastCenter are set when the second finger lands and roll forward on every move.
 * Each one-finger move past a 1 px threshold fires both onTouchMove and onSingleMove.
 */
package prilaren.com.pack.view;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class TouchStampView extends View {

    public SingleTouchListener singleTouchListener;
    public TwoTouchListener twoTouchListener;
    PointF lastPoint = new PointF(0, 0);
    /**
     * 1 after ACTION_DOWN, 2 once two pointers are seen; single-finger moves are ignored while it
     * is 2.
     */
    public int touchMode = 0;
    private double lastDistance = 0;
    /**
     * Midpoint at the previous two-finger event, in whole pixels.
     */
    private Point lastCenter;
    private double lastAngle = 0;

    public TouchStampView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean handleTwoTouch(MotionEvent e) {
        switch (e.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_POINTER_DOWN:
                lastDistance = distanceBetween(e);
                lastAngle = angleBetween(e);
                Point p0 = new Point((int) e.getX(0), (int) e.getY(0));
                Point p1 = new Point((int) e.getX(1), (int) e.getY(1));
                lastCenter = new Point((p0.x + p1.x) / 2, (p0.y + p1.y) / 2);
                twoTouchListener.onTwoTouchDown();
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: on a 1000 px wide view, fingers going from 200 px to 220 px apart give
                // 1.5 × 20 / 1000 = 0.03.
                double dd = distanceBetween(e);
                // scale change relative to the view width
                float scale = (float) ((1.5f * (dd - lastDistance)) / getWidth());
                double angle = angleBetween(e);
                // Change in angle since the previous move, not since the gesture began.
                double tangle = angle - lastAngle;
                Point p02 = new Point((int) e.getX(0), (int) e.getY(0));
                Point p12 = new Point((int) e.getX(1), (int) e.getY(1));
                Point curMidP = new Point((p02.x + p12.x) / 2, (p02.y + p12.y) / 2);

                float deltaX = curMidP.x - lastCenter.x;
                float deltaY = curMidP.y - lastCenter.y;

                // Rolling the baselines forward makes the next event's values steps; without it
                // they would be totals since the fingers landed.
                lastDistance = dd;
                lastAngle = angle;
                lastCenter = curMidP;

                // One callback per move carries all four steps, after the state has moved on.
                twoTouchListener.onTwoTouchMove(scale, (float) tangle, deltaX, deltaY);

                // A finger lifting falls to default; the two-touch listener has no release
                // callback.
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    private double angleBetween(MotionEvent event) {
        double q = event.getX(0) - event.getX(1);
        double p = event.getY(0) - event.getY(1);
        return Math.toDegrees(Math.atan2(p, q));
    }

    double distanceBetween(MotionEvent event) {
        if (event.getPointerCount() == 2) {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return Math.sqrt((x * x) + (y * y));
        }
        return 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Three or more pointers are refused outright.
        if (event.getPointerCount() > 2) {
            return false;
        }

        if (event.getPointerCount() == 2) {
            if (twoTouchListener == null) {
                return false;
            } else {
                touchMode = 2;
                return handleTwoTouch(event);
            }
        }

        if (singleTouchListener == null) {
            return false;
        }

        PointF currentPoint = new PointF(event.getX(), event.getY());
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                touchMode = 1;
                lastPoint = new PointF(event.getX(), event.getY());
                singleTouchListener.onTouchDown(currentPoint);
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchMode != 2) {
                    if (Math.abs(event.getX() - lastPoint.x) > 1 || Math.abs(event.getY() - lastPoint.y) > 1) {
                        singleTouchListener.onTouchMove(currentPoint);
                        // The deltas use lastPoint before the next line replaces it, so they are
                        // the travel since the last reported point.
                        singleTouchListener.onSingleMove(new PointF(event.getX(), event.getY()), lastPoint,
                                event.getX() - lastPoint.x, event.getY() - lastPoint.y);

                        lastPoint = new PointF(event.getX(), event.getY());
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // Every release goes to the single-touch listener, whatever touchMode is.
                singleTouchListener.onTouchUp(currentPoint);
                Log.e("TouchStampView", "onTouchEvent: Up");
                break;
        }

        return true;
    }


    public interface SingleTouchListener {
        void onTouchDown(PointF point);

        void onTouchMove(PointF point);

        void onTouchUp(PointF point);

        void onSingleMove(PointF point, PointF lastPoint, float dx, float dy);
    }

    public interface TwoTouchListener {
        void onTwoTouchDown();

        void onTwoTouchMove(float scaleOffset, float rotateOffset, float transX, float transY);
    }

}
