/*
 * Each drawing pass is a call to TextView's own onDraw with the shared paint set up differently,
 * so the order of the steps in onDraw decides what covers what. Callers style the text mostly
 * through public fields and through setColorWithAlpha, and a FixedStrokeTextView bound with
 * bindStrokeView supplies the outline on Q and later and mirrors this view's layout params.
 * Gradient and texture bitmaps come lazily from FillTextureManager and are cached in fillBitmap.
 */
package prilaren.com.pack.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import java.lang.reflect.Field;

import prilaren.com.pack.feature.tool.FillItem;
import prilaren.com.pack.model.FillTextureManager;

/**
 * Text is drawn in stacked passes on one canvas: background, shadow, outline, fill color and, when
 * colorMode is set, a gradient or texture on top.
 */
public class FixedTextView extends AppCompatTextView {

    /**
     * Stroke width in pixels, read only by the pass below Q; it is used as given, without the
     * mapping FixedStrokeTextView applies.
     */
    public float outlineSize;
    private int outlineColor;
    private int color;

    /**
     * shadowColor supplies only RGB, with its alpha taken from shadowOpacity; bgColor fills the
     * whole canvas when no header, footer or bottom image is named.
     */
    public int shadowColor, bgColor;
    /**
     * shadowX and shadowY give the shadow direction, scaled by shadowRadius into the pixel offset;
     * shadowBlur is the blur radius passed to setShadowLayer.
     */
    public float shadowX, shadowY, shadowRadius, shadowBlur;
    public double shadowOpacity;

    private TextPaint textPaint;
    private boolean drawSideLine;

    public String wordartName;
    public String headerImageName;
    public String bottomImageName;
    public String footerImageName;

    public Typeface typeface;
    public int alpha;

    public FixedStrokeTextView strokeView;

    public FixedTextView(Context context, AttributeSet attrs) {
        this(context,attrs,0);

        setSaveEnabled(true);
    }

