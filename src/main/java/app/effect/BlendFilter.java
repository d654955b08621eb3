/*
 * Combines two inputs channel by channel through the overridable blend method, which subclasses
 * replace to get other modes. Alpha is always kept from input 0.
 */
package app.effect;

import android.content.Context;
import android.graphics.Bitmap;

/** Screen blend of input 1 over input 0: 1 - (1 - a)(1 - b). */
public class BlendFilter extends Effect {
    public BlendFilter(Context context, EffectContext effectContext) {
        super(context, effectContext);
    }

    @Override
    public Bitmap apply(Bitmap[] inputs) {
        Bitmap base = inputs[0];
        int w = base.getWidth(), h = base.getHeight();
        float[][] a = planes(base);
        // With one input the image is blended with itself; input 1 is read with input 0's indices,
        // so it should have the same size.
        float[][] b = planes(inputs.length > 1 ? inputs[1] : base);
        for (int c = 0; c < 3; c++) {
            for (int i = 0; i < a[c].length; i++) {
                a[c][i] = blend(a[c][i], b[c][i]);
            }
        }
        return toBitmap(a, w, h);
    }

    /** One channel of input 0 (a) and input 1 (b). */
    protected float blend(float a, float b) {
        // Example: 0.5 over 0.5 gives 1 − 0.25 = 0.75; the result is never below either input.
        return 1f - (1f - a) * (1f - b);
    }
}
