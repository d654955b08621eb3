/*
 * Uses the scale-less constructor, so the texture repeats at scale 1, its own size, over the
 * image.
 */
package app.effect;

import android.content.Context;
import android.graphics.Bitmap;

/** The material overlay at its own size, under the name some presets use. */
public class TextureOverlayEffect extends TextureEffect {
    public TextureOverlayEffect(Context context, EffectContext effectContext, Bitmap texture) {
        super(context, effectContext, texture);
    }
}
