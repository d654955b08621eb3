/*
 * Builds a preset that applies a lookup-table bitmap, traces outlines and overlays a texture
 * drawable. It then splits into a contrast branch and a color, abstraction and saturation branch,
 * which detailLayer merges as the output. applyParams rescales outline strength and abstraction,
 * with detailLayer using a larger factor than abstractLayer.
 */
package app.filter.preset2;

import android.content.Context;

import app.filter.ParamSet;
import app.effect.AbstractEffect;
import app.effect.ColorFilter;
import app.effect.ContrastEffect;
import app.effect.DetailEffect;
import app.effect.EffectContext;
import app.effect.LutEffect;
import app.effect.OutlineFilter;
import app.effect.SaturationFilter;
import app.effect.TextureOverlayEffect;
import app.bitmap.BitmapLoader;

import com.cerdillac.phototool.cn.R;

public class MarcoStyle extends BaseFilter {
	public static final ParamSet defaults = new ParamSet();
	private static float[] defaultValues;

	static {
		defaults.put("轮廓", 0.5f);
		defaults.put("细节", 1.0f);
		defaults.put("抽象度", 0.1f);
		defaults.put("饱和度", 0.95f);
		defaults.put("对比度", 1f);
		defaults.put("亮度", 0.95f);
		defaults.put("轮廓粗细", 0.09f);
		defaultValues = defaults.toArray();
	}

	private AbstractEffect abstractLayer;
	private OutlineFilter outlineLayer;
	private DetailEffect detailLayer;

	public MarcoStyle(Context context, EffectContext effectContext) {
		super(context, effectContext);

		// The LUT effect takes three table-derived values, the third offset by -1.05, plus a
		// bitmap loaded here.
		LutEffect lut = new LutEffect(context, effectContext, defaultValues[4] * 1.0f, defaultValues[5] * 1.0f,
				defaultValues[6] - 1.0f + -0.05f, BitmapLoader.getInstance().load(context, R.drawable.lut_marco));

		// The second argument is (1 - v) + 0.03, so v = 0.1 gives 0.93. The int argument is
		// value*4 truncated plus 1.
		outlineLayer = new OutlineFilter(context, effectContext, defaultValues[1] * 4.0f, (1.0f - defaultValues[2]) + 0.03f,
				(int) (defaultValues[7] * 4.0f) + 1);

		TextureOverlayEffect texture = new TextureOverlayEffect(context, effectContext, BitmapLoader.getInstance().load(context, R.drawable.mtr_tessuto));

		ColorFilter color = new ColorFilter(context, effectContext);
		abstractLayer = new AbstractEffect(context, effectContext, defaultValues[3] * 10.0f);
		SaturationFilter saturation = new SaturationFilter(context, effectContext);
		ContrastEffect contrast = new ContrastEffect(context, effectContext, -4.0f, 1.0f);
		// detailLayer uses factor 15 rather than abstractLayer's 10, and applyParams keeps the
		// split: abstractness 0.1 gives 1.0 for abstractLayer and 1.5 for detailLayer.
		detailLayer = new DetailEffect(context, effectContext, defaultValues[3] * 15.0f);

		// The head ends at texture because both branches below start from it.
		effectChain.start(lut).then(outlineLayer).then(texture);

		effectChain.from(texture).then(contrast).into(detailLayer, 0);
		effectChain.from(texture).then(color).then(abstractLayer).then(saturation).into(detailLayer, 1);

		// detailLayer is the output; nothing follows the merge.
		effectChain.end(detailLayer);
	}

	@Override public ParamSet getDefaultParams() {
		ParamSet params = new ParamSet();
		params.put("outline", 0.5f);
		params.put("abstractness", 0.1f);
		return params;
	}

	/**
	 * Outline factor 4 matches the constructor, so the default 0.5 gives strength 2.0.
	 */
	@Override public void applyParams(ParamSet newParams) {
		if (null != outlineLayer) {
			outlineLayer.setStrength(newParams.get("outline") * 4.0f);
		}

		if (null != abstractLayer) {
			abstractLayer.setStrength(newParams.get("abstractness") * 10f);
		}

		if (null != detailLayer) {
			detailLayer.setStrength(newParams.get("abstractness") * 15f);
		}
	}
}
