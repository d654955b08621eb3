/*
 * Compresses each channel into the range lift..1.
 */
package app.effect;

import android.content.Context;

/** Faded look: blacks lifted by a quarter of the amount, the rest scaled to fit. */
public class FadeEffect extends PixelEffect {
    private final float lift;

    public FadeEffect(Context context, EffectContext effectContext, float amount) {
        super(context, effectContext);
        this.lift = amount * 0.25f;
    }

    @Override
    protected void process(float[] rgb, int x, int y, int w, int h) {
        for (int i = 0; i < 3; i++) {
            // Example: amount 1 gives lift 0.25, so black becomes 0.25, 0.5 becomes 0.625 and
            // white stays 1.
            rgb[i] = lift + rgb[i] * (1f - lift);
        }
    }
}
