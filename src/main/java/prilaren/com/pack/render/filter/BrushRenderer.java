/*
 * The point list is guarded by its own lock so addPoint and takePoints can be called from
 * different threads; draw takes the queued points into stroke and then renders, and onSetUniforms
 * passes stroke and the brush settings to the shader. The shader measures each pixel's distance to
 * the stroke's polyline, turns it into a weight and moves the previous mask toward 0 or 1. Keeping
 * the last point between draws joins consecutive strokes without gaps.
 */
package prilaren.com.pack.render.filter;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import prilaren.com.pack.media.gl.GlProcessor;

/**
 * Brush of the mask tools: draws the previous mask with the stroke added since the last draw into
 * the bound FrameBuffer (which keeps the image's row order). Mode 0 erases (lowers the mask's
 * alpha), mode 1 restores it. Points are 0..1 of the image, y from the top; the radius is a
 * fraction of the image width on screen, divided by the zoom. In smart mode only pixels whose
 * colour is close to the colour under the brush are touched.
 */
public class BrushRenderer extends GlProcessor {

    /**
     * Fixed size of the shader's points array; takePoints never sends more than this.
     */
    static final int MAX_POINTS = 32;

    /**
     * y is scaled by 1 / aspect so distances are in image widths when aspect is width over height;
     * segments join neighbouring points and the last point pairs with itself, giving a round end.
     * Full weight lies within radius * hardness and none beyond radius, e.g. 0.035 and 0.7 give
     * full strength out to 0.0245. With no points d stays 10 and the mask is unchanged. Erasing
     * 0.8 at weight 0.5 gives 0.4, restoring gives 0.9; smart mode keeps full weight under colour
     * distance 0.12 and none past 0.3.
     */
    private static final String SHADER =
            "precision highp float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "varying vec2 textureCoordinate2;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform sampler2D inputImageTexture2;\n" +
            "uniform vec2 points[" + MAX_POINTS + "];\n" +
            "uniform int count;\n" +
            "uniform vec2 lastPoint;\n" +
            "uniform float radius;\n" +
            "uniform float hardness;\n" +
            "uniform float opacity;\n" +
            "uniform float aspect;\n" +
            "uniform int mode;\n" +
            "uniform int smart;\n" +
            "float segment(vec2 p, vec2 a, vec2 b) {\n" +
            "    vec2 ab = b - a;\n" +
            "    float t = clamp(dot(p - a, ab) / max(dot(ab, ab), 1e-8), 0.0, 1.0);\n" +
            "    return length(p - a - ab * t);\n" +
            "}\n" +
            "void main() {\n" +
            "    vec2 s = vec2(1.0, 1.0 / aspect);\n" +
            "    vec2 p = textureCoordinate * s;\n" +
            "    float d = 10.0;\n" +
            "    for (int i = 0; i < " + MAX_POINTS + "; i++) {\n" +
            "        if (i >= count) break;\n" +
            "        vec2 b = points[i];\n" +
            "        if (i + 1 < count) b = points[i + 1];\n" +
            "        d = min(d, segment(p, points[i] * s, b * s));\n" +
            "    }\n" +
            "    float w = (1.0 - smoothstep(radius * hardness, radius, d)) * opacity;\n" +
            "    if (smart == 1 && count > 0) {\n" +
            "        vec3 ref = texture2D(inputImageTexture, lastPoint).rgb;\n" +
            "        vec3 own = texture2D(inputImageTexture, textureCoordinate).rgb;\n" +
            "        w *= 1.0 - smoothstep(0.12, 0.3, distance(own, ref));\n" +
            "    }\n" +
            "    float m = texture2D(inputImageTexture2, textureCoordinate2).a;\n" +
            "    m = mode == 0 ? m * (1.0 - w) : m + (1.0 - m) * w;\n" +
            "    gl_FragColor = vec4(m);\n" +
            "}\n";

    /** Turns the quad upside down, so a pass into a FrameBuffer keeps the image's row order. */
    static final float[] FLIP = new float[16];

    static {
        Matrix.setIdentityM(FLIP, 0);
        Matrix.scaleM(FLIP, 0, 1f, -1f, 1f);
    }

