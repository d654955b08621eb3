/*
 * A mutable 2D point with distance helpers.
 */
package common.app.base.util;

/**
 * A point of a mesh, with the distance helpers the mesh and touch views use.
 */
public class MeshPoint {
    public float x;
    public float y;

    public MeshPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Skips the square root; comparing squared values orders points the same way as comparing
     * distances.
     */
    public float squaredDistanceTo(float px, float py) {
        return (x - px) * (x - px) + (y - py) * (y - py);
    }

    public float distanceTo(float px, float py) {
        return (float) Math.sqrt(squaredDistanceTo(px, py));
    }

    public float distanceTo(MeshPoint p) {
        return distanceTo(p.x, p.y);
    }

    /** Returns a new point moved by (dx, dy); this point is left as it is. */
    public MeshPoint add(float dx, float dy) {
        return new MeshPoint(x + dx, y + dy);
    }
}
