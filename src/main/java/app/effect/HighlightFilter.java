/*
 * Replaces BlendFilter's screen blend with a per-channel maximum; the two-input handling is
 * inherited.
 */
package app.effect;

import android.content.Context;

/** Highlights: lighten blend, the lighter of both inputs per channel. */
public class HighlightFilter extends BlendFilter {
    public HighlightFilter(Context context, EffectContext effectContext) {
        super(context, effectContext);
    }

    @Override
    protected float blend(float a, float b) {
        return Math.max(a, b);
    }
}
