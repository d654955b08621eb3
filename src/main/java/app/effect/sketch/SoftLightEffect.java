/*
 * Runs a fixed per-channel tone curve on each pixel a set number of times.
 */
package app.effect.sketch;

import android.content.Context;

import app.effect.EffectContext;
import app.effect.PixelEffect;

/**
 * Soft light of the image over itself, (1 - 2b)·a² + 2b·a, applied `times` times (rounded),
 * deepening the tones for the smudged line layer.
 */
public class SoftLightEffect extends PixelEffect {
    private final int times;

    public SoftLightEffect(Context context, EffectContext effectContext, float times) {
        super(context, effectContext);
        this.times = Math.round(times);
    }

    @Override
    protected void process(float[] rgb, int x, int y, int w, int h) {
        for (int n = 0; n < times; n++) {
            for (int i = 0; i < 3; i++) {
                float a = rgb[i];
                // Equals 3a² - 2a³: the values 0, 0.5 and 1 stay put, and 0.25 drops to about
                // 0.156; times of 0 or less leaves pixels unchanged.
                rgb[i] = (1f - 2f * a) * a * a + 2f * a * a;
            }
        }
    }
}
