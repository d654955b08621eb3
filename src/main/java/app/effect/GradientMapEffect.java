/*
 * Maps each pixel's luminance onto a three-stop colour ramp, replacing r, g and b.
 */
package app.effect;

import android.content.Context;

/**
 * Gradient map: luminance 0 gives the dark colour, 0.5 the middle colour and 1 the light colour
 * (all given as 0..255 RGB), linear in between.
 */
public class GradientMapEffect extends PixelEffect {
    private final float[] light;
    private final float[] middle;
    private final float[] dark;

    public GradientMapEffect(Context context, EffectContext effectContext, float[] light, float[] middle, float[] dark) {
        super(context, effectContext);
        this.light = light;
        this.middle = middle;
        this.dark = dark;
    }

    @Override
    protected void process(float[] rgb, int x, int y, int w, int h) {
        float l = luminance(rgb[0], rgb[1], rgb[2]);
        for (int i = 0; i < 3; i++) {
            // Below 0.5 the ramp runs from dark to middle over l×2, and above it from middle to
            // light over l×2−1. Example: l = 0.25 takes the midpoint of dark and middle.
            float v = l < 0.5f ? mix(dark[i], middle[i], l * 2f) : mix(middle[i], light[i], l * 2f - 1f);
            rgb[i] = v / 255f;
        }
    }
}
