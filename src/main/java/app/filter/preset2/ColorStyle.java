/*
 * Builds an outline-and-abstraction preset that finishes with a gradient map, with outline
 * strength and abstractness adjustable afterward. The constructor raises contrast and traces
 * outlines. It then splits the outline result into a contrast branch and a color, abstraction and
 * saturation branch that rejoin at detailLayer. The merged result is mapped through a three-color
 * gradient, and applyParams rescales the three effects held as fields.
 */
package app.filter.preset2;

import android.content.Context;

import app.filter.ParamSet;
import app.effect.AbstractEffect;
import app.effect.ColorFilter;
import app.effect.ContrastEffect;
import app.effect.DetailEffect;
import app.effect.EffectContext;
import app.effect.GradientMapEffect;
import app.effect.OutlineFilter;
import app.effect.SaturationFilter;

public class ColorStyle extends BaseFilter {
	public static final ParamSet defaults = new ParamSet();
	private static float[] defaultValues;

	static {
		defaults.put("轮廓", 0.81f);
		defaults.put("细节", 2.0f);
		defaults.put("抽象度", 0.13f);
		defaults.put("轮廓粗细", 0.15f);
		defaults.put("颜色", 1.39f);
		defaultValues = defaults.toArray();
	}

	private AbstractEffect abstractLayer;
	private OutlineFilter outlineLayer;
	private DetailEffect detailLayer;

	/**
	 * RGB triples on a 0–255 scale; the gradient map takes entry 2 as its middle color.
	 */
	private float[][] palette = {{194f, 45f, 49f}, {254f, 248f, 2f}, {94f, 153f, 255f}, {113f, 148f, 128f}};

	public ColorStyle(Context context, EffectContext effectContext) {
		super(context, effectContext);

		ContrastEffect contrast = new ContrastEffect(context, effectContext, -2.0f, 1.0f);

		// Strength uses factor 8 here and in applyParams. The int argument is value*4 truncated
		// plus 2, so any value below 0.25 gives 2.
		outlineLayer = new OutlineFilter(context, effectContext, defaultValues[1] * 8.0f, (2.0f - defaultValues[2]) * 0.03f,
				(int) (defaultValues[4] * 4.0f) + 2);

		ColorFilter color = new ColorFilter(context, effectContext);
		abstractLayer = new AbstractEffect(context, effectContext, defaultValues[3] * 10.0f);
		SaturationFilter saturation = new SaturationFilter(context, effectContext);
		ContrastEffect contrast2 = new ContrastEffect(context, effectContext, -4.0f, 1.0f);
		detailLayer = new DetailEffect(context, effectContext, defaultValues[3] * 10.0f);
		// The gradient runs from white through palette[2] to the literal triple {1, 48, 76}.
		GradientMapEffect grad = new GradientMapEffect(context, effectContext, new float[]{255f, 255f, 255f}, palette[2], new float[]{1f, 48f, 76f});

		effectChain.start(contrast).then(outlineLayer);
		// Both branches read the outline result; detailLayer takes the contrast branch in slot 0
		// and the color/abstraction/saturation branch in slot 1.
		effectChain.from(outlineLayer).then(contrast2).into(detailLayer, 0);
		effectChain.from(outlineLayer).then(color).then(abstractLayer).then(saturation).into(detailLayer, 1);
		effectChain.from(detailLayer).then(grad);

		// grad is the output, so the gradient is applied after detailLayer merges both branches.
		effectChain.end(grad);
	}

	@Override public ParamSet getDefaultParams() {
		ParamSet params = new ParamSet();
		params.put("outline", 0.81f);
		params.put("abstractness", 0.13f);
		return params;
	}

	/**
	 * With the defaults, outline 0.81 gives strength 6.48, and abstractness 0.13 gives 1.3 for
	 * both abstractLayer and detailLayer. The null checks skip fields that are not yet assigned.
	 */
	@Override public void applyParams(ParamSet newParams) {
		if (null != outlineLayer) {
			outlineLayer.setStrength(newParams.get("outline") * 8.0f);
		}

		if (null != abstractLayer) {
			abstractLayer.setStrength(newParams.get("abstractness") * 10f);
		}

		if (null != detailLayer) {
			detailLayer.setStrength(newParams.get("abstractness") * 10f);
		}
	}
}
