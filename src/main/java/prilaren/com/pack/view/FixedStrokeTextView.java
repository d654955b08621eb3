/*
 * Draws the outline of its text, sized through setOutlineSize and colored through
 * setColorWithAlpha; FixedTextView draws a bound instance as its outline pass on Q and later.
 * Colors are built as alpha in the top byte over the RGB bits of color. When the outline is zero,
 * or below Q, the text color is set to transparent white, while onDraw still strokes any non-zero
 * outline in opaque outlineColor.
 */
package prilaren.com.pack.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import java.lang.reflect.Field;

public class FixedStrokeTextView extends AppCompatTextView {

    private float outlineSize;
    private int outlineColor;
    private int color;

    public int shadowColor, bgColor;
    public float shadowX, shadowY, shadowRadius, shadowBlur;
    public double shadowOpacity;

    private TextPaint textPaint;
    private boolean drawSideLine;

    public String wordartName;
    public String headerImageName;
    public String bottomImageName;
    public String footerImageName;

    public int colorMode;
    public Bitmap fillBitmap;
    public String colorImg;

    public Typeface typeface;
    public int alpha;

    public FixedStrokeTextView(Context context, AttributeSet attrs) {
        this(context,attrs,0);

        setSaveEnabled(true);

        init();
    }

    /**
     * Writes the color into TextView's private mCurTextColor by reflection rather than calling
     * setTextColor, which would invalidate the view from inside onDraw; the finally block sets the
     * paint color even when the reflection fails. Color 0xFF3366CC with alpha 128 gives
     * 0x803366CC.
     */
    private void setTextColorAlpha(int color, int alpha) {
        int c = (alpha<< 24) | (0xffffff & color);
        try {
            Field field = TextView.class.getDeclaredField("mCurTextColor");
            field.setAccessible(true);
            field.set(this, c);
            field.setAccessible(false);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } finally {
            textPaint.setColor(c);
        }
    }

    public void setColorWithAlpha(int color, int alpha){
        this.color = color;
        // Outline and fill take the same color here.
        this.outlineColor = color;
        this.alpha = alpha;
        int c = (alpha<< 24) | (0xffffff & color);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            setTextColor(c);
        } else {
            // 0xffffff has an alpha byte of 0, so below Q the plain text color is fully
            // transparent.
            setTextColor(0xffffff);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With an outline this pass is a stroke in outlineColor at full alpha, whatever alpha
        // holds, and fake bold thickens it; otherwise plain filled text is drawn in the current
        // text color.
        if (outlineSize > 0.000005) {
            setTextColorAlpha(outlineColor, 255);
            textPaint.setStrokeWidth(outlineSize);
            textPaint.setStyle(Paint.Style.STROKE);
            textPaint.setFakeBoldText(true);
            super.onDraw(canvas);
        } else {
            textPaint.setStrokeWidth(0.f);
            textPaint.setStyle(Paint.Style.FILL);
            textPaint.setFakeBoldText(false);
            super.onDraw(canvas);
        }
    }

    public void setOutlineSize(float size) {
        // Sizes up to 0.34 mean no outline; larger ones map linearly, so 24 gives 24, 12 gives
        // 15.65 and 0.35 jumps to about 7.54.
        if(size <= 0.34){
            outlineSize = 0.f;
        }else {
            outlineSize = ((size / 24.0f) * 16.7f + 7.3f);
        }
        // Without an outline, or below Q, the text color is transparent white; otherwise it is
        // color at the stored alpha.
        if(outlineSize < 0.000005 || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q){
            setTextColor(0xFFFFFF);
        }else{
            int c = (alpha<< 24) | (0xffffff & color);
            setTextColor(c);
        }
    }

    @Override
    public String toString() {
        return "FixedTextView{" +
                "outlineSize=" + outlineSize +
                ", outlineColor=" + outlineColor +
                ", color=" + color +
                ", shadowColor=" + shadowColor +
                ", shadowX=" + shadowX +
                ", shadowY=" + shadowY +
                ", shadowRadius=" + shadowRadius +
                ", m_TextPaint=" + textPaint +
                ", m_bDrawSideLine=" + drawSideLine +
                ", gravity = " + getGravity() +
                '}';
    }

    private void init() {
        // outlineSize is set directly here, without the mapping in setOutlineSize.
        outlineSize = 1.0f;
        outlineColor = 0xFFFFFFFF;
        color = 0xFFFFFFFF;
        shadowColor = 0xFF000000;
        // The shadow offset is a 45 degree direction of length 10, about 7.07 on each axis.
        shadowX = (float) (Math.cos(Math.PI / 4.0) * 10);
        shadowY = (float) (Math.sin(Math.PI / 4.0) * 10);
        shadowRadius = 0;
        alpha = 255;
        // textPaint is the view's own paint, so every change onDraw makes to it reaches
        // super.onDraw.
        textPaint = getPaint();
        drawSideLine = true;
    }

    public FixedStrokeTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        setSaveEnabled(true);

        init();
    }
}
