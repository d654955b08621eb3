/*
 * Applies a colour lookup table and grain in one pass. onInit uploads the LUT Bitmap into a
 * texture this filter owns, onDrawArraysPre binds it on unit 1 and sets percent, process and the
 * tile count, and release deletes it along with the program. The shader reads the colour from the
 * two blue tiles around the input's blue level and mixes them by the fraction of blue between
 * them.
 */
package prilaren.com.pack.video.gpuimage.filter;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import prilaren.com.pack.video.gpuimage.GpuFilter;

/**
 * A filter of the filter panel: a colour lookup mixed in by percent, plus film grain of strength
 * process. The LUT is a square of k×k tiles of k² pixels (512 px: 8×8 tiles of 64; 64 px: 4×4
 * tiles of 16): blue picks the tile, red the column, green the row.
 */
public class FilterEffect extends GpuFilter {
    /**
     * Example with a 512 px LUT: tiles is 8 and levels 64; blue 0.5 gives 0.5 × 63 = 31.5, so tile
     * 31 at (31 mod 8, 31 / 8) = (7, 3) and tile 32 at (0, 4) are read and mixed half and half. rg
     * adds 0.5 so red 0 samples the centre of pixel 0 and red 1 the centre of pixel 63, divided by
     * 8 × 64 = 512.
     */
    private static final String FRAGMENT = "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform sampler2D lookupTexture;\n"
            + "uniform float percent;\n"
            + "uniform float process;\n"
            + "uniform float tiles;\n"
            + "void main() {\n"
            + "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    float levels = tiles * tiles;\n"
            + "    float blue = color.b * (levels - 1.0);\n"
            + "    vec2 q1 = vec2(mod(floor(blue), tiles), floor(floor(blue) / tiles));\n"
            + "    vec2 q2 = vec2(mod(ceil(blue), tiles), floor(ceil(blue) / tiles));\n"
            + "    vec2 rg = (0.5 + color.rg * (levels - 1.0)) / (tiles * levels);\n"
            + "    vec4 c1 = texture2D(lookupTexture, q1 / tiles + rg);\n"
            + "    vec4 c2 = texture2D(lookupTexture, q2 / tiles + rg);\n"
            + "    vec3 lut = mix(c1.rgb, c2.rgb, fract(blue));\n"
            + "    float noise = fract(sin(dot(textureCoordinate, vec2(12.9898, 78.233))) * 43758.5453) - 0.5;\n"
            + "    vec3 rgb = mix(color.rgb, lut, percent) + noise * process * 0.2;\n"
            + "    gl_FragColor = vec4(clamp(rgb, 0.0, 1.0), color.a);\n"
            + "}";

    /**
     * Kept for the filter's whole life: onInit uploads it and every draw reads its width.
     */
    private final Bitmap lut;
    /**
     * -1 until onInit creates the texture, and again after release.
     */
    private int lookupTexture = -1;
    /**
     * Mix factor between the original colour (0) and the LUT colour (1).
     */
    private float percent = 1f;
    /**
     * Grain strength; the shader scales noise in [-0.5, 0.5) by process × 0.2.
     */
    private float process;

    public FilterEffect(Bitmap lut) {
        super(VERTEX_SHADER, FRAGMENT);
        this.lut = lut;
    }

    public void setPercent(float percent) {
        this.percent = percent;
    }

    public void setProcess(float process) {
        this.process = process;
    }

    /**
     * onInit runs on every init, so a filter initialized again after release gets a new lookup
     * texture.
     */
    @Override
    protected void onInit() {
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        lookupTexture = ids[0];
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, lookupTexture);
        // Linear filtering blends neighbouring LUT entries, and clamp-to-edge keeps edge samples
        // from wrapping to the opposite side of the LUT.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // Without a LUT the texture gets no image; percent is then sent as 0, so the lookup result
        // is mixed in with weight 0.
        if (lut != null) {
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, lut, 0);
        }
    }

    @Override
    protected void onDrawArraysPre() {
        // A null LUT sends percent 0, leaving only the grain.
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "percent"), lut == null ? 0f : percent);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "process"), process);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "tiles"),
                lut == null ? 8f : Math.round(Math.cbrt(lut.getWidth())));
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, lookupTexture);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "lookupTexture"), 1);
        // Back to unit 0 so the base class's unbind after drawing hits the input texture.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    }

    @Override
    public void release() {
        // The base release frees the framebuffer and program; the lookup texture is deleted here
        // and reset to -1 so a second release deletes nothing more.
        super.release();
        if (lookupTexture != -1) {
            GLES20.glDeleteTextures(1, new int[]{lookupTexture}, 0);
            lookupTexture = -1;
        }
    }
}
