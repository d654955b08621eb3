/*
 * Blurs a copy of each colour plane level times and screen-blends the scaled blur back, keeping
 * alpha. Only level can change after construction, through setValue.
 */
package app.effect;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Glow: the image blurred `level` times with the given radius is screened over it at the given
 * intensity; level 0 leaves the image as it is.
 */
public class GlowEffect2 extends Effect {
    private int level;
    private final int radius;
    private final float intensity;

    public GlowEffect2(Context context, EffectContext effectContext, int level, float radius, float intensity) {
        super(context, effectContext);
        this.level = level;
        this.radius = Math.round(radius);
        this.intensity = intensity;
    }

    public void setValue(int level) {
        this.level = level;
    }

    @Override
    public Bitmap apply(Bitmap[] inputs) {
        Bitmap src = inputs[0];
        int w = src.getWidth(), h = src.getHeight();
        float[][] p = planes(src);
        for (int c = 0; c < 3; c++) {
            float[] glow = p[c];
            for (int i = 0; i < level; i++) {
                // Each pass blurs the previous result, which widens the glow; the first pass
                // returns a new array, so p[c] itself is not overwritten.
                glow = boxBlur(glow, w, h, radius);
            }
            if (level > 0) {
                for (int i = 0; i < glow.length; i++) {
                    // Example: with intensity 0.5 and a blurred value of 1, a channel of 0.5
                    // becomes 1 − 0.5 × 0.5 = 0.75; the glow never darkens a pixel.
                    p[c][i] = 1f - (1f - p[c][i]) * (1f - glow[i] * intensity);
                }
            }
        }
        return toBitmap(p, w, h);
    }
}
