/*
 * Builds a pencil graph that blends two separately started branches. One branch adds grain and
 * outline, and merges a contrast copy and a colour, abstraction and saturation copy in
 * detailEffect. It then lays a pencil texture over the result and feeds it into input 0 of
 * blendFilter. The other branch starts at gammaFilter and feeds input 1. applyParams retunes only
 * outline and abstractness.
 */
package app.filter.preset2;

import android.content.Context;

import app.filter.ParamSet;
import app.effect.AbstractEffect;
import app.effect.AcquaOverlayFilter;
import app.effect.BlendFilter;
import app.effect.ColorFilter;
import app.effect.ContrastEffect;
import app.effect.DetailEffect;
import app.effect.EffectContext;
import app.effect.GammaFilter;
import app.effect.GrainEffect;
import app.effect.OutlineEffect;
import app.effect.SaturationFilter;
import app.bitmap.BitmapLoader;

import com.cerdillac.phototool.cn.R;

public class PencilFilter extends BaseFilter {
    private OutlineEffect outlineEffect;
    private AbstractEffect abstractnessEffect;
    private DetailEffect detailEffect;

    public static final ParamSet DEFAULTS = new ParamSet();
    static {
        DEFAULTS.put("轮廓", 1f);    // 轮廓
        DEFAULTS.put("抽象度", 0.0f); //抽象度
        DEFAULTS.put("饱和度", 1f);   // 饱和度
        DEFAULTS.put("对比度", 1f);   // 对比度
        DEFAULTS.put("亮度", 0.3f);    // 亮度
        DEFAULTS.put("细节", 1f); //细节
        DEFAULTS.put("轮廓粗细", 0.1f); //轮廓粗细
    }
    private static float[] defaultValues = DEFAULTS.toFloatArray();

    public PencilFilter(Context context, EffectContext effectContext) {
        super(context, effectContext);

        GrainEffect grainEffect = new GrainEffect(context, effectContext, 1f, defaultValues[4] * 1.55f, defaultValues[5] * 0.2f);
        GammaFilter gammaFilter = new GammaFilter(context, effectContext, defaultValues[3] * 1f);

        // The second value is (2 - v) * 0.03, so 1 gives 0.03. The last is truncated: 1 + (int)
        // 0.4 = 1.
        outlineEffect = new OutlineEffect(context, effectContext, defaultValues[1] * 2,
                (2.f - defaultValues[6]) * 0.03f, 1 + (int) (defaultValues[7] * 4));

        ColorFilter colorFilter = new ColorFilter(context, effectContext);

        abstractnessEffect = new AbstractEffect(context, effectContext, defaultValues[2] * 10);

        SaturationFilter sat = new SaturationFilter(context, effectContext);

        ContrastEffect constrast = new ContrastEffect(context, effectContext, -4f, 1);

        detailEffect = new DetailEffect(context, effectContext, defaultValues[2] * 10);

        AcquaOverlayFilter backgroundEffect = new AcquaOverlayFilter(context, effectContext, 1.0f, BitmapLoader.getInstance().loadResource(context, R.drawable.mtr_matita));
        BlendFilter blendFilter = new BlendFilter(context, effectContext);

        effectChain.start(grainEffect);
        effectChain.append(outlineEffect);

        effectChain.fork(outlineEffect);
        effectChain.append(constrast);
        effectChain.connect(detailEffect, 0);

        effectChain.fork(outlineEffect);
        effectChain.append(colorFilter);
        effectChain.append(abstractnessEffect);
        effectChain.append(sat);
        effectChain.connect(detailEffect, 1);

        // The textured detail result goes to input 0 of blendFilter.
        effectChain.fork(detailEffect);
        effectChain.append(backgroundEffect);
        effectChain.connect(blendFilter, 0);

        // This is a new start rather than a fork: gammaFilter begins its own branch, which becomes
        // input 1 of blendFilter.
        effectChain.start(gammaFilter);
        effectChain.connect(blendFilter, 1);

        effectChain.setOutput(blendFilter);

    }

    @Override
    public ParamSet getDefaultParams() {
        ParamSet ps = new ParamSet();
        ps.put("outline", 1f);  // 轮廓
        ps.put("abstractness", 0f); //抽象度
        return ps;
    }

    /**
     * Each value is scaled as in the constructor. With the defaults, outline 1 becomes 2, and
     * abstractness 0 sets both abstractnessEffect and detailEffect to 0.
     */
    @Override
    public void applyParams(ParamSet params) {
        if (outlineEffect != null) {
            outlineEffect.setValue(2f * params.getFloat("outline"));
        }
        if (abstractnessEffect != null) {
            abstractnessEffect.setValue(10f * params.getFloat("abstractness"));
        }
        if (detailEffect != null) {
            detailEffect.setValue(10f * params.getFloat("abstractness"));
        }
    }
}
