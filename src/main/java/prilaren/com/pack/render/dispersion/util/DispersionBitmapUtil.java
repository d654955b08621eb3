/*
 * CPU helpers over ARGB pixel arrays: toMask makes a grey mask from a segmentation result,
 * buildEdgeMask feathers its border with two box-blur passes, and applyMask multiplies an image's
 * alpha by that mask. prepare is the only GL call, needs a current GL context, and writes the
 * shared static maxPointSize.
 */
package prilaren.com.pack.render.dispersion.util;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.opengl.GLES20;

/** CPU helpers of the dispersion screen: masks from segmentation output, the feathered edge mask. */
public class DispersionBitmapUtil {

    /** Largest point sprite the GL context draws, read by prepare() on the GL thread. */
    public static float maxPointSize = 64f;

    public static void prepare() {
        float[] range = new float[2];
        GLES20.glGetFloatv(GLES20.GL_ALIASED_POINT_SIZE_RANGE, range, 0);
        // Index 1 is the upper end of the range; a reading of 1 or less leaves the 64 default in
        // place.
        if (range[1] > 1f) maxPointSize = range[1];
    }

    /** An opaque white-on-black mask from a segmentation result (alpha times brightness); into out if given. */
    public static Bitmap toMask(Bitmap src, Bitmap out) {
        int w = src.getWidth(), h = src.getHeight();
        int[] px = new int[w * h];
        src.getPixels(px, 0, w, 0, 0, w, h);
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            // Coverage is alpha times the brightest channel over 255, so a half-transparent white
            // pixel (alpha 128, max 255) gives 128 and any fully transparent pixel gives 0.
            int v = Color.alpha(c) * Math.max(Color.red(c), Math.max(Color.green(c), Color.blue(c))) / 255;
            px[i] = Color.argb(255, v, v, v);
        }
        // The given bitmap is reused only when it matches in size and is mutable; otherwise a new
        // one is made, so callers must use the returned bitmap.
        if (out == null || out.getWidth() != w || out.getHeight() != h || !out.isMutable()) {
            out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        }
        out.setPixels(px, 0, w, 0, 0, w, h);
        return out;
    }

    public static Bitmap scale(Bitmap src, float factor) {
        // Each side is rounded and kept at least one pixel, e.g. a 3-pixel side at factor 0.25
        // rounds 0.75 up to 1.
        int w = Math.max(1, Math.round(src.getWidth() * factor));
        int h = Math.max(1, Math.round(src.getHeight() * factor));
        return Bitmap.createScaledBitmap(src, w, h, true);
    }

    /**
     * The mask with its border softened over radius pixels (box blur of the mask's value, then
     * kept inside the subject), so the cut-out fades into its shards. The default picture's mask is
     * already clean and is only copied (useDefaultPic 1).
     */
    public static Bitmap buildEdgeMask(Bitmap mask, int radius, int useDefaultPic) {
        int w = mask.getWidth(), h = mask.getHeight();
        int[] px = new int[w * h];
        mask.getPixels(px, 0, w, 0, 0, w, h);
        int[] v = new int[w * h];
        for (int i = 0; i < px.length; i++) v[i] = Color.red(px[i]);
        // With a default picture or a zero radius the mask is only re-encoded as opaque grey, with
        // its values unchanged.
        if (useDefaultPic == 0 && radius > 0) {
            // A horizontal then a vertical pass make a separable square box blur of side 2 *
            // radius + 1.
            int[] blurred = boxBlur(boxBlur(v, w, h, radius, true), w, h, radius, false);
            for (int i = 0; i < v.length; i++) {
                // inside the subject only: 0 stays 0, the edge falls off from 255 to 0
                v[i] = Math.min(v[i], Math.max(0, blurred[i] * 2 - 255));
            }
        }
        for (int i = 0; i < px.length; i++) px[i] = Color.argb(255, v[i], v[i], v[i]);
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(px, 0, w, 0, 0, w, h);
        return out;
    }

    private static int[] boxBlur(int[] v, int w, int h, int r, boolean horizontal) {
        int[] out = new int[v.length];
        int lines = horizontal ? h : w, len = horizontal ? w : h;
        for (int l = 0; l < lines; l++) {
            int sum = 0, count = 0;
            // The window spans i - r to i + r clipped to the line; the loop starts r early to
            // pre-fill it, and count holds how many samples it holds, so border pixels average
            // fewer values, e.g. with r 2 pixel 0 averages pixels 0 to 2.
            for (int i = -r; i < len + r; i++) {
                if (i + r < len) { sum += v[index(l, i + r, w, horizontal)]; count++; }
                if (i - r - 1 >= 0) { sum -= v[index(l, i - r - 1, w, horizontal)]; count--; }
                if (i >= 0 && i < len) out[index(l, i, w, horizontal)] = sum / Math.max(1, count);
            }
        }
        return out;
    }

    private static int index(int line, int i, int w, boolean horizontal) {
        return horizontal ? line * w + i : i * w + line;
    }

    /** Multiplies the image's alpha by the edge mask (scaled to the image) in place. */
    public static void applyMask(Bitmap image, Bitmap edgeMask) {
        int w = image.getWidth(), h = image.getHeight();
        Bitmap m = edgeMask.getWidth() == w && edgeMask.getHeight() == h
                ? edgeMask : Bitmap.createScaledBitmap(edgeMask, w, h, true);
        int[] px = new int[w * h], mp = new int[w * h];
        image.getPixels(px, 0, w, 0, 0, w, h);
        m.getPixels(mp, 0, w, 0, 0, w, h);
        for (int i = 0; i < px.length; i++) {
            // Only alpha changes: a pixel of alpha 200 under mask value 128 gets 100, and the
            // colour bits are kept as they are.
            int a = Color.alpha(px[i]) * Color.red(mp[i]) / 255;
            px[i] = (px[i] & 0x00ffffff) | (a << 24);
        }
        image.setPixels(px, 0, w, 0, 0, w, h);
        if (m != edgeMask) m.recycle();
    }
}
