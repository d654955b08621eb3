/*
 * Turns raw touches into callbacks for one-finger and two-finger gestures. onTouchEvent refuses
 * events with more than two pointers and sends events with exactly two to handleTwoTouch. Events
 * with one pointer go through a down/move/up switch. The two-finger path stores the distance,
 * angle and midpoint from when the second finger lands. Each move then reports a scale carried
 * across gestures, a rotation relative to the stored angle, and a midpoint pan delta. The
 * listener's answers decide which stored values move forward. touchMode remembers that two fingers
 * were used, so the final ACTION_UP goes to the two-touch listener.
 */
package prilaren.com.pack.view;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class TouchEventView extends View {
    public SingleTouchListener singleTouchListener;
    public TwoTouchListener twoTouchListener;
    PointF lastPoint = new PointF(0, 0);
    /**
     * 0 before any touch, 1 after ACTION_DOWN, 2 once any two-pointer event arrives; it stays 2
     * until the next ACTION_DOWN.
     */
    public int touchMode = 0;
    /**
     * Scale that the next pinch starts from; it is set when a finger lifts and is never below
     * minScale.
     */
    private float baseScale = 1f;
    private float scale = 1f;
    public float minScale = 0.5f;
    private double initialDistance = 0;
    private Point midPoint;
    /**
     * Reference angle for rotation; it moves forward only on moves where the listener returns
     * false from onRotate.
     */
    private double initialAngle = 0;


    public TouchEventView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean handleTwoTouch(MotionEvent ev) {
        // ACTION_MASK strips the pointer-index bits, so POINTER_DOWN and POINTER_UP match
        // whichever finger changed.
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_POINTER_DOWN:
                initialDistance = distanceBetween(ev);
                initialAngle = angleBetween(ev);
                Point p0 = new Point((int) ev.getX(0), (int) ev.getY(0));
                Point p1 = new Point((int) ev.getX(1), (int) ev.getY(1));
                // Integer midpoint, so halves are truncated: fingers at x 101 and 104 give 102.
                midPoint = new Point((p0.x + p1.x) / 2, (p0.y + p1.y) / 2);
                twoTouchListener.onTwoTouchDown();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The pinch result carries into the next gesture; for example, spreading from 100
                // px to 150 px at baseScale 1 leaves 1.5, and a pinch ending at 0.3 is raised to
                // the 0.5 floor.
                baseScale = scale;
                if (scale < minScale) {
                    baseScale = minScale;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                double dd = distanceBetween(ev);
                double angle = angleBetween(ev);
                double tangle = angle - initialAngle;
                // Keeps the offset in (-180, 180]: a start angle of 170 and a current angle of
                // -170 give -340, which becomes +20.
                if (tangle > 180) {
                    tangle -= 360;
                } else if (tangle <= -180) {
                    tangle += 360;
                }
                Point p02 = new Point((int) ev.getX(0), (int) ev.getY(0));
                Point p12 = new Point((int) ev.getX(1), (int) ev.getY(1));
                Log.e("TouchEventView", "handleTwoTouch: " + p02.toString() + " " + p12.toString());
                Point curMidP = new Point((p02.x + p12.x) / 2, (p02.y + p12.y) / 2);
                // Cumulative scale: a distance of 200 against an initial 100 at baseScale 1.5
                // gives 3.0.
                scale = (float) (dd / initialDistance) * baseScale;
                float deltaX = curMidP.x - midPoint.x;
                float deltaY = curMidP.y - midPoint.y;
                twoTouchListener.onScale(scale);
                boolean rotated = twoTouchListener.onRotate((float) tangle);
                // A return of 1 keeps the stored x, so later x deltas measure from the old x while
                // y restarts each event; 2 does the reverse; any other value restarts both, so
                // deltas are per-event steps.
                int constrain = twoTouchListener.onConstrainPan(deltaX, deltaY);
                Log.e("TouchEventView", "handleTwoTouch: " + midPoint.toString() + curMidP.toString() + " " + deltaX + ", " + deltaY);

                if (constrain == 1) {
                    midPoint = new Point(midPoint.x, curMidP.y);
                } else if (constrain == 2) {
                    midPoint = new Point(curMidP.x, midPoint.y);
                } else {
                    midPoint = curMidP;
                }

                // If the listener applied the rotation, the reference stays put and later offsets
                // remain totals since the fingers landed; otherwise the turn just seen is dropped.
                if (!rotated) {
                    initialAngle = angle;
                }
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    /**
     * Angle of the line from pointer 1 to pointer 0, in degrees from -180 to 180, in screen
     * coordinates where y grows downward.
     */
    private double angleBetween(MotionEvent event) {
        double q = event.getX(0) - event.getX(1);
        double p = event.getY(0) - event.getY(1);
        return Math.toDegrees(Math.atan2(p, q));
    }

    /**
     * Returns 0 unless exactly two pointers are down.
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

        // The one-finger path runs if either listener is set; each single-touch call below checks
        // for null on its own.
        if (singleTouchListener == null && twoTouchListener == null) {
            return false;
        }

        PointF currentPoint = new PointF(event.getX(), event.getY());
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                touchMode = 1;
                lastPoint = new PointF(event.getX(), event.getY());
                if (singleTouchListener != null) {
                    singleTouchListener.onTouchDown(currentPoint);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchMode != 2 && singleTouchListener != null) {
                    // Move is reported only after more than 1 px of travel on an axis. lastPoint
                    // updates only on a report, so slow drift adds up until it crosses that
                    // threshold.
                    if (Math.abs(event.getX() - lastPoint.x) > 1 || Math.abs(event.getY() - lastPoint.y) > 1) {
                        singleTouchListener.onTouchMove(currentPoint);
                        lastPoint = new PointF(event.getX(), event.getY());
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // After a pinch, the last finger's ACTION_UP ends the two-finger gesture rather
                // than a one-finger touch.
                if (touchMode == 2) {
                    twoTouchListener.onTwoTouchUp();
                } else if (singleTouchListener != null) {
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

        /**
         * Return 1 or 2 to lock one axis of the pan reference, as used in handleTwoTouch.
         */
        int onConstrainPan(float x, float y);
    }

}
