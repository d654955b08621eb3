/*
 * Lets the user paint a freeze mask over an image with one finger. Each stroke segment is mapped
 * from screen coordinates into maskBitmap's coordinates and drawn onto it at once. The stroke is
 * also recorded as a WidthPath in paths, so undo and cancelled gestures can rebuild the mask by
 * erasing it and replaying the list. Fill and clear actions are recorded in the same list, and
 * undone entries wait in undonePaths until a new stroke empties it. init must run before any
 * touch, draw or undo call, since it creates the bitmaps, canvases and paints that other methods
 * use unchecked. updateMaskTexture copies the mask into textureBitmap for the ReshapeTextureView,
 * while the activity's brushMode picks add or subtract and updateButtons reports undo/redo state
 * back to it.
 */
package com.welnolix.perfectme.view.gltouch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import prilaren.com.pack.util.ToastUtil;
import common.app.base.util.DetectUtil;
import common.app.base.util.DensityUtil;

import com.welnolix.perfectme.activity.gledit.GLReshapeActivity;
import com.welnolix.perfectme.bean.WidthPath;
import com.welnolix.perfectme.data.EditManager;
import com.welnolix.perfectme.view.texture.ReshapeTextureView;
import com.cerdillac.phototool.cn.R;

import java.util.ArrayList;
import java.util.List;

public class GLFreezeTouchView extends GestureTouchView {

    private ReshapeTextureView textureView;
    public Bitmap maskBitmap;
    private Canvas maskCanvas;
    private Paint brushPaint;
    private Paint bitmapPaint;

    private PorterDuffXfermode addXfermode;
    private PorterDuffXfermode clearXfermode;

    private WidthPath currentPath;
    private boolean moved;
    private PointF lastPoint;

    /**
     * Recomputed on every segment as radius divided by the surface scale, so the brush keeps its
     * on-screen size at any zoom; radius 40 at scale 2 gives 20 mask pixels.
     */
    private float strokeWidth = 1;
    private float radius = DensityUtil.instance.dpToPx(71.0f) / 2.5f;

    /**
     * Ordered history replayed onto an empty mask; each entry is a stroke, a fill or a clear, and
     * the last entry is what undo removes.
     */
    public List<WidthPath> paths = new ArrayList();

    private GLReshapeActivity activity;
    public boolean showCircle;

    public List<WidthPath> undonePaths = new ArrayList();

    public Bitmap textureBitmap;
    private Canvas textureCanvas;
    /**
     * Set by handlePointerUp after a two-finger gesture, so the next handleUp trims paths back to
     * savedPathCount and replays the rest.
     */
    private boolean needRebuild = false;
    private int savedPathCount = 0;

    public GLFreezeTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void updateMaskTexture() {
        if (maskBitmap == null || maskBitmap.isRecycled()) {
            return;
        }
        textureBitmap.eraseColor(0);
        // onDraw leaves bitmapPaint at alpha 150, so it is restored here; otherwise the texture
        // copy would be semi-transparent.
        bitmapPaint.setAlpha(255);
        // The source rect trims offsetX from left and right and offsetY from top and bottom; a
        // 1000x800 mask with offsets 100 and 50 copies (100,50)-(900,750), stretched over the
        // whole texture.
        textureCanvas.drawBitmap(maskBitmap, new Rect((int) baseSurface.offsetX, (int) baseSurface.offsetY, (int) (maskBitmap.getWidth() - baseSurface.offsetX), (int) (maskBitmap.getHeight() - baseSurface.offsetY)), new Rect(0, 0, textureBitmap.getWidth(), textureBitmap.getHeight()), bitmapPaint);
        ToastUtil.showBitmap(DetectUtil.convertBitmap(textureBitmap.copy(Bitmap.Config.ARGB_8888, true)));
        textureView.resetMaskTexture();
        textureView.setMaskTexture(textureBitmap);
    }

    @Override
    protected boolean handleDown(float x, float y) {
        // Records how many paths existed when the finger went down. If the gesture becomes a
        // two-finger one, handleUp drops any paths added after this point.
        savedPathCount = paths.size();
        lastPoint.set(x, y);
        return true;
    }
    @Override
    protected void handleMove(float x, float y) {
        // With a second finger down the gesture is a pan or zoom, so no paint is applied.
        if (doubleTouching) {
            return;
        }
        moved = true;
        // brushMode 0 adds and 1 erases; any other value paints nothing, though moved is still
        // set.
        if (activity.brushMode == 0) {
            drawAddStroke(lastPoint.x, lastPoint.y, x, y);
            lastPoint.set(x, y);
        } else if (activity.brushMode == 1) {
            drawSubtractStroke(lastPoint.x, lastPoint.y, x, y);
            lastPoint.set(x, y);
        }
        invalidate();
    }

