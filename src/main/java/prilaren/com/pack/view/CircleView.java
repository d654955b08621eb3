/*
 * Draws a white stroked circle outline inset to fit inside the view's width. setSize and setRadius
 * resize the view by replacing its layout params according to the parent layout type, centring it
 * when the parent is a RelativeLayout, and then redraw.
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

public class CircleView extends View {

    public int diameter = ScreenUtil.dpToPx(80);
    public int size = ScreenUtil.dpToPx(80);
    private Paint paint;
    /**
     * A static field, so it is shared by every instance. onDraw also uses it to inset the circle.
     */
    public static int strokeWidth = ScreenUtil.dpToPx(1.5f);

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xffffffff);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(paint==null) return;
        canvas.drawColor(0);
        // The stroke is centred on the path, so subtracting the full stroke width keeps it inside
        // the view. For a width of 80dp the radius is 40 - 1.5 = 38.5dp.
        canvas.drawCircle(getWidth()/2f,getHeight()/2f,getWidth()/2f-strokeWidth,paint);
    }

    public void setRadius(int radius) {
        // The value is passed through unchanged, so it becomes the full width and height, not half
        // of them.
        setSize(radius);
    }

    public void setSize(int size) {
        // A zero size falls back to the stroke width rather than 0.
        if (size == 0) size = strokeWidth;
        this.size = size;
        this.diameter = size;
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // Missing or RelativeLayout params are replaced by centred RelativeLayout params. Frame
        // and Linear params are rebuilt at the new size. Other params types are left as they are.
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

        postInvalidate();
    }

}
