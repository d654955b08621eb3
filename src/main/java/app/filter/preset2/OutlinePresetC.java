/*
 * Builds an outline-style preset whose result blends two paths that share a LUT-then-blur start.
 * One path is a gamma adjustment. The other runs the outline effect, splits into contrast and
 * colour branches merged by the detail effect, then adds grain and a paper texture. The blend
 * filter combines the two paths and is the output. applyParams retunes the outline, the
 * abstraction and the detail radius from the keys getDefaultParams returns.
 */
package app.filter.preset2;

import android.content.Context;

import app.effect.AbstractEffect;
import app.effect.BlendFilter;
import app.effect.BlurEffect;
import app.effect.ColorFilter;
import app.effect.ContrastEffect;
import app.effect.DetailEffect;
import app.effect.EffectContext;
import app.effect.GammaFilter;
import app.effect.GrainEffect;
import app.effect.LutEffect;
import app.effect.OutlineEffect;
import app.effect.PaperEffect;
import app.effect.SaturationFilter;
import app.filter.ParamSet;
import app.bitmap.BitmapLoader;

import com.cerdillac.phototool.cn.R;

public class OutlinePresetC extends BaseFilter {
    private OutlineEffect outlineEffect;
    private AbstractEffect abstractEffect;

    public static final ParamSet presetParams=new ParamSet();
    static {
        presetParams.put("轮廓",0.9f);
        presetParams.put("细节",1.6f);
        presetParams.put("抽象度",0.07f);
        presetParams.put("饱和度",0.76f);
        presetParams.put("对比度",0.8f);
        presetParams.put("亮度",1.07f);
        presetParams.put("轮廓粗细",0.17f);
    }

    /**
     * Static initializers run in textual order, so this array is filled after the static block and
     * sees all seven entries.
     */
    private static float presetValues[]=presetParams.toArray();
    private DetailEffect shapeEffect;



    public OutlinePresetC(Context c,EffectContext fx){
        super(c,fx);
        // The LUT strengths here are fixed numbers rather than values read from the preset table.
        LutEffect lutEffect=new LutEffect(c,fx,1,1.3f,-0.1f,
                BitmapLoader.getInstance().load(c,R.drawable.lut_vamvaki));
        BlurEffect blurEffect=new BlurEffect(c,fx,2f,2f);
        // The gamma filter takes index 4 of the table unscaled.
        GammaFilter gammaFilter=new GammaFilter(c,fx,presetValues[4]*1);
        // The strength factor 1 matches applyParams. The threshold is 0.05 times (2 minus index
        // 2), so a stored 1 there gives 0.05.
        outlineEffect=new OutlineEffect(c,fx,presetValues[1]*1,0.05f*(2-presetValues[2]),(int)(presetValues[7]*4)+2);
        ColorFilter colorFilter=new ColorFilter(c,fx);
        abstractEffect=new AbstractEffect(c,fx,presetValues[3]*10f);
        SaturationFilter saturationFilter=new SaturationFilter(c,fx);
        ContrastEffect contrastEffect=new ContrastEffect(c,fx,-4f,1);
        shapeEffect=new DetailEffect(c,fx,presetValues[3]*10f);
        // The last grain argument is index 6 shifted down by 1, so a stored 1 gives 0.
        GrainEffect grainEffect=new GrainEffect(c,fx,1,presetValues[5]*1,presetValues[6]-1+0f);
        PaperEffect paperEffect=new PaperEffect(c,fx,BitmapLoader.getInstance().load(c,R.drawable.paper3));
        BlendFilter blendFilter=new BlendFilter(c,fx);
        // the gamma branch feeds input 1 and the paper branch input 0 of the blend filter
        effectChain
                .begin(lutEffect)
                .then(blurEffect)
                .from(blurEffect)
                .then(gammaFilter)
                .into(blendFilter,1)
                .from(blurEffect)
                .then(outlineEffect)
                .from(outlineEffect)
                .then(contrastEffect)
                .into(shapeEffect,0)
                .from(outlineEffect)
                .then(colorFilter)
                .then(abstractEffect)
                .then(saturationFilter)
                .into(shapeEffect,1)
                .from(shapeEffect)
                .then(grainEffect)
                .then(paperEffect)
                .into(blendFilter,0)
                .output(blendFilter);

    }
    @Override
    public ParamSet getDefaultParams() {
        ParamSet paramSet=new ParamSet();
        // The defaults 0.9 and 0.07 equal the first and third values put in the preset table.
        paramSet.put("outline",0.9f);
        paramSet.put("abstractness",0.07f);
        return paramSet;
    }

    @Override
    public void applyParams(ParamSet params) {
        if(outlineEffect!=null){
            // Because the factor is 1, the default 0.9 sets a strength of 0.9.
            outlineEffect.setOutline(params.get("outline")*1);
        }
        if(abstractEffect!=null){
            abstractEffect.setAbstraction(params.get("abstractness")*10);
        }
        if(shapeEffect!=null){
            // The default 0.07 gives 0.7, both for this radius and for the abstraction above.
            shapeEffect.setRadius(params.get("abstractness")*10);
        }
    }
}
