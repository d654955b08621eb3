/*
 * Only fixes the constructor arguments; setValue can still change the level afterwards.
 */
package app.effect;

import android.content.Context;

/** The glow at a fixed level of 2, radius 15 and intensity 0.5. */
public class GlowEffect extends GlowEffect2 {
    public GlowEffect(Context context, EffectContext effectContext) {
        super(context, effectContext, 2, 15f, 0.5f);
    }
}
