/*
 * Holds a texture's pixels and size for subclasses and by default overlay-blends the texture's
 * luminance onto each pixel. The texture is read once, in the constructor. A null texture leaves
 * the fields null and zero, and process and its subclasses check for that.
 */
package app.effect;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Material overlay: the texture, repeated at `scale` times its size, is overlay-blended by its
 * luminance onto the image (mid grey leaves it as it is). Without a texture nothing changes.
 */
public class TextureEffect extends PixelEffect {
    protected final float scale;
    protected int[] texture;
    protected int textureWidth;
    protected int textureHeight;

    public TextureEffect(Context context, EffectContext effectContext, float scale, Bitmap texture) {
        super(context, effectContext);
        // A zero or negative scale falls back to 1.
        this.scale = scale > 0f ? scale : 1f;
        if (texture != null) {
            this.texture = pixels(texture);
            this.textureWidth = texture.getWidth();
            this.textureHeight = texture.getHeight();
        }
    }

    public TextureEffect(Context context, EffectContext effectContext, Bitmap texture) {
        this(context, effectContext, 1f, texture);
    }

    /** Texture luminance at an image pixel, the texture stretched over the whole image. */
    protected float stretched(int x, int y, int w, int h) {
        return tiledLuminance(texture, textureWidth, textureHeight,
                x * textureWidth / w, y * textureHeight / h, 1f);
    }

    @Override
    protected void process(float[] rgb, int x, int y, int w, int h) {
        if (texture == null) {
            return;
        }
        float t = tiledLuminance(texture, textureWidth, textureHeight, x, y, scale);
        for (int i = 0; i < 3; i++) {
            float b = rgb[i];
            // Mid grey t = 0.5 gives 2b × 0.5 = b below half and 1 - (1 - b) = b above half, so
            // the pixel is unchanged.
            rgb[i] = b < 0.5f ? 2f * b * t : 1f - 2f * (1f - b) * (1f - t);
        }
    }
}