    @Override
    protected boolean handlePointerDown(MotionEvent event) {
        // Clearing moved keeps handleUp from committing the partial stroke; segments already
        // painted are wiped only if handlePointerUp then sets needRebuild.
        moved = false;
        return true;
    }

    @Override
    protected void handleMultiMove(MotionEvent event) {
        invalidate();
    }

    @Override
    protected boolean handlePointerUp(MotionEvent event) {
        if (pointerUpPending) {
            needRebuild = true;
        }
        return true;
    }

    public float getRadius() {
        return radius;
    }

    @Override
    protected void handleUp(float x, float y) {
        // A tap without movement commits nothing, because only handleMove sets moved.
        if (moved && maskBitmap != null && !maskBitmap.isRecycled()) {
            moved = false;
            commitCurrentPath();
            // 确认绘制动作，加入 paths 并 updateButtons
        }
        // Dropping currentPath makes the next segment start a fresh Path with moveTo.
        currentPath = null;
        if (needRebuild) {
            if (savedPathCount < 0) savedPathCount = 0;
            // With savedPathCount 3 and five paths, the last two are dropped; the mask is then
            // erased and the first three replayed in order.
            while (paths.size() > savedPathCount) {
                paths.remove(paths.size() - 1);
            }
            maskBitmap.eraseColor(0);
            for (WidthPath p : paths) {
                replayPath(p);
            }
            needRebuild = false;
        }
        invalidate();
    }

    public boolean canUndo() {
        // Fill and clear entries count as undoable, not only strokes.
        return paths.size() > 0;
    }

    public boolean canRedo() {
        return !undonePaths.isEmpty();
    }

    public void clearMask() {
        if (maskBitmap != null && !maskBitmap.isRecycled()) {
            maskBitmap.eraseColor(0);
        }
        // Recording the action lets replay repeat it, so undo can restore the previous content.
        paths.add(new WidthPath(false, true));
        updateButtons();
        invalidate();
    }

    public void drawAddStroke(float sx, float sy, float ex, float ey) {
        if (maskBitmap == null || maskBitmap.isRecycled()) {
            return;
        }
        // 屏幕坐标 -> 遮罩局部坐标
        float lsx = sx - (maskBitmap.getWidth() / 2f) - baseSurface.getX();
        float lsy = sy - (maskBitmap.getHeight() / 2f) - baseSurface.getY();
        float lex = ex - (maskBitmap.getWidth() / 2f) - baseSurface.getX();
        float ley = ey - (maskBitmap.getHeight() / 2f) - baseSurface.getY();
        lsx /= baseSurface.getScaleX();
        lsy /= baseSurface.getScaleX();
        lex /= baseSurface.getScaleX();
        ley /= baseSurface.getScaleX();
        lsx += (maskBitmap.getWidth() / 2f);
        lsy += (maskBitmap.getHeight() / 2f);
        lex += (maskBitmap.getWidth() / 2f);
        ley += (maskBitmap.getHeight() / 2f);
        // 半径反算到遮罩局部尺度
        strokeWidth = radius;
        strokeWidth /= baseSurface.getScaleX();
        // 开始新路径
        if (currentPath == null) {
            Path p = new Path();
            currentPath = new WidthPath(p, strokeWidth, true);
            p.moveTo(lsx, lsy);
        }
        currentPath.path.lineTo(lex, ley);
        // 绘制到遮罩位图
        brushPaint.setStrokeWidth(strokeWidth);
        brushPaint.setXfermode(addXfermode);
        // Only this segment is painted live; the whole recorded path is drawn again only on
        // replay.
        maskCanvas.drawLine(lsx, lsy, lex, ley, brushPaint);
    }

    public void replayPath(WidthPath wp) {
        if (wp == null || maskBitmap == null || maskBitmap.isRecycled()) return;
        if (wp.isFill()) {
            // 全选，直接填充整张遮罩
            maskBitmap.eraseColor(getResources().getColor(R.color.maskColor));
        } else if (wp.isClear()) {
            // 全清，直接清空遮罩
            maskBitmap.eraseColor(0);
        } else {
            // 普通笔刷/路径，逐路径绘制
            brushPaint.setXfermode(wp.addMode ? addXfermode : clearXfermode);
            // STROKE is set because a new Paint fills by default; drawLine in the live strokes
            // ignores the style.
            brushPaint.setStrokeWidth(wp.radius);
            brushPaint.setStyle(Paint.Style.STROKE);
            maskCanvas.drawPath(wp.path, brushPaint);
        }
        invalidate();
    }

    public void fillMask() {
        if (maskBitmap != null && !maskBitmap.isRecycled()) {
            maskBitmap.eraseColor(getResources().getColor(R.color.maskColor));
        }
        paths.add(new WidthPath(true, false));
        updateButtons();
        invalidate();
    }

