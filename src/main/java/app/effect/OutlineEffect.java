/*
 * Computes one ink factor per pixel from two Gaussian blurs of the luminance and multiplies r, g
 * and b by it, which can only darken them; alpha is kept. edges is a separate Sobel helper used by
 * EdgeEffect. The four setters all change strength; threshold and thickness are fixed.
 */
package app.effect;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Dark outlines by the extended difference of Gaussians (XDoG) of the luminance:
 * u = (1 + p)·G(σ) − p·G(1.6σ) stays near the luminance on flat areas and drops below it on the
 * dark side of an edge; where u is under the threshold the image is darkened by
 * 1 + tanh(strength · (u − threshold)). A negative threshold keeps only strong edges, a positive
 * one also inks the darkest areas. σ grows with the thickness.
 */
public class OutlineEffect extends Effect {
    /**
     * The p weight of the XDoG formula, fixed here; the strength argument steepens the tanh
     * fall-off instead.
     */
    private static final float SHARPEN = 20f;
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
        // A thickness below 1 counts as 1, so sigma is at least 0.7 and the Gaussian kernel is
        // well defined; thickness 3 gives 2.1 and a wide sigma of 3.36.
        float sigma = 0.7f * Math.max(thickness, 1);
        float[] ink = xdog(p, w, h, sigma, 1.6f * sigma, threshold, strength);
        for (int c = 0; c < 3; c++) {
            for (int i = 0; i < ink.length; i++) {
                p[c][i] *= ink[i];
            }
        }
        return toBitmap(p, w, h);
    }

    /** XDoG line image: 1 (no line) down to 0 (full line) per pixel. */
    public static float[] xdog(float[][] p, int w, int h, float sigma1, float sigma2, float threshold, float sharpness) {
        float[] lum = new float[w * h];
        for (int i = 0; i < lum.length; i++) {
            lum[i] = luminance(p[0][i], p[1][i], p[2][i]);
        }
        float[] narrow = gaussianBlur(lum, w, h, sigma1);
        float[] wide = gaussianBlur(lum, w, h, sigma2);
        for (int i = 0; i < lum.length; i++) {
            // Where narrow equals wide, u is just the luminance. Where the wide blur is brighter,
            // as on the dark side of an edge, u drops by 20 times the difference.
            float u = (1f + SHARPEN) * narrow[i] - SHARPEN * wide[i];
            // Example: threshold 0.3, sharpness 10 and u = 0.2 give 1 + tanh(−1) ≈ 0.24, a dark
            // line.
            lum[i] = u >= threshold ? 1f : 1f + (float) Math.tanh(sharpness * (u - threshold));
        }
        return lum;
    }

    /** Sobel gradient magnitude of the luminance. */
    public static float[] edges(float[][] p, int w, int h) {
        float[] lum = new float[w * h];
        for (int i = 0; i < lum.length; i++) {
            lum[i] = luminance(p[0][i], p[1][i], p[2][i]);
        }
        float[] out = new float[lum.length];
        for (int y = 0; y < h; y++) {
            // Neighbour rows and columns are clamped at the border, so border pixels reuse
            // themselves.
            int ym = Math.max(y - 1, 0) * w, y0 = y * w, yp = Math.min(y + 1, h - 1) * w;
            for (int x = 0; x < w; x++) {
                int xm = Math.max(x - 1, 0), xp = Math.min(x + 1, w - 1);
                float gx = lum[ym + xp] + 2 * lum[y0 + xp] + lum[yp + xp]
                        - lum[ym + xm] - 2 * lum[y0 + xm] - lum[yp + xm];
                float gy = lum[yp + xm] + 2 * lum[yp + x] + lum[yp + xp]
                        - lum[ym + xm] - 2 * lum[ym + x] - lum[ym + xp];
                // The magnitude is not normalised: a hard black-to-white step gives gx = 4, which
                // EdgeEffect clamps.
                out[y0 + x] = (float) Math.sqrt(gx * gx + gy * gy);
            }
        }
        return out;
    }
}
