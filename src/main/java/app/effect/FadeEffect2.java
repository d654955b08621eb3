/*
 * Fixes the amount at 0.4, which FadeEffect turns into a black level of 0.1.
 */
package app.effect;

import android.content.Context;

/** The faded look at its usual amount, under the name some presets use. */
public class FadeEffect2 extends FadeEffect {
    public FadeEffect2(Context context, EffectContext effectContext) {
        super(context, effectContext, 0.4f);
    }
}
