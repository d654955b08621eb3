/*
 * draw hands the three texture ids and the coordinate buffers to GlProcessor.render, which runs
 * the shader below.
 */
package prilaren.com.pack.render.brush;

import java.nio.FloatBuffer;

import prilaren.com.pack.media.gl.GlProcessor;

/**
 * Mixes the original and the effect through a mask: the effect where the mask's alpha is 1.
 */
public class BlendRenderer extends GlProcessor {

    /**
     * The mask is read at its own coordinates (textureCoordinate2), so it can be placed
     * differently from the image. mix gives the original at alpha 0, the effect at 1, and the
     * average of the two at 0.5.
     */
    private static final String SHADER =
            "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "varying vec2 textureCoordinate2;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform sampler2D inputImageTexture2;\n" +
            "uniform sampler2D inputImageTexture3;\n" +
            "void main() {\n" +
            "    vec4 original = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    vec4 effect = texture2D(inputImageTexture2, textureCoordinate);\n" +
            "    gl_FragColor = mix(original, effect, texture2D(inputImageTexture3, textureCoordinate2).a);\n" +
            "}\n";

    public BlendRenderer() {
        super(SHADER);
    }

    public void draw(int originalTexture, int effectTexture, int maskTexture,
                     FloatBuffer vertices, FloatBuffer texCoords, FloatBuffer maskCoords) {
        // The textures are passed in sampler order: original, effect, mask.
        render(null, null, vertices, texCoords, maskCoords, originalTexture, effectTexture, maskTexture);
    }
}
