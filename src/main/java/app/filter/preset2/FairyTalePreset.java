/*
 * Builds a mostly linear graph for the fairy-tale look. Hue-LUT grading, a contour pass and an
 * opacity mask run in sequence, then split into a contrast branch and a softening branch that
 * merge in the detail node. A blur and a thin fixed outline follow. The contour, softness and
 * detail nodes are kept as fields so applyParams can retune them from "outline" and
 * "abstractness".
 */
package app.filter.preset2;

import android.content.Context;

import app.filter.ParamSet;
import app.effect.AbstractEffect;
import app.effect.BlurEffect;
import app.effect.ColorFilter;
import app.effect.ContrastEffect;
import app.effect.DetailEffect;
import app.effect.EffectContext;
import app.effect.HueLutFilter;
import app.effect.OpacityMaskFilter;
import app.effect.OutlineEffect;
import app.effect.OutlineFilter;
import app.effect.SaturationFilter;
import app.bitmap.BitmapLoader;

import com.cerdillac.phototool.cn.R;

public class FairyTalePreset extends BaseFilter {

    /**
     * Static tuning shared across instances; only its positional values, via tuningValues, reach
     * the constructor.
     */
    public static final ParamSet tuning = new ParamSet();

    static {
        tuning.put("\u8f6e\u5ed3", 0.75f);
        tuning.put("\u7ec6\u8282", 1.43f);
        tuning.put("\u62bd\u8c61\u5ea6", 0.18f);
        tuning.put("\u9971\u548c\u5ea6", 0.77f);
        tuning.put("\u5bf9\u6bd4\u5ea6", 1.39f);
        tuning.put("\u4eae\u5ea6", 1.22f);
        tuning.put("\u8f6e\u5ed3\u7c97\u7ec6", 0.69f);
    }

    private static float[] tuningValues = tuning.values();

    private OutlineEffect contourFilter;

    private AbstractEffect softnessFilter;

    private DetailEffect detailFilter;

    public FairyTalePreset(Context context, EffectContext effectContext) {
        super(context, effectContext);

        // The third argument is 0.2 times a tuning value minus 0.38, so a value of 1 gives -0.18
        // and a value of 0 gives -0.38.
        HueLutFilter acida = new HueLutFilter(
                context, effectContext,
                1.0f * tuningValues[4],
                1.4f * tuningValues[5],
                0.2f * tuningValues[6] - 0.2f - 0.18f,
                BitmapLoader.getInstance().load(context, R.drawable.fairy_tale));
        // The thickness here starts from 2 rather than 1. A factor of 0.69 gives 2 + (int)2.76 =
        // 4, and any factor below 0.25 gives 2.
        contourFilter = new OutlineEffect(context, effectContext, 2f * tuningValues[1], 0.04f * (2f-tuningValues[2]), 2 + (int)(tuningValues[7] * 4f));
        OpacityMaskFilter iris = new OpacityMaskFilter(context, effectContext, BitmapLoader.getInstance().load(context, R.drawable.mtr_opaco));
        ColorFilter light = new ColorFilter(context, effectContext);
        softnessFilter = new AbstractEffect(context, effectContext, 10f * tuningValues[3]);
        SaturationFilter blurTone = new SaturationFilter(context, effectContext);
        ContrastEffect toneUp = new ContrastEffect(context, effectContext, -4f, 2f);
        detailFilter = new DetailEffect(context, effectContext, 10f * tuningValues[3]);

        BlurEffect blurFilter = new BlurEffect(context, effectContext, 1f, 2f);
        // Fixed outline with constant arguments. applyParams does not reach it, because only
        // contourFilter is held in a field.
        OutlineFilter outlineFilter2 = new OutlineFilter(context, effectContext, 3f, 0.02f, 1);

        // The three calls form a straight chain, so the iris output is the single source that both
        // following branches split from.
        effectChain.setStart(acida).add(contourFilter).add(iris);
        effectChain.branch(iris).add(toneUp).connect(detailFilter, 0);

        effectChain.branch(iris).add(light).add(softnessFilter).add(blurTone).connect(detailFilter, 1);
        // The detail merge result passes through blur, then the fixed outline, which is the
        // graph's end.
        effectChain.branch(detailFilter).add(blurFilter).add(outlineFilter2);
        effectChain.setEnd(outlineFilter2);
    }

    @Override
    public ParamSet getDefaultParams() {
        ParamSet params = new ParamSet();
        params.put("outline", 0.75f);
        params.put("abstractness", 0.18f);
        return params;
    }

    @Override
    public void applyParams(ParamSet params) {
        if (this.contourFilter != null) {
            this.contourFilter.setValue(2f * params.get("outline"));
        }
        if (this.softnessFilter != null) {
            this.softnessFilter.setValue(10f * params.get("abstractness"));
        }
        if (this.detailFilter != null) {
            this.detailFilter.setValue(10f * params.get("abstractness"));
        }
    }
}
