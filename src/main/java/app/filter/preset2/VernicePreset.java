/*
 * Builds the Vernice look from two parallel start nodes joined by a final blend. The grain node
 * splits into a contrast branch and a softening branch that merge in the detail node. That result
 * is warmed, gets the texture overlay and enters slot 0 of the blend. A separately started gamma
 * node fills slot 1. Only "abstractness" is tunable, and applyParams pushes it into the softness
 * and detail nodes.
 */
package app.filter.preset2;

import android.content.Context;

import app.filter.ParamSet;
import app.effect.AbstractEffect;
import app.effect.ColorFilter;
import app.effect.ContrastEffect;
import app.effect.DetailEffect;
import app.effect.EffectContext;
import app.effect.GammaFilter;
import app.effect.SaturationFilter;
import app.effect.BlendFilter;
import app.effect.TextureEffect;
import app.effect.GrainEffect;
import app.effect.WarmthFilter;
import app.bitmap.BitmapLoader;

import com.cerdillac.phototool.cn.R;

public class VernicePreset extends BaseFilter {

    /**
     * Static tuning shared across instances; the constructor uses its values by position through
     * tuningValues.
     */
    public static final ParamSet tuning = new ParamSet();

    static {
        tuning.put("\u62bd\u8c61\u5ea6", 0.20f);
        tuning.put("\u9971\u548c\u5ea6", 1.00f);
        tuning.put("\u5bf9\u6bd4\u5ea6", 1.00f);
        tuning.put("\u4eae\u5ea6", 0.00f);
    }

    private static float[] tuningValues = tuning.values();

    /**
     * Package-private rather than private, unlike the matching fields in the other presets;
     * applyParams reassigns their strength.
     */
    AbstractEffect softnessFilter;
    DetailEffect detailFilter;

    public VernicePreset(Context context, EffectContext effectContext) {
        super(context, effectContext);

        // The third argument is 0.2 times a tuning value, so a value of 0 turns it off and a value
        // of 1 gives 0.2.
        GrainEffect grainFilter = new GrainEffect(context, effectContext, 1f, 1.0f * tuningValues[3], 0.2f * tuningValues[4]);
        GammaFilter gammaFilter = new GammaFilter(context, effectContext, 1.2f * tuningValues[2]);
        WarmthFilter bake = new WarmthFilter(context, effectContext, 2f, 1);
        TextureEffect red_copy = new TextureEffect(context, effectContext, 1.0f, BitmapLoader.getInstance().load(context, R.drawable.mtr_vernice2));
        ColorFilter light = new ColorFilter(context, effectContext);
        softnessFilter = new AbstractEffect(context, effectContext, 10f * tuningValues[1]);
        SaturationFilter blurTone = new SaturationFilter(context, effectContext);
        ContrastEffect toneUp = new ContrastEffect(context, effectContext, -4f, 1f);
        detailFilter = new DetailEffect(context, effectContext, 10f * tuningValues[1]);

        BlendFilter screen = new BlendFilter(context, effectContext);

        // toneUp takes the grain output into slot 0 of detailFilter, and the softening branch on
        // the next statement fills slot 1.
        effectChain.setStart(grainFilter).branch(grainFilter).
                add(toneUp).connect(detailFilter, 0);

        effectChain.branch(grainFilter).add(light).add(softnessFilter).add(blurTone).connect(detailFilter, 1);
        effectChain.branch(detailFilter).add(bake).add(red_copy).connect(screen, 0);
        // Starting the gamma node separately makes it a second root. Its output reaches the graph
        // only through slot 1 of the blend.
        effectChain.setStart(gammaFilter).connect(screen, 1);
        effectChain.setEnd(screen);
    }

    @Override
    public ParamSet getDefaultParams() {
        ParamSet params = new ParamSet();
        params.put("abstractness", 0.20f);
        return params;
    }

    @Override
    public void applyParams(ParamSet params) {
        if (this.softnessFilter != null) {
            this.softnessFilter.setValue(10f * params.get("abstractness"));
        }
        if (this.detailFilter != null) {
            this.detailFilter.setValue(10f * params.get("abstractness"));
        }
    }
}
