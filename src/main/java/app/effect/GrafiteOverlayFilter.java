/*
 * Adds nothing: the texture is handed to GrafiteEffect, whose processing is used unchanged.
 */
package app.effect;

import android.content.Context;
import android.graphics.Bitmap;

/** The graphite effect under the name some presets use. */
public class GrafiteOverlayFilter extends GrafiteEffect {
    public GrafiteOverlayFilter(Context context, EffectContext effectContext, Bitmap texture) {
        super(context, effectContext, texture);
    }
}
