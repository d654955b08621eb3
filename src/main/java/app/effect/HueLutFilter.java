/*
 * Passes every argument to LutEffect unchanged; the lookup and the tone pass are inherited as they
 * are.
 */
package app.effect;

import android.content.Context;
import android.graphics.Bitmap;

/** The LUT effect under the name some presets use. */
public class HueLutFilter extends LutEffect {
    public HueLutFilter(Context context, EffectContext effectContext, float saturation, float contrast, float brightness, Bitmap lut) {
        super(context, effectContext, saturation, contrast, brightness, lut);
    }
}
