/*
 * Supplies the per-value rule BlendFilter uses to combine its two inputs: the plain average, so
 * 0.2 and 0.6 give 0.4.
 */
package app.effect.blend;

import android.content.Context;

import app.effect.BlendFilter;
import app.effect.EffectContext;

/** Cross-fade: half of input 0, half of input 1. */
public class FadeFilter extends BlendFilter {
    public FadeFilter(Context context, EffectContext effectContext) {
        super(context, effectContext);
    }

    @Override
    protected float blend(float a, float b) {
        return (a + b) * 0.5f;
    }
}
