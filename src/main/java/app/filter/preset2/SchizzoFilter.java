/*
 * Builds a textured sketch graph. Grain, a contrast step, outline and a paper overlay from a
 * drawable run in sequence. The overlay result then splits into a contrast branch and a colour,
 * abstraction and saturation branch, which meet in detailEffect, the output. applyParams retunes
 * outline strength and abstractness.
 */
package app.filter.preset2;

import android.content.Context;

import app.filter.ParamSet;
import app.effect.AbstractEffect;
import app.effect.ColorFilter;
import app.effect.ContrastEffect;
import app.effect.DetailEffect;
import app.effect.EffectContext;
import app.effect.GrainEffect;
import app.effect.OutlineEffect;
import app.effect.PaperOverlay;
import app.effect.SaturationFilter;
import app.bitmap.BitmapLoader;

import com.cerdillac.phototool.cn.R;

public class SchizzoFilter extends BaseFilter {
    private OutlineEffect outlineEffect;
    private AbstractEffect abstractnessEffect;
    private DetailEffect detailEffect;

    /**
     * Read only through defaultValues for the starting strengths; applyParams uses the English
     * keys of getDefaultParams.
     */
    public static final ParamSet DEFAULTS = new ParamSet();
    static {
        DEFAULTS.put("轮廓", 1.12f);                 // 轮廓
        DEFAULTS.put("细节", 0.84f);                 // 细节
        DEFAULTS.put("抽象度", 0.15f);               // 抽象度
        DEFAULTS.put("饱和度", 1.04f);               // 饱和度
        DEFAULTS.put("对比度", 1.08f);               // 对比度
        DEFAULTS.put("亮度", 1.06f);                 // 亮度
        DEFAULTS.put("轮廓粗细", 0.11f);               // 轮廓粗细
    }
    private static float[] defaultValues = DEFAULTS.toFloatArray();

    public SchizzoFilter(Context context, EffectContext effectContext) {
        super(context, effectContext);

        // The third value is shifted down by 1.2, so 1.06 gives -0.14.
        GrainEffect grainEffect = new GrainEffect(context, effectContext,
                defaultValues[4] * 1.0f,
                defaultValues[5] * 1.0f,
                defaultValues[6] * 1.f - 1.f + -0.2f);

        ContrastEffect ce = new ContrastEffect(context, effectContext, -1f, 2);


        // The second value adds a fixed 0.01: 0.84 gives 0.01 + 0.016 = 0.026. The last is
        // truncated: 1 + (int) 0.44 = 1.
        outlineEffect = new OutlineEffect(context, effectContext,
                defaultValues[1] * 8,
                0.01f + (1.f - defaultValues[2]) * 0.1f,
                1 + (int) (defaultValues[7] * 4));

        PaperOverlay po = new PaperOverlay(context, effectContext, BitmapLoader.getInstance().loadResource(context, R.drawable.mat_schizzo1));

        ColorFilter colorFilter = new ColorFilter(context, effectContext);

        abstractnessEffect = new AbstractEffect(context, effectContext, defaultValues[3] * 10);

        SaturationFilter sat = new SaturationFilter(context, effectContext);

        ContrastEffect constrast = new ContrastEffect(context, effectContext, -4f, 1);

        detailEffect = new DetailEffect(context, effectContext, defaultValues[3] * 10);


        effectChain.start(grainEffect);
        effectChain.append(ce);
        effectChain.append(outlineEffect);
        effectChain.append(po);

        // Both forks start at po, so detailEffect merges two processings of the textured image. No
        // step follows it, so it is the output.
        effectChain.fork(po);
        effectChain.append(constrast);
        effectChain.connect(detailEffect, 0);

        effectChain.fork(po);
        effectChain.append(colorFilter);
        effectChain.append(abstractnessEffect);
        effectChain.append(sat);
        effectChain.connect(detailEffect, 1);

        effectChain.setOutput(detailEffect);

    }

    @Override
    public ParamSet getDefaultParams() {
        ParamSet ps = new ParamSet();
        ps.put("outline", 1.12f);  // 轮廓
        ps.put("abstractness", 0.15f); //抽象度
        return ps;
    }

    /**
     * With the defaults, 1.12 gives an outline of 8.96, and 0.15 sets both abstractnessEffect and
     * detailEffect to 1.5.
     */
    @Override
    public void applyParams(ParamSet params) {
        if (outlineEffect != null) {
            outlineEffect.setValue(8 * params.getFloat("outline"));
        }
        if (abstractnessEffect != null) {
            abstractnessEffect.setValue(10f * params.getFloat("abstractness"));
        }
        if (detailEffect != null) {
            detailEffect.setValue(10f * params.getFloat("abstractness"));
        }
    }


}
