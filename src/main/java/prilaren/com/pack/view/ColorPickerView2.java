/*
 * Moves a ring by the finger's relative motion, not to the touch point, so the user can start a
 * drag anywhere on the view. Each touch phase goes through report, which builds pixel and
 * fractional copies of the centre and sends them to both callbacks. The ring is drawn in
 * pickedColor, which changes only when a caller pushes a colour back in.
 */
package prilaren.com.pack.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import prilaren.com.pack.util.ScreenUtil;

/**
 * Eyedropper overlay laid over an image. The user drags a ring; each touch phase reports the
 * ring's centre in view pixels and as a fraction (0..1) of the view's size, which the screen uses
 * to sample its bitmap and then hands back with {@link #setPickedColor}.
 */
public class ColorPickerView2 extends View {

    /** Ring centre in view pixels; callers set it to the middle once the view has its size. */
    public Point position;
    public int pickedColor = Color.WHITE;
    /**
     * Kept equal to pickedColor by setPickedColor; onDraw reads only pickedColor.
     */
    public int color = Color.WHITE;
    public PickListener pickListener;
    public ColorCallback colorCallback;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The previous finger position, so each MOVE shifts the ring by the difference since the last
     * event.
     */
    private float lastX, lastY;

    public ColorPickerView2(Context context) {
        this(context, null);
    }

    public ColorPickerView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPickedColor(int color) {
        this.pickedColor = color;
        this.color = color;
        invalidate();
    }

    public void setColor(int color) {
        setPickedColor(color);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // If no caller has placed the ring yet, the first touch puts it at the centre.
        if (position == null) position = new Point(getWidth() / 2, getHeight() / 2);
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // DOWN records the anchor only; the ring does not jump to the finger.
                lastX = x;
                lastY = y;
                report(0);
                break;
            case MotionEvent.ACTION_MOVE:
                // the ring follows the finger's movement, clamped inside the view
                position.x = (int) Math.max(0, Math.min(getWidth(), position.x + x - lastX));
                position.y = (int) Math.max(0, Math.min(getHeight(), position.y + y - lastY));
                // The anchor moves even when the ring is held at an edge, so the finger's
                // overshoot is dropped. Example: a ring at 990 in a 1000px view, with a +30 move,
                // stops at 1000; a later -10 move brings it back to 990.
                lastX = x;
                lastY = y;
                report(1);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                report(2);
                break;
        }
        invalidate();
        return true;
    }

    private void report(int phase) {
        // A copy, so a listener that keeps it does not see later moves.
        Point p = new Point(position);
        // Example: centre (250, 100) in a 500x400 view gives (0.5, 0.25); before layout the
        // fraction falls back to the middle.
        PointF f = new PointF(getWidth() > 0 ? position.x / (float) getWidth() : 0.5f,
                getHeight() > 0 ? position.y / (float) getHeight() : 0.5f);
        // ColorCallback hears every phase, even when no PickListener is set.
        if (colorCallback != null) colorCallback.onColorPick(f);
        if (pickListener == null) return;
        // DOWN fires both start and down, and UP or CANCEL fires both end and up, so a listener
        // can override either name of each pair.
        if (phase == 0) {
            pickListener.onPickStart(p, f);
            pickListener.onPickDown(p, f);
        } else if (phase == 1) {
            pickListener.onPickMove(p, f);
        } else {
            pickListener.onPickEnd(p, f);
            pickListener.onPickUp(p, f);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until position has been set by a caller or by the first touch.
        if (position == null) return;
        float r = ScreenUtil.dpToPx(30);
        float w = ScreenUtil.dpToPx(8);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(w);
        paint.setColor(pickedColor);
        // A thick ring in the picked colour, edged inside and out by thin white circles, with a
        // small white cross at the centre.
        canvas.drawCircle(position.x, position.y, r, paint);
        paint.setStrokeWidth(2);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(position.x, position.y, r + w / 2, paint);
        canvas.drawCircle(position.x, position.y, r - w / 2, paint);
        canvas.drawLine(position.x - 8, position.y, position.x + 8, position.y, paint);
        canvas.drawLine(position.x, position.y - 8, position.x, position.y + 8, paint);
    }

    /** Touch phases of a pick; implementers override the phase names they use. */
    public interface PickListener {
        default void onPickStart(Point point, PointF fraction) {}

        default void onPickDown(Point point, PointF fraction) {}

        default void onPickMove(Point point, PointF fraction) {}

        default void onPickEnd(Point point, PointF fraction) {}

        default void onPickUp(Point point, PointF fraction) {}
    }

    /** The ring's centre as a fraction of the view, on every touch phase. */
    public interface ColorCallback {
        void onColorPick(PointF fraction);
    }
}
