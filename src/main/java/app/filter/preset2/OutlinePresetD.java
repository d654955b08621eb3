/*
 * Builds an outline-style preset in which a mild contrast effect starts the chain. It splits into
 * a strong contrast branch and a colour, abstraction and saturation branch, and the detail effect
 * merges them. The merged image then passes through an outline filter, grain and glow, and the
 * glow is the output. applyParams rescales the outline filter's strength, the abstraction and the
 * detail radius from the keys getDefaultParams returns.
 */
package app.filter.preset2;

import android.content.Context;

import app.effect.AbstractEffect;
import app.effect.ColorFilter;
import app.effect.ContrastEffect;
import app.effect.DetailEffect;
import app.effect.EffectContext;
import app.effect.GlowEffect;
import app.effect.GrainEffect;
import app.effect.OutlineFilter;
import app.effect.SaturationFilter;
import app.filter.ParamSet;

public class OutlinePresetD extends BaseFilter {
    /**
     * This field holds an OutlineFilter, so applyParams calls setOutlineStrength on it.
     */
    private OutlineFilter outlineEffect;
    private AbstractEffect abstractEffect;

    public static final ParamSet presetParams=new ParamSet();
    static {
        presetParams.put("轮廓",0.52f);
        presetParams.put("细节",2f);
        presetParams.put("抽象度",0.2f);
        presetParams.put("饱和度",1f);
        presetParams.put("对比度",1f);
        presetParams.put("亮度",0.99f);
        presetParams.put("轮廓粗细",0.18f);
    }

    /**
     * This array is computed after the static block because static initializers run in textual
     * order.
     */
    private static float presetValues[]=presetParams.toArray();
    private DetailEffect shapeEffect;



    public OutlinePresetD(Context c,EffectContext fx){
        super(c,fx);
        // Both branches of the detail merge start from this mild contrast; the -4 contrast below
        // is the branch that enters input 0.
        ContrastEffect contrastEffect1=new ContrastEffect(c,fx,-1.5f,1);
        ColorFilter colorFilter=new ColorFilter(c,fx);
        abstractEffect=new AbstractEffect(c,fx,presetValues[3]*10f);
        SaturationFilter saturationFilter=new SaturationFilter(c,fx);
        ContrastEffect contrastEffect=new ContrastEffect(c,fx,-4f,1);
        shapeEffect=new DetailEffect(c,fx,presetValues[3]*10f);
        // The strength factor 20 matches applyParams. The threshold is 0.02 plus 0.1 times (1
        // minus index 2), so a stored 1 gives 0.02.
        outlineEffect=new OutlineFilter(c,fx,presetValues[1]*20,0.02f+(1-presetValues[2])*0.1f,(int)(presetValues[7]*4)+1);
        // Grain scales index 4 by 1.6 and index 5 by 1.5, and shifts index 6 by -0.9, so a stored
        // 1 there gives 0.1.
        GrainEffect grainEffect=new GrainEffect(c,fx,1.6f*presetValues[4],1.5f*presetValues[5],presetValues[6]-1f+0.1f);
        GlowEffect glowEffect=new GlowEffect(c,fx);
        // the contrast branch feeds input 0 and the color branch input 1 of the detail effect
        effectChain
                .begin(contrastEffect1)
                .from(contrastEffect1)
                .then(contrastEffect)
                .into(shapeEffect,0)
                .from(contrastEffect1)
                .then(colorFilter)
                .then(abstractEffect)
                .then(saturationFilter)
                .into(shapeEffect,1)
                .from(shapeEffect)
                .then(outlineEffect)
                .then(grainEffect)
                .then(glowEffect)
                .output(glowEffect);

    }
    @Override
    public ParamSet getDefaultParams() {
        ParamSet paramSet=new ParamSet();
        paramSet.put("outline",0.52f);
        paramSet.put("abstractness",0.2f);
        return paramSet;
    }

    @Override
    public void applyParams(ParamSet params) {
        if(outlineEffect!=null){
            // The default 0.52 gives a strength of 10.4.
            outlineEffect.setOutlineStrength(params.get("outline")*20);
        }
        if(abstractEffect!=null){
            abstractEffect.setAbstraction(params.get("abstractness")*10);
        }
        if(shapeEffect!=null){
            // The default 0.2 gives 2, both here and for the abstraction above.
            shapeEffect.setRadius(params.get("abstractness")*10);
        }
    }
}
