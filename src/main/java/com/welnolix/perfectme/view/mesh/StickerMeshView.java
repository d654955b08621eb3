/*
 * Shows a sticker bitmap warped over a 3x3-vertex mesh, together with a hand-painted mask that
 * cuts parts of it away. Brush segments are mapped from screen to mask coordinates using panX,
 * panY and zoomScale, drawn onto maskCanvas and recorded as Stroke objects. commitStroke pushes
 * the finished stroke onto undoStack, and undo rebuilds the mask by clearing it and replaying the
 * rest. createSnapshot, renderToTarget and drawMeshToCanvas draw the mesh and then the mask with
 * DST_OUT, and onDraw draws the mask the same way after the base view's drawing, so opaque mask
 * pixels hide the sticker. The mesh is placed by alignToFace, which runs once after layout or
 * window focus, and is then changed by transformMesh, rotateMesh and replaceBitmap.
 */
package com.welnolix.perfectme.view.mesh;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

import common.app.base.util.DensityUtil;
import common.app.base.util.MeshPoint;

import com.welnolix.perfectme.data.BodySticker;
import com.welnolix.perfectme.data.EditManager;

import java.util.ArrayList;

public class StickerMeshView extends BaseMeshView {
    // 画笔的基础尺寸（像素）
    public static int baseBrushWidth;

    /**
     * One brush stroke in mask coordinates. width is the zoom-adjusted multiplier of
     * baseBrushWidth, and erase picks the blend mode when drawStroke replays it: true strokes are
     * painted opaque, false ones are cut out with DST_OUT.
     */
    public class Stroke {
        public Path path;
        public float width;
        public boolean erase;

        public Stroke(Path p, float w, boolean e) {
            path = p;
            width = w;
            erase = e;
        }
    }

    /**
     * The stroke being drawn: the segment methods create it on the first segment, and commitStroke
     * moves it to undoStack and clears it.
     */
    public Stroke currentStroke;

    public Stroke secondaryStroke;

    /**
     * Set only through restoreHistory; when true, the segment methods also keep the stroke in
     * progress in secondaryStroke, and commitStroke pushes that one instead.
     */
    private boolean secondaryMode;

    /**
     * Sized to the view when created; wherever it is opaque, the DST_OUT draw removes the sticker.
     */
    public Bitmap maskBitmap;

    // 创建画布用于绘制path以修改遮罩
    public Canvas maskCanvas;

    public Paint strokePaint;

    public Paint erasePaint;

    public BodySticker bodySticker;

    public float tempRotateAngle;

    public float extraX;
    public float extraY;

    //用于存放路径的列表
    public ArrayList<Stroke> undoStack = new ArrayList<>();
    public ArrayList<Stroke> redoStack = new ArrayList<>();

    private Xfermode drawXfermode = null;

