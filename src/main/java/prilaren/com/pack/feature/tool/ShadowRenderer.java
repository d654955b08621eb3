/*
 * Composites the padded layer over its shadow as src + shadow x (1 - src.a). The shadow texture is
 * sampled with its coordinate moved by shift divided by the viewport, turning the pixel shift into
 * a texture fraction. Points pushed outside 0..1 draw no shadow instead of repeating an edge.
 */
package prilaren.com.pack.feature.tool;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

import prilaren.com.pack.media.gl.GlProcessor;

/**
 * Shadow: the blurred silhouette, moved by size along the angle and faded by opacity, under the
 * padded layer.
 */
public class ShadowRenderer extends GlProcessor {

    private static final String SHADER =
            "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "varying vec2 textureCoordinate2;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform sampler2D inputImageTexture2;\n" +
            "uniform vec2 shift;\n" +
            "uniform vec2 viewport;\n" +
            "uniform float opacity;\n" +
            "void main() {\n" +
            "    vec4 src = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    vec2 p = textureCoordinate2 + shift / viewport;\n" +
            "    vec4 shadow = vec4(0.0);\n" +
            "    if (p.x >= 0.0 && p.x <= 1.0 && p.y >= 0.0 && p.y <= 1.0) shadow = texture2D(inputImageTexture2, p) * opacity;\n" +
            "    gl_FragColor = src + shadow * (1.0 - src.a);\n" +
            "}\n";

    private final float[] shift = new float[2];
    private float opacity = 1f;

    public ShadowRenderer() {
        super(SHADER);
    }

    /** Pixels the shadow moves per unit of size (the Shadow screen pads 120 px a side). */
    static final float SIZE_PIXELS = 240f;

    /**
     * The shadow moves size x SIZE_PIXELS view pixels away from the angle (degrees, y down), so
     * 225 puts it to the lower right.
     */
    public void setShadowParams(float size, float angle) {
        // Example: size 0.5 and angle 225 give a shift of about (-84.85, -84.85). Sampling at
        // coordinate plus that shift draws the shadow about 84.85 px further along both axes.
        double a = Math.toRadians(angle);
        shift[0] = (float) (size * SIZE_PIXELS * Math.cos(a));
        shift[1] = (float) (size * SIZE_PIXELS * Math.sin(a));
    }

    /**
     * Multiplies all four channels of the sampled shadow.
     */
    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    @Override
    protected void onSetUniforms() {
        // The viewport is read from GL state when the uniforms are set, so the shift follows
        // whatever target is bound. The max with 1 keeps an empty viewport from dividing by zero.
        int[] view = new int[4];
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, view, 0);
        GLES20.glUniform2fv(uniform("shift"), 1, shift, 0);
        GLES20.glUniform2f(uniform("viewport"), Math.max(view[2], 1), Math.max(view[3], 1));
        GLES20.glUniform1f(uniform("opacity"), opacity);
    }

    public void draw(int textureId, int shadowTexture, FloatBuffer vertices, FloatBuffer texCoords, FloatBuffer shadowCoords) {
        render(null, null, vertices, texCoords, shadowCoords, textureId, shadowTexture);
    }
}