    public int mode;
    private final List<PointF> points = new ArrayList<>();
    private float radius = 0.035f;
    private float scale = 1f;
    private float aspect = 1f;
    private float hardness = 0.7f;
    private float opacity = 1f;
    private int smart;

    public BrushRenderer() {
        super(SHADER);
    }

    public void addPoint(PointF point) {
        synchronized (points) {
            points.add(new PointF(point.x, point.y));
        }
    }

    public void clearPoints() {
        synchronized (points) {
            points.clear();
        }
    }

    public void reset() {
        clearPoints();
    }

    public void resetPoints() {
        clearPoints();
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setType(int type) {
        setMode(type);
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void setSize(float size) {
        setRadius(size);
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setAspectRatio(float aspect) {
        this.aspect = aspect;
    }

    public void setAspect(float aspect) {
        setAspectRatio(aspect);
    }

    public void setHardness(float hardness) {
        this.hardness = hardness;
    }

    public void setSoftness(float softness) {
        // Softness 0.3 gives hardness 0.7, the default.
        setHardness(1f - softness);
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    public void setAlpha(float alpha) {
        setOpacity(alpha);
    }

    public void setStrength(float strength) {
        setOpacity(strength);
    }

    public void setSmartMode(int smart) {
        this.smart = smart;
    }

    public void setSmartSwitch(int smart) {
        setSmartMode(smart);
    }

    /**
     * Takes the points not drawn yet (at most MAX_POINTS, the newest) as x,y pairs; the last one
     * stays, so the next draw continues the line from it.
     */
    float[] takePoints() {
        synchronized (points) {
            // Only the newest MAX_POINTS are sent; with 40 queued, points 8 to 39 go out and the
            // older ones are dropped by the trim below.
            int n = Math.min(points.size(), MAX_POINTS);
            float[] out = new float[n * 2];
            for (int i = 0; i < n; i++) {
                PointF p = points.get(points.size() - n + i);
                out[i * 2] = p.x;
                out[i * 2 + 1] = p.y;
            }
            // All but the last point are removed, so the next call's first segment starts where
            // this one ended; a single point stays queued and is drawn again.
            if (points.size() > 1) points.subList(0, points.size() - 1).clear();
            return out;
        }
    }

    /** Brush radius in image widths: the on-screen radius undone by the zoom. */
    float imageRadius() {
        // A radius of 0.035 at zoom 2 becomes 0.0175, keeping the brush the same size on screen.
        return radius / scale;
    }

    /**
     * Handed from draw to onSetUniforms; it has to be filled before render runs.
     */
    private float[] stroke = new float[0];

    @Override
    protected void onSetUniforms() {
        int n = stroke.length / 2;
        // The array upload is skipped for an empty stroke; count 0 then makes the shader leave the
        // mask as it is.
        if (n > 0) GLES20.glUniform2fv(uniform("points"), n, stroke, 0);
        GLES20.glUniform1i(uniform("count"), n);
        // lastPoint is the newest point, whose image colour smart mode compares against; with no
        // points it is 0,0 and ignored, since the shader also checks count.
        GLES20.glUniform2f(uniform("lastPoint"), n > 0 ? stroke[n * 2 - 2] : 0f, n > 0 ? stroke[n * 2 - 1] : 0f);
        GLES20.glUniform1f(uniform("radius"), imageRadius());
        GLES20.glUniform1f(uniform("hardness"), hardness);
        GLES20.glUniform1f(uniform("opacity"), opacity);
        GLES20.glUniform1f(uniform("aspect"), aspect);
        GLES20.glUniform1i(uniform("mode"), mode);
        GLES20.glUniform1i(uniform("smart"), smart);
    }

    public void draw(int imageTexture, int maskTexture, FloatBuffer vertices, FloatBuffer texCoords, FloatBuffer maskCoords) {
        stroke = takePoints();
        // FLIP renders the quad upside down so the result in the FrameBuffer keeps the image's row
        // order and can serve as the next maskTexture.
        render(FLIP, null, vertices, texCoords, maskCoords, imageTexture, maskTexture);
    }

    public void onDraw(int imageTexture, int maskTexture, FloatBuffer vertices, FloatBuffer texCoords, FloatBuffer maskCoords) {
        draw(imageTexture, maskTexture, vertices, texCoords, maskCoords);
    }
}
