/*
 * Stores three values at construction and passes them, for every pixel, to the inherited tone
 * helper. The pixel position is ignored.
 */
package app.effect;

import android.content.Context;

/**
 * Tone pass: saturation and contrast factors and a brightness offset (see PixelEffect.tone).
 */
public class GrainEffect extends PixelEffect {
    private final float saturation;
    private final float contrast;
    private final float brightness;

    public GrainEffect(Context context, EffectContext effectContext, float saturation, float contrast, float brightness) {
        super(context, effectContext);
        this.saturation = saturation;
        this.contrast = contrast;
        this.brightness = brightness;
    }

    @Override
    protected void process(float[] rgb, int x, int y, int w, int h) {
        tone(rgb, saturation, contrast, brightness);
    }
}
