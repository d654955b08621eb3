/*
 * Draws two textures over the full quad from GlBuffers, split at a vertical line that setFraction
 * stores and onSetUniforms sends.
 */
package prilaren.com.pack.feature.tool;

import android.opengl.GLES20;

import prilaren.com.pack.media.gl.GlProcessor;
import prilaren.com.pack.video.gpuimage.GlBuffers;

/**
 * Before/after view: the first texture left of the split, the second right of it. The split is a
 * fraction of the width (1 shows only the first).
 */
public class ImageRenderer extends GlProcessor {

    /**
     * Both textures are read at the same coordinate, so each side shows its own part of the image,
     * not a squeezed copy. Example: fraction 0.3 shows x below 0.3 from the first texture; 0 shows
     * only the second.
     */
    private static final String SHADER =
            "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform sampler2D inputImageTexture2;\n" +
            "uniform float fraction;\n" +
            "void main() {\n" +
            "    if (textureCoordinate.x < fraction) gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    else gl_FragColor = texture2D(inputImageTexture2, textureCoordinate);\n" +
            "}\n";

    private float fraction = .5f;

    public ImageRenderer() {
        super(SHADER);
    }

    public void setFraction(float fraction) {
        this.fraction = fraction;
    }

    @Override
    protected void onSetUniforms() {
        GLES20.glUniform1f(uniform("fraction"), fraction);
    }

    public void draw(int textureId, int secondTextureId) {
        render(null, null, GlBuffers.vertices, GlBuffers.texCoords, GlBuffers.texCoords, textureId, secondTextureId);
    }
}
