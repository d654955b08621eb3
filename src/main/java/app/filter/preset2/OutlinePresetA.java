/*
 * Builds a fixed graph of image effects for an outline-style preset and lets two user parameters
 * retune it. The constructor reads starting strengths from the static preset table, creates each
 * effect and wires them together. Outline, grain, texture and blur run in series, then two
 * branches off the blur join in the detail effect, and a LUT finishes the image. getDefaultParams
 * supplies the "outline" and "abstractness" keys that applyParams reads to rescale the outline and
 * both abstraction-related effects, using the same factors as the constructor.
 */
package app.filter.preset2;

import android.content.Context;

import app.effect.AbstractEffect;
import app.effect.BlurEffect;
import app.effect.ColorFilter;
import app.effect.ContrastEffect;
import app.effect.DetailEffect;
import app.effect.EffectContext;
import app.effect.GrainEffect;
import app.effect.LutEffect;
import app.effect.OutlineEffect;
import app.effect.SaturationFilter;
import app.effect.TextureEffect;
import app.filter.ParamSet;
import app.bitmap.BitmapLoader;

import com.cerdillac.phototool.cn.R;

public class OutlinePresetA extends BaseFilter {
    private OutlineEffect outlineEffect;
    private AbstractEffect abstractEffect;

    public static final ParamSet presetParams=new ParamSet();
    static {
        presetParams.put("轮廓",0.7f);
        presetParams.put("细节",1f);
        presetParams.put("抽象度",0.15f);
        presetParams.put("饱和度",1f);
        presetParams.put("对比度",0.8f);
        presetParams.put("亮度",0f);
        presetParams.put("轮廓粗细",0.1f);
    }

    /**
     * Static initializers run in textual order, so this array is built after the static block and
     * sees all seven entries; the constructor reads indices 1 to 7 from it.
     */
    private static float presetValues[]=presetParams.toArray();


    public OutlinePresetA(Context c,EffectContext fx){
        super(c,fx);
        // The thickness is scaled by 4 and cast to int, which truncates: a stored 0.1 gives
        // (int)0.4 + 2 = 2. The strength factor 3 is the same one applyParams uses.
        outlineEffect=new OutlineEffect(c,fx,presetValues[1]*3,0.03f*(2-presetValues[2]),(int)(presetValues[7]*4)+2);
        GrainEffect grainEffect=new GrainEffect(c,fx,1f,1f,0f);
        TextureEffect textureEffect=new TextureEffect(c,fx,4f,BitmapLoader.getInstance().load(c, R.drawable.mtr_opaco));
        BlurEffect blur=new BlurEffect(c,fx,2f,1f);
        ColorFilter colorFilter=new ColorFilter(c,fx);
        // The abstraction and the detail radius below both start from index 3 times 10, matching
        // applyParams, which drives both from "abstractness" times 10.
        abstractEffect=new AbstractEffect(c,fx,presetValues[3]*10f);
        SaturationFilter saturationFilter=new SaturationFilter(c,fx);
        ContrastEffect contrastEffect=new ContrastEffect(c,fx,-4f,1);
        shapeEffect=new DetailEffect(c,fx,presetValues[3]*10f);

        LutEffect lutEffect=new LutEffect(c,fx,presetValues[4]*1,presetValues[5]*1,presetValues[6]*0.2f,
                BitmapLoader.getInstance().load(c,R.drawable.lut_avgi));

        // the contrast branch feeds input 0 and the color branch input 1 of the detail effect
        effectChain.begin(outlineEffect)
                .then(grainEffect)
                .then(textureEffect)
                .then(blur)
                .from(blur)
                .then(contrastEffect)
                .into(shapeEffect,0)
                .from(blur)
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
        // A fresh set is built on each call; its two keys are the ones applyParams reads, and 0.7
        // and 0.15 equal the first and third values put in the preset table.
        ParamSet paramSet=new ParamSet();
        paramSet.put("outline",0.7f);
        paramSet.put("abstractness",0.15f);
        return paramSet;
    }

    @Override
    public void applyParams(ParamSet params) {
        // Each effect is updated only when its field is non-null, so a missing effect does not
        // stop the others from being set.
        if(outlineEffect!=null){
            // With the default 0.7 this sets a strength of 2.1.
            outlineEffect.setOutline(params.get("outline")*3);
        }
        if(abstractEffect!=null){
            // The default 0.15 gives 1.5, both for this abstraction and for the detail radius
            // below.
            abstractEffect.setAbstraction(params.get("abstractness")*10);
        }
        if(shapeEffect!=null){
            shapeEffect.setRadius(params.get("abstractness")*10);
        }
    }
    private DetailEffect shapeEffect;
}
