/*
 * Draws a radial blur: a round area around a chosen point stays sharp, and the blur grows with the
 * distance from it. The setters only store the centre, the aspect and the strength in fields.
 * onSetUniforms copies them into the shader's uniforms, turning the 5..100 strength into a sample
 * spread through blurSpread. setTexture hands the given texture and the default quad buffers to
 * GlProcessor's render.
 */
package prilaren.com.pack.feature.tool;

import android.graphics.PointF;
import android.opengl.GLES20;

import prilaren.com.pack.media.gl.GlProcessor;
import prilaren.com.pack.video.gpuimage.GlBuffers;

/**
 * Radial blur of the Blur screen: a round sharp area around the center, blurred more with the
 * distance from it. setTexture draws the result into the bound FrameBuffer.
 */
public class ToolRenderer extends GlProcessor {

    /** Radius of the sharp area, as a fraction of the image width. */
    static final float FOCUS = 0.2f;

    /**
     * Each pixel averages itself with 24 more samples: 12 directions, each at the full spread and
     * at half of it, so n ends at 1 + 12 * 2 = 25. The spread is 0 inside focus, where only the
     * pixel itself counts. It reaches the full strength at focus * 2.5 (0.2 to 0.5 with FOCUS).
     * Distances are scaled by aspect, and offsets are divided by it, so that both use the same
     * units.
     */
    private static final String SHADER =
            "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform vec2 center;\n" +
            "uniform vec2 aspect;\n" +
            "uniform float strength;\n" +
            "uniform float focus;\n" +
            "void main() {\n" +
            "    float d = length((textureCoordinate - center) * aspect);\n" +
            "    float spread = strength * smoothstep(focus, focus * 2.5, d);\n" +
            "    vec4 sum = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    float n = 1.0;\n" +
            "    for (int i = 0; i < 12; i++) {\n" +
            "        float a = float(i) * 0.5235988;\n" +
            "        vec2 o = vec2(cos(a), sin(a)) / aspect * spread;\n" +
            "        sum += texture2D(inputImageTexture, textureCoordinate + o);\n" +
            "        sum += texture2D(inputImageTexture, textureCoordinate + o * 0.5);\n" +
            "        n += 2.0;\n" +
            "    }\n" +
            "    gl_FragColor = sum / n;\n" +
            "}\n";

    private final float[] center = {.5f, .5f};
    private final float[] aspect = {1f, 1f};
    /**
     * The default strength of 40 becomes a spread of 0.012 through blurSpread.
     */
    private int radius = 40;

    public ToolRenderer() {
        super(SHADER);
    }

    /** center in 0..1 of the image, y from the top. */
    public void setCenter(PointF point) {
        center[0] = point.x;
        center[1] = point.y;
    }

    public void setAspect(float x, float y) {
        aspect[0] = x;
        aspect[1] = y;
    }

    /** Blur strength, 5..100. */
    public void setRadius(int radius) {
        this.radius = radius;
    }

    /**
     * Every draw sends the current field values, so a setter called between draws takes effect on
     * the next one.
     */
    @Override
    protected void onSetUniforms() {
        GLES20.glUniform2fv(uniform("center"), 1, center, 0);
        GLES20.glUniform2fv(uniform("aspect"), 1, aspect, 0);
        GLES20.glUniform1f(uniform("strength"), blurSpread(radius));
        GLES20.glUniform1f(uniform("focus"), FOCUS);
    }

    /** Largest sample offset, in image widths, for a strength of 5..100. */
    static float blurSpread(int radius) {
        // The strength maps linearly onto 0..0.03: for example 5 gives 0.0015, 40 gives 0.012 and
        // 100 gives 0.03.
        return radius / 100f * 0.03f;
    }

    public void setTexture(int textureId) {
        render(null, null, GlBuffers.vertices, GlBuffers.defaultTransform, GlBuffers.defaultTransform, textureId);
    }
}
