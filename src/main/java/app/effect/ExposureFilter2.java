/*
 * Brightens each channel by raising its distance from white to a power.
 */
package app.effect;

import android.content.Context;

/** Exposure lift without clipping: 1 - (1 - v)^exposure (1 leaves the image as it is). */
public class ExposureFilter2 extends PixelEffect {
    private final float exposure;

    public ExposureFilter2(Context context, EffectContext effectContext, float exposure) {
        super(context, effectContext);
        this.exposure = exposure;
    }

    @Override
    protected void process(float[] rgb, int x, int y, int w, int h) {
        for (int i = 0; i < 3; i++) {
            // Example: exposure 2 maps 0.5 to 1 − 0.25 = 0.75; black and white stay fixed for any
            // positive exposure.
            rgb[i] = 1f - (float) Math.pow(1f - rgb[i], exposure);
        }
    }
}
