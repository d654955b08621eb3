/*
 * Forwards strength, threshold and thickness unchanged to OutlineEffect and adds no behaviour of
 * its own.
 */
package app.effect;

import android.content.Context;

/** The outline effect under the name some presets use. */
public class OutlineFilter extends OutlineEffect {
    public OutlineFilter(Context context, EffectContext effectContext, float strength, float threshold, int thickness) {
        super(context, effectContext, strength, threshold, thickness);
    }
}
