// Stand-in for the native bitmap blur library (not served): a CPU box blur, three passes each way,
// reaching about 16 x radius pixels from each pixel.
package com.mainli.blur;

import android.graphics.Bitmap;

public class BitmapBlur {

    /** Returns a new blurred copy of bitmap; radius 0 gives a plain copy. */
    public static Bitmap blur(Bitmap bitmap, float radius) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int box = (int) (radius * 16 / 3);
        if (box > 0) {
            // premultiplied channels, so transparent pixels add no colour
            float[][] c = new float[4][w * h];
            for (int i = 0; i < pixels.length; i++) {
                int p = pixels[i];
                float a = (p >>> 24) / 255f;
                c[0][i] = a;
                c[1][i] = ((p >> 16) & 0xff) * a;
                c[2][i] = ((p >> 8) & 0xff) * a;
                c[3][i] = (p & 0xff) * a;
            }
            float[] tmp = new float[Math.max(w, h)];
            for (float[] ch : c) {
                for (int pass = 0; pass < 3; pass++) {
                    for (int y = 0; y < h; y++) boxLine(ch, y * w, 1, w, box, tmp);
                    for (int x = 0; x < w; x++) boxLine(ch, x, w, h, box, tmp);
                }
            }
            for (int i = 0; i < pixels.length; i++) {
                float a = c[0][i];
                if (a <= 0f) {
                    pixels[i] = 0;
                    continue;
                }
                pixels[i] = (Math.min(255, Math.round(a * 255)) << 24)
                        | (Math.min(255, Math.round(c[1][i] / a)) << 16)
                        | (Math.min(255, Math.round(c[2][i] / a)) << 8)
                        | Math.min(255, Math.round(c[3][i] / a));
            }
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    /** Moving average of n values from start (step apart), radius r, edges counted as 0. */
    private static void boxLine(float[] v, int start, int step, int n, int r, float[] tmp) {
        float sum = 0;
        for (int i = 0; i <= Math.min(r, n - 1); i++) sum += v[start + i * step];
        for (int i = 0; i < n; i++) {
            tmp[i] = sum / (2 * r + 1);
            int add = i + r + 1, drop = i - r;
            if (add < n) sum += v[start + add * step];
            if (drop >= 0) sum -= v[start + drop * step];
        }
        for (int i = 0; i < n; i++) v[start + i * step] = tmp[i];
    }
}
