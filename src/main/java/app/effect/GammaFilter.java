/*
 * Applies a power curve to r, g and b.
 */
package app.effect;

import android.content.Context;

/** Gamma: v^(1/gamma); a gamma of 0 or less gives black. */
public class GammaFilter extends PixelEffect {
    private final float gamma;

    public GammaFilter(Context context, EffectContext effectContext, float gamma) {
        super(context, effectContext);
        this.gamma = gamma;
    }

    @Override
    protected void process(float[] rgb, int x, int y, int w, int h) {
        for (int i = 0; i < 3; i++) {
            // Example: gamma 2 takes the square root, lifting 0.25 to 0.5; black and white are
            // unchanged for any positive gamma.
            rgb[i] = gamma <= 0f ? 0f : (float) Math.pow(rgb[i], 1.0 / gamma);
        }
    }
}
