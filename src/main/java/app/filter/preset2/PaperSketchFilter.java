/*
 * Builds a two-stage paper sketch graph. Grain and outline run first. A contrast branch and a
 * colour, abstraction and saturation branch, both with fixed strengths, then merge in
 * baseDetailEffect. That result gets a paper texture from a drawable, and is split and merged
 * again the same way in detailEffect, this time with the tunable abstraction. A fade gives the
 * output. applyParams changes only the outline and the second stage.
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
import app.effect.FadeEffect;
import app.effect.GrainEffect;
import app.effect.OutlineEffect;
import app.effect.SaturationFilter;
import app.bitmap.BitmapLoader;

import com.cerdillac.phototool.cn.R;

public class PaperSketchFilter extends BaseFilter {
    private OutlineEffect outlineEffect;
    private AbstractEffect abstractnessEffect;
    private DetailEffect detailEffect;

    public static final ParamSet DEFAULTS = new ParamSet();
    static {
        DEFAULTS.put("轮廓", 1f);    // 轮廓
        DEFAULTS.put("细节", 2f);    // 细节
        DEFAULTS.put("抽象度", 0.2f);    // 抽象度
        DEFAULTS.put("饱和度", 1f);   // 饱和度
        DEFAULTS.put("对比度", 0.9f);   // 对比度
        DEFAULTS.put("亮度", 0.32f);    // 亮度
        DEFAULTS.put("轮廓粗细", 0.2f);   // 轮廓粗细
    }
    private static float[] defaultValues = DEFAULTS.toFloatArray();

    public PaperSketchFilter(Context context, EffectContext effectContext) {
        super(context, effectContext);

        GrainEffect grainEffect = new GrainEffect(context, effectContext,
                defaultValues[4] * 1f,
                defaultValues[5] * 1f,
                defaultValues[6] * 0.2f
        );


        // The second value is (1 - v) * 0.1, so 0.2 gives 0.08. The last is truncated: 1 + (int)
        // 0.8 = 1.
        outlineEffect = new OutlineEffect(context, effectContext,
                defaultValues[1] * 15.f,
                (1f - defaultValues[2]) * 0.1f,
                1 + (int) (defaultValues[7] * 4));

        ColorFilter colorFilter = new ColorFilter(context, effectContext);

        // Fixed strengths 2 and 3 for the first stage; applyParams never touches abstractEffect or
        // baseDetailEffect.
        AbstractEffect abstractEffect = new AbstractEffect(context, effectContext, 2f);
        SaturationFilter sat = new SaturationFilter(context, effectContext);

        ContrastEffect constrast = new ContrastEffect(context, effectContext, -4f, 1);

        DetailEffect baseDetailEffect = new DetailEffect(context, effectContext, 3f);

        AcquaOverlayFilter backgroundEffect = new AcquaOverlayFilter(context, effectContext, 3f, BitmapLoader.getInstance().loadResource(context, R.drawable.mtr_tessuto));

        // These instances are separate from the first stage's. The second stage repeats the same
        // branch shape on the textured image.
        ColorFilter backgroundColorFilter = new ColorFilter(context, effectContext);
        abstractnessEffect = new AbstractEffect(context, effectContext,
                defaultValues[3] * 10);
        SaturationFilter backgroundSat = new SaturationFilter(context, effectContext);

        ContrastEffect backgroundContrast = new ContrastEffect(context, effectContext, -4f, 1);

        detailEffect = new DetailEffect(context, effectContext, defaultValues[3] * 10);

        FadeEffect fadeEffect = new FadeEffect(context, effectContext, 0.4f);

        effectChain.start(grainEffect);
        effectChain.append(outlineEffect);

        effectChain.fork(outlineEffect);
        effectChain.append(constrast);
        effectChain.connect(baseDetailEffect, 0);

        effectChain.fork(outlineEffect);
        effectChain.append(colorFilter);
        effectChain.append(abstractEffect);
        effectChain.append(sat);
        effectChain.connect(baseDetailEffect, 1);

        // The merged first-stage image goes through the texture overlay, whose result is the fork
        // point for both second-stage branches.
        effectChain.fork(baseDetailEffect);
        effectChain.append(backgroundEffect);

        effectChain.fork(backgroundEffect);
        effectChain.append(backgroundContrast);
        effectChain.connect(detailEffect, 0);

        effectChain.fork(backgroundEffect);
        effectChain.append(backgroundColorFilter);
        effectChain.append(abstractnessEffect);
        effectChain.append(backgroundSat);
        effectChain.connect(detailEffect, 1);

        // The fade on the final merge is the output node.
        effectChain.fork(detailEffect);
        effectChain.append(fadeEffect);

        effectChain.setOutput(fadeEffect);

    }

    @Override
    public ParamSet getDefaultParams() {
        ParamSet ps = new ParamSet();
        ps.put("outline", 1f);  // 轮廓
        ps.put("abstractness", 0.2f); //抽象度
        return ps;
    }

    /**
     * The defaults 1 and 0.2 give an outline of 15, and set both abstractnessEffect and
     * detailEffect to 2.
     */
    @Override
    public void applyParams(ParamSet params) {
        if (outlineEffect != null) {
            outlineEffect.setValue(15f * params.getFloat("outline"));
        }
        if (abstractnessEffect != null) {
            abstractnessEffect.setValue(10f * params.getFloat("abstractness"));
        }
        if (detailEffect != null) {
            detailEffect.setValue(10f * params.getFloat("abstractness"));
        }
    }


}
