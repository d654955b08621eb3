/*
 * Overrides the per-pixel step to turn each pixel into a grey value shaded by a tiled texture
 * sample.
 */
package app.effect;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Graphite: a grey drawing whose shading takes the grain of the graphite texture; the darker the
 * image, the more of the texture shows (white stays paper white).
 */
public class GrafiteEffect extends TextureEffect {
    public GrafiteEffect(Context context, EffectContext effectContext, Bitmap texture) {
        super(context, effectContext, texture);
    }

    @Override
    protected void process(float[] rgb, int x, int y, int w, int h) {
        float l = luminance(rgb[0], rgb[1], rgb[2]);
        float t = texture == null ? 1f : tiledLuminance(texture, textureWidth, textureHeight, x, y, scale);
        // The texture's weight is 1 − l. At l = 0.5 a texel of 0.6 gives 0.5 × 0.8 = 0.4; without
        // a texture, t = 1 and v is the plain luminance.
        float v = l * mix(1f, t, 1f - l);
        rgb[0] = rgb[1] = rgb[2] = v;
    }
}
