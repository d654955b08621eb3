/*
 * Adds monochrome noise that depends only on the texture coordinate, so the pattern stays fixed
 * from frame to frame: noise in [-0.5, 0.5) is scaled by grain × 0.2, so grain 1 shifts each
 * channel by at most 0.1 and the default grain 0 leaves the image unchanged.
 */
package prilaren.com.pack.video.gpuimage.effect;

import android.opengl.GLES20;

import prilaren.com.pack.video.gpuimage.GpuFilter;

/**
 * Film grain over the art style: monochrome noise of amplitude grain × 0.2.
 */
public class GrainEffect extends GpuFilter {
    private static final String FRAGMENT = "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform float grain;\n"
            + "void main() {\n"
            + "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    float noise = fract(sin(dot(textureCoordinate, vec2(12.9898, 78.233))) * 43758.5453) - 0.5;\n"
            + "    gl_FragColor = vec4(clamp(color.rgb + noise * grain * 0.2, 0.0, 1.0), color.a);\n"
            + "}";

    private float grain;

    public GrainEffect() {
        super(VERTEX_SHADER, FRAGMENT);
    }

    public void setGrain(float grain) {
        this.grain = grain;
    }

    @Override
    protected void onDrawArraysPre() {
        // Looked up by name on each draw rather than cached in onInit.
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "grain"), grain);
    }
}
