/*
 * Turns raw MotionEvents into begin, scale and end calls on the listener, using only pointers 0
 * and 1. Each event recomputes the span and the focus. The first event with two pointers records
 * startSpan, and while no gesture is running the helper waits for the slop before asking the
 * listener to begin. During a gesture each MOVE sets currSpan, but prevSpan advances only when
 * onScale returns true, so the factor builds up across events the listener declines.
 */
package prilaren.com.pack.view.ImageView;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Two-finger pinch detector: reports the change of the span between the first two pointers as a
 * scale factor about their midpoint. A pinch starts once both pointers are down, the span is at
 * least minSpan and it has moved by spanSlop.
 */
public class ScaleGestureHelper {

    private final ScaleGestureListener listener;
    /**
     * Both default to zero, so if neither setter is called a pinch begins on the second
     * two-pointer event.
     */
    private float spanSlop;
    private float minSpan;
    private boolean inProgress;
    private float startSpan;
    private float prevSpan;
    private float currSpan;
    private float focusX;
    private float focusY;

    public ScaleGestureHelper(Context context, ScaleGestureListener listener) {
        this.listener = listener;
    }

    public void setSpanSlop(float spanSlop) {
        this.spanSlop = spanSlop;
    }

    public void setMinSpan(float minSpan) {
        this.minSpan = minSpan;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // Lifting one of exactly two pointers counts as no longer having two down, so the gesture
        // ends on that POINTER_UP rather than on the next event.
        boolean twoDown = event.getPointerCount() >= 2
                && !(action == MotionEvent.ACTION_POINTER_UP && event.getPointerCount() == 2);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL || !twoDown) {
            if (inProgress) {
                listener.onScaleEnd(this);
                inProgress = false;
            }
            // Zero tells the next two-pointer event to re-anchor startSpan.
            startSpan = 0;
            return true;
        }
        float dx = event.getX(1) - event.getX(0);
        float dy = event.getY(1) - event.getY(0);
        float span = (float) Math.hypot(dx, dy);
        focusX = (event.getX(0) + event.getX(1)) / 2f;
        focusY = (event.getY(0) + event.getY(1)) / 2f;
        // A new pointer or a fresh start re-anchors all three spans, so the factor does not jump
        // when the pair of fingers changes.
        if (action == MotionEvent.ACTION_POINTER_DOWN || startSpan == 0) {
            startSpan = span;
            prevSpan = span;
            currSpan = span;
            return true;
        }
        currSpan = span;
        if (!inProgress) {
            if (span >= minSpan && Math.abs(span - startSpan) >= spanSlop) {
                // If onScaleBegin refuses, inProgress stays false and the check runs again on the
                // next event.
                inProgress = listener.onScaleBegin(this);
                prevSpan = span;
            }
            return true;
        }
        if (action == MotionEvent.ACTION_MOVE && listener.onScale(this)) {
            // Example: with prev 200 and curr 220 the factor is 1.1; if onScale returns false,
            // prev stays at 200 and the next event is measured from there.
            prevSpan = currSpan;
        }
        return true;
    }

    public float getScaleFactor() {
        // Returns 1 before any span has been recorded.
        return prevSpan > 0 ? currSpan / prevSpan : 1f;
    }

    public float getFocusX() {
        return focusX;
    }

    public float getFocusY() {
        return focusY;
    }

    public interface ScaleGestureListener {
        boolean onScaleBegin(ScaleGestureHelper helper);

        boolean onScale(ScaleGestureHelper helper);

        void onScaleEnd(ScaleGestureHelper helper);
    }
}