    public boolean hasClearPath() {
        for (WidthPath wp : paths) {
            if (wp.isClear()) {
                return true;
            }
        }

        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            if (maskBitmap != null && !maskBitmap.isRecycled()) {
                // 半透明绘制遮罩位图
                bitmapPaint.setAlpha(150);

                // Example of the destination rect below: view 1080 wide, no translation, mask 1000
                // wide, scale 2, offsetX 100 gives left 540-1000+200=-260 and right
                // 540+1000-200=1340.
                float centerX = getWidth() / 2f + baseSurface.getTranslationX();
                float centerY = getHeight() / 2f + baseSurface.getTranslationY();
                canvas.drawBitmap(
                        // 原始位图
                        maskBitmap,
                        // 原始区域
                        new Rect((int) (baseSurface.offsetX), (int) (baseSurface.offsetY), (int) (maskBitmap.getWidth() - baseSurface.offsetX), (int) (maskBitmap.getHeight() - baseSurface.offsetY)),
                        // 缩放区域
                        new Rect(
                                (int) (centerX - maskBitmap.getWidth() / 2 * baseSurface.getScaleX() + baseSurface.offsetX * baseSurface.getScaleX())
                                , (int) (centerY - maskBitmap.getHeight() / 2 * baseSurface.getScaleX() + baseSurface.offsetY * baseSurface.getScaleX())
                                , (int) (centerX + maskBitmap.getWidth() / 2 * baseSurface.getScaleX() - baseSurface.offsetX * baseSurface.getScaleX())
                                , (int) (centerY + maskBitmap.getHeight() / 2 * baseSurface.getScaleX() - baseSurface.offsetY * baseSurface.getScaleX())
                        ), bitmapPaint);
            }
            if (moved) {
                Log.e("", "drawMagnifier: 禅道5143要求去掉放大镜");
            }
            // The brush preview is drawn at the view centre at 0.6 of radius, in bitmapPaint's
            // white.
            if (showCircle) {
                bitmapPaint.setAlpha(150);
                canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius * 0.6f, bitmapPaint);
            }
        } catch (Exception e) {
            Log.e("GLFreezeTouchView", "onDraw: ", e);
        }
    }

    public boolean hasFillPath() {
        for (WidthPath p : paths) {
            if (p.isFill()) return true;
        }
        return false;
    }

    // 遍历所有像素，判断是否有既不透明也不是白色的像素
    public boolean hasMaskPixels() {
        if (textureBitmap == null || textureBitmap.isRecycled()) return false;

        try {
            int w = textureBitmap.getWidth();
            int h = textureBitmap.getHeight();
            // One int per pixel; an OutOfMemoryError here is caught and reported as no mask.
            int[] pixels = new int[w * h];
            textureBitmap.getPixels(pixels, 0, w, 0, 0, w, h);

            for (int i = 0; i < pixels.length; i++) {
                // init fills textureBitmap with opaque white, so before the first
                // updateMaskTexture this returns false.
                if (pixels[i] != 0x00000000 && pixels[i] != 0xFFFFFFFF) {
                    return true; // 发现非透明且非白色的像素，说明有遮罩
                }
            }
        } catch (OutOfMemoryError ignored) {
        }
        return false;
    }


    public boolean hasAddPath() {
        for (WidthPath p : paths) {
            // Fill and clear entries are skipped, so only recorded strokes are counted.
            if (!p.isClear() && !p.isFill() && p.isAddMode()) return true;
        }
        return false;
    }

    public boolean hasSubtractPath() {
        for (WidthPath p : paths) {
            if (!p.isClear() && !p.isFill() && !p.isAddMode()) return true;
        }
        return false;
    }


    /**
     * Takes screen pixels; the next segment divides by the current scale.
     */
    public void setRadius(int radius) {
        this.radius = radius;
        invalidate();
    }

    public void init(GLReshapeActivity activity, ReshapeTextureView textureView) {
        this.textureView = textureView;
        this.activity = activity;
        setWillNotDraw(false);
        brushPaint = new Paint();
        brushPaint.setColor(getResources().getColor(R.color.maskColor));
        try {
            // 创建遮罩位图
            maskBitmap = Bitmap.createBitmap(textureView.getWidth(), textureView.getHeight(), Bitmap.Config.ARGB_4444);
            brushPaint.setStrokeCap(Paint.Cap.ROUND);
            brushPaint.setAntiAlias(true);
            maskCanvas = new Canvas(maskBitmap);
            // A null xfermode means ordinary source-over painting in maskColor for add strokes,
            // while DST_OUT removes mask coverage wherever the brush passes.
            addXfermode = null;
            clearXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
            lastPoint = new PointF();
            textureBitmap = Bitmap.createBitmap(textureView.textureWidth, textureView.textureHeight, Bitmap.Config.ARGB_8888);
            // The bitmap made at texture size is replaced by DetectUtil.fitToDetect's result for
            // the detect bitmap's width and height.
            textureBitmap = DetectUtil.fitToDetect(textureBitmap, EditManager.getInstance().getDetectBitmap().getWidth(),
                    EditManager.getInstance().getDetectBitmap().getHeight());

            textureCanvas = new Canvas();
            textureBitmap.eraseColor(0xffffffff);
            textureCanvas.setBitmap(textureBitmap);
            // Copies brushPaint's colour, round cap and anti-alias, then changes the colour to
            // white.
            bitmapPaint = new Paint(brushPaint);
            bitmapPaint.setColor(0xffffffff);

            // Touch is enabled only when every allocation above succeeded; any Throwable,
            // OutOfMemoryError included, is logged instead.
            touchDisabled = false;
        } catch (Throwable e1) {
            Log.e("GLFreezeTouchView", "init: ", e1);
        }
        invalidate();
    }

    public void undo() {
        if (!canUndo()) return;
        // The bitmap keeps no history, so the last entry is moved to undonePaths and the mask is
        // rebuilt by erasing it and replaying what remains.
        undonePaths.add(paths.get(paths.size() - 1));
        paths.remove(paths.size() - 1);
        maskBitmap.eraseColor(0);
        for (WidthPath p : paths) {
            replayPath(p);
        }
        updateButtons();
    }

    public void commitCurrentPath() {
        if (currentPath != null) {
            // Copying the Path keeps the stored entry separate from currentPath.
            WidthPath wp = new WidthPath(new Path(currentPath.path), currentPath.radius, currentPath.addMode);
            paths.add(wp);
            currentPath = null;
            // A new stroke invalidates the redo history.
            undonePaths.clear();
        }
        updateButtons();
    }

    public void redo() {
        if (!canRedo()) return;
        WidthPath wp = undonePaths.get(undonePaths.size() - 1);
        undonePaths.remove(undonePaths.size() - 1);
        paths.add(wp);
        // Only the restored entry is drawn, on top of the current mask; since it comes last in
        // paths, this gives the same result as a full replay.
        replayPath(wp);
        updateButtons();
    }


    public void releaseResources() {
        try {
            if (textureBitmap != null && !textureBitmap.isRecycled()) {
                textureBitmap.recycle();
                // Nulling the fields makes the null checks elsewhere skip work instead of touching
                // recycled bitmaps.
                textureBitmap = null;
            }
            if (maskBitmap != null && !maskBitmap.isRecycled()) {
                maskBitmap.recycle();
                maskBitmap = null;
            }
        } catch (Throwable e) {
            Log.e("GLFreezeTouchView", "releaseResource: ", e);
        }
    }

    public void drawSubtractStroke(float sx, float sy, float ex, float ey) {
        if (maskBitmap == null || maskBitmap.isRecycled()) return;
        float lsx = sx - (maskBitmap.getWidth() / 2f) - baseSurface.getX();
        float lsy = sy - (maskBitmap.getHeight() / 2f) - baseSurface.getY();
        float lex = ex - (maskBitmap.getWidth() / 2f) - baseSurface.getX();
        float ley = ey - (maskBitmap.getHeight() / 2f) - baseSurface.getY();
        lsx /= baseSurface.getScaleX();
        lsy /= baseSurface.getScaleX();
        lex /= baseSurface.getScaleX();
        ley /= baseSurface.getScaleX();
        lsx += (maskBitmap.getWidth() / 2f);
        lsy += (maskBitmap.getHeight() / 2f);
        lex += (maskBitmap.getWidth() / 2f);
        ley += (maskBitmap.getHeight() / 2f);
        // Same mapping and width scaling as drawAddStroke; the recorded path is marked non-add so
        // replay uses DST_OUT.
        strokeWidth = radius;
        strokeWidth /= baseSurface.getScaleX();
        if (currentPath == null) {
            Path p = new Path();
            currentPath = new WidthPath(p, strokeWidth, false);
            p.moveTo(lsx, lsy);
        }
        currentPath.path.lineTo(lex, ley);
        brushPaint.setStrokeWidth(strokeWidth);
        brushPaint.setXfermode(clearXfermode);
        maskCanvas.drawLine(lsx, lsy, lex, ley, brushPaint);
    }

    public void updateButtons() {
        // Called after every history change so the activity's buttons follow paths and
        // undonePaths.
        activity.setUndoEnabled(paths.size() > 0);
        activity.setRedoEnabled(undonePaths.size() > 0);
        invalidate();
    }
}