    /**
     * Used for strokes that clear the mask; drawXfermode is null, which means normal source-over
     * painting.
     */
    private Xfermode eraseXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);

    public StickerMeshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With a software layer the view is rendered into its own bitmap, so the DST_OUT mask
        // drawn in onDraw removes only this view's pixels.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        strokePaint = new Paint();
        strokePaint.setStrokeWidth(60);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setColor(0xffffffff);

        erasePaint = new Paint();
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        // Static, so all instances share it and each constructor resets it; the brush widths
        // passed to the stroke methods are multipliers of this value.
        baseBrushWidth = DensityUtil.INSTANCE.dpToPx(50f);

        // Aligns on the first layout at which alignToFace can succeed. When no face rectangle
        // exists, the stored face offset is moved by half the view size and faceWidth is set to
        // half the view width.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!faceAligned) {
                    alignToFace();
                    if(EditManager.getInstance().faceRect==null){
                        faceOffsetX+=getWidth()/2;
                        faceOffsetY+=getHeight()/2;
                        faceWidth = getWidth()/2;
                    }
                }
            }
        });
    }

    public Bitmap createSnapshot(){
        // Renders at view size: the mesh at the view's alpha, then the mask with DST_OUT. With no
        // verts the bitmap stays transparent, since DST_OUT only removes pixels.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(),getHeight(), Bitmap.Config.ARGB_8888);
        Canvas bitmapCanvas = new Canvas(bitmap);
        if (verts != null) {
            Paint p = new Paint();
            p.setAlpha((int) (getAlpha() * 255));
            bitmapCanvas.drawBitmapMesh(sourceBitmap, meshWidth, meshHeight, verts, 0, null, 0, p);
        }
        if(maskBitmap != null){
            bitmapCanvas.drawBitmap(maskBitmap,0,0,erasePaint);
        }
        return bitmap;
    }

    public Bitmap renderToTarget(TargetMeshView parent) {
        // scale maps this view's pixels onto the target's full-size source bitmap, and the
        // vertices are scaled on a copy so verts is left as it is. For a 3000-pixel source shown
        // 1000 pixels wide, scale is 3, and a 1080-wide view renders at 3240.
        float scale = 1.0f * parent.sourceBitmap.getWidth() / parent.displayWidth;
        float[] mesh = verts.clone();
        for (int i = 0; i < mesh.length; i++) {
            mesh[i] *= scale;
        }
        Bitmap bitmap = Bitmap.createBitmap((int) (getWidth() * scale), (int) (getHeight() * scale), Bitmap.Config.ARGB_8888);
        Canvas bitmapCanvas = new Canvas(bitmap);
        Paint p = new Paint();
        p.setAlpha((int) (getAlpha() * 255));
        bitmapCanvas.drawBitmapMesh(sourceBitmap, meshWidth, meshHeight, mesh, 0, null, 0, p);

        if (maskBitmap != null) {
            // The mask is stretched over the whole enlarged bitmap, so it scales by the same
            // factor as the vertices.
            bitmapCanvas.drawBitmap(maskBitmap, new Rect(0, 0, maskBitmap.getWidth(), maskBitmap.getHeight()),
                    new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), erasePaint);
        }

        // Crops off the part of the view left of and above the shown image, capped at the source
        // size. With displayLeft 40 and scale 3, xx = 120 and the width is min(3240 - 120, 3000) =
        // 3000.
        int xx = Math.max(0, (int) (parent.displayLeft * scale));
        int yy = Math.max(0, (int) (parent.displayTop * scale));
        Bitmap cropped = Bitmap.createBitmap(bitmap, xx, yy, Math.min(bitmap.getWidth() - xx, parent.sourceBitmap.getWidth()),
                Math.min(bitmap.getHeight() - yy, parent.sourceBitmap.getHeight()));
        // Bitmap.createBitmap can return the same bitmap when the crop covers all of it, so the
        // full render is recycled only when a new bitmap was made.
        if (bitmap != cropped && !bitmap.isRecycled()) {
            bitmap.recycle();
            System.gc();
        }
        return cropped;
    }

    // 创建遮罩画布
    public void createMaskCanvas(int viewWidth, int viewHeight) {
        // The mask is created once, in ARGB_4444 at the given size; later calls keep that size and
        // only rebind the canvas. Any exception is caught and ignored, which can leave maskCanvas
        // null, and the stroke methods then draw nothing.
        try {
            // 只创建一个 Bitmap
            if (maskBitmap == null) {
                maskBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_4444);
                maskCanvas = new Canvas(maskBitmap);
            } else {
                if (maskCanvas != null)
                    maskCanvas.setBitmap(maskBitmap);
            }
            if (maskCanvas == null) {
                maskCanvas = new Canvas(maskBitmap);
            }
        } catch (Exception e) {

        }

    }

    public boolean faceAligned;

    /**
     * r is the column and c the row: the vertex index is c * (meshWidth + 1) + r, and x and y sit
     * at twice that index and the slot after it. A new point is returned, so changing it does not
     * move the mesh; setControlPoint does that.
     */
    public MeshPoint getControlPoint(int r, int c) {
        return new MeshPoint(verts[(c * (meshWidth + 1) + r) * 2], verts[(c * (meshWidth + 1) + r) * 2 + 1]);
    }

    public void initMeshWithBitmap(Bitmap bitmap) {
        // Asks the base view for a 2 by 2 cell mesh, that is 3 by 3 vertices, which the index
        // tables in this class rely on.
        super.initMesh(bitmap, 2, 2);
    }

    public void setControlPoint(MeshPoint point, int r, int c) {
        verts[(c * (meshWidth + 1) + r) * 2] = point.x;
        verts[(c * (meshWidth + 1) + r) * 2 + 1] = point.y;
        invalidate();
    }

    public boolean isPointInsideMesh(float x, float y) {
        // order walks the outer ring of the 3x3 grid, corners and edge midpoints, so the test uses
        // the warped outline and ignores the centre vertex. It is an even-odd ray cast: each ring
        // edge that spans y and crosses left of x flips inside.
        int[] order = new int[]{0, 1, 2, 5, 8, 7, 6, 3};
        boolean inside = false;
        for (int i = 0, j = order.length - 1; i < order.length; j = i++) {
            if (((verts[order[i] * 2 + 1] < y && verts[order[j] * 2 + 1] >= y)
                    || (verts[order[j] * 2 + 1] < y && verts[order[i] * 2 + 1] >= y))
                    && (verts[order[i] * 2] <= x || verts[order[j] * 2] <= x)) {
                // This is the edge's x at height y. For a square ring from (0,0) to (100,100) and
                // a touch at (50,50), only the left edge from (0,0) to (0,50) counts, so the
                // result is true.
                if ((verts[order[i] * 2] + (y - verts[order[i] * 2 + 1]) /
                        (verts[order[j] * 2 + 1] - verts[order[i] * 2 + 1]) *
                        (verts[order[j] * 2] - verts[order[i] * 2])) < x) {
                    inside = !inside;
                }
            }
        }
        return inside;
    }

    public boolean isTouchingMesh(float x, float y) {
        for (int i = 0; i < vertexCount; i++) {
            // Any vertex within about 28 px (squared distance 800) counts as a hit.
            if (getControlPoint(i % 3, i / 3).squaredDistanceTo(x, y) < 800f) {
                return true;
            }
        }
        // Next, a handle 75 px past the corner vertex (2,2), on the line from the centre (1,1)
        // through that corner, is hit within 50 px. For centre (100,100) and corner (200,100) the
        // handle is at (275,100), so a touch at (300,100), 625 squared away, returns true.
        float tX = -(getControlPoint(1, 1).x - getControlPoint(2, 2).x) / getControlPoint(1, 1).distanceTo(getControlPoint(2, 2))
                * 75f;
        float tY = -(getControlPoint(1, 1).y - getControlPoint(2, 2).y) / getControlPoint(1, 1).distanceTo(getControlPoint(2, 2))
                * 75f;
        if (getControlPoint(2, 2)
                .add(tX, tY)
                .squaredDistanceTo(x, y) < 2500f) {
            return true;
        }

        return false;
    }

    public boolean hasSourceBitmap() {
        return sourceBitmap != null;
    }

    /**
     * Moves the mesh so the tracked position, after adding the pending offsets, lands on endX,
     * endY. It then scales every vertex about the view's centre by r / currentScale, so r is an
     * absolute scale. With currentScale 1 and r 1.5, a vertex 10 px right of centre ends 15 px
     * right; a second call with r 1.5 scales by 1.
     */
    public void transformMesh(float endX, float endY, float r) {
        if (verts == null) {
            return;
        }
        posX += pendingOffsetX;
        posY += pendingOffsetY;

        float dx = 0, dy = 0;

        if (maskBitmap != null) {
            int bw = maskBitmap.getWidth();
            int bh = maskBitmap.getHeight();
            Matrix m = new Matrix();
            m.setTranslate(endX - posX, endY - posY);
            m.postScale(r / currentScale, r / currentScale, bw / 2f, bh / 2f);
        }

        dx = endX - posX;

        dy = endY - posY;

        posX = endX;

        posY = endY;

        for (int i = 0; i < vertexCount; i++) {
            float x = verts[i * 2];

            float y = verts[i * 2 + 1];

            verts[i * 2] = x + dx;

            verts[i * 2 + 1] = y + dy;
        }

        float scale = 1;

        scale = r / currentScale;

        currentScale = r;

        float cX = getWidth() / 2f;

        float cY = getHeight() / 2f;

        for (int i = 0; i < vertexCount; i++) {
            float x = verts[i * 2];

            float y = verts[i * 2 + 1];

            verts[i * 2] = cX + (x - cX) * scale;

            verts[i * 2 + 1] = cY + (y - cY) * scale;
        }

    }

    public float getTempRotateAngle() {
        return tempRotateAngle;
    }

    public void setTempRotateAngle(float tempRotateAngle) {
        this.tempRotateAngle = tempRotateAngle;
    }

    /**
     * Moves the newest stroke to redoStack and rebuilds the mask from scratch by replaying the
     * rest in order, since painted pixels cannot be taken off one stroke at a time. maskCanvas
     * must exist by then. Redo is enabled only when the redo stack was empty before, and undo is
     * disabled once no strokes remain.
     */
    public void undo() {
        if (!canUndo()){
            return;
        }
        if (redoStack.size() == 0) {
            historyCallback.setRedoEnabled(true);
        }
        // 添加到重做栈
        redoStack.add(undoStack.get(undoStack.size() - 1));
        undoStack.remove(undoStack.size() - 1);
        // 清空画布
        maskCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        // 绘制路径到画布
        for (Stroke stroke : undoStack) {
            drawStroke(stroke);
        }
        invalidate();
        if (undoStack.size() == 0) {
            // 没有路径，不可回退
            historyCallback.setUndoEnabled(false);
        }
    }

    /**
     * Ends the stroke begun by the segment methods, so the next segment starts a new path. Each
     * commit clears redoStack, so redo only brings back strokes undone since the last commit.
     */
    public void commitStroke() {
        if (undoStack.size() == 0) {
            // 之前没有笔刷，刚刚使用笔刷，可以回退
            historyCallback.setUndoEnabled(true);
        }
        if (secondaryMode) {
            undoStack.add(secondaryStroke);
            secondaryStroke = null;
        } else {
            undoStack.add(currentStroke);
            currentStroke = null;
        }
        redoStack.clear();
    }

    /**
     * The restored stroke was the newest, so drawing it over the current mask gives the same
     * result as a full replay.
     */
    public void redo() {
        if (!canRedo()){
            return;
        }
        if (undoStack.size() == 0) {
            historyCallback.setUndoEnabled(true);
        }
        Stroke stroke = redoStack.get(redoStack.size() - 1);
        redoStack.remove(redoStack.size() - 1);
        undoStack.add(stroke);
        drawStroke(stroke);
        invalidate();
        if (redoStack.size() == 0) {
            historyCallback.setRedoEnabled(false);
        }
    }

    public boolean canUndo() {
        return undoStack.size() > 0;
    }

    public boolean canRedo() {
        return !redoStack.isEmpty();
    }

    public void setPro(boolean is) {
    }

    public void reset() {
        // Clearing faceAligned lets the next layout or focus event align the sticker again once a
        // new bitmap and mesh exist.
        sourceBitmap = null;
        verts = null;
        faceAligned = false;

        posX = 0f;

        posY = 0f;

        currentScale = 1f;
    }

    /**
     * Rebuilds every vertex except the centre one (index vertexCount / 2) from originalVerts,
     * around the current centre. x offsets are scaled by sin(t); y keeps the original offset plus
     * a small cos(t) term divided by 2000. At t = pi/2 the ring takes its original shape moved to
     * the current centre; at t = 0 every x falls onto the centre's x.
     */
    public void rotateMesh(float t) {
        for (int i = 0; i < vertexCount; i++) {
            if (i != vertexCount / 2) {
                verts[i * 2] = verts[vertexCount / 2 * 2] +
                        (originalVerts[i * 2] - originalVerts[vertexCount / 2 * 2]) *
                                (float) Math.sin(t);
                verts[i * 2 + 1] = verts[vertexCount / 2 * 2 + 1] - originalVerts[vertexCount / 2 * 2 + 1] + originalVerts[i * 2 + 1] +
                        (originalVerts[i * 2] - originalVerts[vertexCount / 2 * 2]) * (float) Math.cos(t)
                                * (originalVerts[i * 2 + 1] - verts[vertexCount / 2 * 2 + 1]) / 2000f;
            }
        }
        invalidate();
    }

    /**
     * Face placement in view pixels for alignToFace, filled by setFaceOffset from EditManager.
     */
    private int faceOffsetX = 0;
    private int faceOffsetY = 0;
    private int faceWidth = 0;

    public float faceYRatio = 0;//百分比，相对于faceWidth
    public float faceScale = 1;

    /**
     * Fraction of the view size at which the mesh centre is placed when no face is known; used
     * only if both weights are non-zero.
     */
    private float weightX;

    public float getWeightX() {
        return weightX;
    }

    public float getWeightY() {
        return weightY;
    }

    public void setWeightX(float weightX) {
        this.weightX = weightX;
    }

    public void setWeightY(float weightY) {
        this.weightY = weightY;
    }

    private float weightY;

    // 自动对齐到脸
    public void alignToFace() {
        // Needs a measured view and a built mesh. Otherwise it returns without setting
        // faceAligned, so the layout and focus hooks try again.
        if (getWidth() == 0 || verts == null || sourceBitmap == null) {
            return;
        }

        faceAligned = true;
        if (EditManager.getInstance().faceRect == null) {
            if (weightX != 0 && weightY != 0) {
                applyTranslation(getWidth() * weightX - verts[vertexCount / 2 * 2],
                        getHeight() * weightY - verts[vertexCount / 2 * 2 + 1]);
            } else {
                applyTranslation(getWidth() / 2f - verts[vertexCount / 2 * 2],
                        getHeight() / 2f - verts[vertexCount / 2 * 2 + 1]);
            }
            // The scale passed is half the view width over the bitmap width: for a 1080-wide view
            // and a 540-wide bitmap, 540 / 540 = 1.
            applyScale((float) getWidth() / 2f / sourceBitmap.getWidth());
        }
        // 设置位置
        else {
            setFaceOffset(EditManager.getInstance().getFaceOffsetX(),
                    EditManager.getInstance().getFaceOffsetY(),
                    EditManager.getInstance().getFaceWidth());
            // The sticker scale follows the face width times faceScale, and its centre goes to the
            // face offset moved down by faceYRatio face widths.
            applyScale(1f * faceWidth / sourceBitmap.getWidth() * faceScale);
            int xx = faceOffsetX;
            int yy = faceOffsetY + (int) (faceYRatio * faceWidth);
            // The target centre is kept at least 100 px inside every edge: on a 1080-wide view an
            // x of 50 becomes 100, and 1040 becomes 980.
            if (xx < 100) {
                xx = 100;
            }
            if (xx > getWidth() - 100) {
                xx = getWidth() - 100;
            }
            if (yy < 100) {
                yy = 100;
            }
            if (yy > getHeight() - 100) {
                yy = getHeight() - 100;
            }
            applyTranslation(xx - verts[vertexCount / 2 * 2],
                    yy - verts[vertexCount / 2 * 2 + 1]);
        }
    }

    public void setFaceOffset(int x, int y, int w) {
        faceOffsetX = x;
        faceOffsetY = y;
        faceWidth = w;
    }

    public void setFaceAdjust(float yRatio, float scale) {
        faceYRatio = yRatio;
        faceScale = scale;
    }

    public float panX = 0;

    public float panY = 0;

    public float zoomScale = 1;

    /**
     * Segment that cuts the mask with DST_OUT, which uncovers the sticker again. Each endpoint is
     * mapped from screen to mask space by undoing onDraw's placement: subtract the centre and the
     * pan, divide by zoomScale, then add the centre back. For a 1000-wide mask at zoomScale 2 and
     * panX 0, screen x 700 maps to (700 - 500) / 2 + 500 = 600.
     */
    public void eraseStrokeSegment(float fromX, float fromY, float toX, float toY, float brushWidth) {
        if (maskCanvas == null)
            return;
        // Any exception in the body is caught and ignored.
        try {
            fromX = (fromX - maskBitmap.getWidth() / 2 - panX) / zoomScale + maskBitmap.getWidth() / 2;

            fromY = (fromY - maskBitmap.getHeight() / 2 - panY) / zoomScale + maskBitmap.getHeight() / 2;

            toX = (toX - maskBitmap.getWidth() / 2 - panX) / zoomScale + maskBitmap.getWidth() / 2;

            toY = (toY - maskBitmap.getHeight() / 2 - panY) / zoomScale + maskBitmap.getHeight() / 2;

            // The width is divided by the zoom so the stroke keeps its size on screen.
            brushWidth /= zoomScale;

            // 创建新的 currentStroke
            if (currentStroke == null) {
                // A new stroke begins at the segment's first point; later segments only extend its
                // path with lineTo.
                Path path = new Path();
                currentStroke = new Stroke(path, brushWidth, false);
                path.moveTo(fromX, fromY);
            }
            if (secondaryMode) {
                // 消除模式创建
                if (secondaryStroke == null) {
                    Path erasePath = new Path();
                    currentStroke = new Stroke(erasePath, brushWidth, false);
                    erasePath.moveTo(fromX, fromY);
                }
            }
            currentStroke.path.lineTo(toX, toY);

            strokePaint.setXfermode(eraseXfermode);
            // Stroke width is 0.9 of the brush size and the blur radius is a fifth of it. If
            // baseBrushWidth were 150 and the zoom-adjusted width 0.2, that gives a 27 px line
            // with a 6 px blur.
            strokePaint.setStrokeWidth(baseBrushWidth * brushWidth * 0.9f);
            strokePaint.setMaskFilter(new BlurMaskFilter(baseBrushWidth * brushWidth / 5, BlurMaskFilter.Blur.NORMAL));

            maskCanvas.drawLine(fromX, fromY, toX, toY, strokePaint);

            invalidate();
            if (secondaryMode) {
                secondaryStroke = currentStroke;
            }
        } catch (Exception e) {

        }
    }

    /**
     * Takes the given lists themselves, not copies, so later undo and redo change the caller's
     * lists too.
     */
    public void restoreHistory(ArrayList<Stroke> undoS, ArrayList<Stroke> redoS, boolean sBody) {
        undoStack = undoS;
        redoStack = redoS;
        secondaryMode = sBody;
    }

    /**
     * The first call builds the mesh from the bitmap; later calls swap the image and keep the
     * current vertices.
     */
    public void setBaseBitmap(Bitmap baseBitmap) {
        if (sourceBitmap == null) {
            initMeshWithBitmap(baseBitmap);
        } else {
            sourceBitmap = baseBitmap;
        }
        invalidate();
    }

    /**
     * Rebuilds the mesh for a new bitmap and keeps its placement. It records the centre vertex
     * (slots 8 and 9 are vertex 4, the middle of the 3x3 grid), the scale and the rotation, and
     * resets them to identity. It then builds the mesh, moves the new centre onto the old one, and
     * reapplies scale and rotation in that order.
     */
    public void replaceBitmap(Bitmap bitmap) {
        if (verts == null) {
            setBaseBitmap(bitmap);
            return;
        }
        float tx = verts[8];
        float ty = verts[9];
        float tl = currentScale;
        float tj = currentRotation;
        posX = 0f;
        posY = 0f;
        currentScale = 1f;
        currentRotation = 0f;
        initMesh(bitmap, 2, 2);
        applyTranslation(tx - verts[8], ty - verts[9]);
        applyScale(tl);
        applyRotation(tj);
        invalidate();
    }

    /**
     * 用于合成图片
     */
    public void drawMeshToCanvas(Canvas canvas, TargetMeshView parent) {
        // Same full-size render as renderToTarget, with anti-aliasing, but instead of returning a
        // crop it draws the cropped region onto the given canvas and then recycles the temporary
        // bitmap.
        float scale = 1.0f * parent.sourceBitmap.getWidth() / parent.displayWidth;
        float[] mesh = verts.clone();
        for (int i = 0; i < mesh.length; i++) {
            mesh[i] *= scale;
        }
        Bitmap bitmap = Bitmap.createBitmap((int) (getWidth() * scale), (int) (getHeight() * scale), Bitmap.Config.ARGB_8888);
        Canvas bitmapCanvas = new Canvas(bitmap);
        Paint p = new Paint();
        p.setAntiAlias(true);
        bitmapCanvas.drawBitmapMesh(sourceBitmap, meshWidth, meshHeight, mesh, 0, null, 0, p);
        if(maskBitmap!=null){
            bitmapCanvas.drawBitmap(maskBitmap, new Rect(0, 0, maskBitmap.getWidth(), maskBitmap.getHeight()),
                    new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), erasePaint);
        }

        int xx = Math.max(0, (int) (parent.displayLeft * scale));
        int yy = Math.max(0, (int) (parent.displayTop * scale));
        int ww = Math.min(bitmap.getWidth() - xx, parent.sourceBitmap.getWidth());
        int hh = Math.min(bitmap.getHeight() - yy, parent.sourceBitmap.getHeight());
        // The mask-trimmed sticker is stretched to fill the whole target canvas, at the view's alpha.
        p.setAlpha((int) (getAlpha() * 255));
        canvas.drawBitmap(bitmap, new Rect(xx, yy, ww + xx, hh + yy), new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), p);

        if (!bitmap.isRecycled()) {
            bitmap.recycle();
            System.gc();
        }
    }

    /**
     * Segment painted opaque into the mask with normal blending, which hides the sticker there
     * once the mask is drawn with DST_OUT. Endpoint and width mapping match eraseStrokeSegment,
     * and strokes made here are recorded with erase set to true.
     */
    public void drawStrokeSegment(float fromX, float fromY, float toX, float toY, float brushWidth) {
        if (maskCanvas == null)
            return;
        fromX = (fromX - maskBitmap.getWidth() / 2 - panX) / zoomScale + maskBitmap.getWidth() / 2;

        fromY = (fromY - maskBitmap.getHeight() / 2 - panY) / zoomScale + maskBitmap.getHeight() / 2;

        toX = (toX - maskBitmap.getWidth() / 2 - panX) / zoomScale + maskBitmap.getWidth() / 2;

        toY = (toY - maskBitmap.getHeight() / 2 - panY) / zoomScale + maskBitmap.getHeight() / 2;

        brushWidth /= zoomScale;

        // 创建新的 currentStroke
        if (currentStroke == null) {
            Path path = new Path();
            currentStroke = new Stroke(path, brushWidth, true);
            path.moveTo(fromX, fromY);
        }

        if (secondaryMode) {
            // 恢复模式创建
            if (secondaryStroke == null) {
                Path restorePath = new Path();
                currentStroke = new Stroke(restorePath, brushWidth, true);
                restorePath.moveTo(fromX, fromY);
            }
        }
        currentStroke.path.lineTo(toX, toY);

        strokePaint.setXfermode(drawXfermode);
        strokePaint.setStrokeWidth(baseBrushWidth * brushWidth * 0.9f);
        strokePaint.setMaskFilter(new BlurMaskFilter(baseBrushWidth * brushWidth / 5, BlurMaskFilter.Blur.NORMAL));

        maskCanvas.drawLine(fromX, fromY, toX, toY, strokePaint);

        if (secondaryMode) {
            secondaryStroke = currentStroke;
        }
        invalidate();
    }

    // 根据设置只绘制一条路径
    public void drawStroke(Stroke stroke) {
        if (stroke == null || strokePaint == null || maskCanvas == null)
            return;
        // erase true replays with normal painting and false with DST_OUT, matching how
        // drawStrokeSegment and eraseStrokeSegment first drew them.
        if (stroke.erase) {
            strokePaint.setXfermode(drawXfermode);
        } else {
            strokePaint.setXfermode(eraseXfermode);
        }
        strokePaint.setStrokeWidth(baseBrushWidth * stroke.width * 0.9f);
        strokePaint.setMaskFilter(new BlurMaskFilter(baseBrushWidth * stroke.width / 5, BlurMaskFilter.Blur.NORMAL));
        maskCanvas.drawPath(stroke.path, strokePaint);
        invalidate();
    }

    @Override
    public void release() {
        super.release();
        // Nulled after recycling, so onDraw and the snapshot methods skip the mask from then on,
        // and the next focus gain creates a new one.
        if (maskBitmap != null && !maskBitmap.isRecycled()) {
            maskBitmap.recycle();
            maskBitmap = null;
            System.gc();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            // Creates the mask at the view's size when focus returns, but only if none exists yet.
            createMaskCanvas(getWidth(), getHeight());
            if (!faceAligned) {
                alignToFace();
                if(EditManager.getInstance().faceRect==null){
                    faceOffsetX+=getWidth()/2;
                    faceOffsetY+=getHeight()/2;
                    faceWidth = getWidth()/2;
                }
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(maskBitmap!=null&&!maskBitmap.isRecycled()){
            // The mask is placed at zoomScale about its centre and shifted by panX and panY, the
            // inverse of the mapping in the stroke methods. For a 1000-wide mask at zoom 2 the
            // left edge lands at panX - 500.
            canvas.drawBitmap(maskBitmap, new Rect(0, 0, maskBitmap.getWidth(), maskBitmap.getHeight()),
                    new Rect(
                            (int) (panX + maskBitmap.getWidth() * (1 - zoomScale) / 2f),
                            (int) (panY + maskBitmap.getHeight() * (1 - zoomScale) / 2f),
                            (int) (panX + maskBitmap.getWidth() * (1 + zoomScale) / 2f),
                            (int) (panY + maskBitmap.getHeight() * (1 + zoomScale) / 2f)), erasePaint);
        }
    }
}
