/*
 * Centers a TextView's text together with its compound drawable by shifting the canvas before the
 * normal text drawing. For each side that has a drawable, text, drawable and padding are measured
 * as one block and the canvas is translated by half the space left over. Right and bottom
 * drawables also reset the matching padding. setBold switches between the default and default bold
 * typefaces.
 */
package prilaren.com.pack.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.HashMap;
import java.util.Map;

public class DrawableUIBoldTextView extends AppCompatTextView {

    private static Map<Typeface, Typeface> typefaceMap = new HashMap<>();

    public DrawableUIBoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {

    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            // getCompoundDrawables returns left, top, right and bottom in that order. For a 200 px
            // wide view with 80 px of text, 10 px padding and a 30 px drawable, the block is 120
            // px and the shift is 40.
            if (getCompoundDrawables()[0] != null) {
                float textWidth = getPaint().measureText(getText().toString());
                float drawableWidth = getCompoundDrawables()[0].getIntrinsicWidth();
                float all = textWidth + getCompoundDrawablePadding() + drawableWidth;
                float left = (getWidth() - all) / 2f;
                canvas.translate(left, 0f);
            }
            if (getCompoundDrawables()[2] != null) {
                float textWidth = getPaint().measureText(getText().toString());
                float drawableWidth = getCompoundDrawables()[2].getIntrinsicWidth();
                float all = textWidth + getCompoundDrawablePadding() + drawableWidth;
                // The right padding becomes the width the block does not use, 80 in the example
                // above; setPadding runs only when the value differs, since it requests a new
                // layout.
                int rightPadding = (int)(getWidth() - all);
                if (getPaddingRight() != rightPadding) {
                    setPadding(getPaddingLeft(), getPaddingTop(), rightPadding, getPaddingBottom());
                }
                float left = (getWidth() - all) / 2f;
                canvas.translate(left, 0f);
            }
            if (getCompoundDrawables()[1] != null) {
                // The text height is taken as the text size, which fits a single line.
                float textHeight = getPaint().getTextSize();
                float drawableHeight = getCompoundDrawables()[1].getIntrinsicHeight();
                float all = drawableHeight + getCompoundDrawablePadding() + textHeight;
                float top = (getHeight() - all) / 2f;
                canvas.translate(0f, top);
            }
            if (getCompoundDrawables()[3] != null) {
                float textHeight = getPaint().getTextSize();
                float drawableHeight = getCompoundDrawables()[3].getIntrinsicHeight();
                float all = drawableHeight + getCompoundDrawablePadding() + textHeight;
                // Same as the right side, applied vertically.
                int bottomPadding = (int)(getHeight() - all);
                if (getPaddingBottom() != bottomPadding) {
                    setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), bottomPadding);
                }
                float top = (getHeight() - all) / 2f;
                canvas.translate(0f, top);
            }

            super.onDraw(canvas);
        } catch (Exception e){

        }
    }

    public void setBold(boolean bold){
        Typeface typeface = bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT;
        if(typeface != null){
            setTypeface(typeface);
        }
    }
}
