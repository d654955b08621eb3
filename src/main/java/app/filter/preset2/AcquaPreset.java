/*
 * Builds a fixed effect graph for the Acqua look and lets one user value, "abstractness", retune
 * it later. A warmth node feeds two branches that merge in the detail node; that result gets the
 * acqua overlay and enters slot 0 of the final blend, while a separately started hue-LUT node
 * fills slot 1. applyParams pushes new values into the softness and detail nodes.
 */
package app.filter.preset2;

import android.content.Context;

import app.filter.ParamSet;
import app.effect.AbstractEffect;
import app.effect.AcquaOverlayFilter;
import app.effect.ColorFilter;
import app.effect.ContrastEffect;
import app.effect.DetailEffect;
import app.effect.EffectContext;
import app.effect.BlendFilter;
import app.effect.HueLutFilter;
import app.effect.SaturationFilter;
import app.effect.WarmthFilter;
import app.bitmap.BitmapLoader;

import com.cerdillac.phototool.cn.R;

public class AcquaPreset extends BaseFilter {

    /**
     * Static tuning shared by every instance; the constructor reads it by position through
     * tuningValues, not by key.
     */
    public static final ParamSet tuning = new ParamSet();

    static {
        tuning.put("\u62bd\u8c61\u5ea6", 0.14f);
        tuning.put("\u9971\u548c\u5ea6", 0.75f);
        tuning.put("\u5bf9\u6bd4\u5ea6", 0.81f);
        tuning.put("\u4eae\u5ea6", 1.26f);
    }

    private static float[] tuningValues = tuning.values();

    private AbstractEffect softnessFilter;

    private DetailEffect detailFilter;
    public AcquaPreset(Context context, EffectContext effectContext) {
        super(context, effectContext);

        WarmthFilter acida = new WarmthFilter(context, effectContext, 1f,2);
        ColorFilter light = new ColorFilter(context, effectContext);
        // Kept as a field so applyParams can rescale it later; it starts at ten times a tuning
        // value.
        softnessFilter = new AbstractEffect(context, effectContext, 10f * tuningValues[1]);
        SaturationFilter blurTone = new SaturationFilter(context, effectContext);
        ContrastEffect toneUp = new ContrastEffect(context, effectContext, -4f, 1f);
        detailFilter = new DetailEffect(context, effectContext, 10f * tuningValues[1]);
        AcquaOverlayFilter wave = new AcquaOverlayFilter(context, effectContext, 1.0f, BitmapLoader.getInstance().load(context, R.drawable.mtr_acqua));
        HueLutFilter acqua = new HueLutFilter(context, effectContext,
                1.6f * tuningValues[2],
                1.0f * tuningValues[3],
                0.0f + -1.0f + tuningValues[4],
                BitmapLoader.getInstance().load(context, R.drawable.lut_redblue));

        BlendFilter screen = new BlendFilter(context, effectContext);
        // The detail node merges two inputs from the warmth node: slot 0 gets the contrast branch,
        // and slot 1 gets the color, softness and saturation branch on the next line.
        effectChain.setStart(acida).branch(acida).add(toneUp).connect(detailFilter, 0);
        effectChain.branch(acida).add(light).add(softnessFilter).add(blurTone).connect(detailFilter, 1);
        effectChain.branch(detailFilter).add(wave).connect(screen, 0);
        // A second start node: the hue-LUT path runs beside the main graph and joins it only at
        // the blend's slot 1.
        effectChain.setStart(acqua).connect(screen, 1);
        effectChain.setEnd(screen);
    }

    @Override
    public ParamSet getDefaultParams() {
        ParamSet params = new ParamSet();
        params.put("abstractness", 0.14f);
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
