/*
 * Smooths each colour channel with a guided filter that uses the channel as its own guide, so flat
 * areas blur while strong edges keep their contrast. apply rounds the amount to a radius, filters
 * the r, g and b planes and leaves alpha untouched before repacking.
 */
package app.effect;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Abstraction: edge-preserving smoothing (a self-guided filter per channel). The amount is the
 * smoothing radius in pixels; 0 leaves the image as it is.
 */
public class AbstractEffect extends Effect {
    /**
     * Regularises the window variance: windows whose variance is far below 0.01 flatten to their
     * mean, while those far above it keep their detail.
     */
    private static final float EPSILON = 0.01f;
    private float amount;

    public AbstractEffect(Context context, EffectContext effectContext, float amount) {
        super(context, effectContext);
        this.amount = amount;
    }

    public void setValue(float amount) {
        this.amount = amount;
    }

    public void setStrength(float amount) {
        setValue(amount);
    }

    public void setAbstraction(float amount) {
        setValue(amount);
    }

    @Override
    public Bitmap apply(Bitmap[] inputs) {
        Bitmap src = inputs[0];
        // Example: 2.4 rounds to 2, a 5×5 window; anything below 0.5 rounds to 0 and returns an
        // unmodified copy.
        int r = Math.round(amount);
        if (r <= 0) {
            return src.copy(Bitmap.Config.ARGB_8888, true);
        }
        int w = src.getWidth(), h = src.getHeight();
        float[][] p = planes(src);
        for (int c = 0; c < 3; c++) {
            p[c] = guided(p[c], w, h, r);
        }
        return toBitmap(p, w, h);
    }

    static float[] guided(float[] in, int w, int h, int r) {
        float[] sq = new float[in.length];
        for (int i = 0; i < in.length; i++) {
            sq[i] = in[i] * in[i];
        }
        float[] mean = boxBlur(in, w, h, r);
        float[] meanSq = boxBlur(sq, w, h, r);
        float[] a = new float[in.length];
        float[] b = new float[in.length];
        for (int i = 0; i < in.length; i++) {
            float var = meanSq[i] - mean[i] * mean[i];
            // a is near 1 where the window varies strongly (an edge) and near 0 where it is flat;
            // a variance of 0.01 gives 0.5.
            a[i] = var / (var + EPSILON);
            b[i] = mean[i] - a[i] * mean[i];
        }
        a = boxBlur(a, w, h, r);
        b = boxBlur(b, w, h, r);
        float[] out = new float[in.length];
        for (int i = 0; i < in.length; i++) {
            out[i] = a[i] * in[i] + b[i];
        }
        return out;
    }
}
