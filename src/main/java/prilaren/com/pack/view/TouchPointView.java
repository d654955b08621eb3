/*
 * Converts touches into callbacks for one-finger strokes and two-finger pinch, rotate and pan.
 * Events with one pointer go through a down/move/up switch that needs a single-touch listener.
 * Events with exactly two pointers go to handleTwoTouch, and more than two are refused. The
 * two-finger path stores distance, angle and midpoint when the second finger lands. Each move then
 * reports a scale, a rotation offset and a pan delta, and the listener's return values decide
 * which stored values move forward. touchMode records that two fingers were used, so the final
 * ACTION_UP reaches onTwoTouchUp.
 */
package prilaren.com.pack.view;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class TouchPointView extends View {

    public SingleTouchListener singleTouchListener;
    public TwoTouchListener twoTouchListener;
    PointF lastPoint = new PointF(0, 0);
    /**
     * 0 before any touch, 1 after ACTION_DOWN, 2 from the first two-pointer event until the next
     * ACTION_DOWN.
     */
    public int touchMode = 0;
    /**
     * Public, so callers can read it or seed the scale the next pinch starts from; it is also set
     * when a finger lifts.
     */
    public float baseScale = 1f;
    public float scale = 1f;
    public float minScale = 0.5f;
    private double initialDistance = 0;
    private Point midPoint;
    /**
     * Rotation reference; it is replaced on moves where onRotate returns false.
     */
    private double initialAngle = 0;

    public TouchPointView(Context context) {
        super(context);
    }

    public TouchPointView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean handleTwoTouch(MotionEvent e) {
        switch (e.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_POINTER_DOWN:
                initialDistance = distanceBetween(e);
                initialAngle = angleBetween(e);
                Point p0 = new Point((int) e.getX(0), (int) e.getY(0));
                Point p1 = new Point((int) e.getX(1), (int) e.getY(1));
                // Integer midpoint; halves truncate.
                midPoint = new Point((p0.x + p1.x) / 2, (p0.y + p1.y) / 2);
                twoTouchListener.onTwoTouchDown();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Carries the pinch result forward with a floor: ending at 0.3 with minScale 0.5
                // stores 0.5.
                baseScale = scale;
                if (scale < minScale) {
                    baseScale = minScale;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                double dd = distanceBetween(e);
                double angle = angleBetween(e);
                // Raw difference of the two angles, not wrapped, so it ranges over -360 to 360.
                double tangle = angle - initialAngle;
                Point p02 = new Point((int) e.getX(0), (int) e.getY(0));
                Point p12 = new Point((int) e.getX(1), (int) e.getY(1));
                Log.e("TouchPointView", "handleTwoTouch: " + p02.toString() + " " + p12.toString());
                Point curMidP = new Point((p02.x + p12.x) / 2, (p02.y + p12.y) / 2);
                // Distance ratio times the carried scale: 150 against 100 at baseScale 2 gives
                // 3.0.
                scale = (float) (dd / initialDistance) * baseScale;
                float deltaX = curMidP.x - midPoint.x;
                float deltaY = curMidP.y - midPoint.y;
                twoTouchListener.onScale(scale);
                boolean rotated = twoTouchListener.onRotate((float) tangle);
                int constrain = twoTouchListener.onConstrainPan(deltaX, deltaY);
                Log.e("TouchPointView", "handleTwoTouch: " + midPoint.toString() + curMidP.toString() + " " + deltaX + ", " + deltaY);

                // A return of 1 freezes the stored x so x deltas build up from it while y
                // restarts; 2 does the reverse; any other value restarts both.
                if (constrain == 1) {
                    midPoint = new Point(midPoint.x, curMidP.y);
                } else if (constrain == 2) {
                    midPoint = new Point(curMidP.x, midPoint.y);
                } else {
                    midPoint = curMidP;
                }

                // When the listener did not take the rotation, the reference jumps to the current
                // angle, so the next offset counts only new turning.
                if (!rotated) {
                    initialAngle = angle;
                }
                break;
            default:
                break;
        }
        // Redraws after every two-finger event, whatever its action.
        invalidate();
        return true;
    }

    /**
     * Degrees from -180 to 180 of the line from pointer 1 to pointer 0, with y growing downward.
     */
    private double angleBetween(MotionEvent event) {
        double q = event.getX(0) - event.getX(1);
        double p = event.getY(0) - event.getY(1);
        return Math.toDegrees(Math.atan2(p, q));
    }

    /**
     * Returns 0 for any pointer count other than 2.
     */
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

        // Without a single-touch listener, every one-pointer event returns false here, including
        // the ACTION_UP after a pinch.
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
                    // Reports only after more than 1 px of travel on either axis since the last
                    // reported point.
                    if (Math.abs(event.getX() - lastPoint.x) > 1 || Math.abs(event.getY() - lastPoint.y) > 1) {
                        singleTouchListener.onTouchMove(currentPoint);
                        lastPoint = new PointF(event.getX(), event.getY());
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // touchMode 2 means this release ends a gesture that had two fingers.
                if (touchMode == 2) {
                    twoTouchListener.onTwoTouchUp();
                } else {
                    singleTouchListener.onTouchUp(currentPoint);
                }
                break;
        }

        return true;
    }


    public interface SingleTouchListener {
        void onTouchDown(PointF point);

        void onTouchMove(PointF point);

        void onTouchUp(PointF point);
    }

    public interface TwoTouchListener {
        void onTwoTouchDown();

        void onScale(float scale);

        boolean onRotate(float rotate);

        void onTwoTouchUp();

        int onConstrainPan(float x, float y);
    }

}
