/*
 * Precomputes the logistic values at 0 and 1, so the curve can be rescaled to send 0 to 0 and 1 to
 * 1, then applies it to each channel.
 */
package app.effect;

import android.content.Context;

/**
 * Contrast S-curve: a logistic curve of steepness -curve, scaled to pass through black, mid grey
 * and white, mixed in by amount (above 1 it is pushed further).
 */
public class ContrastEffect extends PixelEffect {
    private final float steepness;
    private final float amount;
    private final float low;
    private final float high;

    public ContrastEffect(Context context, EffectContext effectContext, float curve, float amount) {
        super(context, effectContext);
        // A negative curve gives a positive steepness, a rising S that raises contrast; a positive
        // curve gives the inverse shape after rescaling, which lowers contrast.
        this.steepness = -curve;
        this.amount = amount;
        this.low = logistic(0f);
        this.high = logistic(1f);
    }

    private float logistic(float x) {
        return (float) (1.0 / (1.0 + Math.exp(-steepness * (x - 0.5f))));
    }

    @Override
    protected void process(float[] rgb, int x, int y, int w, int h) {
        // At zero steepness low equals high and the rescale would divide by zero, so the pixel is
        // left unchanged.
        if (steepness == 0f) {
            return;
        }
        for (int i = 0; i < 3; i++) {
            float curved = (logistic(rgb[i]) - low) / (high - low);
            rgb[i] = clamp(mix(rgb[i], curved, amount));
        }
    }
}
