/*
 * Adds a second stroke direction, for darker pixels only, to the base hatching.
 */
package app.effect.sketch;

import android.content.Context;

import app.effect.EffectContext;

/** Cross-hatching: the hatch strokes plus crossing strokes where the luminance is below 0.15 × value. */
public class CrossHatchEffect extends HatchEffect {
    public CrossHatchEffect(Context context, EffectContext effectContext) {
        super(context, effectContext);
    }

    @Override
    protected boolean stroke(float lum, int x, int y) {
        // floorMod is used because x - y is negative below the diagonal, where % would return
        // negative remainders.
        return super.stroke(lum, x, y) || (lum < 0.15f * value && Math.floorMod(x - y, SPACING) == 0);
    }
}
