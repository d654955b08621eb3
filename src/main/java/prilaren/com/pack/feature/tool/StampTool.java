/*
 * Each draw copies the layer and, when a segment was set, blends the source over it along a
 * capsule around that segment. draw moves the stored points into segment and clears them, so each
 * segment reaches exactly one render. Later draws only copy until new points arrive. FLIP, which
 * mirrors y, goes to every render.
 */
package prilaren.com.pack.feature.tool;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.FloatBuffer;

import prilaren.com.pack.media.gl.GlProcessor;

/**
 * Clone stamp: draws the layer into the bound FrameBuffer (keeping the row order) with source dabs
 * painted along the touch segment, each sampling the source cloneOffset away. The segment is used
 * by one draw; without one the layer is only copied. Points are 0..1 of the view, y from the top.
 */
public class StampTool extends GlProcessor {

    /**
     * Coordinates are multiplied by (1, aspect) so y distances are measured in view widths and the
     * dab stays round. The weight is opacity inside radius x hardness and falls smoothly to 0 at
     * radius. Example with radius 0.1 and hardness 0.5: full below d 0.05, half at 0.075, none
     * from 0.1. A one-point segment has ab of zero, the max with 1e-8 avoids dividing by zero, t
     * is 0 and the dab is a circle.
     */
    private static final String SHADER =
            "precision highp float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "varying vec2 textureCoordinate2;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform sampler2D inputImageTexture2;\n" +
            "uniform vec4 segment;\n" +
            "uniform int stamping;\n" +
            "uniform vec2 offset;\n" +
            "uniform float radius;\n" +
            "uniform float hardness;\n" +
            "uniform float opacity;\n" +
            "uniform float aspect;\n" +
            "void main() {\n" +
            "    vec4 layer = texture2D(inputImageTexture2, textureCoordinate2);\n" +
            "    if (stamping == 0) { gl_FragColor = layer; return; }\n" +
            "    vec2 s = vec2(1.0, aspect);\n" +
            "    vec2 p = textureCoordinate * s, a = segment.xy * s, ab = (segment.zw - segment.xy) * s;\n" +
            "    float t = clamp(dot(p - a, ab) / max(dot(ab, ab), 1e-8), 0.0, 1.0);\n" +
            "    float d = length(p - a - ab * t);\n" +
            "    float w = (1.0 - smoothstep(radius * hardness, radius, d)) * opacity;\n" +
            "    vec4 source = texture2D(inputImageTexture, textureCoordinate - offset);\n" +
            "    gl_FragColor = mix(layer, source, w);\n" +
            "}\n";

    private static final float[] FLIP = new float[16];

    static {
        Matrix.setIdentityM(FLIP, 0);
        Matrix.scaleM(FLIP, 0, 1f, -1f, 1f);
    }

    private float[] touchPoints;
    private final float[] cloneOffset = new float[2];
    private float size = 0.1f;
    private float opacity = 1f;
    private float hardness = 0.5f;
    private float aspectRatio = 1f;
    private float scale = 1f;

    public StampTool() {
        super(SHADER);
    }

    /** {x0, y0, x1, y1}, or null to only copy the layer. */
    public void setTouchPoints(float[] points) {
        // Cloned, so the caller can reuse its array.
        touchPoints = points == null ? null : points.clone();
    }

    /** Touch minus clone source, in 0..1 of the view; null for none. */
    public void setCloneOffset(float[] offset) {
        // null means no offset, so a dab samples the source under itself.
        cloneOffset[0] = offset == null ? 0f : offset[0];
        cloneOffset[1] = offset == null ? 0f : offset[1];
    }

    /** Brush radius as a fraction of the view width. */
    public void setSize(float size) {
        this.size = size;
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    public void setHardness(float hardness) {
        this.hardness = hardness;
    }

    /** View height / width. */
    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    private float[] segment;

    @Override
    protected void onSetUniforms() {
        GLES20.glUniform1i(uniform("stamping"), segment == null ? 0 : 1);
        // With no segment, zeros are sent; the shader returns before reading them.
        GLES20.glUniform4fv(uniform("segment"), 1, segment == null ? new float[4] : segment, 0);
        GLES20.glUniform2fv(uniform("offset"), 1, cloneOffset, 0);
        // Example: size 0.1 at scale 2 gives a radius of 0.05.
        GLES20.glUniform1f(uniform("radius"), size / scale);
        GLES20.glUniform1f(uniform("hardness"), hardness);
        GLES20.glUniform1f(uniform("opacity"), opacity);
        GLES20.glUniform1f(uniform("aspect"), aspectRatio);
    }

    public void draw(int sourceTexture, int layerTexture, FloatBuffer vertices, FloatBuffer texCoords, FloatBuffer layerCoords) {
        // Taken before render, so onSetUniforms sees this draw's segment.
        segment = touchPoints;
        touchPoints = null;
        render(FLIP, null, vertices, texCoords, layerCoords, sourceTexture, layerTexture);
    }
}
