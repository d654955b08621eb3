/*
 * Base for per-pixel effects: apply unpacks each packed ARGB pixel into three floats from 0 to 1
 * and hands them to the subclass's process with the pixel's column and row. It then repacks them
 * with the original alpha into a new ARGB_8888 bitmap. tone is a shared helper that subclasses can
 * call inside process.
 */
package app.effect;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * An effect that maps each pixel's colour on its own; process edits {r, g, b} in place
 * (x and y are the pixel position for effects that depend on it).
 */
public abstract class PixelEffect extends Effect {
    public PixelEffect(Context context, EffectContext effectContext) {
        super(context, effectContext);
    }

    protected abstract void process(float[] rgb, int x, int y, int w, int h);

    @Override
    public Bitmap apply(Bitmap[] inputs) {
        Bitmap src = inputs[0];
        int w = src.getWidth(), h = src.getHeight();
        int[] px = pixels(src);
        // One array is reused for every pixel, so process only ever sees the current pixel's
        // values.
        float[] rgb = new float[3];
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            rgb[0] = ((c >> 16) & 0xff) / 255f;
            rgb[1] = ((c >> 8) & 0xff) / 255f;
            rgb[2] = (c & 0xff) / 255f;
            // Row-major index to position: with w = 4, i = 9 gives x = 1, y = 2.
            process(rgb, i % w, i / w, w, h);
            px[i] = argb((c >>> 24) / 255f, rgb[0], rgb[1], rgb[2]);
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(px, 0, w, 0, 0, w, h);
        return out;
    }

    /** Saturation around luminance, contrast around mid grey, then a brightness offset. */
    public static void tone(float[] rgb, float saturation, float contrast, float brightness) {
        float l = luminance(rgb[0], rgb[1], rgb[2]);
        for (int i = 0; i < 3; i++) {
            float v = l + (rgb[i] - l) * saturation;
            rgb[i] = clamp((v - 0.5f) * contrast + 0.5f + brightness);
        }
    }
}
