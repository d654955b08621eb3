/*
 * Passes scale and texture straight to TextureEffect, so its scale fallback and null-texture rules
 * apply unchanged.
 */
package app.effect;

import android.content.Context;
import android.graphics.Bitmap;

/** The material overlay under the name some presets use. */
public class OverlayEffect extends TextureEffect {
    public OverlayEffect(Context context, EffectContext effectContext, float scale, Bitmap texture) {
        super(context, effectContext, scale, texture);
    }
}
