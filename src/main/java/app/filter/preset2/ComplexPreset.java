/*
 * Builds the largest preset graph in this package and exposes "outline" and "abstractness" for
 * later tuning. An outline node splits into a contrast branch and a softening branch that merge in
 * the detail node. The detail output then fans out into four paths: a split-tone, bloom and grain
 * path; an identity channel mix; a second contrast and softening pair at fixed strength 2; and a
 * gamma path. These recombine through the highlight, mix and sepia nodes and finish in a two-input
 * blend. applyParams rescales only the three nodes held in fields.
 */
package app.filter.preset2;

import android.content.Context;

import app.filter.ParamSet;
import app.effect.AbstractEffect;
import app.effect.BloomFilter;
import app.effect.ChannelMixFilter;
import app.effect.ColorFilter;
import app.effect.ContrastEffect;
import app.effect.DetailEffect;
import app.effect.EffectContext;
import app.effect.BlendFilter;
import app.effect.GammaFilter;
import app.effect.GrainFilter;
import app.effect.HighlightFilter;
import app.effect.MixFilter;
import app.effect.OutlineFilter;
import app.effect.SaturationFilter;
import app.effect.SepiaFilter;
import app.effect.ShadeFilter;
import app.effect.SplitToneFilter;

public class ComplexPreset extends BaseFilter {

    /**
     * Static tuning shared by all instances and read by position through tuningValues when the
     * graph is built.
     */
    public static final ParamSet tuning = new ParamSet();

    static {
        tuning.put("\u8f6e\u5ed3", 0.30f);
        tuning.put("\u62bd\u8c61\u5ea6", 0.10f);
        tuning.put("\u9971\u548c\u5ea6", 1.00f);
        tuning.put("\u5bf9\u6bd4\u5ea6", 1.00f);
        tuning.put("\u7ec6\u8282", 2.00f);
        tuning.put("\u8f6e\u5ed3\u7c97\u7ec6", 0.20f);
    }

    private static float[] tuningValues = tuning.values();

    private OutlineFilter outlineFilter;

    private AbstractEffect softnessFilter;

    private DetailEffect detailFilter;
    public ComplexPreset(Context context, EffectContext effectContext) {
        super(context, effectContext);

        // The second argument shrinks as its tuning value grows: a value of 1 gives 0.05 and a
        // value of 2 gives 0. The third argument truncates, so a factor of 0.20 gives 1 + (int)0.8
        // = 1.
        outlineFilter = new OutlineFilter(context, effectContext, 5f * tuningValues[1], 0.05f * (2f-tuningValues[5]), 1 + (int)(tuningValues[6] * 4f));
        ColorFilter light = new ColorFilter(context, effectContext);
        softnessFilter = new AbstractEffect(context, effectContext, 10f * tuningValues[2]);
        SaturationFilter blurTone = new SaturationFilter(context, effectContext);
        ContrastEffect toneUp = new ContrastEffect(context, effectContext, -4f, 1f);
        detailFilter = new DetailEffect(context, effectContext, 10f * tuningValues[2]);

        // The 4x4 identity matrix.
        ChannelMixFilter colorPlane = new ChannelMixFilter(context, effectContext, new float[]{
                1.0f,0f,0f,0f,
                0f,1f,0f,0f,
                0f, 0f,1f,0f,
                0f, 0f,0f,1f}, 1f);
        MixFilter goldenHour = new MixFilter(context, effectContext);

        ContrastEffect bothToneUp = new ContrastEffect(context, effectContext, -3f, 2f);
        ColorFilter light2 = new ColorFilter(context, effectContext);

        // These four nodes, together with bothToneUp, repeat the split-and-merge pattern around
        // detailFilter. They use a fixed strength of 2 and are not fields, so applyParams cannot
        // change them.
        AbstractEffect blurFilter = new AbstractEffect(context, effectContext, 2f);
        SaturationFilter blurTone2 = new SaturationFilter(context, effectContext);
        ContrastEffect toneUp2 = new ContrastEffect(context, effectContext, -4f, 1f);
        DetailEffect detailFilter2 = new DetailEffect(context, effectContext, 2f);

        ShadeFilter vignetteFilter = new ShadeFilter(context, effectContext);
        GammaFilter rembrandt1 = new GammaFilter(context, effectContext, 1f * tuningValues[3]);
        HighlightFilter more = new HighlightFilter(context, effectContext);
        SplitToneFilter joyful = new SplitToneFilter(context, effectContext, new float[]{
                0.6f, 0.6f, 0.6f}, 1f);
        GammaFilter rembrandt2 = new GammaFilter(context, effectContext, 1.3f * tuningValues[3]);
        BloomFilter bright = new BloomFilter(context, effectContext, 0.17f);
        GrainFilter retro_grain = new GrainFilter(context, effectContext, 1f, 5f * tuningValues[4]);
        SepiaFilter retro = new SepiaFilter(context, effectContext);

        BlendFilter blendFilter = new BlendFilter(context, effectContext);

        // First merge: slot 0 of detailFilter takes the outline output through toneUp.
        effectChain.setStart(outlineFilter).branch(outlineFilter).
                add(toneUp).connect(detailFilter, 0);

        effectChain.branch(outlineFilter).add(light).add(softnessFilter).add(blurTone).connect(detailFilter, 1);
        // Path into slot 0 of the sepia node; goldenHour fills its slot 1 further down.
        effectChain.branch(detailFilter).add(joyful).add(bright).add(retro_grain).connect(retro, 0);
        effectChain.branch(detailFilter).add(colorPlane).connect(goldenHour, 0);
        // bothToneUp is both the end of this add and the source of two branches, which feed slots
        // 0 and 1 of detailFilter2.
        effectChain.branch(detailFilter).add(bothToneUp).branch(bothToneUp).add(toneUp2).connect(detailFilter2, 0);
        effectChain.branch(bothToneUp).add(light2).add(blurFilter).add(blurTone2).connect(detailFilter2, 1);
        // The vignette and gamma outputs meet in the highlight node. Its result becomes slot 1 of
        // goldenHour, which in turn becomes slot 1 of retro.
        effectChain.branch(detailFilter2).add(vignetteFilter).connect(more, 0);
        effectChain.branch(detailFilter2).add(rembrandt1).connect(more, 1);
        effectChain.branch(more).connect(goldenHour, 1);
        effectChain.branch(goldenHour).connect(retro, 1);
        effectChain.branch(retro).connect(blendFilter, 0);
        // Slot 1 of the final blend comes straight from detailFilter through a second gamma. It
        // bypasses every node added after the first merge.
        effectChain.branch(detailFilter).add(rembrandt2).connect(blendFilter, 1);
        effectChain.setEnd(blendFilter);
    }

    @Override
    public ParamSet getDefaultParams() {
        ParamSet params = new ParamSet();
        params.put("outline", 0.30f);
        params.put("abstractness", 0.10f);
        return params;
    }

    @Override
    public void applyParams(ParamSet params) {
        if (this.outlineFilter != null) {
            this.outlineFilter.setValue(5f * params.get("outline"));
        }
        if (this.softnessFilter != null) {
            this.softnessFilter.setValue(10f * params.get("abstractness"));
        }
        if (this.detailFilter != null) {
            this.detailFilter.setValue(10f * params.get("abstractness"));
        }
    }
}
