/*
 * Scales red, green and blue by fixed factors set from warmth and tint, clamping each result.
 */
package app.effect;

import android.content.Context;

/** Colour temperature: red up and blue down 5% per unit of warmth; green up 2% per unit of tint. */
public class WarmthFilter extends PixelEffect {
    private final float warmth;
    private final int tint;

    public WarmthFilter(Context context, EffectContext effectContext, float warmth, int tint) {
        super(context, effectContext);
        this.warmth = warmth;
        this.tint = tint;
    }

    @Override
    protected void process(float[] rgb, int x, int y, int w, int h) {
        // Example: warmth 2 multiplies red by 1.1 and blue by 0.9; a negative warmth cools the
        // image instead.
        rgb[0] = clamp(rgb[0] * (1f + 0.05f * warmth));
        rgb[1] = clamp(rgb[1] * (1f + 0.02f * tint));
        rgb[2] = clamp(rgb[2] * (1f - 0.05f * warmth));
    }
}
