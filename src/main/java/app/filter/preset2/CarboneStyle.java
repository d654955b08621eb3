/*
 * Builds a fixed effect graph for a carbon-look preset and lets two user values retune it
 * afterward. The constructor seeds each effect from a static default table. It routes the outline
 * result through two branches that meet at detailLayer, overlays a drawable texture on the merged
 * result, and blends that with a separate gamma path. applyParams later rescales the three effects
 * kept as fields.
 */
package app.filter.preset2;

import android.content.Context;

import app.filter.ParamSet;
import app.effect.AbstractEffect;
import app.effect.AcquaOverlayFilter;
import app.effect.BlendFilter;
import app.effect.ColorFilter;
import app.effect.ContrastEffect;
import app.effect.DetailEffect;
import app.effect.EffectContext;
import app.effect.GammaFilter;
import app.effect.GrainEffect;
import app.effect.OutlineEffect;
import app.effect.SaturationFilter;
import app.bitmap.BitmapLoader;

import com.cerdillac.phototool.cn.R;

public class CarboneStyle extends BaseFilter {

	/**
	 * Public defaults keyed by the labels exactly as written; defaultValues is its array form,
	 * read by index in the constructor.
	 */
	public static final ParamSet defaults = new ParamSet();
	private static float[] defaultValues;

	static {
		defaults.put("轮廓", 1.68f);
		defaults.put("细节", 1.68f);
		defaults.put("抽象度", 0.15f);
		defaults.put("饱和度", 1.39f);
		defaults.put("对比度", 1.32f);
		defaults.put("亮度", 1.11f);
		defaults.put("轮廓粗细", 0.16f);
		defaultValues = defaults.toArray();
	}

	private AbstractEffect abstractLayer;
	private OutlineEffect outlineLayer;
	private DetailEffect detailLayer;

	public CarboneStyle(Context context, EffectContext effectContext) {
		super(context, effectContext);

		// Grain takes scaled table values; the third subtracts 1.0, so a table value of 1.0 yields
		// 0.
		GrainEffect grain = new GrainEffect(context, effectContext,defaultValues[4] * 1.0f, defaultValues[5] * 1.55f, defaultValues[6] - 1.0f + 0.0f);
		GammaFilter gamma = new GammaFilter(context, effectContext, 0.0f);

		// Strength uses factor 2, the same factor as applyParams. The int argument is value*4
		// truncated plus 1, so any value below 0.25 gives 1.
		outlineLayer = new OutlineEffect(context, effectContext, defaultValues[1] * 2.0f, (2.0f - defaultValues[2]) * 0.03f,
				(int) (defaultValues[7] * 4.0f) + 1);

		ColorFilter color = new ColorFilter(context, effectContext);
		// abstractLayer and detailLayer start from the same table value times 10, matching the
		// single abstractness factor applyParams uses for both.
		abstractLayer = new AbstractEffect(context, effectContext, defaultValues[3] * 10.0f);
		SaturationFilter saturation = new SaturationFilter(context, effectContext);
		ContrastEffect contrast = new ContrastEffect(context, effectContext, -4.0f, 1.0f);
		detailLayer = new DetailEffect(context, effectContext, defaultValues[3] * 10.0f);
		AcquaOverlayFilter acqua = new AcquaOverlayFilter(context, effectContext, 1f,
				BitmapLoader.getInstance().load(context, R.drawable.mtr_carbone));
		BlendFilter blend = new BlendFilter(context, effectContext);

		effectChain.start(grain).then(outlineLayer);

		// Two branches leave outlineLayer: a contrast path fills detailLayer input 0, and a color,
		// abstraction and saturation path fills input 1.
		effectChain.from(outlineLayer).then(contrast).into(detailLayer, 0);
		effectChain.from(outlineLayer).then(color).then(abstractLayer).then(saturation).into(detailLayer, 1);
		effectChain.from(detailLayer).then(acqua).into(blend, 0);
		// Gamma starts its own chain into blend input 1 while the textured detail result fills
		// input 0; end(blend) makes the blend the output.
		effectChain.start(gamma).into(blend, 1);

		effectChain.end(blend);
	}

	/**
	 * Exposes only the two tunable values, under English keys; the numbers 1.68 and 0.15 also
	 * appear in the static table.
	 */
	@Override public ParamSet getDefaultParams() {
		ParamSet params = new ParamSet();
		params.put("outline", 1.68f);
		params.put("abstractness", 0.15f);
		return params;
	}

	/**
	 * Outline 1.68 becomes strength 3.36, and abstractness 0.15 becomes 1.5 for both abstractLayer
	 * and detailLayer. Fields are assigned only after super(...) returns, so the null checks skip
	 * any layer not yet set.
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
