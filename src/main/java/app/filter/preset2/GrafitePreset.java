/*
 * Builds the graphite pencil look. An initial grain node feeds a contour pass, whose output splits
 * into a contrast branch and a softening branch that merge in the detail node. The merged image
 * gets the pencil overlay and goes into slot 1 of a fade node. That fade node is also registered
 * as a start and leads to a final grain-based toning node. "outline" and "abstractness" later
 * retune the contour, softness and detail nodes.
 */
package app.filter.preset2;

import android.content.Context;

import app.filter.ParamSet;
import app.effect.AbstractEffect;
import app.effect.ColorFilter;
import app.effect.ContrastEffect;
import app.effect.DetailEffect;
import app.effect.EffectContext;
import app.effect.GrafiteOverlayFilter;
import app.effect.OutlineEffect;
import app.effect.SaturationFilter;
import app.effect.GrainEffect;
import app.effect.blend.FadeFilter;
import app.bitmap.BitmapLoader;

import com.cerdillac.phototool.cn.R;

public class GrafitePreset extends BaseFilter {

    /**
     * Static tuning shared by every instance and read by position via tuningValues during
     * construction.
     */
    public static final ParamSet tuning = new ParamSet();

    static {
        tuning.put("\u8f6e\u5ed3", 1.01f);
        tuning.put("\u7ec6\u8282", 0.86f);
        tuning.put("\u62bd\u8c61\u5ea6", 0.10f);
        tuning.put("\u9971\u548c\u5ea6", 1.28f);
        tuning.put("\u5bf9\u6bd4\u5ea6", 0.96f);
        tuning.put("\u4eae\u5ea6", 0.87f);
        tuning.put("\u8f6e\u5ed3\u7c97\u7ec6", 0.48f);
    }

    private static float[] tuningValues = tuning.values();

    private OutlineEffect contourFilter;
    private AbstractEffect softnessFilter;
    private DetailEffect detailFilter;

    public GrafitePreset(Context context, EffectContext effectContext) {
        super(context, effectContext);

        GrainEffect grain = new GrainEffect(context, effectContext, 1f, 1f, -0.05f);
        // The threshold is 0.03 times (2 minus a tuning value), so a value of 0.86 gives 0.0342. A
        // thickness factor of 0.48 gives 1 + (int)1.92 = 2.
        contourFilter = new OutlineEffect(context, effectContext, 2f * tuningValues[1], 0.03f * (2f-tuningValues[2]), 1 + (int)(tuningValues[7] * 4f));
        ColorFilter light = new ColorFilter(context, effectContext);
        softnessFilter = new AbstractEffect(context, effectContext, 10f * tuningValues[3]);
        SaturationFilter blurTone = new SaturationFilter(context, effectContext);
        ContrastEffect toneUp = new ContrastEffect(context, effectContext, -4f, 1f);
        detailFilter = new DetailEffect(context, effectContext, 10f * tuningValues[3]);
        GrafiteOverlayFilter graphitePencil = new GrafiteOverlayFilter(context, effectContext, BitmapLoader.getInstance().load(context, R.drawable.mtr_grafite));
        FadeFilter fade = new FadeFilter(context, effectContext);
        // The third argument is a tuning value minus 1, so a value of 1 leaves it at 0 and smaller
        // values make it negative.
        GrainEffect graphiteTone = new GrainEffect(context, effectContext, 1.3f* tuningValues[4], 1f * tuningValues[5], -1f + tuningValues[6] + 0.0f);


        effectChain.setStart(grain).add(contourFilter);
        // Both branches start from contourFilter. The contrast path fills slot 0 of detailFilter
        // and the softening path fills slot 1.
        effectChain.branch(contourFilter).add(toneUp).connect(detailFilter, 0);
        effectChain.branch(contourFilter).add(light).add(softnessFilter).add(blurTone).connect(detailFilter, 1);
        // The pencil overlay result lands in slot 1 of fade.
        effectChain.branch(detailFilter)
                .add(graphitePencil)
                .connect(fade, 1);
        // fade is declared a start node here and then continues into graphiteTone, which the next
        // call makes the graph's end.
        effectChain.setStart(fade).branch(fade).add(graphiteTone);


        effectChain.setEnd(graphiteTone);
    }

    @Override
    public ParamSet getDefaultParams() {
        ParamSet params = new ParamSet();
        params.put("outline", 1.01f);
        params.put("abstractness", 0.10f);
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
