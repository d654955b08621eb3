/*
 * Rewrites each pixel as luma plus two chroma values stored in the r, g and b slots, for later
 * stages to work on.
 */
package app.effect;

import android.content.Context;

/**
 * Opens the colour branch: converts RGB to YCbCr (full range, chroma centred on 0.5), so the
 * abstraction smooths luma and chroma apart. SaturationFilter converts back.
 */
public class ColorFilter extends PixelEffect {
    public ColorFilter(Context context, EffectContext effectContext) {
        super(context, effectContext);
    }

    @Override
    protected void process(float[] rgb, int x, int y, int w, int h) {
        float r = rgb[0], g = rgb[1], b = rgb[2];
        float luma = luminance(r, g, b);
        rgb[0] = luma;
        // Chroma is offset by 0.5 so that negative differences fit in 0..1; grey gives 0.5 in both
        // chroma slots.
        rgb[1] = clamp(0.5f + 0.564f * (b - luma));
        rgb[2] = clamp(0.5f + 0.713f * (r - luma));
    }
}
