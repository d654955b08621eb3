/*
 * Overrides blend with the average, giving both inputs equal weight; 0.2 and 0.6 give 0.4.
 */
package app.effect;

import android.content.Context;

/** Mix: the mean of both inputs. */
public class MixFilter extends BlendFilter {
    public MixFilter(Context context, EffectContext effectContext) {
        super(context, effectContext);
    }

    @Override
    protected float blend(float a, float b) {
        return (a + b) * 0.5f;
    }
}
