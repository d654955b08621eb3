/*
 * Passes BlendFilter the GLSL source read from the asset shader/pslineardodgeblend.glsl, with the
 * caller's alpha passed through unchanged.
 */
package prilaren.com.pack.video.gpuimage.filter.blend;

import prilaren.com.pack.util.AssetUtil;
import prilaren.com.pack.video.gpuimage.filter.BlendFilter;

public class LinearDodgeBlendFilter extends BlendFilter {
    public LinearDodgeBlendFilter(float alpha) {
        super(AssetUtil.getShaderFromAsset("shader/pslineardodgeblend.glsl"), alpha);
    }
}
