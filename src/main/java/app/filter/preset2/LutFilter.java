/*
 * Builds a colour-graded sketch graph. Contrast, a lookup table loaded from a drawable, outline
 * and haze run in sequence. The haze result splits into a contrast branch and a colour,
 * abstraction and saturation branch, which meet at detailEffect. An exposure step then gives the
 * final image. Outline strength and abstractness can be retuned through applyParams.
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
import app.effect.HazeEffect;
import app.effect.LutEffect;
import app.effect.OutlineEffect;
import app.effect.SaturationFilter;
import app.bitmap.BitmapLoader;

import com.cerdillac.phototool.cn.R;

public class LutFilter extends BaseFilter {
    private OutlineEffect outlineEffect;
    private AbstractEffect abstractnessEffect;
    private DetailEffect detailEffect;

    /**
     * Read only through defaultValues, for the starting strengths; applyParams uses the English
     * keys of getDefaultParams.
     */
    public static final ParamSet DEFAULTS = new ParamSet();
    static {
        DEFAULTS.put("轮廓", 1.06f);                 // 轮廓
        DEFAULTS.put("细节", 1.16f);                 // 细节
        DEFAULTS.put("抽象度", 0.21f);               // 抽象度
        DEFAULTS.put("饱和度", 1.2f);                // 饱和度
        DEFAULTS.put("对比度", 0.95f);               // 对比度
        DEFAULTS.put("亮度", 1.05f);                 // 亮度
        DEFAULTS.put("轮廓粗细", 0.22f);             // 轮廓粗细
    }
    private static float[] defaultValues = DEFAULTS.toFloatArray();

    public LutFilter(Context context, EffectContext effectContext) {
        super(context, effectContext);

        ContrastEffect contrastEffect = new ContrastEffect(context, effectContext, -4f, 1);

        // The third value is shifted down by one, so 1.05 becomes 0.05 and 1 gives zero.
        LutEffect lutEffect = new LutEffect(context, effectContext,
                defaultValues[4] * 1.0f,
                defaultValues[5] * 1.0f,
                defaultValues[6] * 1.f - 1.f + 0,
                BitmapLoader.getInstance().loadResource(context, R.drawable.lut_palio));

        // The first value is scaled by 4, as in applyParams. The second falls as its value rises:
        // (2 - 1.16) * 0.2 = 0.168. The last is truncated: 1 + (int) 0.88 = 1.
        outlineEffect = new OutlineEffect(context, effectContext,
                defaultValues[1] * 4,
                (2.f - defaultValues[2]) * 0.2f,
                1 + (int) (defaultValues[7] * 4));

        HazeEffect hz = new HazeEffect(context, effectContext, 4);

        ColorFilter colorFilter = new ColorFilter(context, effectContext);

        abstractnessEffect = new AbstractEffect(context, effectContext, defaultValues[3] * 10);

        SaturationFilter sat = new SaturationFilter(context, effectContext);

        ContrastEffect constrast = new ContrastEffect(context, effectContext, -4f, 1);

        detailEffect = new DetailEffect(context, effectContext, defaultValues[3] * 10);

        ExposureFilter2 e = new ExposureFilter2(context, effectContext, 1.5f);

        effectChain.start(contrastEffect);
        effectChain.append(lutEffect);
        effectChain.append(outlineEffect);
        effectChain.append(hz);

        // Both forks start at hz, so detailEffect combines two differently processed copies of the
        // same hazed image, in inputs 0 and 1.
        effectChain.fork(hz);
        effectChain.append(constrast);
        effectChain.connect(detailEffect, 0);

        effectChain.fork(hz);
        effectChain.append(colorFilter);
        effectChain.append(abstractnessEffect);
        effectChain.append(sat);
        effectChain.connect(detailEffect, 1);

        effectChain.fork(detailEffect);
        // The merged detail result is brightened by the exposure step, which is the last node.
        effectChain.append(e);

        effectChain.setOutput(e);

    }

    @Override
    public ParamSet getDefaultParams() {
        ParamSet ps = new ParamSet();
        ps.put("outline", 1.06f);  // 轮廓
        ps.put("abstractness", 0.21f); //抽象度
        return ps;
    }

    /**
     * With the values from getDefaultParams, outline 1.06 becomes 4.24, and abstractness 0.21 sets
     * both abstractnessEffect and detailEffect to 2.1.
     */
    @Override
    public void applyParams(ParamSet params) {
        if (outlineEffect != null) {
            outlineEffect.setValue(4 * params.getFloat("outline"));
        }
        if (abstractnessEffect != null) {
            abstractnessEffect.setValue(10f * params.getFloat("abstractness"));
        }
        if (detailEffect != null) {
            detailEffect.setValue(10f * params.getFloat("abstractness"));
        }
    }


}
