/*
 * Shows the photo being edited on a fixed 120 x 120 grid. initMesh fits the photo inside the view
 * once the view has a size and builds baseVertices. updateVertices then derives the shown vertices
 * from them, using the view's own scale and offset, and shares that array with the base class for
 * drawing. Panning and zooming rewrite only the view transform and rebuild the vertices, so errors
 * do not build up. renderBitmap draws through the shown vertices, so callers reset the pan and
 * zoom before a full-size render.
 */
package com.welnolix.perfectme.view.mesh;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * The photo being edited, fitted inside the view (marginX/marginY on each side) on a
 * GRID x GRID mesh. The view can be panned (offsetX/offsetY) and zoomed (scale, about the view's
 * centre): a point b of the fitted photo shows at centre + (b - centre) * scale + offset.
 */
public class TargetMeshView extends BaseMeshView {

    /**
     * Gives 121 x 121 = 14641 vertices.
     */
    public static final int GRID = 120;

    /** The vertices as shown, GRID + 1 per row (the same array as verts). */
    public float[] vertices;
    /** The photo (the same bitmap as sourceBitmap). */
    public Bitmap bitmap;

    public float marginX;
    public float marginY;
    public float displayWidth;
    public float displayHeight;
    public float displayLeft;
    public float displayTop;

    public float startScale = 1f;
    public float startOffsetX;
    public float startOffsetY;

    /**
     * The fitted grid before pan and zoom. vertices are always recomputed from it, never changed
     * step by step.
     */
    private float[] baseVertices;

    public TargetMeshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImage(Bitmap image) {
        sourceBitmap = image;
        bitmap = image;
        initMesh();
    }

    public void loadBitmap(Bitmap image) {
        setImage(image);
    }

    /** Fits the photo inside the view and lays out the grid; does nothing before the view has a size. */
    public void initMesh() {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // For a 1080 x 1920 view and a 2000 x 1000 photo, the ratios are 0.54 and 1.92. The
        // smaller, 0.54, gives a display of 1080 x 540 with marginX 0 and marginY 690.
        float ratio = Math.min(1f * getWidth() / bitmap.getWidth(), 1f * getHeight() / bitmap.getHeight());
        displayWidth = bitmap.getWidth() * ratio;
        displayHeight = bitmap.getHeight() * ratio;
        marginX = (getWidth() - displayWidth) / 2f;
        marginY = (getHeight() - displayHeight) / 2f;
        displayLeft = marginX;
        displayTop = marginY;

        meshWidth = GRID;
        meshHeight = GRID;
        vertexCount = (GRID + 1) * (GRID + 1);
        baseVertices = new float[vertexCount * 2];
        for (int r = 0; r <= GRID; r++) {
            for (int c = 0; c <= GRID; c++) {
                int i = (r * (GRID + 1) + c) * 2;
                baseVertices[i] = marginX + displayWidth * c / GRID;
                baseVertices[i + 1] = marginY + displayHeight * r / GRID;
            }
        }
        vertices = new float[baseVertices.length];
        verts = vertices;
        // Uses the present scale and offset, so a refit after a size change keeps the zoom.
        updateVertices();
    }

    private void updateVertices() {
        if (baseVertices == null) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        for (int i = 0; i < baseVertices.length; i += 2) {
            // With scale 2, a 1080-wide view (cx 540) and a base x of 640, the vertex shows at 740
            // plus offsetX.
            vertices[i] = cx + (baseVertices[i] - cx) * scale + offsetX;
            vertices[i + 1] = cy + (baseVertices[i + 1] - cy) * scale + offsetY;
        }
        invalidate();
    }

    /** Keeps the present pan and zoom as the start of a pinch. */
    public void saveTransform() {
        startScale = scale;
        startOffsetX = offsetX;
        startOffsetY = offsetY;
    }

    public void translateTo(float x, float y) {
        offsetX = x;
        offsetY = y;
        updateVertices();
    }

    public void moveTo(float x, float y) {
        translateTo(x, y);
    }

    /**
     * Zooms to s, keeping the photo point that was under (px, py) at the pinch start (saveTransform,
     * moved by the present offset) under it.
     */
    public void scaleAround(float s, float px, float py) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The present offset is used, not startOffsetX. For example, with startScale 1, offsetX 0,
        // px - cx = 100 and s = 2, offsetX becomes -100, and the base point at cx + 100 still
        // shows there: 540 + 200 - 100 = 640.
        offsetX = (px - cx) - (px - cx - offsetX) * s / startScale;
        offsetY = (py - cy) - (py - cy - offsetY) * s / startScale;
        scale = s;
        updateVertices();
    }

    public void setScale(float s) {
        scale = s;
        updateVertices();
    }

    @Override
    public void applyScale(float s) {
        // Zooms the whole view about its centre without moving the vertices about the mesh centre,
        // unlike the base class, and leaves the offset as it is.
        setScale(s);
    }

    /**
     * Draws the photo through its mesh: at the photo's own size, or with preview at the size it is
     * shown. The mesh is taken relative to the fitted photo's top left.
     */
    public Bitmap renderBitmap(boolean preview) {
        // k takes shown pixels to photo pixels. A 2000-pixel photo shown 1080 wide gives k of
        // about 1.85.
        float k = preview ? 1f : bitmap.getWidth() / displayWidth;
        int w = preview ? Math.round(displayWidth) : bitmap.getWidth();
        int h = preview ? Math.round(displayHeight) : bitmap.getHeight();
        float[] mesh = new float[vertices.length];
        for (int i = 0; i < mesh.length; i += 2) {
            // The shown vertices still carry the present pan and zoom, so a full-size render lines
            // up with the photo only after moveTo(0, 0) and setScale(1).
            mesh[i] = (vertices[i] - displayLeft) * k;
            mesh[i + 1] = (vertices[i + 1] - displayTop) * k;
        }
        // A new bitmap every call; the caller owns it.
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        new Canvas(result).drawBitmapMesh(bitmap, meshWidth, meshHeight, mesh, 0, null, 0,
                new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        return result;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A setImage made before layout returns early in initMesh, so the fit and mesh are built
        // here once the view has a size.
        initMesh();
    }
}
