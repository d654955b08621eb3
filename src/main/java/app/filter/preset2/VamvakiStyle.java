/*
 * Builds a preset that grades the image with a lookup-table bitmap and then blurs it. Outlines
 * feed the common contrast branch and color, abstraction and saturation branch, which detailLayer
 * merges. Grain, a paper drawable and a vignette follow, and that vignette is the output.
 * applyParams applies outline strength and abstractness to the three effects held as fields.
 */
package app.filter.preset2;

import android.content.Context;

import app.filter.ParamSet;
import app.effect.AbstractEffect;
import app.effect.BlurEffect;
import app.effect.ColorFilter;
import app.effect.ContrastEffect;
import app.effect.DetailEffect;
import app.effect.EffectContext;
import app.effect.GrainEffect;
import app.effect.LutEffect;
import app.effect.OutlineEffect;
import app.effect.PaperEffect;
import app.effect.SaturationFilter;
import app.effect.VignetteEffect;
import app.bitmap.BitmapLoader;

import com.cerdillac.phototool.cn.R;

public class VamvakiStyle extends BaseFilter {
	public static final ParamSet defaults = new ParamSet();
	private static float[] defaultValues;
	static {
		defaults.put("轮廓", 1f);
		defaults.put("细节", 1f);
		defaults.put("抽象度", 0.15f);
		defaults.put("对比度", 1f);
		defaults.put("亮度", 0f);
		defaults.put("色彩", 0.99f);
		defaults.put("明度", 0f);
		defaults.put("轮廓粗细", 0f);
		defaultValues = defaults.toArray();
	}
	private AbstractEffect abstractLayer;
	private OutlineEffect outlineLayer;
	private DetailEffect detailLayer;
	public VamvakiStyle(Context context, EffectContext effectContext) {
		super(context, effectContext);
		// LUT parameters here are literals rather than table values; only the bitmap is loaded.
		LutEffect lut = new LutEffect(context, effectContext, 0.0f, 0.8f, 0.15f, BitmapLoader
				.getInstance().load(context, R.drawable.lut_vamvaki));
		// Blur uses fixed arguments 1 and 2.
		BlurEffect blur = new BlurEffect(context, effectContext, 1f, 2f);
		VignetteEffect vignette = new VignetteEffect(context, effectContext, -1f, -1f);
		// Strength factor 1 is shared with applyParams, so the outline value passes through
		// unchanged. The second argument is 0.05*(2 - v), so v = 0.15 gives 0.0925, and the int
		// argument is value*4 truncated plus 2.
		outlineLayer = new OutlineEffect(context, effectContext, defaultValues[1] * 1.0f,
				0.05f * (2.0f - defaultValues[2]),
				(int) (defaultValues[8] * 4.0f) + 2);
		ColorFilter color = new ColorFilter(context, effectContext);
		abstractLayer = new AbstractEffect(context, effectContext, defaultValues[3] * 10.0f);
		SaturationFilter saturation = new SaturationFilter(context, effectContext);
		ContrastEffect contrast2 = new ContrastEffect(context, effectContext, -4.0f, 1.0f);
		detailLayer = new DetailEffect(context, effectContext, defaultValues[3] * 10.0f);
		// Grain's first argument is fixed at 0; the other two scale table entries by 1 and 0.2, so
		// a table entry of 0 yields 0.
		GrainEffect grain =  new GrainEffect(context, effectContext, 0f, 1f * defaultValues[4], 0.2f * defaultValues[5]);
		PaperEffect paper = new PaperEffect(context, effectContext, BitmapLoader.getInstance().load(context, R.drawable.paper3));
		// This vignette takes both arguments straight from the table and, as the declared end, is
		// the output stage.
		VignetteEffect vingeatura = new VignetteEffect(context, effectContext, defaultValues[6], defaultValues[7]);
		effectChain.start(lut).then(blur);
		// The outline stage reads the blurred image, and both branches below start from its
		// result.
		effectChain.from(blur).then(outlineLayer);
		effectChain.from(blur).then(vignette);
		effectChain.from(outlineLayer).then(contrast2).into(detailLayer, 0);
		effectChain.from(outlineLayer).then(color).then(abstractLayer).then(saturation).into(detailLayer, 1);
		// After detailLayer merges both branches, grain, paper and the table-driven vignette run
		// in that order.
		effectChain.from(detailLayer).then(grain).then(paper).then(vingeatura);
		effectChain.end(vingeatura);
	}
	@Override public ParamSet getDefaultParams() {
		ParamSet params = new ParamSet();
		params.put("outline", 1f);
		params.put("abstractness", 0.15f);
		return params;
	}
	/**
	 * The defaults give outline strength 1.0 and abstractness 1.5 for both abstractLayer and
	 * detailLayer. The null checks skip unassigned fields.
	 */
	@Override public void applyParams(ParamSet newParams) {
		if (null != outlineLayer) {
			outlineLayer.setStrength(newParams.get("outline") * 1.0f);
		}
		if (null != abstractLayer) {
			abstractLayer.setStrength(newParams.get("abstractness") * 10f);
		}
		if (null != detailLayer) {
			detailLayer.setStrength(newParams.get("abstractness") * 10f);
		}
	}
}
