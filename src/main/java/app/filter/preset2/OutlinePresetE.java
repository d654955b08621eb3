/*
 * Builds an outline-style preset that applies the outline effect first, followed by a contrast
 * adjustment and a fade. The image then splits into a contrast branch and a colour branch that the
 * detail effect merges, and a LUT finishes the image as the output. Strengths start from the
 * static preset table. applyParams later rescales them from the two keys getDefaultParams
 * supplies, using different factors for the abstraction and the detail radius.
 */
package app.filter.preset2;

import android.content.Context;

import app.effect.AbstractEffect;
import app.effect.ColorFilter;
import app.effect.ContrastEffect;
import app.effect.DetailEffect;
import app.effect.EffectContext;
import app.effect.FadeEffect2;
import app.effect.LutEffect;
import app.effect.OutlineEffect;
import app.effect.SaturationFilter;
import app.filter.ParamSet;
import app.bitmap.BitmapLoader;

import com.cerdillac.phototool.cn.R;

public class OutlinePresetE extends BaseFilter {
    private OutlineEffect outlineEffect;
    private AbstractEffect abstractEffect;

    public static final ParamSet presetParams=new ParamSet();
    static {
        presetParams.put("轮廓",1.02f);
        presetParams.put("细节",0.46f);
        presetParams.put("抽象度",0.12f);
        presetParams.put("饱和度",0.84f);
        presetParams.put("对比度",0.85f);
        presetParams.put("亮度",1.06f);
        presetParams.put("轮廓粗细",0.10f);
    }

    /**
     * This array is filled after the static block because static initializers run in textual
     * order.
     */
    private static float presetValues[]=presetParams.toArray();
    private DetailEffect shapeEffect;



    public OutlinePresetE(Context c,EffectContext fx){
        super(c,fx);
        // The strength factor 6 matches applyParams. The threshold is 0.05 times (2 minus index
        // 2), so a stored 1 gives 0.05.
        outlineEffect =new OutlineEffect(c,fx,presetValues[1]*6,0.05f*(2-presetValues[2]),(int)(presetValues[7]*4)+1);
        ContrastEffect contrastEffect1=new ContrastEffect(c,fx,-2f,1);
        FadeEffect2 fadeEffect=new FadeEffect2(c,fx);
        ColorFilter colorFilter=new ColorFilter(c,fx);
        // The abstraction uses factor 5 while the detail radius below uses 10, and applyParams
        // keeps both factors, so the radius stays twice the abstraction.
        abstractEffect=new AbstractEffect(c,fx,presetValues[3]*5f);
        SaturationFilter saturationFilter=new SaturationFilter(c,fx);
        ContrastEffect contrastEffect=new ContrastEffect(c,fx,-4f,1);
        shapeEffect=new DetailEffect(c,fx,presetValues[3]*10f);
        // The third LUT argument is index 6 minus 1, so a stored 1 gives 0.
        LutEffect lutEffect=new LutEffect(c,fx,1*presetValues[4],1*presetValues[5],presetValues[6]-1f,
                BitmapLoader.getInstance().load(c,R.drawable.lut_vamvaki));
        // the contrast branch feeds input 0 and the color branch input 1 of the detail effect
        effectChain
                .begin(outlineEffect)
                .then(contrastEffect1)
                .then(fadeEffect)
                .from(fadeEffect)
                .then(contrastEffect)
                .into(shapeEffect,0)
                .from(fadeEffect)
                .then(colorFilter)
                .then(abstractEffect)
                .then(saturationFilter)
                .into(shapeEffect,1)
                .from(shapeEffect)
                .then(lutEffect)
                .output(lutEffect);

    }
    @Override
    public ParamSet getDefaultParams() {
        ParamSet paramSet=new ParamSet();
        // The defaults 1.02 and 0.12 equal the first and third values put in the preset table.
        paramSet.put("outline",1.02f);
        paramSet.put("abstractness",0.12f);
        return paramSet;
    }

    @Override
    public void applyParams(ParamSet params) {
        if(outlineEffect!=null){
            // The default 1.02 gives a strength of 6.12.
            outlineEffect.setOutline(params.get("outline")*6);
        }
        if(abstractEffect!=null){
            abstractEffect.setAbstraction(params.get("abstractness")*5);
        }
        if(shapeEffect!=null){
            // The default 0.12 gives a radius of 1.2, twice the abstraction of 0.6 set above.
            shapeEffect.setRadius(params.get("abstractness")*10);
        }
    }
}
