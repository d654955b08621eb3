package prilaren.com.pack.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round colour swatch. A tap reports the swatch to its listener, which marks the chosen one
 * selected; a selected swatch draws a ring around its colour.
 */
public class CircleColorView extends View {
    public int color;
    public boolean selected;
    public ColorSelectListener listener;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleColorView(Context context) {
        this(context, null);
    }

    public CircleColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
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
        float ring = Math.max(2f, radius / 8f);
        if (selected) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(ring);
            paint.setColor(0xffffffff);
            canvas.drawCircle(cx, cy, radius - ring / 2f, paint);
            radius -= ring * 2f;
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        canvas.drawCircle(cx, cy, radius, paint);
    }

    public interface ColorSelectListener {
        void onColorSelected(CircleColorView view);
    }
}
