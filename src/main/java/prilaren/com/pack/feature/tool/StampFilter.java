/*
 * Composites the layer texture over the original as layer + original x (1 - layer.a). Both are
 * read at the same coordinate over the full GlBuffers quad, so the two textures must share a
 * layout.
 */
package prilaren.com.pack.feature.tool;

import prilaren.com.pack.media.gl.GlProcessor;
import prilaren.com.pack.video.gpuimage.GlBuffers;

/**
 * Stamp result: the stamped layer over the original, into the bound FrameBuffer (row order kept).
 */
public class StampFilter extends GlProcessor {

    private static final String SHADER =
            "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform sampler2D inputImageTexture2;\n" +
            "void main() {\n" +
            "    vec4 layer = texture2D(inputImageTexture2, textureCoordinate);\n" +
            "    gl_FragColor = layer + texture2D(inputImageTexture, textureCoordinate) * (1.0 - layer.a);\n" +
            "}\n";

    public StampFilter() {
        super(SHADER);
    }

    /**
     * originalTexture goes first and ends up underneath; layerTexture is drawn on top.
     */
    public void apply(int originalTexture, int layerTexture) {
        render(null, null, GlBuffers.vertices, GlBuffers.defaultTransform, GlBuffers.defaultTransform, originalTexture, layerTexture);
    }
}
