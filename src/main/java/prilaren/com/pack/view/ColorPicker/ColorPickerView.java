/*
 * Draws an HSV colour picker and keeps the chosen colour in one hsv array that touch input
 * rewrites and onDraw reads back. Touches above the bottom band set saturation from x and value
 * from y. Touches in the band set hue from x. Which part a gesture drives is fixed on ACTION_DOWN,
 * so dragging across the boundary keeps editing the same component. Every touch redraws the view
 * and sends the listener the packed colour together with the same hsv array the view goes on
 * changing.
 */
package prilaren.com.pack.view.ColorPicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import prilaren.com.pack.util.ScreenUtil;

/**
 * HSV palette: a saturation/value square over a 30dp hue bar at the bottom. Touching either part
 * changes the colour and reports it to the listener.
 */
public class ColorPickerView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Hue is in degrees from 0 to 360, and saturation and value run from 0 to 1; the view starts
     * at pure red with full saturation and value.
     */
    private final float[] hsv = {0, 1, 1};
    private final int hueBarHeight = ScreenUtil.dpToPx(30);
    /**
     * Set only on ACTION_DOWN; later MOVE events reuse it.
     */
    private boolean touchingHue;
    private OnColorChangedListener listener;

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    public int getColor() {
        return Color.HSVToColor(hsv);
    }

    public void setColor(int color) {
        Color.colorToHSV(color, hsv);
        invalidate();
    }

    public void setHsv(float[] values) {
        // Copies the first three entries, so values needs at least three elements; the caller's
        // array itself is not kept.
        System.arraycopy(values, 0, hsv, 0, 3);
        invalidate();
    }

    private int squareHeight() {
        // Kept at least 1 so the value calculation in onTouchEvent never divides by zero, either
        // before layout or when the view is shorter than the hue bar.
        return Math.max(1, getHeight() - hueBarHeight);
    }

    /** Centre of the hue marker, in view pixels. */
    public Point getHuePoint() {
        // Example: hue 180 on a 400px wide view gives x = 200.
        return new Point((int) (hsv[0] / 360f * getWidth()), squareHeight() + hueBarHeight / 2);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only x is clamped here; y is clamped later, in the square branch.
        float x = Math.max(0, Math.min(getWidth(), event.getX()));
        float y = event.getY();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchingHue = y >= squareHeight();
        }
        // Before layout the width is zero; the touch is still consumed but nothing changes, which
        // avoids dividing by zero.
        if (getWidth() <= 0) return true;
        if (touchingHue) {
            // Example: x = 300 on a 400px view gives 270 degrees; the right edge is held below
            // 360.
            hsv[0] = Math.min(359.9f, x / getWidth() * 360f);
        } else {
            hsv[1] = x / getWidth();
            // The top of the square is value 1 and the bottom is value 0; for example, y = 75 in a
            // 300px square gives 0.75.
            hsv[2] = 1f - Math.max(0, Math.min(squareHeight(), y)) / squareHeight();
        }
        invalidate();
        if (listener != null) listener.onColorChanged(getColor(), hsv);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), sh = squareHeight();
        int hueColor = Color.HSVToColor(new float[]{hsv[0], 1, 1});
        Shader sat = new LinearGradient(0, 0, w, 0, Color.WHITE, hueColor, Shader.TileMode.CLAMP);
        Shader val = new LinearGradient(0, 0, 0, sh, Color.WHITE, Color.BLACK, Shader.TileMode.CLAMP);
        paint.setStyle(Paint.Style.FILL);
        // Multiplying the white-to-black vertical gradient by the white-to-hue horizontal one
        // fills the square: white at top left, the pure hue at top right, black along the bottom.
        paint.setShader(new ComposeShader(val, sat, PorterDuff.Mode.MULTIPLY));
        canvas.drawRect(0, 0, w, sh, paint);
        int[] hues = new int[7];
        // Seven stops run from 0 to 360 degrees; the seventh wraps to 0, so the bar ends on the
        // same red it starts with.
        for (int i = 0; i < 7; i++) hues[i] = Color.HSVToColor(new float[]{i * 60f % 360f, 1, 1});
        paint.setShader(new LinearGradient(0, 0, w, 0, hues, null, Shader.TileMode.CLAMP));
        canvas.drawRect(0, sh, w, sh + hueBarHeight, paint);
        paint.setShader(null);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        paint.setColor(Color.WHITE);
        // The marker ring sits at (saturation, 1 - value), scaled to the square.
        canvas.drawCircle(hsv[1] * w, (1 - hsv[2]) * sh, hueBarHeight / 3f, paint);
        Point hue = getHuePoint();
        canvas.drawRect(hue.x - 4, sh + 2, hue.x + 4, sh + hueBarHeight - 2, paint);
    }

    public interface OnColorChangedListener {
        void onColorChanged(int color, float[] hsv);
    }
}
