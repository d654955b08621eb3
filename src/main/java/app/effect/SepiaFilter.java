/*
 * Splits both inputs into per-channel planes and replaces each pixel of input 0 with the average
 * of its sepia tone and input 1's pixel. It builds the output at input 0's size; with only one
 * input, the image blends against itself.
 */
package app.effect;

import android.content.Context;
import android.graphics.Bitmap;

/** Sepia: the sepia toning of input 0 mixed half and half with input 1. */
public class SepiaFilter extends Effect {
    public SepiaFilter(Context context, EffectContext effectContext) {
        super(context, effectContext);
    }

    @Override
    public Bitmap apply(Bitmap[] inputs) {
        float[][] a = planes(inputs[0]);
        float[][] b = planes(inputs.length > 1 ? inputs[1] : inputs[0]);
        for (int i = 0; i < a[0].length; i++) {
            // The originals are copied out first because the three lines below overwrite a's
            // channels in place.
            float r = a[0][i], g = a[1][i], bl = a[2][i];
            a[0][i] = mix(clamp(0.393f * r + 0.769f * g + 0.189f * bl), b[0][i], 0.5f);
            a[1][i] = mix(clamp(0.349f * r + 0.686f * g + 0.168f * bl), b[1][i], 0.5f);
            a[2][i] = mix(clamp(0.272f * r + 0.534f * g + 0.131f * bl), b[2][i], 0.5f);
        }
        return toBitmap(a, inputs[0].getWidth(), inputs[0].getHeight());
    }
}
