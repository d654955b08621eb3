/*
 * A GL pass that clears the bound target to transparent and then draws one full-frame composite of
 * two textures with the shader below.
 */
package prilaren.com.pack.render.dispersion.filter;

import android.opengl.GLES20;

import prilaren.com.pack.media.gl.GlProcessor;

/** Lays the particles over the scene: out = stretch + processed * (1 - stretch.a). */
public class CombineFilter extends GlProcessor {

    /**
     * This is a premultiplied over: a particle with alpha 1 hides the scene, alpha 0 leaves the
     * scene as it is, and alpha 0.5 adds half of the scene beneath it.
     */
    private static final String SHADER =
            "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform sampler2D inputImageTexture2;\n" +
            "void main() {\n" +
            "    vec4 scene = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    vec4 particles = texture2D(inputImageTexture2, textureCoordinate);\n" +
            "    gl_FragColor = particles + scene * (1.0 - particles.a);\n" +
            "}\n";

    private float[] params = new float[6];
    private float pointSizeFactor = 1f;
    private int shape;

    public CombineFilter() {
        super(SHADER);
    }

    public void setParams(float[] params) {
        this.params = params;
    }

    public void setPointSizeFactor(float pointSizeFactor) {
        this.pointSizeFactor = pointSizeFactor;
    }

    public void setShape(int shape) {
        this.shape = shape;
    }

    public void draw(int processedTex, int stretchTex, int width, int height) {
        // Clearing to transparent first means nothing from an earlier frame shows where both
        // inputs are clear.
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // processedTex is passed first as the scene, and stretchTex second as the particles.
        render(null, null, null, null, null, processedTex, stretchTex);
    }
}
