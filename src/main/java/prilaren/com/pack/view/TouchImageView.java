/*
 * Image view that turns touches into drag and pinch-scale callbacks on ScaleListener. One finger
 * reports a drag delta for each move, in raw view coordinates. Two fingers report the ratio of the
 * current finger distance to the previous event's, plus the midpoint, both in coordinates mapped
 * through the view's matrix. mode picks which is reported, and the POINTER_DOWN, POINTER_UP and
 * ACTION_DOWN cases set it.
 */
package prilaren.com.pack.view;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

public class TouchImageView extends AppCompatImageView {

    /**
     * Finger distance at the previous pinch event; each scale ratio is taken against it.
     */
    private float lastDistance = 0;
    /**
     * 1 drag, 2 pinch, 0 after a finger lifts; in mode 0 moves report nothing.
     */
    private int mode = 0;

    public PointF midPoint = new PointF();
    private PointF firstPoint = new PointF();
    private PointF secondPoint = new PointF();
    private PointF lastPoint = new PointF();

    private float mappedPoints[] = new float[2];
    float mLastX, mLastY;
    public ScaleListener listener;


    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    private float distance(PointF p1, PointF p2) {
        double x = p1.x - p2.x;
        double y = p1.y - p2.y;
        return (float) Math.sqrt((x * x) + (y * y));
    }

    private void updateMidPoint() {
        midPoint.set((firstPoint.x + secondPoint.x) / 2, (firstPoint.y + secondPoint.y) / 2);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        mappedPoints[0] = event.getX();
        mappedPoints[1] = event.getY();
        this.getMatrix().mapPoints(mappedPoints);
        firstPoint.set(mappedPoints[0], mappedPoints[1]);

        if (event.getPointerCount() >= 2) {
            mappedPoints[0] = event.getX(1);
            mappedPoints[1] = event.getY(1);
            this.getMatrix().mapPoints(mappedPoints);
            secondPoint.set(mappedPoints[0], mappedPoints[1]);
        } else {
            // Single pointer: the second point copies the first, so the midpoint is the touch.
            secondPoint.set(firstPoint);
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mLastY = event.getY();
                mode = 1;
                if (listener != null) {
                    listener.onTouchDown();
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                mode = 2;
                // Baseline for the first ratio of this pinch.
                lastDistance = distance(firstPoint, secondPoint);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // After lifting one pinch finger, the remaining finger does not drag until a fresh
                // ACTION_DOWN.
                mode = 0;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (listener != null) {
                    listener.onTouchUp();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == 2) {
                    updateMidPoint();
                    float newDistance = distance(firstPoint, secondPoint);
                    if (listener != null) {
                        // Incremental ratio: 100 to 110 px gives 1.1, then 110 to 121 px gives 1.1
                        // again; multiplying the ratios gives the total change.
                        listener.onScale(newDistance / lastDistance, midPoint);
                    }
                    lastDistance = newDistance;
                } else {
                    if (listener != null) {
                        if (mode == 1) {
                            float dx = event.getX() - mLastX;
                            float dy = event.getY() - mLastY;
                            listener.onDrag(dx, dy);
                        }
                    }
                    // Updated on every non-pinch move, even without a listener or in mode 0, so
                    // the next drag delta is always per event.
                    mLastX = event.getX();
                    mLastY = event.getY();
                }
                break;
            default:
                return false;
        }
        // Only the single-pointer mapped point is saved here.
        lastPoint.x = firstPoint.x;
        lastPoint.y = firstPoint.y;
        return true;
    }


    public interface ScaleListener {

        void onTouchDown();

        void onTouchUp();

        public void onScale(float ds, PointF midPoint);

        void onDrag(float deltaX, float deltaY);
    }

}
