/*
 * Wraps a single GlowEffect2 that is both the start and the output of the graph, with one tunable
 * value read from the "outline" key.
 */
package app.filter.preset2;

import android.content.Context;

import app.filter.ParamSet;
import app.effect.EffectContext;
import app.effect.GlowEffect2;

public class ToneFilter extends BaseFilter {
    private GlowEffect2 toneEffect;

    public static final ParamSet DEFAULTS = new ParamSet();
    static {
        DEFAULTS.put("轮廓", 0.5f);    // 轮廓
        DEFAULTS.put("颜色", 1f); //颜色
    }
    private static float[] defaultValues = DEFAULTS.toFloatArray();

    public ToneFilter(Context context, EffectContext effectContext) {
        super(context, effectContext);

        // The first argument is truncated: 0.5 * 8 gives 4.
        toneEffect = new GlowEffect2(context, effectContext,
                (int) (defaultValues[1] * 8),
                15f,
                defaultValues[2] * 0.5f);

        effectChain.start(toneEffect);
        effectChain.setOutput(toneEffect);

    }

    @Override
    public ParamSet getDefaultParams() {
        ParamSet ps = new ParamSet();
        ps.put("outline", 0.5f);  // 轮廓
        return ps;
    }

    /**
     * Truncation makes the value move in steps of 1/8: 0.5 and 0.6 both give 4, while 0.625 gives
     * 5.
     */
    @Override
    public void applyParams(ParamSet params) {
        if (toneEffect != null) {
            toneEffect.setValue((int) (8 * params.getFloat("outline")));
        }
    }

}
