/*
 * Wraps a one-texture shader in GlProcessor; draw uses BrushRenderer's FLIP so output into a
 * FrameBuffer keeps the mask's row order.
 */
package prilaren.com.pack.render.filter;

import java.nio.FloatBuffer;

import prilaren.com.pack.media.gl.GlProcessor;

/**
 * Reverse of a mask: draws 1 - alpha into the bound FrameBuffer (keeping the row order).
 */
public class EffectRenderer extends GlProcessor {

    private static final String SHADER =
            "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "void main() {\n" +
            "    gl_FragColor = vec4(1.0 - texture2D(inputImageTexture, textureCoordinate).a);\n" +
            "}\n";

    public EffectRenderer() {
        super(SHADER);
    }

    public void draw(int maskTexture, FloatBuffer vertices, FloatBuffer texCoords) {
        // The same coordinates fill both texture-coordinate slots since only one texture is
        // sampled; a mask alpha of 0.3 comes out as 0.7.
        render(BrushRenderer.FLIP, null, vertices, texCoords, texCoords, maskTexture);
    }
}
