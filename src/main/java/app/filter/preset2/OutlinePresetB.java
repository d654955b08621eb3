/*
 * Sets up an outline-style preset in which a blur and a LUT run first, followed by the outline and
 * a texture overlay. The overlay output then splits into a contrast branch and a colour branch,
 * and the detail effect merges them as the final output. Starting strengths come from the static
 * preset table. applyParams later rescales the outline, the abstraction and the detail radius from
 * the "outline" and "abstractness" keys that getDefaultParams supplies.
 */
package app.filter.preset2;

import android.content.Context;

import app.effect.AbstractEffect;
import app.effect.BlurEffect;
import app.effect.ColorFilter;
import app.effect.ContrastEffect;
import app.effect.DetailEffect;
import app.effect.EffectContext;
import app.effect.LutEffect;
import app.effect.OutlineEffect;
import app.effect.OverlayEffect;
import app.effect.SaturationFilter;
import app.filter.ParamSet;
import app.bitmap.BitmapLoader;

import com.cerdillac.phototool.cn.R;

public class OutlinePresetB extends BaseFilter {
    private OutlineEffect outlineEffect;
    private AbstractEffect abstractEffect;

    public static final ParamSet presetParams=new ParamSet();
    static {
        presetParams.put("轮廓",1f);
        presetParams.put("细节",2f);
        presetParams.put("抽象度",0.1f);
        presetParams.put("饱和度",1f);
        presetParams.put("对比度",1f);
        presetParams.put("亮度",1f);
        presetParams.put("轮廓粗细",0.2f);
    }

    /**
     * This is built after the static block because static initializers run in textual order, so it
     * holds all seven entries; the constructor reads indices 1 to 7.
     */
    private static float presetValues[]=presetParams.toArray();
    private DetailEffect shapeEffect;



    public OutlinePresetB(Context c,EffectContext fx){
        super(c,fx);
        BlurEffect blurEffect=new BlurEffect(c,fx,2f,3f);
        // The third LUT argument is the stored value minus 1, so a stored 1 becomes 0.
        LutEffect lutEffect=new LutEffect(c,fx,presetValues[4]*1,presetValues[5]*1,presetValues[6]*1-1+0,
                BitmapLoader.getInstance().load(c,R.drawable.lut_marco));
        // The strength factor 2 matches applyParams. The thickness is truncated after scaling by
        // 4: a stored 0.2 gives (int)0.8 + 1 = 1.
        outlineEffect=new OutlineEffect(c,fx,presetValues[1]*2,0.03f+0.1f*(1-presetValues[2]),(int)(presetValues[7]*4)+1);
        OverlayEffect overlayEffect=new OverlayEffect(c,fx,3f, BitmapLoader.getInstance().load(c,R.drawable.mtr_vernice1));
        ColorFilter colorFilter=new ColorFilter(c,fx);
        abstractEffect=new AbstractEffect(c,fx,presetValues[3]*10f);
        SaturationFilter saturationFilter=new SaturationFilter(c,fx);
        ContrastEffect contrastEffect=new ContrastEffect(c,fx,-4f,1);
        // The detail radius uses factor 15 while the abstraction uses 10, and applyParams keeps
        // the same two factors.
        shapeEffect=new DetailEffect(c,fx,presetValues[3]*15f);
        // the contrast branch feeds input 0 and the color branch input 1 of the detail effect
        effectChain
                .begin(blurEffect)
                .then(lutEffect)
                                .then(outlineEffect)
                                .then(overlayEffect)
                                .from(overlayEffect)
                                .then(contrastEffect)
                .into(shapeEffect,0)
                                .from(overlayEffect)
                                .then(colorFilter)
                                .then(abstractEffect)
                                .then(saturationFilter)
                                .into(shapeEffect,1)
                                .output(shapeEffect);

    }
    @Override
    public ParamSet getDefaultParams() {
        // The defaults 1 and 0.1 equal the first and third values put in the preset table.
        ParamSet paramSet=new ParamSet();
        paramSet.put("outline",1f);
        paramSet.put("abstractness",0.1f);
        return paramSet;
    }

    @Override
    public void applyParams(ParamSet params) {
        if(outlineEffect!=null){
            // With the default 1 the outline strength becomes 2.
            outlineEffect.setOutline(params.get("outline")*2);
        }
        if(abstractEffect!=null){
            abstractEffect.setAbstraction(params.get("abstractness")*10);
        }
        if(shapeEffect!=null){
            // With the default 0.1 the radius becomes 1.5, while the abstraction above becomes
            // 1.0.
            shapeEffect.setRadius(params.get("abstractness")*15);
        }
    }
}
