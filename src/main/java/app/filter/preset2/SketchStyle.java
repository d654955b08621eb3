/*
 * Builds a sketch-look preset. Grain, contrast and outlines run in sequence. The outline result
 * splits into a contrast branch and a color, abstraction and saturation branch that detailLayer
 * merges, and an edge effect serves as the final stage. applyParams rescales outline strength and
 * the shared abstraction strength on the three effects kept as fields.
 */
package app.filter.preset2;

import android.content.Context;

import app.filter.ParamSet;
import app.effect.AbstractEffect;
import app.effect.ColorFilter;
import app.effect.ContrastEffect;
import app.effect.DetailEffect;
import app.effect.EdgeEffect;
import app.effect.EffectContext;
import app.effect.GrainEffect;
import app.effect.OutlineFilter;
import app.effect.SaturationFilter;

public class SketchStyle extends BaseFilter {
	public static final ParamSet defaults = new ParamSet();
	private static float[] defaultValues;

	static {
		defaults.put("轮廓", 0.72f);
		defaults.put("细节", 0.69f);
		defaults.put("抽象度", 0.2f);
		defaults.put("饱和度", 1f);
		defaults.put("对比度", 1f);
		defaults.put("亮度", 1f);
		defaults.put("轮廓粗细", 0.2f);
		defaultValues = defaults.toArray();
	}

	private AbstractEffect abstractLayer;
	private OutlineFilter outlineLayer;
	private DetailEffect detailLayer;

	public SketchStyle(Context context, EffectContext effectContext) {
		super(context, effectContext);

		// Grain takes table values scaled by 1 and 1.3, and a third offset by -1.
		GrainEffect grain = new GrainEffect(context, effectContext,defaultValues[4] * 1.0f, defaultValues[5] * 1.3f, defaultValues[6] - 1.0f + 0.0f);
		ContrastEffect contrast = new ContrastEffect(context, effectContext, -2.0f, 1.0f);

		// Strength factor 20 is shared with applyParams, so outline 0.72 gives 14.4. The second
		// argument is (1 - v)*0.1 + 0.02, so v = 0.2 gives 0.1.
		outlineLayer = new OutlineFilter(context, effectContext, defaultValues[1] * 20.0f, (1.0f - defaultValues[2]) * 0.1f + 0.02f,
				(int) (defaultValues[7] * 4.0f) + 1);

		ColorFilter color = new ColorFilter(context, effectContext);
		abstractLayer = new AbstractEffect(context, effectContext, defaultValues[3] * 10.0f);
		SaturationFilter saturation = new SaturationFilter(context, effectContext);
		ContrastEffect contrast2 = new ContrastEffect(context, effectContext, -4.0f, 1.0f);
		detailLayer = new DetailEffect(context, effectContext, defaultValues[3] * 10.0f);
		EdgeEffect edge = new EdgeEffect(context, effectContext);

		// The head order is grain, contrast, outline; both branches below start from the outline
		// result.
		effectChain.start(grain).then(contrast).then(outlineLayer);

		effectChain.from(outlineLayer).then(contrast2).into(detailLayer, 0);
		effectChain.from(outlineLayer).then(color).then(abstractLayer).then(saturation).into(detailLayer, 1);
		// The edge effect takes the merged detail result and is the declared end.
		effectChain.from(detailLayer).then(edge);

		effectChain.end(edge);

	}

	@Override public ParamSet getDefaultParams() {
		ParamSet params = new ParamSet();
		params.put("outline", 0.72f);
		params.put("abstractness", 0.2f);
		return params;
	}

	/**
	 * The defaults trace to outline 0.72 × 20 = 14.4 and abstractness 0.2 × 10 = 2.0 for both
	 * abstractLayer and detailLayer. The null checks skip unassigned fields.
	 */
	@Override public void applyParams(ParamSet newParams) {
		if (null != outlineLayer) {
			outlineLayer.setStrength(newParams.get("outline") * 20f);
		}

		if (null != abstractLayer) {
			abstractLayer.setStrength(newParams.get("abstractness") * 10f);
		}

		if (null != detailLayer) {
			detailLayer.setStrength(newParams.get("abstractness") * 10f);
		}
	}
}
