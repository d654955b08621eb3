/*
 * Draws a filled circle in color, with an optional white selection ring, a drop shadow and a thin
 * grey outline, each taking its space from the fill radius. Taps go to the listener field, which
 * is read at click time, so it may be assigned after construction. setSize and setRadius replace
 * the layout params with new ones of the parent's kind.
 */
package prilaren.com.pack.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import prilaren.com.pack.util.ScreenUtil;

/**
 * Round colour swatch. A tap reports the swatch to its listener, which marks the chosen one
 * selected; a selected swatch draws a ring around its colour.
 */
public class CircleColorView extends View {
    public static int defaultSize = ScreenUtil.dpToPx(34);

    public int color;
    public boolean selected;
    public boolean showStroke = true;
    public boolean useBorder;
    public boolean useShadow;
    public ColorSelectListener listener;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleColorView(Context context) {
        this(context, null);
    }

    public CircleColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Installed once; a null listener at tap time makes the tap do nothing.
        setOnClickListener(v -> {
            if (listener != null) {
                listener.onColorSelected(this);
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        // Ring width is an eighth of the radius but at least 2 px: a 102 px view has radius 51 and
        // ring 6.375.
        float ring = Math.max(2f, radius / 8f);
        if (selected) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(ring);
            paint.setColor(0xffffffff);
            // A stroke is centred on its path, so drawing at radius minus half the ring keeps the
            // ring's outer edge at the view edge. The fill then shrinks by two rings (51 to
            // 38.25), leaving a one-ring gap inside the white ring.
            canvas.drawCircle(cx, cy, radius - ring / 2f, paint);
            radius -= ring * 2f;
        }
        if (useShadow) {
            radius -= ring;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0x40000000);
            // The shadow has the fill's radius but is shifted down half a ring, so the colour
            // drawn over it leaves only a lower crescent showing.
            canvas.drawCircle(cx, cy + ring / 2f, radius, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        canvas.drawCircle(cx, cy, radius, paint);
        if (showStroke || useBorder) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(1f);
            paint.setColor(0x80808080);
            // Inset by half a pixel so the 1 px outline sits on the fill's edge rather than
            // outside it.
            canvas.drawCircle(cx, cy, radius - 0.5f, paint);
        }
    }

    public void setRadius(int radius) {
        setSize(radius * 2);
    }

    /**
     * Resizes the swatch to size x size (0 means defaultSize), centred when its parent is a
     * RelativeLayout.
     */
    public void setSize(int size) {
        // setRadius(0) also lands here, since it passes 0 * 2.
        if (size == 0) size = defaultSize;
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp instanceof LinearLayout.LayoutParams) {
            setLayoutParams(new LinearLayout.LayoutParams(size, size));
        } else if (lp instanceof FrameLayout.LayoutParams) {
            setLayoutParams(new FrameLayout.LayoutParams(size, size));
        } else {
            RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(size, size);
            p.addRule(RelativeLayout.CENTER_IN_PARENT);
            setLayoutParams(p);
        }
        invalidate();
    }

    public interface ColorSelectListener {
        void onColorSelected(CircleColorView view);
    }
}
