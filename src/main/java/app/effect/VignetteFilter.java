/*
 * Passes a zero falloff, so the exponent is 2 and the weight grows with the squared distance.
 */
package app.effect;

import android.content.Context;

/** The vignette with the usual falloff, under the name some presets use. */
public class VignetteFilter extends VignetteEffect {
    public VignetteFilter(Context context, EffectContext effectContext, float strength) {
        super(context, effectContext, strength, 0f);
    }
}
