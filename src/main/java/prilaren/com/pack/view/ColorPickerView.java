/*
 * Lets the user drag an indicator bitmap over the image and reports the touch position as hue and
 * saturation. Hue is the x position scaled to 0 to 360 over the width, and saturation is the y
 * position as a fraction of the height. Down and move events call onColorChanged, and up calls
 * onColorChangeEnd. Each event moves the indicator to the touch point and redraws it.
 */
package prilaren.com.pack.view;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

public class ColorPickerView extends AppCompatImageView {
    PointF point = new PointF();//表示中心点的位置
    float viewWidth;//view的宽度
    float viewHeight;//view的高度
    float indicatorRadius;//小圆 indicator 的半径
    Paint paint;//绘制 indicator 使用的画笔
    private Bitmap indicator;
    private ColorChangedListener listener;

    private void setPointPosition(float x, float y) {
        this.point.x = x;
        this.point.y = y;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The size is cached here, so the hue and saturation maths in onTouchEvent uses the
        // dimensions from the latest draw.
        viewWidth = getWidth();
        viewHeight = getHeight();
        // The bitmap is offset by indicatorRadius so that its centre sits on the touch point.
        canvas.drawBitmap(indicator, point.x - indicatorRadius, point.y - indicatorRadius, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                setPointPosition(x, y);
                // For a 300px wide view, x = 150 gives h = 180. For a 200px high view, y = 50
                // gives s = 0.25. Touches outside the view are not clamped, so h and s can fall
                // outside 0 to 360 and 0 to 1.
                float h = x * 360 / viewWidth;
                float s = y / viewHeight;
                if (listener != null) {
                    listener.onColorChanged(h, s);
                }

                invalidate();
                break;
            case MotionEvent.ACTION_DOWN:
                setPointPosition(x, y);
                h = x * 360 / viewWidth;
                s = y / viewHeight;
                if (listener != null) {
                    listener.onColorChanged(h, s);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP: {
                setPointPosition(x, y);
                h = x * 360 / viewWidth;
                s = y / viewHeight;
                if (listener != null) {
                    listener.onColorChangeEnd(h, s);
                }
                invalidate();
                break;
            }
            case MotionEvent.ACTION_CANCEL:
                break;
        }
        // Returning true for every event keeps the move and up events of the gesture coming to
        // this view.
        return true;
    }

    public void setOnColorChangedListenner(ColorChangedListener listener) {
        this.listener = listener;
    }

    protected ColorPickerView() {
        super(null);
    }

    public interface ColorChangedListener {
        void onColorChanged(float h, float s);

        void onColorChangeEnd(float h, float s);
    }
}
