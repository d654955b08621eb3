/*
 * Shared GL code for the dispersion point passes. The constructor builds the program and a fixed
 * grid of point data, the setters store per-frame values, and draw sets blending and uniforms from
 * those values and draws every point in one call. A subclass only reports through stretchMode
 * which pass it is. That one flag switches the blend mode, the point movement and size in the
 * vertex shader, and the colour lookup in the fragment shader. draw needs a current GL context and
 * a bound target; after release deletes the program, draw does nothing.
 */
package prilaren.com.pack.render.dispersion.filter;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import prilaren.com.pack.media.gl.GlProcessor;
import prilaren.com.pack.render.dispersion.util.DispersionBitmapUtil;

/**
 * Base of the dispersion passes that draw an image as a grid of point sprites shaped by a shape
 * texture. params = shards, stretch, size, fade, dirX, dirY (direction point in clip space).
 * Each point carries its image coordinate and a random seed. The shard pass lays the image as
 * shards at their home places; the stretch pass sends a share (shards) of the points toward the
 * direction point by up to stretch, sized by size and fading with distance by fade.
 */
public abstract class PointSpriteFilter {

    /**
     * 96 x 96 gives 9216 points, one per grid cell.
     */
    protected static final int GRID = 96;

    /**
     * Maps texCoord from 0..1 to clip space -1..1. In the shard pass stretchMode is 0, so travel
     * is 0, every point is chosen, and each stays home at pointSize. In the stretch pass a point
     * moves when fract(seed * 7.31) >= 1 - shards, so roughly that share of the points fly, each
     * going seed * stretch of the way to direction. For example, seed 0.5 and stretch 0.8 move a
     * point 40% of the way, and with fade 0.5 its alpha is 1 - 0.5 * 0.4 = 0.8.
     */
    protected static final String VERTEX_SHADER =
            "attribute vec2 texCoord;\n" +
            "attribute float seed;\n" +
            "uniform vec4 params;\n" +     // shards, stretch, size, fade
            "uniform vec2 direction;\n" +
            "uniform float pointSize;\n" +
            "uniform float flip;\n" +
            "uniform float stretchMode;\n" +
            "varying vec2 centre;\n" +
            "varying float alpha;\n" +
            "void main() {\n" +
            "    vec2 pos = texCoord * 2.0 - 1.0;\n" +
            "    if (flip > 0.5) pos.y = -pos.y;\n" +
            "    float travel = seed * params.y * stretchMode;\n" +
            "    float chosen = stretchMode > 0.5 ? step(1.0 - params.x, fract(seed * 7.31)) : 1.0;\n" +
            "    pos += (direction - pos) * travel * chosen;\n" +
            "    gl_Position = vec4(pos, 0.0, 1.0);\n" +
            "    gl_PointSize = stretchMode > 0.5 ? pointSize * (0.3 + params.z) * (0.5 + seed) : pointSize;\n" +
            "    centre = texCoord;\n" +
            "    alpha = chosen * (1.0 - params.w * travel);\n" +
            "}\n";

    // Shards cover the target at their home places and sample the image under each fragment, so
    // they lay the whole image; flying particles take the colour of their home point.
    protected static final String FRAGMENT_SHADER =
            "precision mediump float;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform sampler2D shapeTexture;\n" +
            "uniform vec2 resolution;\n" +
            "uniform float particles;\n" +
            "varying vec2 centre;\n" +
            "varying float alpha;\n" +
            "void main() {\n" +
            "    vec2 uv = particles > 0.5 ? centre : gl_FragCoord.xy / resolution;\n" +
            "    vec4 color = texture2D(inputImageTexture, uv);\n" +
            "    float shape = texture2D(shapeTexture, gl_PointCoord).a;\n" +
            "    gl_FragColor = color * shape * clamp(alpha, 0.0, 1.0);\n" +
            "}\n";

    protected int program;
    /**
     * Must hold at least six values, indexed 0..5 as listed above, because draw reads all six.
     */
    protected float[] params = new float[6];
    protected float pointSizeFactor = 1f;
    protected int shape;
    protected boolean flip;
    private final FloatBuffer points;

    protected PointSpriteFilter() {
        program = GlProcessor.createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        float[] data = new float[GRID * GRID * 3];
        // The fixed seed of 7 gives every instance the same seeds, so the particles scatter the
        // same way each time.
        java.util.Random random = new java.util.Random(7);
        int k = 0;
        for (int y = 0; y < GRID; y++) {
            for (int x = 0; x < GRID; x++) {
                // These are cell centres: x = 0 gives 0.5 / 96, about 0.0052, and x = 95 gives
                // about 0.9948.
                data[k++] = (x + 0.5f) / GRID;
                data[k++] = (y + 0.5f) / GRID;
                data[k++] = random.nextFloat();
            }
        }
        // A direct, native-order buffer, as glVertexAttribPointer needs for client-side arrays, at
        // 4 bytes per float.
        points = ByteBuffer.allocateDirect(data.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        points.put(data).position(0);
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

    public void setFlip(boolean flip) {
        this.flip = flip;
    }

    protected abstract boolean stretchMode();

    /** Draws the points of srcTex through shapeTex into the bound target of width x height. */
    public void draw(int srcTex, int shapeTex, int width, int height) {
        if (program == 0) return;
        GLES20.glUseProgram(program);
        GLES20.glEnable(GLES20.GL_BLEND);
        if (stretchMode()) {
            // A premultiplied over, so stretch particles are laid on top of what the target
            // already holds.
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        } else {
            // shards go under what the target already holds
            GLES20.glBlendFunc(GLES20.GL_ONE_MINUS_DST_ALPHA, GLES20.GL_ONE);
        }
        GLES20.glUniform4f(GLES20.glGetUniformLocation(program, "params"), params[0], params[1], params[2], params[3]);
        GLES20.glUniform2f(GLES20.glGetUniformLocation(program, "direction"), params[4], params[5]);
        // Points span three cells, so neighbours overlap and the shards cover the target. For
        // example, 1080 x 1920 gives a cell of 20 and a size of 60 at factor 1, unless
        // maxPointSize is lower.
        float cell = Math.max(width, height) / (float) GRID;
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "pointSize"),
                Math.min(DispersionBitmapUtil.maxPointSize, cell * 3f * pointSizeFactor));
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "flip"), flip ? 1f : 0f);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "stretchMode"), stretchMode() ? 1f : 0f);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "particles"), stretchMode() ? 1f : 0f);
        GLES20.glUniform2f(GLES20.glGetUniformLocation(program, "resolution"), width, height);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, srcTex);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "inputImageTexture"), 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, shapeTex);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "shapeTexture"), 1);
        int texCoord = GLES20.glGetAttribLocation(program, "texCoord");
        int seed = GLES20.glGetAttribLocation(program, "seed");
        // The data interleaves x, y and seed at a 12-byte stride: texCoord reads from float 0 of
        // each point and seed from float 2.
        points.position(0);
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 12, points);
        GLES20.glEnableVertexAttribArray(texCoord);
        points.position(2);
        GLES20.glVertexAttribPointer(seed, 1, GLES20.GL_FLOAT, false, 12, points);
        GLES20.glEnableVertexAttribArray(seed);
        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, GRID * GRID);
        GLES20.glDisableVertexAttribArray(texCoord);
        GLES20.glDisableVertexAttribArray(seed);
        // Unbinds unit 1 first, then unit 0, and leaves unit 0 active.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glUseProgram(0);
    }

    public void release() {
        // Zeroing program makes later draw calls return at once.
        if (program != 0) GLES20.glDeleteProgram(program);
        program = 0;
    }
}
