/*
 * Adds the high-pass of input 0 (each r, g and b value minus its box-blurred value) onto input 1.
 * The three setters all change the same radius between renders.
 */
package app.effect;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Puts the fine detail of input 0 (its difference from a blur of the given radius) onto the
 * colours of input 1.
 */
public class DetailEffect extends Effect {
    private float radius;

    public DetailEffect(Context context, EffectContext effectContext, float radius) {
        super(context, effectContext);
        this.radius = radius;
    }

    public void setValue(float radius) {
        this.radius = radius;
    }

    public void setStrength(float radius) {
        setValue(radius);
    }

    public void setRadius(float radius) {
        setValue(radius);
    }

    @Override
    public Bitmap apply(Bitmap[] inputs) {
        Bitmap detail = inputs[0];
        // With one input the detail is added back to itself, which sharpens; both inputs are
        // indexed with the size of input 1.
        Bitmap base = inputs.length > 1 ? inputs[1] : inputs[0];
        int w = base.getWidth(), h = base.getHeight();
        float[][] d = planes(detail);
        float[][] p = planes(base);
        // A radius below 0.5 rounds to 0, where the blur is a plain copy and the difference is
        // zero, so input 1 passes through unchanged.
        int r = Math.round(radius);
        for (int c = 0; c < 3; c++) {
            float[] blurred = boxBlur(d[c], w, h, r);
            for (int i = 0; i < blurred.length; i++) {
                // The sum is not clamped here; toBitmap clamps it when packing.
                p[c][i] += d[c][i] - blurred[i];
            }
        }
        return toBitmap(p, w, h);
    }
}
