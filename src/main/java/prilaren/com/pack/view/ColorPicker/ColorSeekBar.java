/*
 * Draws a rounded gradient track with a round thumb and keeps one clamped fraction, percent. The
 * thumb radius is half the view height, and the thumb's travel is inset by that radius at each
 * end, so its centre runs from r to width - r. Touch maps x back through the same inset. Every
 * touch event updates percent and reports it, with an extra end report when the finger lifts or
 * the gesture is cancelled.
 */
package prilaren.com.pack.view.ColorPicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Horizontal slider over a two-colour gradient track; reports its position as a fraction 0..1.
 */
public class ColorSeekBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int startColor = Color.BLACK;
    private int endColor = Color.WHITE;
    /**
     * Always within 0..1, because every write goes through setPercent.
     */
    private float percent;
    private OnStateChangeListener listener;

    public ColorSeekBar(Context context) {
        this(context, null);
    }

    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        this.listener = listener;
    }

    public void setPercent(float percent) {
        // Values outside 0..1 are clamped; onTouchEvent relies on this for touches past the ends
        // of the thumb's travel.
        this.percent = Math.max(0, Math.min(1, percent));
        invalidate();
    }

    public float getPercent() {
        return percent;
    }

    public void setGradientColors(int startColor, int endColor) {
        this.startColor = startColor;
        this.endColor = endColor;
        invalidate();
    }

    private float radius() {
        return getHeight() / 2f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float r = radius();
        float track = getWidth() - 2 * r;
        // A view narrower than its own height has no travel, and the touch is then not consumed.
        if (track <= 0) return false;
        // Example: height 40 and width 240 give r = 20 and track = 200, so a touch at x = 120 sets
        // 0.5.
        setPercent((event.getX() - r) / track);
        if (listener != null) {
            listener.onProgressChanged(percent);
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                // On lift the final percent is sent twice, first as progress and then as the end.
                listener.onProgressEnd(percent);
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = radius();
        float cy = getHeight() / 2f;
        // The gradient spans the thumb's travel, so the colour under the thumb's centre matches
        // percent; CLAMP fills the ends with the end colours.
        paint.setShader(new LinearGradient(r, 0, getWidth() - r, 0, startColor, endColor, Shader.TileMode.CLAMP));
        paint.setStyle(Paint.Style.FILL);
        // The track is half the view height thick, centred vertically, with fully rounded ends.
        canvas.drawRoundRect(0, cy - r / 2, getWidth(), cy + r / 2, r / 2, r / 2, paint);
        paint.setShader(null);
        float x = r + percent * (getWidth() - 2 * r);
        paint.setColor(Color.WHITE);
        // A white fill is drawn first, then a grey outline of the same circle.
        canvas.drawCircle(x, cy, r * 0.9f, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xff808080);
        canvas.drawCircle(x, cy, r * 0.9f, paint);
    }

    public interface OnStateChangeListener {
        void onProgressChanged(float percent);

        void onProgressEnd(float percent);
    }
}
