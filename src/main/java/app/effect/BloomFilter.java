/*
 * Extracts the highlights, blurs them widely and adds them back onto r, g and b, leaving alpha
 * alone.
 */
package app.effect;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Bloom: the parts brighter than 0.6 luminance, blurred over a fiftieth of the image size, are
 * added at the given intensity.
 */
public class BloomFilter extends Effect {
    private final float intensity;

    public BloomFilter(Context context, EffectContext effectContext, float intensity) {
        super(context, effectContext);
        this.intensity = intensity;
    }

    @Override
    public Bitmap apply(Bitmap[] inputs) {
        Bitmap src = inputs[0];
        int w = src.getWidth(), h = src.getHeight();
        float[][] p = planes(src);
        // Example: a 1000×800 image gives radius 20; very small images still get radius 1.
        int radius = Math.max(1, Math.max(w, h) / 50);
        float[] lum = new float[p[0].length];
        for (int i = 0; i < lum.length; i++) {
            lum[i] = luminance(p[0][i], p[1][i], p[2][i]);
        }
        for (int c = 0; c < 3; c++) {
            float[] bright = new float[p[c].length];
            for (int i = 0; i < bright.length; i++) {
                float l = lum[i];
                // The weight rises linearly from 0 at luminance 0.6 to 1 at luminance 1.0; a
                // channel of 0.9 at luminance 0.8 contributes 0.9 × 0.5 = 0.45.
                bright[i] = l > 0.6f ? p[c][i] * (l - 0.6f) / 0.4f : 0f;
            }
            // Two box passes give a softer, more tent-shaped falloff than one.
            bright = boxBlur(boxBlur(bright, w, h, radius), w, h, radius);
            for (int i = 0; i < bright.length; i++) {
                p[c][i] = clamp(p[c][i] + bright[i] * intensity);
            }
        }
        return toBitmap(p, w, h);
    }
}
