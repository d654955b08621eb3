/*
 * Pulls each pixel's channels toward a fixed colour, more strongly the darker the pixel is.
 */
package app.effect;

import android.content.Context;

/** Split tone: the shadows are tinted toward the colour, weighted by (1 - luminance)² × amount / 2. */
public class SplitToneFilter extends PixelEffect {
    private final float[] color;
    private final float amount;

    public SplitToneFilter(Context context, EffectContext effectContext, float[] color, float amount) {
        super(context, effectContext);
        this.color = color;
        this.amount = amount;
    }

    @Override
    protected void process(float[] rgb, int x, int y, int w, int h) {
        float shadow = 1f - luminance(rgb[0], rgb[1], rgb[2]);
        // Example: amount 1 gives t = 0.5 for black, half way to the colour, and 0 for white;
        // color needs three entries.
        float t = shadow * shadow * amount * 0.5f;
        for (int i = 0; i < 3; i++) {
            rgb[i] = clamp(mix(rgb[i], color[i], t));
        }
    }
}
