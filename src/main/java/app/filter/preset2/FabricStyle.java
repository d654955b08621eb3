/*
 * Builds a textured preset. A mild contrast pass, outlines, grain and a drawable texture run in
 * sequence. The result then splits into a contrast branch and a color, abstraction and saturation
 * branch, which detailLayer merges as the output. Outline strength and abstractness can be changed
 * later through applyParams, which rescales the three effects kept as fields.
 */
package app.filter.preset2;

import android.content.Context;

import app.filter.ParamSet;
import app.effect.AbstractEffect;
import app.effect.ColorFilter;
import app.effect.ContrastEffect;
import app.effect.DetailEffect;
import app.effect.EffectContext;
import app.effect.GrainEffect;
import app.effect.OutlineFilter;
import app.effect.SaturationFilter;
import app.effect.TextureEffect;
import app.bitmap.BitmapLoader;

import com.cerdillac.phototool.cn.R;

public class FabricStyle extends BaseFilter {

	public static final ParamSet defaults = new ParamSet();
	private static float[] defaultValues;

	static {
		defaults.put("轮廓", 0.3f);
		defaults.put("抽象度", 0.1f);
		defaults.put("饱和度", 0.49f);
		defaults.put("对比度", 1f);
		defaults.put("亮度", 0.26f);
		defaults.put("细节", 1f);
		defaults.put("轮廓粗细", 0.1f);
		defaultValues = defaults.toArray();
	}

	private AbstractEffect abstractLayer;
	private OutlineFilter outlineLayer;
	private DetailEffect detailLayer;

	public FabricStyle(Context context, EffectContext effectContext) {
		super(context, effectContext);

		ContrastEffect base = new ContrastEffect(context, effectContext, -1.0f, 1.0f);

		// Strength factor 13 is shared with applyParams, so outline 0.3 gives 3.9. The int
		// argument is value*4 truncated plus 1.
		outlineLayer = new OutlineFilter(context, effectContext, defaultValues[1] * 13.0f, (2.0f - defaultValues[6]) * 0.03f,
				(int) (defaultValues[7] * 4.0f) + 1);

		// Grain takes three table values scaled by 1, 1.6 and 0.2.
		GrainEffect grain = new GrainEffect(context, effectContext, defaultValues[3] * 1.0f, defaultValues[4] * 1.6f, defaultValues[5] * 0.2f);
		// The texture bitmap is loaded once here and handed to the effect that ends the linear
		// head.
		TextureEffect texture = new TextureEffect(context, effectContext, BitmapLoader.getInstance().load(context, R.drawable.mtr_tessuto));

		ColorFilter color = new ColorFilter(context, effectContext);
		abstractLayer = new AbstractEffect(context, effectContext, defaultValues[2] * 10.0f);
		SaturationFilter saturation = new SaturationFilter(context, effectContext);
		ContrastEffect contrast = new ContrastEffect(context, effectContext, -4.0f, 1.0f);
		detailLayer = new DetailEffect(context, effectContext, defaultValues[2] * 10.0f);

		// The head must end at texture because both branches below begin with from(texture).
		effectChain.start(base).then(outlineLayer).then(grain).then(texture);

		// detailLayer receives the contrast branch in slot 0 and the color, abstraction and
		// saturation branch in slot 1.
		effectChain.from(texture).then(contrast).into(detailLayer, 0);
		effectChain.from(texture).then(color).then(abstractLayer).then(saturation).into(detailLayer, 1);

		// detailLayer is the output, so nothing runs after the merge.
		effectChain.end(detailLayer);
	}

	@Override public ParamSet getDefaultParams() {
		ParamSet params = new ParamSet();
		params.put("outline", 0.3f);
		params.put("abstractness", 0.1f);
		return params;
	}

	/**
	 * The defaults trace to outline strength 3.9 and abstractness 1.0 for both abstractLayer and
	 * detailLayer. The null checks skip unassigned fields.
	 */
	@Override public void applyParams(ParamSet newParams) {
		if (null != outlineLayer) {
			outlineLayer.setStrength(newParams.get("outline") * 13.0f);
		}

		if (null != abstractLayer) {
			abstractLayer.setStrength(newParams.get("abstractness") * 10f);
		}

		if (null != detailLayer) {
			detailLayer.setStrength(newParams.get("abstractness") * 10f);
		}
	}
}
