/*
 * One GL pass: render clears the bound target, then draws the source texture through the shader,
 * with keep set from params in onSetUniforms.
 */
package prilaren.com.pack.render.dispersion.filter;

import android.opengl.GLES20;

import prilaren.com.pack.media.gl.GlProcessor;

/** Clears the bound target and draws the subject, thinned by the share of it that flies off (shards x fade). */
public class DispersionFilter extends GlProcessor {

    private static final String SHADER =
            "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform float keep;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate) * keep;\n" +
            "}\n";

    private float[] params = new float[6];

    public DispersionFilter() {
        super(SHADER);
    }

    public void setParams(float[] params) {
        this.params = params;
    }

    @Override
    protected void onSetUniforms() {
        // keep = 1 - shards * fade. For example, shards 0.5 and fade 0.4 give 0.8, and the default
        // params of all zeros give 1, which leaves the subject unchanged.
        GLES20.glUniform1f(uniform("keep"), 1f - params[0] * params[3]);
    }

    public void render(int srcTex, int width, int height) {
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        draw(null, null, null, null, srcTex);
    }
}
