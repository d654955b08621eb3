/*
 * For every picture pixel, looks up the nearest line-layer pixel, takes its luminance and scales
 * the picture's three channels by it. White therefore leaves the picture unchanged and black ink
 * blackens it.
 */
package app.effect.sketch;

import android.content.Context;
import android.graphics.Bitmap;

import app.effect.BitmapLayer;
import app.effect.EffectContext;

/**
 * Draws the line layer (input 1, dark lines on white, stretched to fit) onto the picture
 * (input 0) by multiplying with its luminance.
 */
public class LineEffect extends BitmapLayer {
    public LineEffect(Context context, EffectContext effectContext) {
        super(context, effectContext);
    }

    @Override
    public Bitmap apply(Bitmap[] inputs) {
        Bitmap picture = input(inputs, 0);
        Bitmap lines = input(inputs, 1);
        int w = picture.getWidth(), h = picture.getHeight();
        float[][] p = planes(picture);
        float[][] l = planes(lines);
        int lw = lines.getWidth(), lh = lines.getHeight();
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Nearest-neighbour stretch: a 200-wide picture over a 100-wide layer reads column
                // 75 for x = 150.
                int j = (y * lh / h) * lw + x * lw / w;
                float ink = luminance(l[0][j], l[1][j], l[2][j]);
                for (int c = 0; c < 3; c++) {
                    p[c][y * w + x] *= ink;
                }
            }
        }
        return toBitmap(p, w, h);
    }
}
