/*
 * Draws progress as two lines over one track, with the label at the right end, all computed from
 * max and progress during onDraw. The label's width is measured on every draw and subtracted from
 * the view width, so the bar shrinks as the text grows.
 */
package prilaren.com.pack.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Horizontal progress bar with the progress written as "progress/max" at its end.
 */
public class NumberProgressBar extends View {
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Never negative because setMax clamps it; zero is handled in onDraw as an empty bar.
     */
    private int max = 100;
    private int progress;

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(0xff333333);
        textPaint.setTextSize(30f);
    }

    public void setTextSize(float px) {
        textPaint.setTextSize(px);
        invalidate();
    }

    public void setMax(int max) {
        this.max = Math.max(max, 0);
        invalidate();
    }

    public int getMax() {
        return max;
    }

    public void setProgress(int progress) {
        // Only negative values are clamped; progress above max still shows its real number in the
        // label, while the filled line stops at the end of the track.
        this.progress = Math.max(progress, 0);
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = progress + "/" + max;
        float textWidth = textPaint.measureText(text);
        // Leaves a 10px gap between the bar and the label.
        float barWidth = Math.max(0f, getWidth() - textWidth - 10f);
        float cy = getHeight() / 2f;
        // Example: 30 of 120 gives 0.25; the max == 0 case avoids dividing by zero.
        float ratio = max == 0 ? 0f : Math.min(1f, (float) progress / max);
        barPaint.setStrokeWidth(Math.max(2f, getHeight() / 4f));
        barPaint.setColor(0xffdddddd);
        canvas.drawLine(0, cy, barWidth, cy, barPaint);
        barPaint.setColor(0xffff6a6a);
        canvas.drawLine(0, cy, barWidth * ratio, cy, barPaint);
        // Shifting by half of descent plus ascent centres the text vertically on cy.
        canvas.drawText(text, barWidth + 10f, cy - (textPaint.descent() + textPaint.ascent()) / 2f, textPaint);
    }
}
