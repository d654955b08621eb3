/*
 * Base class for the effect nodes, and the shared pixel toolbox they use. Effects unpack a bitmap
 * into float planes with planes, work on those arrays (often through boxBlur or gaussianBlur), and
 * pack the result with toBitmap, which clamps every value. context and effectContext are only
 * stored here, for subclasses.
 */
package app.effect;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * One node of an effect graph: takes the bitmaps connected to its numbered inputs (a slot with
 * nothing connected holds the graph source) and returns a new bitmap of the same size.
 * Colour values in the helpers below are floats in 0..1.
 */
public abstract class Effect {
    protected final Context context;
    protected final EffectContext effectContext;

    public Effect(Context context, EffectContext effectContext) {
        this.context = context;
        this.effectContext = effectContext;
    }

    public abstract Bitmap apply(Bitmap[] inputs);

    /** Splits a bitmap into r, g, b, a planes. */
    public static float[][] planes(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        // Each plane is indexed y·w + x, in the order r, g, b, a, which is the layout every helper
        // here expects.
        float[][] p = new float[4][px.length];
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            p[0][i] = ((c >> 16) & 0xff) / 255f;
            p[1][i] = ((c >> 8) & 0xff) / 255f;
            p[2][i] = (c & 0xff) / 255f;
            // The unsigned shift keeps the alpha byte positive; a signed shift would give negative
            // values for alpha above 127.
            p[3][i] = (c >>> 24) / 255f;
        }
        return p;
    }

    public static Bitmap toBitmap(float[][] p, int w, int h) {
        int[] px = new int[w * h];
        for (int i = 0; i < px.length; i++) {
            px[i] = argb(p[3][i], p[0][i], p[1][i], p[2][i]);
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(px, 0, w, 0, 0, w, h);
        return out;
    }

    public static int argb(float a, float r, float g, float b) {
        return (to8(a) << 24) | (to8(r) << 16) | (to8(g) << 8) | to8(b);
    }

    private static int to8(float v) {
        // Example: 0.5 gives round(127.5) = 128. Out-of-range values are clamped first, so they
        // saturate rather than spill into the neighbouring byte.
        return Math.round(clamp(v) * 255f);
    }

    public static float clamp(float v) {
        return v < 0f ? 0f : (v > 1f ? 1f : v);
    }

    public static float luminance(float r, float g, float b) {
        return 0.299f * r + 0.587f * g + 0.114f * b;
    }

    /**
     * A t of 0 returns a and a t of 1 returns b; values outside 0..1 extrapolate, which
     * ContrastEffect relies on for amounts above 1.
     */
    public static float mix(float a, float b, float t) {
        return a + (b - a) * t;
    }

    /** Box blur of one plane with radius r (edges clamped), as two running-sum passes. */
    public static float[] boxBlur(float[] src, int w, int h, int r) {
        // A radius of 0 or less still returns a new array, so callers can always write into the
        // result.
        if (r <= 0) {
            return src.clone();
        }
        float[] tmp = new float[src.length];
        float[] out = new float[src.length];
        for (int y = 0; y < h; y++) {
            // Rows are blurred into tmp first, then the columns of tmp into out; each line costs
            // O(n) whatever the radius.
            blurLine(src, tmp, y * w, 1, w, r);
        }
        for (int x = 0; x < w; x++) {
            blurLine(tmp, out, x, w, h, r);
        }
        return out;
    }

    private static void blurLine(float[] src, float[] dst, int start, int step, int n, int r) {
        float sum = 0f;
        for (int i = -r; i <= r; i++) {
            // The first window sums 2r+1 samples with their indices clamped to the line, so the
            // first pixel counts r+1 times. Example: r = 1 sums s0 + s0 + s1.
            sum += src[start + Math.min(Math.max(i, 0), n - 1) * step];
        }
        float norm = 1f / (2 * r + 1);
        for (int i = 0; i < n; i++) {
            dst[start + i * step] = sum * norm;
            // Slides the window one step, adding the sample that enters on the right and dropping
            // the one that leaves on the left. Both are clamped, so a radius longer than the line
            // still works.
            int add = Math.min(i + r + 1, n - 1);
            int remove = Math.max(i - r, 0);
            sum += src[start + add * step] - src[start + remove * step];
        }
    }

    /** Gaussian blur of one plane (edges clamped). */
    public static float[] gaussianBlur(float[] in, int w, int h, float sigma) {
        // Example: sigma 1.5 gives radius ceil(4.5) = 5, an 11-tap kernel.
        int radius = Math.max(1, (int) Math.ceil(sigma * 3f));
        float[] kernel = new float[2 * radius + 1];
        float sum = 0f;
        for (int i = -radius; i <= radius; i++) {
            kernel[i + radius] = (float) Math.exp(-i * i / (2.0 * sigma * sigma));
            sum += kernel[i + radius];
        }
        for (int i = 0; i < kernel.length; i++) {
            // Normalising makes the weights sum to 1, so flat areas keep their value.
            kernel[i] /= sum;
        }
        float[] tmp = new float[in.length];
        float[] out = new float[in.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                float v = 0f;
                for (int k = -radius; k <= radius; k++) {
                    // Horizontal pass into tmp; the vertical pass below reads tmp, which makes the
                    // kernel separable.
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

    /** Luminance of a texture pixel, the texture repeated with tiles of `scale` times its size. */
    public static float tiledLuminance(int[] tex, int tw, int th, int x, int y, float scale) {
        // Integer division by scale, then the modulo, repeats the texture. With scale 2, every
        // texel covers a 2×2 block of image pixels.
        int tx = (int) (x / scale) % tw;
        int ty = (int) (y / scale) % th;
        int c = tex[ty * tw + tx];
        return luminance(((c >> 16) & 0xff) / 255f, ((c >> 8) & 0xff) / 255f, (c & 0xff) / 255f);
    }

    public static int[] pixels(Bitmap bitmap) {
        int[] px = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(px, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return px;
    }
}
