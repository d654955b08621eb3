/*
 * Blends a top texture over a base texture in one pass, with the mode number taken from
 * BlendMode's ordinal. setup picks the mode, the top flip and premultiplied handling,
 * setInputTexture sets the base (or none with -1), and onDrawArraysPre sends these as uniforms
 * after BlendFilter has bound the base on unit 1 and set alpha.
 */
package prilaren.com.pack.video.gpuimage.filter;

import android.opengl.GLES20;

import prilaren.com.pack.video.gpuimage.BlendMode;

/**
 * Draws a texture (the top layer) over an input texture (the base) in a blend mode, at the
 * intensity of BlendFilter. Without an input texture the top layer is drawn as it is.
 */
public class GlRenderer extends BlendFilter {
    /**
     * The top colour is un-premultiplied when flagged, then a = top.a × alpha sets how far the
     * colour moves toward the blend result and the output alpha a + base.a × (1 − a). Example:
     * MULTIPLY, top 0.5 and base 0.8 both with alpha 1, intensity 0.5: blend 0.4, a 0.5, colour
     * mix(0.8, 0.4, 0.5) = 0.6, alpha 1. The max(…, 0.0001) guards keep dodge, burn and divide
     * from dividing by zero; the output colour is not premultiplied.
     */
    private static final String FRAGMENT = "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform sampler2D inputImageTexture2;\n"
            + "uniform float alpha;\n"
            + "uniform int mode;\n"
            + "uniform bool flipTop;\n"
            + "uniform bool flipBase;\n"
            + "uniform bool premultiplied;\n"
            + "uniform bool hasBase;\n"
            + "vec3 blend(vec3 b, vec3 s) {\n"
            + "    if (mode == 1) return b * s;\n"
            + "    if (mode == 2) return 1.0 - (1.0 - b) * (1.0 - s);\n"
            + "    if (mode == 3) return mix(2.0 * b * s, 1.0 - 2.0 * (1.0 - b) * (1.0 - s), step(0.5, b));\n"
            + "    if (mode == 4) return min(b, s);\n"
            + "    if (mode == 5) return max(b, s);\n"
            + "    if (mode == 6) return min(b / max(1.0 - s, 0.0001), 1.0);\n"
            + "    if (mode == 7) return 1.0 - min((1.0 - b) / max(s, 0.0001), 1.0);\n"
            + "    if (mode == 8) return mix(2.0 * b * s, 1.0 - 2.0 * (1.0 - b) * (1.0 - s), step(0.5, s));\n"
            + "    if (mode == 9) return (1.0 - 2.0 * s) * b * b + 2.0 * s * b;\n"
            + "    if (mode == 10) return abs(b - s);\n"
            + "    if (mode == 11) return b + s - 2.0 * b * s;\n"
            + "    if (mode == 12) return min(b / max(s, 0.0001), 1.0);\n"
            + "    return s;\n"
            + "}\n"
            + "void main() {\n"
            + "    vec2 tc = textureCoordinate;\n"
            + "    vec4 top = texture2D(inputImageTexture, flipTop ? vec2(tc.x, 1.0 - tc.y) : tc);\n"
            + "    if (premultiplied && top.a > 0.0) top.rgb /= top.a;\n"
            + "    if (!hasBase) { gl_FragColor = top; return; }\n"
            + "    vec4 base = texture2D(inputImageTexture2, flipBase ? vec2(tc.x, 1.0 - tc.y) : tc);\n"
            + "    float a = top.a * alpha;\n"
            + "    gl_FragColor = vec4(mix(base.rgb, blend(base.rgb, top.rgb), a), a + base.a * (1.0 - a));\n"
            + "}";

    /**
     * NORMAL (ordinal 0) makes blend return the top colour, so the result is a plain alpha mix.
     */
    private BlendMode mode = BlendMode.NORMAL;
    private boolean flipTop;
    /**
     * Turns the base texture upside down; set by setInputTexture.
     */
    private boolean flipBase;
    private boolean premultiplied;
    /**
     * False makes the shader output the top texture alone.
     */
    private boolean hasBase;

    public GlRenderer() {
        // Intensity 1 by default, so the top layer's own alpha decides the mix until setIntensity
        // changes it.
        super(FRAGMENT, 1f);
    }

    /**
     * flipTop turns the drawn texture upside down; premultiplied says its colours are multiplied
     * by alpha (as a Bitmap upload is).
     */
    public void setup(BlendMode mode, boolean flipTop, boolean premultiplied) {
        this.mode = mode;
        this.flipTop = flipTop;
        this.premultiplied = premultiplied;
    }

    public void setInputTexture(int texture, boolean flip) {
        setBlendTexture(texture);
        this.flipBase = flip;
        // -1 means no base: BlendFilter then binds texture 0 and the shader skips the blend.
        this.hasBase = texture != -1;
    }

    @Override
    protected void onDrawArraysPre() {
        // Runs first so alpha and the base texture are set and unit 0 is active again.
        super.onDrawArraysPre();
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "mode"), mode.ordinal());
        // GLES 2 bool uniforms are set with glUniform1i, 1 for true and 0 for false.
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "flipTop"), flipTop ? 1 : 0);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "flipBase"), flipBase ? 1 : 0);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "premultiplied"), premultiplied ? 1 : 0);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "hasBase"), hasBase ? 1 : 0);
    }
}
