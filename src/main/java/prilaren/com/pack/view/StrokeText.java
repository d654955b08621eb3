/*
 * Holds a TextBean for a text item and works out the item's measured size from line widths; its
 * onDraw draws nothing. getMaxTextWidth measures each line with the view's paint, shrinking the
 * text 1 px per step until the widest line fits the screen width, or growing it back toward the
 * starting size. It returns the widths array and sets the line count. onMeasure turns the public
 * maxWidths array into a measured size unless display is set. preInstall chooses a compact
 * formula; otherwise the formula adds background size, shadow radius and line spacing from the
 * TextBean.
 */
package prilaren.com.pack.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import java.lang.reflect.Field;

import prilaren.com.pack.MyApplication;
import prilaren.com.pack.bean.TextBean;

public class StrokeText extends AppCompatTextView {

    public TextBean textBean;
    private Paint textPaint;
    /**
     * When true, onMeasure keeps TextView's own measurement.
     */
    private boolean display;
    private boolean preInstall;
    /**
     * Set once shrinking happens; from then on the text is never grown back, and nothing here
     * clears it.
     */
    private boolean overflowed;
    /**
     * Paint size at construction, used as the upper limit when growing back.
     */
    private float originalTextSize;
    /**
     * Index 0 holds the widest line in px and index 2 the line count; getMaxTextWidth leaves index
     * 1 at 0. The preInstall branch of onMeasure needs it non-null.
     */
    public int[] maxWidths;

    public StrokeText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSaveEnabled(true);
        this.textPaint = getPaint();
        // Adds 10 px and multiplies by 1.1 between lines.
        setLineSpacing(10, 1.1f);

        setTextBean(new TextBean());
        getTextBean().setTextSize(38);
        setGravity(Gravity.CENTER);

        textPaint.setAntiAlias(true);
        getPaint().setAntiAlias(true);
        originalTextSize = getTextSize();
    }


    private void setTextColorUseReflection(int color) {
        try {
            Field field = TextView.class.getDeclaredField("mCurTextColor");
            field.setAccessible(true);
            field.set(this, color);
            field.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        textPaint.setColor(color);
    }

    /**
     * Recursive: each resize step calls itself again, so the call depth equals the number of 1 px
     * steps. For example, with a screen width of 1080, a widest line of 1100 px shrinks until it
     * is 1080 or less. Empty text splits into one empty line, giving width 0 and one line.
     */
    public int[] getMaxTextWidth() {
        int[] widths = new int[3];
        String[] textArray = getTextBean().getText().split("\n");
        for (String text : textArray) {

            int fontWidth = (int) textPaint.measureText(text, 0, text.length());


            widths[0] = fontWidth > widths[0] ? fontWidth : widths[0];
        }

        widths[2] = textArray.length;

        // shrink the text while the widest line is wider than the screen
        if (widths[0] > MyApplication.screenWidth) {
            overflowed = true;
            textPaint.setTextSize(textPaint.getTextSize() - 1);
            return getMaxTextWidth();
        }

        // Grows only while the text is below its starting size and has never overflowed, capped at
        // originalTextSize.
        if (widths[0] < MyApplication.screenWidth && textPaint.getTextSize() < originalTextSize && !overflowed) {
            textPaint.setTextSize(Math.min(textPaint.getTextSize() + 1, originalTextSize));
            return getMaxTextWidth();
        }
        setLines(textArray.length);
        return widths;
    }


    @Override
    protected void onDraw(Canvas canvas) {
    }


    public TextBean getTextBean() {
        return textBean;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!display) {
            if (preInstall) {
                setGravity(Gravity.CENTER);

                // A non-transparent background adds 10 px to both dimensions.
                int extraOffsetY = getTextBean().getBackgroundColor() != Color.TRANSPARENT ? 10 : 0;

                // For example, maxWidths[0] = 500 on a transparent background gives a width of
                // 510; text size 40 with 2 lines gives a height of 120 + 10 = 130.
                setMeasuredDimension(maxWidths[0] + 10 + extraOffsetY, (int) (getTextSize() * getLineCount() * 1.5) + extraOffsetY + 10);
            } else if (maxWidths != null) {
                // The width adds the background width, twice the shadow radius and 50 px. The
                // height adds the background height, 1.5× the shadow radius and the TextBean line
                // gap for each line after the first.
                setMeasuredDimension(maxWidths[0] + getTextBean().getBackgroundWidth() + getTextBean().getShadowRadius().intValue() * 2 + 50, (int) (getTextSize() * getLineCount() * 1.5 + getTextBean().getBackgroundHeight() + getTextBean().getShadowRadius().intValue() * 1.5f + (getLineCount() - 1) * getTextBean().getLine()));
            }

        }
    }

    public void setDisplay(boolean display) {
        this.display = display;
    }

    public void setPreInstall(boolean preInstall) {
        this.preInstall = preInstall;
    }

    public void setTextBean(TextBean textBean) {
        this.textBean = textBean;
    }


}
