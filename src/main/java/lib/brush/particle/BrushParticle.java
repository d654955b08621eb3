/*
 * Builds one image-brush stroke as a list of stamps and draws them onto a canvas. moveTo starts
 * the stroke with a stamp at the first point. Each lineTo adds stamps at fixed spacing along the
 * new segment, carrying over the distance since the last stamp. draw maps each stamp to its brush
 * image with a fresh matrix. The seeded Random is drawn in a fixed order for each stamp, so the
 * same seed and points give the same stamps.
 */
package lib.brush.particle;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import prilaren.com.pack.bean.Brush;

/**
 * One stroke of an image brush: the brush's images stamped along the finger's path. Stamps are
 * spaced by the brush spacing, scattered within the scatter radius and, unless the brush is
 * upright, turned at random; they are recorded as they are made so the stroke can be drawn again
 * (undo, redo, export) exactly as it was.
 */
public class BrushParticle {

    private final Brush brush;
    private final int color;
    private final float size;
    private final float spacing;
    private final float scatter;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Random random;
    /** x, y, image index, rotation in degrees, for each stamp. */
    private final List<float[]> stamps = new ArrayList<>();
    private final Matrix matrix = new Matrix();
    /**
     * End of the last segment, and the path length covered since the last stamp.
     */
    private float lastX, lastY;
    private float distance;

    public BrushParticle(Brush brush, int color, float size, float spacing, float scatter, int alpha, long seed) {
        this.brush = brush;
        this.color = color;
        // Size and spacing are kept at 1 or more; with a spacing of zero, t in lineTo's loop would
        // never advance.
        this.size = Math.max(1, size);
        this.spacing = Math.max(1, spacing);
        this.scatter = scatter;
        this.random = new Random(seed);
        paint.setAlpha(alpha);
    }

    public Brush getBrush() {
        return brush;
    }

    /** A brush with a non-zero state is a paid one. */
    public boolean isProBrush() {
        return brush != null && brush.state != 0;
    }

    public boolean isLocked() {
        return isProBrush();
    }

    public int getStampCount() {
        return stamps.size();
    }

    public void moveTo(float x, float y) {
        lastX = x;
        lastY = y;
        // Setting distance to spacing makes the next lineTo start at t = 0, so the first stamp
        // lands on the start point.
        distance = spacing;
        lineTo(x, y);
    }

    /** Adds a stamp every {@code spacing} pixels along the segment from the last point. */
    public void lineTo(float x, float y) {
        float dx = x - lastX, dy = y - lastY;
        float len = (float) Math.hypot(dx, dy);
        int images = brush == null || brush.images == null ? 0 : brush.images.size();
        // t is the position along this segment of the next stamp. Example with spacing 10:
        // moveTo(0, 0) stamps at 0, then lineTo(25, 0) stamps at 10 and 20 and leaves distance 5,
        // so lineTo(33, 0) stamps at 25 + 5 = 30 and leaves 3.
        float t = spacing - distance;
        while (t <= len) {
            // A zero-length segment puts its stamp on the last point instead of dividing by zero.
            float f = len == 0 ? 0 : t / len;
            // Scatter picks a random direction and a distance of up to scatter from the spaced
            // point.
            double a = random.nextDouble() * Math.PI * 2;
            float r = random.nextFloat() * scatter;
            stamps.add(new float[]{
                    lastX + dx * f + (float) Math.cos(a) * r,
                    lastY + dy * f + (float) Math.sin(a) * r,
                    images == 0 ? 0 : random.nextInt(images),
                    brush != null && brush.isUpright ? 0 : random.nextFloat() * 360f});
            t += spacing;
        }
        // Whatever lies past the last stamp carries into the next segment.
        distance = len - (t - spacing);
        lastX = x;
        lastY = y;
    }

    public void draw(Canvas canvas) {
        draw(canvas, 0);
    }

    /** Draws the stamps from index {@code from} on, so a live stroke only draws what is new. */
    public void draw(Canvas canvas, int from) {
        if (brush == null) return;
        List<Bitmap> bitmaps = brush.getImageBitmaps(color);
        if (bitmaps == null || bitmaps.isEmpty()) return;
        for (int i = from; i < stamps.size(); i++) {
            float[] s = stamps.get(i);
            // The modulo keeps a stored index in range when the image list is shorter than it was
            // when the stamp was made.
            Bitmap bmp = bitmaps.get((int) s[2] % bitmaps.size());
            if (bmp == null || bmp.isRecycled()) continue;
            // Scales so the image's longer side equals size: a 200x100 image at size 50 is scaled
            // by 0.25.
            float scale = size / Math.max(bmp.getWidth(), bmp.getHeight());
            matrix.reset();
            // Order matters: centre the image on the origin, rotate and scale it about its middle,
            // then move it to the stamp point.
            matrix.postTranslate(-bmp.getWidth() / 2f, -bmp.getHeight() / 2f);
            matrix.postRotate(s[3]);
            matrix.postScale(scale, scale);
            matrix.postTranslate(s[0], s[1]);
            canvas.drawBitmap(bmp, matrix, paint);
        }
    }
}
