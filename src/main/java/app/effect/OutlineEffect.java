package app.effect;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Dark outlines: the Sobel gradient of the luminance above the threshold, times the strength,
 * widened to the given thickness in pixels, darkens the image.
 */
public class OutlineEffect extends Effect {
    private float strength;
    private final float threshold;
    private final int thickness;

    public OutlineEffect(Context context, EffectContext effectContext, float strength, float threshold, int thickness) {
        super(context, effectContext);
        this.strength = strength;
        this.threshold = threshold;
        this.thickness = thickness;
    }

    public void setValue(float strength) {
        this.strength = strength;
    }

    public void setStrength(float strength) {
        setValue(strength);
    }

    public void setOutline(float strength) {
        setValue(strength);
    }

    public void setOutlineStrength(float strength) {
        setValue(strength);
    }

    @Override
    public Bitmap apply(Bitmap[] inputs) {
        Bitmap src = inputs[0];
        int w = src.getWidth(), h = src.getHeight();
        float[][] p = planes(src);
        float[] edge = edges(p, w, h);
        for (int i = 0; i < edge.length; i++) {
            edge[i] = clamp((edge[i] - threshold) * strength);
        }
        edge = widen(edge, w, h, thickness - 1);
        for (int c = 0; c < 3; c++) {
            for (int i = 0; i < edge.length; i++) {
                p[c][i] *= 1f - edge[i];
            }
        }
        return toBitmap(p, w, h);
    }

    /** Sobel gradient magnitude of the luminance. */
    public static float[] edges(float[][] p, int w, int h) {
        float[] lum = new float[w * h];
        for (int i = 0; i < lum.length; i++) {
            lum[i] = luminance(p[0][i], p[1][i], p[2][i]);
        }
        float[] out = new float[lum.length];
        for (int y = 0; y < h; y++) {
            int ym = Math.max(y - 1, 0) * w, y0 = y * w, yp = Math.min(y + 1, h - 1) * w;
            for (int x = 0; x < w; x++) {
                int xm = Math.max(x - 1, 0), xp = Math.min(x + 1, w - 1);
                float gx = lum[ym + xp] + 2 * lum[y0 + xp] + lum[yp + xp]
                        - lum[ym + xm] - 2 * lum[y0 + xm] - lum[yp + xm];
                float gy = lum[yp + xm] + 2 * lum[yp + x] + lum[yp + xp]
                        - lum[ym + xm] - 2 * lum[ym + x] - lum[ym + xp];
                out[y0 + x] = (float) Math.sqrt(gx * gx + gy * gy);
            }
        }
        return out;
    }

    /** Maximum over a square of the given radius. */
    private static float[] widen(float[] in, int w, int h, int r) {
        if (r <= 0) {
            return in;
        }
        float[] tmp = new float[in.length];
        float[] out = new float[in.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                float m = 0f;
                for (int k = Math.max(x - r, 0); k <= Math.min(x + r, w - 1); k++) {
                    m = Math.max(m, in[y * w + k]);
                }
                tmp[y * w + x] = m;
            }
        }
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                float m = 0f;
                for (int k = Math.max(y - r, 0); k <= Math.min(y + r, h - 1); k++) {
                    m = Math.max(m, tmp[k * w + x]);
                }
                out[y * w + x] = m;
            }
        }
        return out;
    }
}
