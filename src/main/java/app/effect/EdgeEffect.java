/*
 * Reuses OutlineEffect.edges for the gradient and writes one grey value to all three channels,
 * keeping alpha.
 */
package app.effect;

import android.content.Context;
import android.graphics.Bitmap;

/** Edge sketch: a grey image whose tone is darkened by the Sobel edges. */
public class EdgeEffect extends Effect {
    public EdgeEffect(Context context, EffectContext effectContext) {
        super(context, effectContext);
    }

    @Override
    public Bitmap apply(Bitmap[] inputs) {
        Bitmap src = inputs[0];
        int w = src.getWidth(), h = src.getHeight();
        float[][] p = planes(src);
        float[] edge = OutlineEffect.edges(p, w, h);
        for (int i = 0; i < edge.length; i++) {
            // Magnitudes above 1 are clamped, so strong edges turn fully black; a magnitude of
            // 0.25 keeps 75% of the luminance.
            float v = luminance(p[0][i], p[1][i], p[2][i]) * (1f - clamp(edge[i]));
            p[0][i] = p[1][i] = p[2][i] = v;
        }
        return toBitmap(p, w, h);
    }
}
