/*
 * Converts each pixel from Y, Cb and Cr, held in the red, green and blue slots, back to RGB,
 * amplifying the chroma about its 0.5 centre first.
 */
package app.effect;

import android.content.Context;

/**
 * Closes the colour branch: YCbCr (as ColorFilter writes it) back to RGB, with the chroma raised
 * by a fifth for the painted look.
 */
public class SaturationFilter extends PixelEffect {
    private static final float CHROMA_GAIN = 1.2f;

    public SaturationFilter(Context context, EffectContext effectContext) {
        super(context, effectContext);
    }

    @Override
    protected void process(float[] rgb, int x, int y, int w, int h) {
        float luma = rgb[0];
        // Grey input (Cb = Cr = 0.5) gives zero chroma, so all three outputs equal the luma.
        float cb = (rgb[1] - 0.5f) * CHROMA_GAIN;
        float cr = (rgb[2] - 0.5f) * CHROMA_GAIN;
        rgb[0] = clamp(luma + 1.403f * cr);
        rgb[1] = clamp(luma - 0.344f * cb - 0.714f * cr);
        rgb[2] = clamp(luma + 1.773f * cb);
    }
}
