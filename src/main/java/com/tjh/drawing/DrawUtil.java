package com.tjh.drawing;

import android.graphics.Bitmap;

import app.effect.Effect;

/**
 * Line drawing by the extended difference of Gaussians (XDoG): dark lines on white where the
 * luminance falls across an edge.
 */
public class DrawUtil {
    private static final float SHARPEN = 20f;
    private static final float PHI = 10f;

    /**
     * r and s are the two Gaussian sigmas (s the wider one). Returns a new bitmap of the same
     * size.
     */
    public static Bitmap xdg(Bitmap bitmap, float r, float s) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        float[][] p = Effect.planes(bitmap);
        float[] lum = new float[w * h];
        for (int i = 0; i < lum.length; i++) {
            lum[i] = Effect.luminance(p[0][i], p[1][i], p[2][i]);
        }
        float[] narrow = gaussian(lum, w, h, r);
        float[] wide = gaussian(lum, w, h, s);
        for (int i = 0; i < lum.length; i++) {
            float u = (1f + SHARPEN) * narrow[i] - SHARPEN * wide[i];
            float v = u >= 0f ? 1f : 1f + (float) Math.tanh(PHI * u);
            p[0][i] = p[1][i] = p[2][i] = v;
            p[3][i] = 1f;
        }
        return Effect.toBitmap(p, w, h);
    }

    private static float[] gaussian(float[] in, int w, int h, float sigma) {
        int radius = Math.max(1, (int) Math.ceil(sigma * 3f));
        float[] kernel = new float[2 * radius + 1];
        float sum = 0f;
        for (int i = -radius; i <= radius; i++) {
            kernel[i + radius] = (float) Math.exp(-i * i / (2.0 * sigma * sigma));
            sum += kernel[i + radius];
        }
        for (int i = 0; i < kernel.length; i++) {
            kernel[i] /= sum;
        }
        float[] tmp = new float[in.length];
        float[] out = new float[in.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                float v = 0f;
                for (int k = -radius; k <= radius; k++) {
                    v += kernel[k + radius] * in[y * w + Math.min(Math.max(x + k, 0), w - 1)];
                }
                tmp[y * w + x] = v;
            }
        }
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                float v = 0f;
                for (int k = -radius; k <= radius; k++) {
                    v += kernel[k + radius] * tmp[Math.min(Math.max(y + k, 0), h - 1) * w + x];
                }
                out[y * w + x] = v;
            }
        }
        return out;
    }
}
