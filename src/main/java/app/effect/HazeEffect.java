/*
 * Blends r, g and b toward a constant grey of 0.9 by a level-dependent amount.
 */
package app.effect;

import android.content.Context;

/** Haze: every level moves the colours 4% toward a light grey. */
public class HazeEffect extends PixelEffect {
    private static final float HAZE = 0.9f;
    private final float amount;

    public HazeEffect(Context context, EffectContext effectContext, int level) {
        super(context, effectContext);
        // Level 5 gives 0.2; the clamp caps the blend at level 25, where every pixel becomes the
        // grey, and turns negative levels into 0.
        this.amount = clamp(level * 0.04f);
    }

    @Override
    protected void process(float[] rgb, int x, int y, int w, int h) {
        for (int i = 0; i < 3; i++) {
            rgb[i] = mix(rgb[i], HAZE, amount);
        }
    }
}
