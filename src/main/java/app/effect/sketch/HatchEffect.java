/*
 * Turns each pixel pure black or pure white by a stroke test on its luminance and position;
 * subclasses widen the test by overriding stroke.
 */
package app.effect.sketch;

import android.content.Context;

import app.effect.EffectContext;
import app.effect.PixelEffect;

/**
 * Hatching: white paper with diagonal strokes every 6 px where the luminance is below
 * 0.3 × value.
 */
public class HatchEffect extends PixelEffect {
    protected static final int SPACING = 6;
    /**
     * Starts at 0, so no luminance passes the test and the output is all white until setValue is
     * called.
     */
    protected float value;

    public HatchEffect(Context context, EffectContext effectContext) {
        super(context, effectContext);
    }

    public void setValue(float value) {
        this.value = value;
    }

    protected boolean stroke(float lum, int x, int y) {
        return lum < 0.3f * value && (x + y) % SPACING == 0;
    }

    @Override
    protected void process(float[] rgb, int x, int y, int w, int h) {
        float v = stroke(luminance(rgb[0], rgb[1], rgb[2]), x, y) ? 0f : 1f;
        rgb[0] = rgb[1] = rgb[2] = v;
    }
}
