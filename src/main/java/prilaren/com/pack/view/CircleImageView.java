/*
 * Draws the src bitmap stretched over the whole view inside an offscreen layer. It then draws the
 * mask bitmap, also stretched, over the same layer using the paint's xfermode. Restoring the layer
 * composites the result onto the view's canvas. setBitmap replaces only the mask; src is a public
 * field that callers assign directly.
 */
package prilaren.com.pack.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuffXfermode;
import android.util.Log;

import androidx.appcompat.widget.AppCompatImageView;

public class CircleImageView extends AppCompatImageView {
    public Bitmap src;
    private Paint paint = new Paint();
    private Bitmap mask;
    private PorterDuffXfermode xfermode;
    public Matrix matrix = new Matrix();

    @Override
    public void onDraw(Canvas canvas) {
        // 第一步：在canvas上保存一个新图层，目的是保持混合后不影响后续绘制
        int sc = canvas.saveLayer(0, 0, getWidth(), getHeight(), paint, Canvas.ALL_SAVE_FLAG);

        // The scale stretches src to fill the view in both axes.
        // 第二步，将原图绘制在新图层中
        if (src != null) {
            // Float.valueOf forces float division. A 200x100 src in a 400x400 view scales by 2
            // horizontally and 4 vertically, so the aspect ratio is not kept.
            matrix.setScale(Float.valueOf(getWidth())/src.getWidth(),Float.valueOf(getHeight())/src.getHeight());
            canvas.drawBitmap(src, matrix, null);
            Log.e("sacleImageView", "scale: "+Float.valueOf(getWidth())/src.getWidth() );
            Log.e("sacleImageView", "mSrc: "+src.getWidth()+" "+src.getHeight() );
            Log.e("sacleImageView", "view: "+getWidth()+" "+getHeight() );

        }

        // 第三步，设置混合模式，接下来绘制的遮罩将被混合到原图里
        paint.setXfermode(xfermode);
        if (mask != null) {
            // The shared matrix is reset to the mask's own scale, so the mask covers exactly the
            // same view area as src.
            matrix.setScale(Float.valueOf(getWidth())/mask.getWidth(),Float.valueOf(getHeight())/mask.getHeight());
            // 第四步，将遮罩绘制进新图层中，并与原图进行混合
            canvas.drawBitmap(mask, matrix, paint);
        }

        // 第五步，将混合模式置空
        paint.setXfermode(null);

        // 第六步，恢复图层，将绘制完成后的图层绘制到Canvas上。
        canvas.restore();
        // restoreToCount pops back to the state before saveLayer, which also covers the earlier
        // restore call.
        canvas.restoreToCount(sc);
    }

    /**
     * Sets the mask, not src, and redraws.
     */
    public void setBitmap(Bitmap bitmap){
        mask = bitmap;
        invalidate();
    }

    protected CircleImageView() {
        super(null);
    }

}
