/*
 * A FrameLayout that consumes every touch reaching its onTouchEvent and reacts only to events with
 * exactly two pointers, reporting pinch zoom and midpoint translation to a ZoomListener. The
 * second pointer's down seeds the span and midpoint baselines, and each later move reports the
 * change since the previous move. Events with one or three pointers are swallowed without
 * callbacks, and zoomListener is called without a null check, so it must be set before a
 * two-finger gesture starts.
 */
package prilaren.com.pack.view;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class TouchDoubleLayout extends FrameLayout {

    public ZoomListener zoomListener;

    public TouchDoubleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Null until a second pointer goes down; the move branch reads it.
     */
    private Point midPoint;
    private double currentSpan = 0;
    private double lastSpan = 0;

    private boolean handleTwoPointerEvent(MotionEvent event) {
        Log.e("TouchDoubleLayout", "handleTwoTouch: ");
        currentSpan = spanBetween(event);

        int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                currentSpan = spanBetween(event);
                // Span change amplified by 1.5; with width 1080 and span going from 400 to 454,
                // zoom is 81 and scale is 0.075.
                double zoom = (currentSpan - lastSpan) * 1.5;

                Point p0 = new Point((int) event.getX(0), (int) event.getY(0));
                Point p1 = new Point((int) event.getX(1), (int) event.getY(1));
                Point p2 = new Point((p0.x + p1.x) / 2, (p0.y + p1.y) / 2);
                float scale = (float) (zoom / getWidth());
                float transX = p2.x - midPoint.x;
                float transY = p2.y - midPoint.y;
                // onZoom is reported before onTranslate on each move.
                zoomListener.onZoom(scale);
                zoomListener.onTranslate(transX, transY);
                // Baselines advance after reporting, so each move gives a delta rather than a
                // total.
                lastSpan = currentSpan;
                midPoint = p2;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Seeding here makes the first move report only change since the second finger
                // touched.
                lastSpan = spanBetween(event);

                Point d0 = new Point((int) event.getX(0), (int) event.getY(0));
                Point d1 = new Point((int) event.getX(1), (int) event.getY(1));
                midPoint = new Point((d0.x + d1.x) / 2, (d0.y + d1.y) / 2);

                zoomListener.onTwoTouchStart();
                break;
        }

        invalidate();
        return true;
    }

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

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.e("TouchDoubleLayout", "TouchDoubleLayout onTouchEvent: " + event.getPointerCount());
        if (event.getPointerCount() == 2) {
            return handleTwoPointerEvent(event);
        }

        // Returning true for every pointer count keeps the rest of any gesture that reaches this
        // method coming here.
        return true;
    }

    public interface ZoomListener {
        void onTwoTouchStart();

        void onZoom(float scale);

        void onTranslate(float transX, float transY);
    }
}
