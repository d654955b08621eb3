/*
 * In mode 0, the default, the layer is copied. Mode 1 scales all four channels by the mask's red
 * value, which keeps premultiplied colours consistent.
 */
package prilaren.com.pack.feature.tool;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

import prilaren.com.pack.media.gl.GlProcessor;

/**
 * Feather: draws the layer, in mode 1 through a grey mask whose red channel is the new alpha.
 */
public class MaskRenderer extends GlProcessor {

    /**
     * Example: colour (0.8, 0.4, 0.2, 1) under mask red 0.5 becomes (0.4, 0.2, 0.1, 0.5); red 0
     * clears the pixel and red 1 keeps it.
     */
    private static final String SHADER =
            "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "varying vec2 textureCoordinate2;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform sampler2D inputImageTexture2;\n" +
            "uniform int mode;\n" +
            "void main() {\n" +
            "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    if (mode == 1) color *= texture2D(inputImageTexture2, textureCoordinate2).r;\n" +
            "    gl_FragColor = color;\n" +
            "}\n";

    /**
     * Read only by onSetUniforms, so setMode alone draws nothing.
     */
    private int mode;

    public MaskRenderer() {
        super(SHADER);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    protected void onSetUniforms() {
        GLES20.glUniform1i(uniform("mode"), mode);
    }

    public void draw(int textureId, int maskTexture, FloatBuffer vertices, FloatBuffer texCoords, FloatBuffer maskCoords) {
        render(null, null, vertices, texCoords, maskCoords, textureId, maskTexture);
    }
}
