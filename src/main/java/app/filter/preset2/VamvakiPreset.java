/*
 * Builds the Vamvaki look as a straight chain followed by one split-and-merge. The chain runs
 * contrast, LUT grading, outline, then vignette. The vignette output feeds a contrast branch and a
 * softening branch that merge in the detail node, and a final exposure node ends the graph.
 * applyParams rescales the outline, softness and detail nodes with the same multipliers the
 * constructor uses. A change to one multiplier must be made in both places, or the image will jump
 * on the first parameter update.
 */
package app.filter.preset2;

import android.content.Context;

import app.filter.ParamSet;
import app.effect.AbstractEffect;
import app.effect.ColorFilter;
import app.effect.ContrastEffect;
import app.effect.DetailEffect;
import app.effect.EffectContext;
import app.effect.ExposureFilter2;
import app.effect.LutEffect;
import app.effect.OutlineFilter;
import app.effect.SaturationFilter;
import app.effect.VignetteFilter;
import app.bitmap.BitmapLoader;

import com.cerdillac.phototool.cn.R;

public class VamvakiPreset extends BaseFilter {

    /**
     * Static tuning shared by all instances and read positionally through tuningValues.
     */
    public static final ParamSet tuning = new ParamSet();

    static {
        tuning.put("\u8f6e\u5ed3", 1.08f);
        tuning.put("\u7ec6\u8282", 0.11f);
        tuning.put("\u62bd\u8c61\u5ea6", 0.10f);
        tuning.put("\u9971\u548c\u5ea6", 1.07f);
        tuning.put("\u5bf9\u6bd4\u5ea6", 0.97f);
        tuning.put("\u4eae\u5ea6", 1.04f);
        tuning.put("\u8f6e\u5ed3\u7c97\u7ec6", 0.22f);
    }

    private static float[] tuningValues = tuning.values();

    private OutlineFilter outlineFilter;
    private AbstractEffect softnessFilter;
    private DetailEffect detailFilter;
    public VamvakiPreset(Context context, EffectContext effectContext) {
        super(context, effectContext);

        ContrastEffect contrastEffect1 = new ContrastEffect(context, effectContext, -4f, 1f);
        // The third argument is 0.05 plus (tuning value minus 1), so a value of 1 gives 0.05 and
        // 0.97 gives 0.02.
        LutEffect acida = new LutEffect(context,effectContext,
                1.2f * tuningValues[4],
                1.0f * tuningValues[5],
                0.05f + (tuningValues[6]-1) * 1.0f,
                BitmapLoader.getInstance().load(context, R.drawable.lut_vamvaki));
        // Uses the largest outline scale in this package, 12. The thickness factor 0.22 gives 1 +
        // (int)0.88 = 1.
        outlineFilter = new OutlineFilter(context, effectContext, 12f * tuningValues[1], 0.02f * (2f-tuningValues[2]), 1 + (int)(tuningValues[7] * 4f));
        VignetteFilter vignetteFilter = new VignetteFilter(context, effectContext, 4f);
        ColorFilter colorFilter =  new ColorFilter(context, effectContext);
        softnessFilter = new AbstractEffect(context, effectContext, 10f * tuningValues[3]);
        SaturationFilter saturationFilter = new SaturationFilter(context, effectContext);
        ContrastEffect contrastFilter1 = new ContrastEffect(context, effectContext, -4f, 1f);
        // Detail uses a scale of 15 while softness uses 10, so the two sides of the merge are not
        // driven equally.
        detailFilter = new DetailEffect(context, effectContext, 15f * tuningValues[3]);
        ExposureFilter2 exposureFilter = new ExposureFilter2(context, effectContext, 1f);

        effectChain.setStart(contrastEffect1);
        // With no branch call, add continues from the start node, forming the linear prefix that
        // ends at vignetteFilter.
        effectChain.add(acida).add(outlineFilter).add(vignetteFilter);
        effectChain.branch(vignetteFilter).add(contrastFilter1).connect(detailFilter, 0);
        effectChain.branch(vignetteFilter).add(colorFilter).add(softnessFilter).add(saturationFilter).connect(detailFilter, 1);
        effectChain.branch(detailFilter).add(exposureFilter);
        effectChain.setEnd(exposureFilter);
    }

    @Override
    public ParamSet getDefaultParams() {
        ParamSet params = new ParamSet();
        params.put("outline", 1.08f);
        params.put("abstractness", 0.10f);
        return params;
    }

    @Override
    public void applyParams(ParamSet params) {
        if (this.outlineFilter != null) {
            this.outlineFilter.setValue(12f * params.get("outline"));
        }
        if (this.softnessFilter != null) {
            this.softnessFilter.setValue(10f * params.get("abstractness"));
        }
        if (this.detailFilter != null) {
            this.detailFilter.setValue(15f * params.get("abstractness"));
        }
    }
}
