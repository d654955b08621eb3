/*
 * Fades each pixel toward white by the mask value stretched to the image; with no mask the pixel
 * is left unchanged.
 */
package app.effect;

import android.content.Context;
import android.graphics.Bitmap;

/** The mask texture, stretched over the image, is its opacity over white paper. */
public class OpacityMaskFilter extends TextureEffect {
    public OpacityMaskFilter(Context context, EffectContext effectContext, Bitmap mask) {
        super(context, effectContext, mask);
    }

    @Override
    protected void process(float[] rgb, int x, int y, int w, int h) {
        if (texture == null) {
            return;
        }
        float opacity = stretched(x, y, w, h);
        for (int i = 0; i < 3; i++) {
            // Opacity 1 keeps the colour and 0 gives white; an opacity of 0.25 turns a channel of
            // 0.2 into 0.8.
            rgb[i] = mix(1f, rgb[i], opacity);
        }
    }
}
