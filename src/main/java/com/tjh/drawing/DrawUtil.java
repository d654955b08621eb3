/*
 * Turns a photo into a grey line drawing. Its planes go to OutlineEffect.xdog, and the single ink
 * value that comes back for each pixel is written into the first three planes, with the fourth set
 * to 1, before a new bitmap is built from them.
 */
package com.tjh.drawing;

import android.graphics.Bitmap;

import app.effect.Effect;
import app.effect.OutlineEffect;

/**
 * Line drawing by the extended difference of Gaussians (XDoG): dark lines on white where the
 * luminance falls across an edge.
 */
public class DrawUtil {
    /**
     * Fixed for every call, so callers of xdg choose only the two sigmas.
     */
    private static final float PHI = 10f;

    /**
     * r and s are the two Gaussian sigmas (s the wider one). Returns a new bitmap of the same
     * size.
     */
    public static Bitmap xdg(Bitmap bitmap, float r, float s) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        float[][] p = Effect.planes(bitmap);
        float[] ink = OutlineEffect.xdog(p, w, h, r, s, 0f, PHI);
        for (int i = 0; i < ink.length; i++) {
            // The same value in all three planes makes each pixel a shade of grey.
            p[0][i] = p[1][i] = p[2][i] = ink[i];
            p[3][i] = 1f;
        }
        return Effect.toBitmap(p, w, h);
    }
}
