/*
 * Draws text in up to four passes over a background colour: a shadow-only pass, an outline pass, a
 * solid colour fill, and an optional gradient or texture fill through a bitmap shader. All passes
 * share TextView's own paint and reuse super.onDraw with a different colour, style and shadow each
 * time. Callers set the public style fields or use the setters, which mark colorChanged and
 * invalidate. fitTextSize sizes the text to a box without a relayout. The view owns its bitmaps:
 * changing colour mode recycles fillBitmap, and release recycles it together with the outline,
 * glow and shadow bitmaps.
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
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import java.lang.reflect.Field;

import prilaren.com.pack.feature.tool.FillItem;
import prilaren.com.pack.model.FillTextureManager;
import prilaren.com.pack.model.FontDownloadManager;
import prilaren.com.pack.util.ScreenUtil;

public class StrokeShadowTextView extends AppCompatTextView {
    /**
     * Stroke width for the outline pass; 0 turns the pass off, and the constructor sets it to 0 on
     * Android Q and later.
     */
    public float outlineSize = 1;
    public int outlineColor = Color.WHITE;
    public int textColor = Color.WHITE;
    public int shadowColor = Color.BLACK;
    public int bgColor = Color.TRANSPARENT;
    /**
     * Default shadow direction is 45°: 10·cos 45° ≈ 7.07 for both components. onDraw multiplies
     * these by shadowRadius.
     */
    public float shadowX = (float) (10 * Math.cos(45*Math.PI/180));
    public float shadowY = (float) (10 * Math.sin(45*Math.PI/180));
    /**
     * The shadow pass runs only when this exceeds 0.000005, so the default 0 draws no shadow.
     */
    public float shadowRadius = 0;
    public float shadowBlur = 0.1f;
    /**
     * Alpha 0–255 for the shadow colour, cast to int and shifted into the top byte; 136 gives
     * 0x88.
     */
    public double shadowOpacity = 136;

    public boolean colorChanged;


    /**
     * 0 fills with textColor, 1 with the gradient named by colorImg, and any other non-zero value
     * with the texture named by colorImg.
     */
    public int colorMode = 0;
    public String colorImg = "";
    /**
     * Alpha of the solid fill pass; setColorAlpha never stores 0.
     */
    public int colorAlpha = 255;
    /**
     * Shader source for colorMode 1 or 2; onDraw reloads it when it is null or recycled.
     */
    public Bitmap fillBitmap = null;

    public Typeface typeface;

    public String fontName;
    public String fontUrl;
    public String fontPath;

    public String imageUrl;
    public String imagePath;


    public StrokeShadowTextView(Context context) {
        this(context, null);
        setSaveEnabled(true);
    }

    public StrokeShadowTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        setSaveEnabled(true);
    }



    public StrokeShadowTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSaveEnabled(true);

       if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            outlineSize = 0;
        }
    }

    /**
     * TextView's own paint, so every change made here is what super.onDraw uses.
     */
    private TextPaint m_TextPaint = getPaint();
    private boolean m_bDrawSideLine = true;
    /**
     * Widest line in pixels; 0 when every line measures empty.
     */
    public static float maxLineWidth(StaticLayout layout) {
        float maxWidth = 0.0f;
        int count = layout.getLineCount();
        for (int i = 0; i < count; i++) {
            if (layout.getLineWidth(i) > maxWidth) {
                maxWidth = layout.getLineWidth(i);
            }
        }
        return maxWidth;
    }

    /**
     * Fits text into width×height by measuring a copy TextView with the same typeface, text,
     * gravity and spacing, using a bold fill paint. The size moves in 2 px steps: down until both
     * bounds fit or a 10 dp floor is hit, or up while the text is strictly smaller in both
     * directions. It then subtracts 4 dp, with a minimum of 2 px, and writes that to the view's
     * paint directly rather than through setTextSize.
     */
    public static void fitTextSize(StrokeShadowTextView strokeShadowTextView,int width,int height){
        TextView copyTv = new TextView(strokeShadowTextView.getContext());
        // Loads the typeface from fontName only when none is cached, and stores it on the view for
        // later calls.
        if(strokeShadowTextView.typeface == null){
            strokeShadowTextView.typeface = FontDownloadManager.instance.loadTypeface(FontDownloadManager.instance.findFont(strokeShadowTextView.fontName));
        }
        copyTv.setTypeface(strokeShadowTextView.typeface);
        copyTv.setText(strokeShadowTextView.getText());
        copyTv.setGravity(strokeShadowTextView.getGravity());
        copyTv.setLineSpacing(0,strokeShadowTextView.getLineSpacingMultiplier());
        copyTv.setLetterSpacing(strokeShadowTextView.getLetterSpacing());

        TextPaint textPaint = copyTv.getPaint();
        textPaint.setFakeBoldText(true);
        textPaint.setStyle(Paint.Style.FILL);

        // Wrapping width Integer.MAX_VALUE means only explicit line breaks split lines, so width
        // is the widest hard line.
        StaticLayout layout = new StaticLayout(copyTv.getText(),textPaint,Integer.MAX_VALUE, Layout.Alignment.ALIGN_NORMAL,copyTv.getLineSpacingMultiplier(),copyTv.getLetterSpacing(),false);

        if(maxLineWidth(layout) > width || layout.getHeight() > height){
            do{
                textPaint.setTextSize(textPaint.getTextSize() - 2);
                // Floor example: at density 3 the floor is 30 px, so once the size reaches 30 or
                // less it is set to 32 and shrinking stops even if the text still overflows.
                if(textPaint.getTextSize() <= ScreenUtil.dpToPx(10)){
                    textPaint.setTextSize(ScreenUtil.dpToPx(10)+2);
                    break;
                }
              layout = new StaticLayout(copyTv.getText(),textPaint,Integer.MAX_VALUE, Layout.Alignment.ALIGN_NORMAL,copyTv.getLineSpacingMultiplier(),copyTv.getLetterSpacing(),false);

            }while((maxLineWidth(layout) > width || layout.getHeight() > height));
        }else if(maxLineWidth(layout) < width && layout.getHeight() < height){
            // Growth stops at the first size that reaches a bound, so it can overshoot by one
            // step; the 4 dp subtracted below pulls back. For example, ending at 62 px on density
            // 3 gives 62 - 12 = 50.
            do{
                textPaint.setTextSize(textPaint.getTextSize() + 2);
                layout = new StaticLayout(copyTv.getText(),textPaint,Integer.MAX_VALUE, Layout.Alignment.ALIGN_NORMAL,copyTv.getLineSpacingMultiplier(),copyTv.getLetterSpacing(),false);
            }while((maxLineWidth(layout) < width && layout.getHeight() < height));
        }
        float targetSize = textPaint.getTextSize() - ScreenUtil.dpToPx(4);
        if(targetSize < 2){
            targetSize = 2;
        }
        strokeShadowTextView.getPaint().setTextSize(targetSize);
        boolean fixBaseline = false;
        int addPadding = 0;
        try {
            // 单行文字的下沿超出视图高度时，用负的上内边距把文字上移
            Paint.FontMetrics fm = strokeShadowTextView.getPaint().getFontMetrics();
            // For example, baseline 100, descent 20 and height 110 give addPadding 10, so the top
            // padding becomes -10.
            if(strokeShadowTextView.getBaseline() + fm.descent > strokeShadowTextView.getHeight() && layout.getLineCount() == 1){
                addPadding = (int) (strokeShadowTextView.getBaseline() + fm.descent - strokeShadowTextView.getHeight());;
                strokeShadowTextView.setPadding(0,-addPadding,0,0);
                fixBaseline = true;
                Log.e("StrokeShadowTextView", "onDraw: 修改了paddingTop="+addPadding+",如果引入和新的显示的位置问题,或者本身对文本视图有位移操作，请注释本段代码");
            }else {
                if(strokeShadowTextView.getPaddingTop() != 0){
                    fixBaseline = true;
                    strokeShadowTextView.setPadding(0,0,0,0);
                }
            }
        } catch (Exception e) {
        }

        // setPadding already triggers a relayout and redraw. Only when the padding was left alone
        // is a redraw posted after 32 ms, so the new paint size shows.
        if(!fixBaseline){
            strokeShadowTextView.postDelayed(()->{
                strokeShadowTextView.invalidate();
            },32);
        }

    }

    /**
     * Writes the colour into TextView's private mCurTextColor by reflection, and onto the shared
     * paint, without calling setTextColor. If reflection fails, the error is printed and the paint
     * colour is still set.
     */
    private void setTextColorUseReflection(int color) {
        try {
            Field field = TextView.class.getDeclaredField("mCurTextColor");
            field.setAccessible(true);
            field.set(this, color);
            field.setAccessible(false);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        m_TextPaint.setColor(color);
    }

    /**
     * Recycles and nulls the outline, glow and shadow bitmaps; it touches only live ones, and any
     * exception is swallowed.
     */
    public void recycleBitmaps(){
        try{
            if(outlineBitmap != null && !outlineBitmap.isRecycled()){
                outlineBitmap.recycle();
                outlineBitmap = null;
            }
            if(glowBitmap != null && !glowBitmap.isRecycled()){
                glowBitmap.recycle();
                glowBitmap = null;
            }
            if(shadowBitmap != null && !shadowBitmap.isRecycled()){
                shadowBitmap.recycle();
                shadowBitmap = null;
            }
        }catch (Exception e){

        }
    }

    /**
     * fillBitmap is recycled but keeps its reference; onDraw treats a recycled bitmap as missing
     * and reloads it while colorMode is non-zero.
     */
    public void release(){
        try{
            if(fillBitmap != null && !fillBitmap.isRecycled()){
                fillBitmap.recycle();
            }
        }catch (Exception e){

        }
        recycleBitmaps();

    }

    /**
     * Keeps the RGB of color and replaces its alpha; for example, 0xFF336699 with alpha 128 gives
     * 0x80336699. onDraw paints it over the whole canvas.
     */
    public void setTextBgColor(int color,int alpha){
        colorChanged = true;
        int oldR = Color.red(color);
        int oldG = Color.green(color);
        int oldB = Color.blue(color);
        Log.e("StrokeShadowTextView", "setBackgroundColorAndAlpha1: argb="+Color.alpha(color)+"/"+oldR+"/"+oldG+"/"+oldB+"/"+alpha);
        bgColor = (color&0x00ffffff) | (alpha << 24);
        int r = Color.red(bgColor);
        int g = Color.green(bgColor);
        int b = Color.blue(bgColor);
        Log.e("StrokeShadowTextView", "setBackgroundColorAndAlpha2: argb="+Color.alpha(bgColor)+"/"+r+"/"+g+"/"+b);
    }


    @Override
    public void invalidate() {
        super.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint.FontMetrics fm = m_TextPaint.getFontMetrics();

        Log.e("StrokeShadowTextView", "onDraw: " + m_TextPaint.getTextSize() + ", 重绘 w=" + getWidth()+".h="+getHeight() + " , t=" + fm.top+", b="+fm.bottom + ", fmDescent = "+fm.descent + " , baseline = " + getBaseline());
        // The background fills the full canvas before any text pass, and the shader is cleared so
        // the earlier passes are not textured.
        canvas.drawColor(bgColor);
        m_TextPaint.setShader(null);
        // The text colour is fully transparent here and the style is stroke-only, so this pass
        // leaves only the shadow layer visible. With shadowRadius 2 at 45°, the offset is about
        // (14.1, 14.1).
        if (shadowRadius > 0.000005f) {
            setTextColorUseReflection(0x00ffffff);
            m_TextPaint.setStyle(Paint.Style.STROKE);
            m_TextPaint.setFakeBoldText(false);
            // The offset length is scaled by shadowRadius. The shadow colour's RGB is combined
            // with shadowOpacity.
            m_TextPaint.setShadowLayer(shadowBlur, shadowX * shadowRadius, shadowY * shadowRadius, (shadowColor & 0x00ffffff) | (((int)shadowOpacity) << 24));
            super.onDraw(canvas);
        }
        // The outline pass draws fill plus a stroke of outlineSize in outlineColor. The shadow
        // layer is cleared so the shadow is not repeated.
        if (outlineSize > 0.000005f) {
            setTextColorUseReflection(outlineColor);
            m_TextPaint.setStrokeWidth(outlineSize);
            m_TextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            m_TextPaint.setFakeBoldText(true);
            m_TextPaint.setShadowLayer(0, 0, 0, 0);
            super.onDraw(canvas);
        }

        // 修改字体颜色，将画笔Style改为实心
        setTextColorUseReflection((textColor & 0x00ffffff) | (colorAlpha << 24));
        // The fill pass uses textColor's RGB with colorAlpha, drawn over the shadow and outline
        // passes.
        m_TextPaint.setStyle(Paint.Style.FILL);
        m_TextPaint.setShadowLayer(0, 0, 0, 0);
        m_TextPaint.setFakeBoldText(false);
        super.onDraw(canvas);

        // Lazy reload: mode 1 gets a gradient bitmap and any other non-zero mode a texture, both
        // found by colorImg.
        if(colorMode != 0 && (fillBitmap == null || fillBitmap.isRecycled())){
            if(colorMode == 1){
                FillItem item = FillTextureManager.instance.findGradientItem(colorImg);
                fillBitmap = FillTextureManager.instance.getBitmap(item);
            } else {
                FillItem item = FillTextureManager.instance.findTextureItem(colorImg);
                fillBitmap = FillTextureManager.instance.loadTextureBitmap(item);
            }
        }

        if(colorMode != 0 && fillBitmap != null  ){
            BitmapShader tempShader = new BitmapShader(fillBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            Matrix localMatrix = new Matrix();
            // Stretches one tile of the bitmap over the whole view; e.g. a 600×200 view and a
            // 300×100 bitmap give scale 2 on both axes.
            float scale = (float) getWidth() / fillBitmap.getWidth();
            float scaleY = (float)getHeight() /fillBitmap.getHeight();
            localMatrix.setScale(scale,scaleY);
            tempShader.setLocalMatrix(localMatrix);
            m_TextPaint.setShader(tempShader);
            canvas.drawColor(Color.TRANSPARENT);
            super.onDraw(canvas);
        }
    }

    /** Word-art style name ("Default" = none); wordartDirty asks for the decor to be rebuilt. */
    public String wordartName = "Default";
    public boolean wordartDirty;
    public boolean isHStyle;
    /** Word-art decor images (names, and the bitmaps scaled for the current text). */
    public String headerImageName = "";
    public String footerImageName = "";
    public String bottomImageName = "";
    public Bitmap headerBitmap;
    public Bitmap footerBitmap;
    public Bitmap bottomBitmap;

    /**
     * Recycles and nulls the three decor bitmaps.
     */
    public void recycleDecorBitmaps() {
        if (headerBitmap != null && !headerBitmap.isRecycled()) headerBitmap.recycle();
        if (footerBitmap != null && !footerBitmap.isRecycled()) footerBitmap.recycle();
        if (bottomBitmap != null && !bottomBitmap.isRecycled()) bottomBitmap.recycle();
        headerBitmap = null;
        footerBitmap = null;
        bottomBitmap = null;
    }

    /**
     * Recycled only through recycleBitmaps.
     */
    public Bitmap outlineBitmap;
    public Bitmap glowBitmap;
    public Bitmap shadowBitmap;



    /**
     * angle is in degrees with a fixed length of 10; for example, 90 gives about (0, 10), an
     * offset straight down in view coordinates.
     */
    public void setAngle(int angle) {
        Log.e("StrokeShadowTextView", "setAngle: "+angle);
        double radius = 10;
        shadowX = (float) (radius * Math.cos(angle*Math.PI/180));
        shadowY = (float) (radius * Math.sin(angle*Math.PI/180));
        invalidate();
    }

    /**
     * Expects an alpha of 0–255; 0 is raised to 1.
     */
    public void setColorAlpha(int i) {
        colorChanged = true;
        if(i==0){
            i = 1;
        }
        colorAlpha = i;
        invalidate();
    }

    /**
     * Switches back to plain colour mode and recycles the fill bitmap, whose reference stays until
     * a later load replaces it.
     */
    public void setColorColor(int i) {
        colorChanged = true;
        textColor = i;
        colorMode = 0;
        colorImg= "";
        if(fillBitmap != null && !fillBitmap.isRecycled()){
            fillBitmap.recycle();
        }
        invalidate();
    }

    public void setColorGradient(FillItem item) {
        colorChanged = true;
        colorMode =1;
        colorImg = item.img;
        // The old bitmap is recycled before the new one loads; setColorTexture does the same, with
        // mode 2.
        if(fillBitmap != null && !fillBitmap.isRecycled()){
            fillBitmap.recycle();
        }
        fillBitmap = FillTextureManager.instance.getBitmap(item);
        invalidate();
    }

    public void setColorTexture(FillItem item) {
        colorChanged = true;
        colorImg = item.img;
        colorMode = 2;
        if(fillBitmap != null && !fillBitmap.isRecycled()){
            fillBitmap.recycle();
        }
        fillBitmap = FillTextureManager.instance.loadTextureBitmap(item);
        invalidate();
    }

    @Override
    public String toString() {
        return "StrokeShadowTextView{" +
                "outlineSize=" + outlineSize +
                ", outlineColor=" + outlineColor +
                ", textColor=" + textColor +
                ", shadowColor=" + shadowColor +
                ", shadowX=" + shadowX +
                ", shadowY=" + shadowY +
                ", shadowRadius=" + shadowRadius +
                ", m_TextPaint=" + m_TextPaint +
                ", m_bDrawSideLine=" + m_bDrawSideLine +
                ", gravity = "+ getGravity() +
                '}';
    }
}
