/*
 * Wraps a two-texture shader in GlProcessor; draw passes the image and mask textures with their
 * own coordinate buffers, and onDraw only forwards to draw.
 */
package prilaren.com.pack.render.filter;

import java.nio.FloatBuffer;

import prilaren.com.pack.media.gl.GlProcessor;

/**
 * Draws an image through a mask: the image times the mask's alpha.
 */
public class PreviewRenderer extends GlProcessor {

    private static final String SHADER =
            "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "varying vec2 textureCoordinate2;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform sampler2D inputImageTexture2;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate) * texture2D(inputImageTexture2, textureCoordinate2).a;\n" +
            "}\n";

    public PreviewRenderer() {
        super(SHADER);
    }

    public void draw(int imageTexture, int maskTexture, FloatBuffer vertices, FloatBuffer texCoords, FloatBuffer maskCoords) {
        // Null matrices leave the quad unflipped, unlike the passes into a FrameBuffer. All four
        // channels are scaled by mask alpha, so an opaque pixel under alpha 0.5 comes out at half
        // strength, premultiplied, and mask 0 gives transparent black.
        render(null, null, vertices, texCoords, maskCoords, imageTexture, maskTexture);
    }

    public void onDraw(int imageTexture, int maskTexture, FloatBuffer vertices, FloatBuffer texCoords, FloatBuffer maskCoords) {
        draw(imageTexture, maskTexture, vertices, texCoords, maskCoords);
    }
}
