/*
 * Composites a premultiplied layer over a fill chosen by mode, as src + fill x (1 - src.a). The
 * setters only store values. onSetUniforms sends them all as uniforms, with the tile size computed
 * afresh from size, scale and aspect. Mode 0 leaves the layer unchanged.
 */
package prilaren.com.pack.feature.tool;

import android.graphics.Color;
import android.opengl.GLES20;

import java.nio.FloatBuffer;

import prilaren.com.pack.media.gl.GlProcessor;

/**
 * Fill: draws the layer over a fill that shows only where the layer is transparent. Modes: 0 none,
 * 1 colour, 2 gradient image stretched over the layer, 3 pattern image tiled (tile width = view
 * width x scale, moved by offset pixels).
 */
public class FillRenderer extends GlProcessor {

    /**
     * In mode 3, the pixel position (coordinate x size + offset) is divided by the tile size and
     * fract wraps it, so the pattern repeats. Example: width 1000 and x coordinate 0.5 give 500,
     * which over a 250 px tile gives 2.0, wrapped to 0, a tile edge.
     */
    private static final String SHADER =
            "precision highp float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "varying vec2 textureCoordinate2;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform sampler2D inputImageTexture2;\n" +
            "uniform int mode;\n" +
            "uniform vec4 color;\n" +
            "uniform vec2 size;\n" +
            "uniform vec2 tile;\n" +
            "uniform vec2 offset;\n" +
            "void main() {\n" +
            "    vec4 src = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    vec4 fill = vec4(0.0);\n" +
            "    if (mode == 1) fill = color;\n" +
            "    else if (mode == 2) fill = texture2D(inputImageTexture2, textureCoordinate2);\n" +
            "    else if (mode == 3) fill = texture2D(inputImageTexture2, fract((textureCoordinate2 * size + offset) / tile));\n" +
            "    gl_FragColor = src + fill * (1.0 - src.a);\n" +
            "}\n";

    private int mode;
    private final float[] color = new float[4];
    /**
     * Starts at 1 x 1 pixel, so setSize needs the view size before pattern mode tiles by view
     * pixels.
     */
    private final float[] size = {1f, 1f};
    private final float[] offset = new float[2];
    private float scale = 1f;
    private float aspect = 1f;

    public FillRenderer() {
        super(SHADER);
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /** ARGB colour; stored premultiplied like the textures. */
    public void setColor(int argb) {
        // Example: alpha 128 and red 255 give a of about 0.502 and red of about 0.502 too, so the
        // colour blends like the premultiplied textures.
        float a = Color.alpha(argb) / 255f;
        color[0] = Color.red(argb) / 255f * a;
        color[1] = Color.green(argb) / 255f * a;
        color[2] = Color.blue(argb) / 255f * a;
        color[3] = a;
    }

    public void setSize(int width, int height) {
        size[0] = width;
        size[1] = height;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    /** Pattern width / height. */
    public void setAspect(float aspect) {
        this.aspect = aspect;
    }

    public void setOffset(float[] offset) {
        this.offset[0] = offset[0];
        this.offset[1] = offset[1];
    }

    /** Tile size in view pixels: the view's width times scale, the height from the aspect. */
    float[] tileSize() {
        // Example: width 1000, scale 0.25 and aspect 2 give tiles of 250 x 125 px.
        float w = size[0] * scale;
        return new float[]{w, w / aspect};
    }

    @Override
    protected void onSetUniforms() {
        GLES20.glUniform1i(uniform("mode"), mode);
        GLES20.glUniform4fv(uniform("color"), 1, color, 0);
        GLES20.glUniform2fv(uniform("size"), 1, size, 0);
        GLES20.glUniform2fv(uniform("tile"), 1, tileSize(), 0);
        GLES20.glUniform2fv(uniform("offset"), 1, offset, 0);
    }

    public void draw(int textureId, int fillTexture, FloatBuffer vertices, FloatBuffer texCoords, FloatBuffer fillCoords) {
        render(null, null, vertices, texCoords, fillCoords, textureId, fillTexture);
    }
}
