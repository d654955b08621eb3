/*
 * Adds a hash-based offset to r, g and b, computed only from the pixel coordinates.
 */
package app.effect;

import android.content.Context;

/**
 * Film grain: the same monochrome noise on the three channels, amplitude amount × strength × 0.02,
 * fixed per pixel position so a re-render gives the same image.
 */
public class GrainFilter extends PixelEffect {
    private final float amplitude;

    public GrainFilter(Context context, EffectContext effectContext, float amount, float strength) {
        super(context, effectContext);
        this.amplitude = amount * strength * 0.02f;
    }

    @Override
    protected void process(float[] rgb, int x, int y, int w, int h) {
        int n = x * 73856093 ^ y * 19349663;
        // Mixes the bits so that neighbouring coordinates get unrelated values; the same x and y
        // always give the same noise.
        n = (n ^ (n >>> 13)) * 1274126177;
        // Sixteen bits scaled to −0.5..0.5; with amount 1 and strength 1 the offset is at most
        // ±0.01.
        float noise = ((n >>> 8) & 0xffff) / 65535f - 0.5f;
        for (int i = 0; i < 3; i++) {
            rgb[i] = clamp(rgb[i] + noise * amplitude);
        }
    }
}
