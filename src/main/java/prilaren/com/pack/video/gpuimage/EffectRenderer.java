/*
 * Fades a texture by multiplying all four channels by one factor, giving a premultiplied fade:
 * percent 0.5 turns (1, 0.8, 0.6, 1) into (0.5, 0.4, 0.3, 0.5), and 0 gives transparent black.
 */
package prilaren.com.pack.video.gpuimage;

import android.opengl.GLES20;

/**
 * Draws a texture with its colour and alpha scaled by percent (1 draws it as it is).
 */
public class EffectRenderer extends GpuFilter {
    private static final String FRAGMENT = "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform float percent;\n"
            + "void main() {\n"
            + "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate) * percent;\n"
            + "}";

    private float percent = 1f;

    public EffectRenderer() {
        super(VERTEX_SHADER, FRAGMENT);
    }

    public void setPercent(float percent) {
        this.percent = percent;
    }

    @Override
    protected void onDrawArraysPre() {
        // The location is looked up by name on every draw; this works because GpuFilter.draw calls
        // this hook with the program already in use.
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "percent"), percent);
    }

    public void destroy() {
        release();
    }
}
