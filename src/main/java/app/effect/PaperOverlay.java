/*
 * Multiplies each channel by the matching paper texel, sampled nearest-neighbour with the sheet
 * stretched to the image size; with no sheet the pixels stay unchanged.
 */
package app.effect;

import android.content.Context;
import android.graphics.Bitmap;

/** Paper: the image is multiplied by the paper sheet stretched over it. */
public class PaperOverlay extends TextureEffect {
    public PaperOverlay(Context context, EffectContext effectContext, Bitmap paper) {
        super(context, effectContext, paper);
    }

    @Override
    protected void process(float[] rgb, int x, int y, int w, int h) {
        if (texture == null) {
            return;
        }
        // Index example: a 100 × 50 image over a 200 × 100 sheet maps pixel (10, 5) to texel row
        // 10, column 20.
        int c = texture[(y * textureHeight / h) * textureWidth + x * textureWidth / w];
        rgb[0] *= ((c >> 16) & 0xff) / 255f;
        rgb[1] *= ((c >> 8) & 0xff) / 255f;
        rgb[2] *= (c & 0xff) / 255f;
    }
}
