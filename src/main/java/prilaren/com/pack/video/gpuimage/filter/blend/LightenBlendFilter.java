/*
 * Passes BlendFilter the GLSL source read from the asset shader/pslightenblend.glsl, with the
 * caller's alpha passed through unchanged.
 */
package prilaren.com.pack.video.gpuimage.filter.blend;

import prilaren.com.pack.util.AssetUtil;
import prilaren.com.pack.video.gpuimage.filter.BlendFilter;

public class LightenBlendFilter extends BlendFilter {
    public LightenBlendFilter(float alpha) {
        super(AssetUtil.getShaderFromAsset("shader/pslightenblend.glsl"), alpha);
    }
}