    /**
     * As in FixedStrokeTextView, the color goes into mCurTextColor by reflection so super.onDraw
     * paints with c without setTextColor invalidating from inside onDraw, and the finally block
     * keeps the paint in step even when the reflection fails.
     */
    private void setTextColorAlpha(int color, int alpha) {
        int c = (alpha << 24) | (0xffffff & color);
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

    public void bindStrokeView(FixedStrokeTextView strokeView) {
        // On Q and later onDraw draws this view as the outline pass, and setLayoutParams copies
        // the layout params to it.
        this.strokeView = strokeView;
    }

    public void setColorWithAlpha(int color, int alpha){
        this.color = color;
        this.alpha = alpha;
        int c = (alpha << 24) | (0xffffff & color);
        // setTextColor is the public route for use outside drawing; onDraw changes colors through
        // setTextColorAlpha instead.
        setTextColor(c);
    }

    /**
     * colorMode 0 is solid color, 1 is a gradient looked up by colorImg, and any other value is a
     * texture. fillBitmap is loaded once and reused, so it must be set back to null whenever
     * colorImg changes.
     */
    public int colorMode;
    public Bitmap headerBitmap, footerBitmap, bottomBitmap;
    public String colorImg;
    public Bitmap fillBitmap = null;
    @Override
    protected void onDraw(Canvas canvas) {
        // From Q onward the outline comes from strokeView. Below Q it is stroked on this view's
        // own paint using outlineSize.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            // 绘制背景
            if (TextUtils.isEmpty(footerImageName) && TextUtils.isEmpty(headerImageName) && TextUtils.isEmpty(bottomImageName)) {
                canvas.drawColor(bgColor);
            } else {
                canvas.drawColor(Color.TRANSPARENT);
            }

            //阴影
            textPaint.setShader(null);
            // A non-zero radius draws the text body in opaque white carrying the shadow. With the
            // default direction, radius 1 gives an offset of about (7.07, 7.07) px. The shadow
            // alpha is (int) shadowOpacity shifted into the top byte, so 136 over black is
            // 0x88000000; 256 shifts out entirely and gives alpha 0.
            if (shadowRadius > 0.000005) {
                setTextColorAlpha(0xffffff,255);
                textPaint.setStyle(Paint.Style.FILL);
                textPaint.setFakeBoldText(false);
                textPaint.setShadowLayer(shadowBlur,
                        shadowX * shadowRadius,
                        shadowY * shadowRadius,
                        ((int) (shadowOpacity) << 24) | (0xffffff & shadowColor));
                super.onDraw(canvas);
            } else {
                // A blur radius of 0 removes the shadow layer, so this pass draws plain text with
                // whatever color and style the paint still holds.
                textPaint.setShadowLayer(0,0,0,0);
                super.onDraw(canvas);
            }

            //描边
            if (strokeView != null) {
                // The stroke view draws with its own paint and settings at this canvas's current
                // origin.
                strokeView.draw(canvas);
            }
            //填充色
            if(colorMode != 0) {
                // With a fill mode the base is white at the chosen alpha, lying under the shader
                // pass; in solid mode it is color at that alpha.
                setTextColorAlpha(0xffffff, alpha);
            } else {
                setTextColorAlpha(color, alpha);
            }
            textPaint.setStyle(Paint.Style.FILL);
            textPaint.setFakeBoldText(false);
            textPaint.setShadowLayer(0,0,0,0);
            super.onDraw(canvas);

            // Loading happens only while fillBitmap is null, so a bitmap is fetched once per
            // reset; a null result is tried again on the next draw.
            if (colorMode != 0 && fillBitmap == null) {
                if(colorMode == 1){
                    FillItem item = FillTextureManager.instance.findGradientItem(colorImg);
                    fillBitmap = FillTextureManager.instance.getBitmap(item);
                }else{
                    FillItem item = FillTextureManager.instance.findTextureItem(colorImg);
                    fillBitmap = FillTextureManager.instance.loadTextureBitmap(item);
                }
            }

            if (colorMode != 0 && fillBitmap != null) {
                // The local matrix stretches the bitmap to exactly the view size, so a 200 px wide
                // bitmap in a 400 px wide view is scaled by 2 and REPEAT shows only past the
                // view's edges.
                BitmapShader bitmapShader = new BitmapShader(fillBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

                Matrix matrix = new Matrix();
                float scaleX = (float)getWidth() / fillBitmap.getWidth();
                float scaleY = (float)getHeight() / fillBitmap.getHeight();
                matrix.setScale(scaleX, scaleY);
                bitmapShader.setLocalMatrix(matrix);

                // With a shader set, the paint's color is replaced by the bitmap and only its
                // alpha still applies; the shader stays on the paint until the next draw clears it
                // before the shadow pass.
                textPaint.setShader(bitmapShader);
                canvas.drawColor(Color.TRANSPARENT);
                super.onDraw(canvas);
            }

            // android 10 以下
        } else {
            // 绘制背景
            if (TextUtils.isEmpty(footerImageName) && TextUtils.isEmpty(headerImageName) && TextUtils.isEmpty(bottomImageName)) {
                canvas.drawColor(bgColor);
            } else {
                canvas.drawColor(Color.TRANSPARENT);
            }

            //阴影
            textPaint.setShader(null);
            if (shadowRadius > 0.000005) {
                setTextColorAlpha(0xffffff,255);
                textPaint.setStyle(Paint.Style.FILL);
                textPaint.setFakeBoldText(false);
                textPaint.setShadowLayer(shadowBlur,
                        shadowX * shadowRadius,
                        shadowY * shadowRadius,
                        ((int) shadowOpacity << 24) | (0xffffff & shadowColor));
                super.onDraw(canvas);
            } else {
                textPaint.setShadowLayer(0,0,0,0);
                super.onDraw(canvas);
            }
            //描边
            if (outlineSize > 0.000005) {
                setTextColorAlpha(outlineColor, 255);
                textPaint.setStrokeWidth(outlineSize);
                textPaint.setStyle(Paint.Style.STROKE);
                textPaint.setFakeBoldText(false);
                textPaint.setShadowLayer(0,0,0,0);
                super.onDraw(canvas);
            }
            //填充色
            if(colorMode != 0) {
                setTextColorAlpha(0xffffff, alpha);
            } else {
                setTextColorAlpha(color, alpha);
            }
            textPaint.setStyle(Paint.Style.FILL);
            textPaint.setFakeBoldText(false);
            super.onDraw(canvas);

            if (colorMode != 0 && fillBitmap == null) {
                if(colorMode == 1){
                    FillItem item = FillTextureManager.instance.findGradientItem(colorImg);
                    fillBitmap = FillTextureManager.instance.getBitmap(item);
                }else{
                    FillItem item = FillTextureManager.instance.findTextureItem(colorImg);
                    fillBitmap = FillTextureManager.instance.loadTextureBitmap(item);
                }
            }

            if (colorMode != 0 && fillBitmap != null) {
                BitmapShader bitmapShader = new BitmapShader(fillBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

                Matrix matrix = new Matrix();
                float scaleX = (float)getWidth() / fillBitmap.getWidth();
                float scaleY = (float)getHeight() / fillBitmap.getHeight();
                matrix.setScale(scaleX, scaleY);
                bitmapShader.setLocalMatrix(matrix);

                textPaint.setShader(bitmapShader);
                canvas.drawColor(Color.TRANSPARENT);
                super.onDraw(canvas);
            }
        }
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // The same params go to strokeView so both views share size and position.
        super.setLayoutParams(params);
        if (strokeView == null) {
            return;
        }
        strokeView.setLayoutParams(params);
    }

    public void setOutlineColor(int color) {
        outlineColor = color;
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

    public FixedTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        // The shadow starts off through a radius of 0 while its color and opacity are ready;
        // shadowBlur stays above 0 because a blur radius of 0 removes the shadow layer.
        outlineSize = 1.f;
        outlineColor = 0xFFFFFFFF;
        color = 0xFFFFFFFF;
        bgColor = Color.TRANSPARENT;
        shadowColor = 0xFF000000;
        shadowX = (float) (Math.cos(Math.PI / 4.0) * 10);
        shadowY = (float) (Math.sin(Math.PI / 4.0) * 10);
        shadowRadius = 0;
        shadowBlur = 0.1f;
        // shadowOpacity fills the shadow color's alpha byte (0 to 255), and 136 is 0x88.
        shadowOpacity = 136.0;
        colorMode = 0;
        colorImg = "";
        alpha = 255;
        fillBitmap = null;
        // The paint is the view's own, so every setting made in onDraw reaches super.onDraw.
        textPaint = getPaint();
        drawSideLine = true;

        setSaveEnabled(true);
    }

}
