/*
 * Multiplies each pixel by the top three rows of a 4×4 matrix and blends the product with the
 * original colour by amount.
 */
package app.effect;

import android.content.Context;

/**
 * Channel mixer: the 4×4 matrix (row-major, row i makes channel i of r, g, b, a; alpha taken as 1)
 * applied to the colour and mixed in by amount.
 */
public class ChannelMixFilter extends PixelEffect {
    private final float[] matrix;
    private final float amount;

    public ChannelMixFilter(Context context, EffectContext effectContext, float[] matrix, float amount) {
        super(context, effectContext);
        this.matrix = matrix;
        this.amount = amount;
    }

    @Override
    protected void process(float[] rgb, int x, int y, int w, int h) {
        float r = rgb[0], g = rgb[1], b = rgb[2];
        for (int i = 0; i < 3; i++) {
            // The fourth column is a constant offset, and the fourth row is never read. Example: a
            // row of 0.5, 0.5, 0, 0 with amount 1 turns the channel into the mean of r and g.
            float v = matrix[i * 4] * r + matrix[i * 4 + 1] * g + matrix[i * 4 + 2] * b + matrix[i * 4 + 3];
            rgb[i] = clamp(mix(rgb[i], v, amount));
        }
    }
}
