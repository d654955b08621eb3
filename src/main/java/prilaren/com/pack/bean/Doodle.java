/*
 * Reuses Brush's loading and tints each brush image with the requested color, keeping each pixel's
 * alpha. It also points the asset dir and thumbnail path at the doodles folder.
 */
package prilaren.com.pack.bean;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.List;

/**
 * 涂鸦笔刷
 */
public class Doodle extends Brush {

    @JsonIgnore
    public int brushColor = Color.WHITE;

    @Override
    @JsonIgnore
    public List<Bitmap> getImageBitmaps(int color) {
        imageBitmaps = super.getImageBitmaps(color);
        // SRC_IN keeps the drawn image's alpha and replaces its color with the paint color. Cache
        // entries are replaced with tinted copies, so a later recolor works from tinted bitmaps,
        // which gives the same result because SRC_IN reads only alpha.
        if (color != brushColor) { // 重新处理笔刷的颜色
            brushColor = color;
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(brushColor);
            PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
            for (int i = 0; i < imageBitmaps.size(); i++) {
                Bitmap bitmap0 = imageBitmaps.get(i);
                Bitmap bitmap = Bitmap.createBitmap(bitmap0.getWidth(), bitmap0.getHeight(),
                        Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                canvas.drawBitmap(bitmap0, 0, 0, paint);
                paint.setXfermode(xfermode);
                canvas.drawRect(0, 0, bitmap0.getWidth(), bitmap0.getHeight(), paint);
                // The xfermode is cleared so the next bitmap's drawBitmap draws normally instead
                // of in SRC_IN mode.
                paint.setXfermode(null);
                imageBitmaps.set(i, bitmap);
            }
        }
        return imageBitmaps;
    }

    @Override
    @JsonIgnore
    public String getAssetDir() {
        return "doodles/";
    }

    @Override
    @JsonIgnore
    public String getThumbnailPath () {
        return "file:///android_asset/doodles/thumbnail/"+thumbnail;
    }

}
