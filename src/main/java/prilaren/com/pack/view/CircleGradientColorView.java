/*
 * Draws an anti-aliased disc filled with a radial gradient of one fixed colour, solid in the
 * middle and fading to fully transparent at the rim. Hardness and opacity setters rebuild the
 * shader and redraw. setSize and setRadius resize the view by replacing its layout params with
 * ones that match the parent layout type, then rebuild the shader. Clicks received through onClick
 * are passed to the optional GradientClickListener.
 */
package prilaren.com.pack.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import prilaren.com.pack.util.ScreenUtil;

public class CircleGradientColorView extends View implements
        View.OnClickListener{
    public GradientClickListener listener;
    private Paint paint;
    /**
     * Side length in pixels that updateShader uses for the gradient's centre and radius; setSize
     * keeps it equal to size.
     */
    public int diameter = ScreenUtil.dpToPx(34);
    public int size = ScreenUtil.dpToPx(34);
    /**
     * Size used when setSize is given 0.
     */
    public static int defaultSize = ScreenUtil.dpToPx(34);
    /**
     * Blend factor for where the solid core ends; updateShader maps it to a gradient stop between
     * 0.6 and 1.0.
     */
    private float hardness = 0.7f;
    private float opacity = 1f;

    public CircleGradientColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
        updateShader();
    }
    RadialGradient gradient;

    int[] colors = new int[3];
    float[] positions = new float[3];

    /**
     * Integer division halves diameter before the float conversion, so an odd diameter of 35 gives
     * a centre and radius of 17. Each value is raised to at least 1, so a zero-size view still
     * yields a valid gradient.
     */
    private void updateShader(){
        float x = diameter/2;
        float y = diameter/2;
        float radius = diameter/2;
        if(x<=0) x = 1;
        if(y<=0) y = 1;
        if(radius<=0) radius = 1;
        // opacity 1 gives alpha 255, so the core colour becomes 0xff6246fe.
        int alpha = (int) (255*opacity);
        int color = alpha<<24 | 0x6246fe;
        // With the default hardness 0.7 the stop is 0.6 + 0.28 = 0.88, so the colour stays solid
        // out to 88% of the radius. Hardness 0 starts the fade at 60%, and hardness 1 leaves no
        // fade at all.
        float minPosition = 0.6f+hardness*0.4f;
        colors[0] = color;
        colors[1] = color;
        positions[0] = 0;
        positions[1] = minPosition;
        // This entry has no alpha bits, so the last stop is the same RGB at alpha 0 and the edge
        // fades to transparent.
        colors[2] = 0x6246fe;
        positions[2] = 1f;
        gradient = new RadialGradient(x,y,radius,colors,positions, Shader.TileMode.REPEAT);
    }

    private void initPaint() {
        paint = new Paint();
        paint.setDither(true);
        paint.setAntiAlias(true);
    }

    public void setHardness(float hardness) {
        this.hardness = hardness;
        Log.e("CircleGradientColorView", "setHardness: "+hardness );
        updateShader();
        invalidate();
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
        Log.e("CircleGradientColorView", "setOpacity: "+opacity );
        updateShader();
        invalidate();
    }

    public void setRadius(int radius) {
       // The radius is doubled because setSize takes the full width and height.
       setSize(radius*2);
    }

    @Override
    public void onClick(View v) {
        if(listener!=null) listener.onGradientClick(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(gradient ==null||paint==null) return;
        canvas.drawColor(0);
        paint.setShader(gradient);
        // The circle uses the view's current width, while the shader geometry comes from diameter.
        // The two line up only when the view has been laid out at diameter pixels.
        canvas.drawCircle(getWidth()/2,getHeight()/2,getWidth()/2,paint);
    }

    public void setSize(int size) {
        // A size of 0 falls back to defaultSize rather than collapsing the view.
        if (size == 0) size = defaultSize;
        this.size = size;
        this.diameter = size;
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // A missing or RelativeLayout params object gets new RelativeLayout params centred in the
        // parent. Frame and Linear params are rebuilt at the new size without a gravity rule. Any
        // other params type keeps its old dimensions, although the shader is still rebuilt.
        if (layoutParams instanceof RelativeLayout.LayoutParams || layoutParams == null) {
            RelativeLayout.LayoutParams viewGroupParams = new RelativeLayout.LayoutParams(diameter, this.size);
            viewGroupParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            setLayoutParams(viewGroupParams);
        } else if (layoutParams instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams viewGroupParams = new FrameLayout.LayoutParams(diameter, this.size);
            setLayoutParams(viewGroupParams);
        } else if (layoutParams instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams viewGroupParams = new LinearLayout.LayoutParams(diameter, this.size);
            setLayoutParams(viewGroupParams);
        }
        updateShader();
        // postInvalidate rather than invalidate, so this call also works off the UI thread.
        postInvalidate();
    }


    public interface GradientClickListener {
        void onGradientClick(CircleGradientColorView color);
    }

}
