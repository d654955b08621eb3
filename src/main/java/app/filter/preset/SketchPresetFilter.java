/*
 * Builds a fixed graph of image effects for a sketch look, with two values that can be tuned
 * later: outline strength and abstractness. The constructor wires the inherited effectChain. The
 * input is blurred and outlined, then split into two branches that meet again at detailEffect.
 * That result passes through grain into input 0 of a LineEffect. Input 1 of the LineEffect is
 * either a processed mask bitmap or a soft-light and smudge branch. applyParams then retunes three
 * of the effects in place, without rebuilding the graph.
 */
package app.filter.preset;

import android.content.Context;
import android.graphics.Bitmap;

import app.filter.preset2.BaseFilter;

import app.filter.ParamSet;
import app.effect.AbstractEffect;
import app.effect.BitmapLayer;
import app.effect.BlurEffect;
import app.effect.ColorFilter;
import app.effect.ContrastEffect;
import app.effect.DetailEffect;
import app.effect.EffectContext;
import app.effect.GrainEffect;
import app.effect.OutlineEffect;
import app.effect.SaturationFilter;
import app.effect.sketch.CrossHatchEffect;
import app.effect.sketch.HatchEffect;
import app.effect.sketch.LineEffect;
import app.effect.sketch.SmudgeEffect;
import app.effect.sketch.SoftLightEffect;

import com.tjh.drawing.DrawUtil;

import prilaren.com.pack.util.BitmapUtil2;

public class SketchPresetFilter extends BaseFilter {
    private OutlineEffect outlineEffect;
    private AbstractEffect abstractnessEffect;
    private DetailEffect detailEffect;


    /**
     * Read only through defaultValues, to set the constructor's starting strengths; applyParams
     * uses the English keys from getDefaultParams instead.
     */
    public static final ParamSet DEFAULTS = new ParamSet();
    static {
        DEFAULTS.put("轮廓", 0.62f);    // 轮廓
        DEFAULTS.put("细节", 1.3f);    // 细节
        DEFAULTS.put("抽象度", 0.08f);    // 抽象度
        DEFAULTS.put("对比度", 1.09f);   // 对比度
        DEFAULTS.put("亮度", 0.74f);    // 亮度
        DEFAULTS.put("轮廓粗细", 0.53f);   // 轮廓粗细
        DEFAULTS.put("饱和度", 1.23f);   // 饱和度
    }
    private static float[] defaultValues = DEFAULTS.toFloatArray();

    public SketchPresetFilter(Context context, EffectContext effectContext, String maskPath) {
        super(context, effectContext);

        SoftLightEffect softLightEffect = new SoftLightEffect(context, effectContext, 2f);

        // Typed as BitmapLayer so that a bitmap made from the mask can be set straight into its
        // input slot 1.
        BitmapLayer compositeEffect = new LineEffect(context, effectContext);

        SmudgeEffect smudgeEffect = new SmudgeEffect(context, effectContext);

        BlurEffect blurEffect = new BlurEffect(context, effectContext, 1f, 2f);

        // The last argument is truncated to an int: a value of 0.6 gives 2 + (int) 2.4 = 4.
        outlineEffect = new OutlineEffect(context, effectContext,
                1.0f * defaultValues[1],
                0.05f *  (2 - defaultValues[2]),
                2 + (int) (defaultValues[6] * 4));

        ColorFilter colorFilter = new ColorFilter(context, effectContext);
        abstractnessEffect = new AbstractEffect(context, effectContext,
                defaultValues[3] * 10);
        SaturationFilter sat = new SaturationFilter(context, effectContext);

        ContrastEffect constrast = new ContrastEffect(context, effectContext, -4f, 1);

        detailEffect = new DetailEffect(context, effectContext, defaultValues[3] * 10);

        GrainEffect grainEffect = new GrainEffect(context, effectContext,
                defaultValues[7],
                defaultValues[4] * 1f,
                defaultValues[5] * 0.2f);


        HatchEffect hatchEffect = new HatchEffect(context, effectContext);
        hatchEffect.setValue(defaultValues[5] * 3);

        CrossHatchEffect crossHatchEffect = new CrossHatchEffect(context, effectContext);
        crossHatchEffect.setValue(defaultValues[5] * 3);

        if (maskPath != null) {
            try {
                Bitmap bitmap = BitmapUtil2.decodeFileFit(maskPath, effectContext.width, effectContext.height);
                // Line sizes scale with the longest side divided by 2000 px, and both have floors.
                // A 4000 px side gives factor 2, so r = 2 and s = 2.9. An 800 px side gives factor
                // 0.4, where both floors take over: r = 0.5 and s = 0.725.
                int maxSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
                float factor = maxSide / 2000f;
                float r = Math.max(1f * factor, 0.5f);
                float s = Math.max(1.45f * factor, 0.725f);
                Bitmap lineSource = DrawUtil.xdg(bitmap, r, s);
                // The decoded source is recycled only when xdg returned a different bitmap, so the
                // bitmap passed to compositeEffect is not recycled here.
                if (bitmap != lineSource && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                compositeEffect.setBitmap(1, lineSource);
            } catch (Throwable e) {
                // Any Throwable while decoding or drawing falls back to the same soft-light and
                // smudge branch used when no mask is given, so input 1 of compositeEffect is still
                // fed.
                e.printStackTrace();
                effectChain.start(softLightEffect);
                effectChain.append(smudgeEffect);
                effectChain.connect(compositeEffect, 1);
            }
        } else {
            effectChain.start(softLightEffect);
            effectChain.append(smudgeEffect);
            effectChain.connect(compositeEffect, 1);
        }

        effectChain.start(blurEffect);
        effectChain.append(outlineEffect);

        // Both forks begin at outlineEffect. This one adds contrast and goes into input 0 of
        // detailEffect; the next runs colour, abstraction and saturation into input 1.
        effectChain.fork(outlineEffect);
        effectChain.append(constrast);
        effectChain.connect(detailEffect, 0);

        effectChain.fork(outlineEffect);
        effectChain.append(colorFilter);
        effectChain.append(abstractnessEffect);
        effectChain.append(sat);
        effectChain.connect(detailEffect, 1);

        // The merged detail result gets grain and fills input 0 of compositeEffect, which
        // setOutput makes the final node.
        effectChain.fork(detailEffect);
        effectChain.append(grainEffect);
        effectChain.connect(compositeEffect, 0);

        effectChain.setOutput(compositeEffect);

    }

    @Override
    public ParamSet getDefaultParams() {
        ParamSet ps = new ParamSet();
        ps.put("outline", 0.62f);  // 轮廓
        ps.put("abstractness", 0.08f); //抽象度
        return ps;
    }

    /**
     * Abstractness drives two effects: 0.08 sets both abstractnessEffect and detailEffect to 0.8.
     * Outline passes through unscaled, so 0.62 sets outlineEffect to 0.62.
     */
    @Override
    public void applyParams(ParamSet params) {
        if (outlineEffect != null) {
            outlineEffect.setValue(1f * params.getFloat("outline"));
        }
        if (abstractnessEffect != null) {
            abstractnessEffect.setValue(10f * params.getFloat("abstractness"));
        }
        if (detailEffect != null) {
            detailEffect.setValue(10f * params.getFloat("abstractness"));
        }
    }

}
