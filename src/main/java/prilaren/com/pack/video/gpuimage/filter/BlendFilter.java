/*
 * Adds a second texture and an intensity to a GpuFilter pass: onInit caches their uniform
 * locations, and before each draw the second texture goes to unit 1 while the main one stays on
 * unit 0.
 */
package prilaren.com.pack.video.gpuimage.filter;

import android.opengl.GLES20;

import prilaren.com.pack.video.gpuimage.GpuFilter;

/**
 * Two-texture blend pass. The fragment shader reads the drawn texture as inputImageTexture,
 * the blend texture as inputImageTexture2 and the intensity as the uniform alpha.
 */
public class BlendFilter extends GpuFilter {
    private float alpha;
    /**
     * -1 means none; texture 0 is then bound on unit 1.
     */
    private int blendTexture = -1;
    private int alphaLocation;
    private int blendTextureLocation;

    public BlendFilter(String fragmentShader, float alpha) {
        super(VERTEX_SHADER, fragmentShader);
        this.alpha = alpha;
    }

    public void setIntensity(float intensity) {
        this.alpha = intensity;
    }

    public void setBlendTexture(int texture) {
        this.blendTexture = texture;
    }

    @Override
    protected void onInit() {
        alphaLocation = GLES20.glGetUniformLocation(program, "alpha");
        blendTextureLocation = GLES20.glGetUniformLocation(program, "inputImageTexture2");
    }

    @Override
    protected void onDrawArraysPre() {
        GLES20.glUniform1f(alphaLocation, alpha);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        // Binding 0 leaves unit 1 with no texture when none is set.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, blendTexture == -1 ? 0 : blendTexture);
        GLES20.glUniform1i(blendTextureLocation, 1);
        // Switches back to unit 0 so GpuFilter.draw's final unbind clears the main texture, not
        // the blend one.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    }
}
