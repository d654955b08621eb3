/*
 * Fixes the vignette strength at 1, so the corners darken by about 15%.
 */
package app.effect;

import android.content.Context;

/** A light vignette (strength 1). */
public class ShadeFilter extends VignetteFilter {
    public ShadeFilter(Context context, EffectContext effectContext) {
        super(context, effectContext, 1f);
    }
}
