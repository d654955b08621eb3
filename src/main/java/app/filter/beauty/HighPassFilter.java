/*
 * Runs one GL pass with a fixed vertex shader that passes through position and texture xy, and a
 * fragment shader loaded from assets. Alongside its input, the pass samples a second texture
 * through the blurTexture uniform. onInit looks up that uniform, and each draw binds the stored
 * texture id to it.
 */
package app.filter.beauty;

import android.content.Context;
import android.opengl.GLES20;

import app.filter.base.BaseFilter;
import app.helper.OpenGlUtils;

class HighPassFilter extends BaseFilter {

    private int blurTextureLocation;
    private int radius;

    public HighPassFilter(Context context) {
        this(context, "attribute vec4 aPosition;                                  \n" +
                        "attribute vec4 aTextureCoord;                              \n" +
                        "varying vec2 textureCoordinate;                            \n" +
                        "void main() {                                              \n" +
                        "    gl_Position = aPosition;                               \n" +
                        "    textureCoordinate = aTextureCoord.xy;                  \n" +
                        "}                                                          \n",
                OpenGlUtils.loadShaderFromAssets(context, "perfectme/shader/beauty/fragment_manual_beauty_highpass.glsl"));
    }

    public HighPassFilter(Context context, String vertexShader, String fragmentShader) {
        super(context, vertexShader, fragmentShader);
    }

    @Override
    public void onDrawArraysPre() {
        super.onDrawArraysPre();
        // Binds the texture id from setRadius just before drawing, so setRadius must be called
        // before draw.
        OpenGlUtils.bindTexture(blurTextureLocation, radius, 1);
    }

    @Override
    public void onInit() {
        super.onInit();
        blurTextureLocation = GLES20.glGetUniformLocation(program, "blurTexture");
    }

    /**
     * Takes a GL texture id, not a radius; BeautyGroupFilter passes the blur output here.
     */
    public void setRadius(int radius) {
        this.radius = radius;
    }
}
