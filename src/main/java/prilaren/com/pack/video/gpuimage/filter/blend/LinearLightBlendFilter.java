/*
 * Passes BlendFilter the GLSL source read from the asset shader/pslinearlightblend.glsl, with the
 * caller's alpha passed through unchanged.
 */
package prilaren.com.pack.video.gpuimage.filter.blend;

import prilaren.com.pack.util.AssetUtil;
import prilaren.com.pack.video.gpuimage.filter.BlendFilter;

public class LinearLightBlendFilter extends BlendFilter {
    public LinearLightBlendFilter(float alpha) {
        super(AssetUtil.getShaderFromAsset("shader/pslinearlightblend.glsl"), alpha);
    }
}
