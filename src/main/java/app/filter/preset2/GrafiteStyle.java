/*
 * Builds a graphite-look preset. Grain and outlines run first, followed by a split into a contrast
 * branch and a color, abstraction and saturation branch that detailLayer merges. A drawable-driven
 * graphite effect is the final stage. applyParams rescales outline strength and the shared
 * abstraction strength on the three effects kept as fields.
 */
package app.filter.preset2;

import android.content.Context;

import app.filter.ParamSet;
import app.effect.AbstractEffect;
import app.effect.ColorFilter;
import app.effect.ContrastEffect;
import app.effect.DetailEffect;
import app.effect.EffectContext;
import app.effect.GrafiteEffect;
import app.effect.GrainEffect;
import app.effect.OutlineEffect;
import app.effect.SaturationFilter;
import app.bitmap.BitmapLoader;

import com.cerdillac.phototool.cn.R;

public class GrafiteStyle extends BaseFilter {
	public static final ParamSet defaults = new ParamSet();
	private static float[] defaultValues;

	static {
		defaults.put("轮廓", 1.0f);
		defaults.put("细节", 2.0f);
		defaults.put("抽象度", 0.13f);
		defaults.put("饱和度", 1.01f);
		defaults.put("对比度", 1.0f);
		defaults.put("亮度", 0.83f);
		defaults.put("轮廓粗细", 0.15f);
		defaults.put("亮度2", 1.0f);
		defaultValues = defaults.toArray();
	}

	private AbstractEffect abstractLayer;
	private OutlineEffect outlineLayer;
	private DetailEffect detailLayer;

	public GrafiteStyle(Context context, EffectContext effectContext) {
		super(context, effectContext);

		// Grain uses fixed 1.0 for its first two arguments; only the third comes from the table,
		// offset by -1.
		GrainEffect grain = new GrainEffect(context, effectContext,
				1.0f, 1.0f, defaultValues[6] - 1.0f + 0.0f);
		// Strength factor 2 is shared with applyParams, so outline 1.0 gives 2.0. The int argument
		// is value*4 truncated plus 1.
		outlineLayer = new OutlineEffect(context, effectContext,
				defaultValues[1] * 2.0f, (2.0f - defaultValues[2]) * 0.03f,
				(int) (defaultValues[7] * 4.0f) + 1);

		ColorFilter color = new ColorFilter(context, effectContext);
		// abstractLayer and detailLayer start from the same table value times 10, and applyParams
		// later sets both with that same factor.
		abstractLayer = new AbstractEffect(context, effectContext, defaultValues[3] * 10.0f);
		SaturationFilter saturation = new SaturationFilter(context, effectContext);
		ContrastEffect contrast2 = new ContrastEffect(context, effectContext, -4.0f, 1.0f);
		detailLayer = new DetailEffect(context, effectContext, defaultValues[3] * 10.0f);

		GrafiteEffect grafite = new GrafiteEffect(context, effectContext,
				BitmapLoader.getInstance().load(context, R.drawable.mtr_grafite));

		effectChain.start(grain).then(outlineLayer);
		// Both branches start from the outline result and fill detailLayer slots 0 and 1
		// respectively.
		effectChain.from(outlineLayer).then(contrast2).into(detailLayer, 0);
		effectChain.from(outlineLayer).then(color).then(abstractLayer).then(saturation).into(detailLayer, 1);
		// grafite follows detailLayer and is the declared end, so the drawable-based stage comes
		// last.
		effectChain.from(detailLayer).then(grafite);

		effectChain.end(grafite);
	}

	@Override public ParamSet getDefaultParams() {
		ParamSet params = new ParamSet();
		params.put("outline", 1f);
		params.put("abstractness", 0.13f);
		return params;
	}

	/**
	 * Abstractness 0.13 gives 1.3 for both layers. The null checks make a call before the fields
	 * are assigned do nothing for them.
	 */
	@Override public void applyParams(ParamSet newParams) {
		if (null != outlineLayer) {
			outlineLayer.setStrength(newParams.get("outline") * 2.0f);
		}

		if (null != abstractLayer) {
			abstractLayer.setStrength(newParams.get("abstractness") * 10f);
		}

		if (null != detailLayer) {
			detailLayer.setStrength(newParams.get("abstractness") * 10f);
		}
	}
}
