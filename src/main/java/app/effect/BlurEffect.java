/*
 * Blurs each of the four planes with the shared box blur, repeating the blur passes times.
 */
package app.effect;

import android.content.Context;
import android.graphics.Bitmap;

/** Box blur of the given radius, repeated `passes` times (three passes come close to a Gaussian). */
public class BlurEffect extends Effect {
    private final int radius;
    private final int passes;

    public BlurEffect(Context context, EffectContext effectContext, float radius, float passes) {
        super(context, effectContext);
        // Both values arrive as floats and are rounded; a radius or pass count of 0 returns the
        // image unchanged.
        this.radius = Math.round(radius);
        this.passes = Math.round(passes);
    }

    @Override
    public Bitmap apply(Bitmap[] inputs) {
        Bitmap src = inputs[0];
        int w = src.getWidth(), h = src.getHeight();
        float[][] p = planes(src);
        // Alpha is blurred too, so transparent borders spread along with the colour.
        for (int c = 0; c < 4; c++) {
            for (int i = 0; i < passes; i++) {
                p[c] = boxBlur(p[c], w, h, radius);
            }
        }
        return toBitmap(p, w, h);
    }
}
