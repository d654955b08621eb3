/*
 * Scales each pixel toward black or white by a weight that depends only on its normalised distance
 * from the image centre.
 */
package app.effect;

import android.content.Context;

/**
 * Vignette: with d the distance from the centre (1 at the corners), the weight
 * strength × 0.15 × d^(2 + falloff) darkens toward black, or, when negative, lightens toward white.
 */
public class VignetteEffect extends PixelEffect {
    private final float strength;
    private final float exponent;

    public VignetteEffect(Context context, EffectContext effectContext, float strength, float falloff) {
        super(context, effectContext);
        this.strength = strength;
        // The exponent has a floor of 0.5: falloff -3 would give -1, which is raised to 0.5.
        this.exponent = Math.max(0.5f, 2f + falloff);
    }

    @Override
    protected void process(float[] rgb, int x, int y, int w, int h) {
        float dx = (x + 0.5f) / w * 2f - 1f, dy = (y + 0.5f) / h * 2f - 1f;
        // Dividing by 2 puts the corners at d = 1; with strength 1 and exponent 2, a corner
        // darkens by 15%.
        float d = (float) Math.sqrt((dx * dx + dy * dy) / 2f);
        float a = Math.max(-1f, Math.min(1f, strength * 0.15f * (float) Math.pow(d, exponent)));
        for (int i = 0; i < 3; i++) {
            rgb[i] = a >= 0f ? rgb[i] * (1f - a) : rgb[i] + (1f - rgb[i]) * -a;
        }
    }
}
