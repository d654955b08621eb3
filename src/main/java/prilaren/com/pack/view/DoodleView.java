/*
 * Touches build a smoothed Path that is drawn live onto an offscreen ARGB layer bitmap, and onDraw
 * only copies that layer to the screen. On touch-up the path and a snapshot of the paint are
 * stored as a PathStroke in actions. Undo and redo move strokes between actions and undone, then
 * rebuild the layer by redrawing any background and replaying every stored stroke in order. The
 * eraser is the same paint switched to PorterDuff CLEAR, so it cuts transparent holes in the
 * layer. The callback fires after each commit, undo and redo.
 */
package prilaren.com.pack.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import prilaren.com.pack.util.ScreenUtil;

public class DoodleView extends View {

    public enum DrawMode{
        DRAW, ERASER
    }

    public interface Callback{
        void onChanged();
    }

    private Callback callback;

    /**
     * Set only through drawBackground; redrawLayer paints it under the strokes whenever
     * backgroundMatrix is also set.
     */
    private Bitmap background;

    private Matrix backgroundMatrix;

    /**
     * layerCanvas always draws into layer; they are created together in createLayer or
     * drawBackground, and onDraw copies layer at the origin.
     */
    private Bitmap layer;
    private Canvas layerCanvas;

    /**
     * Reused for every gesture: moveTo on down, extended on move, and reset on up after commitPath
     * has copied it.
     */
    private Path path;
    private Paint paint;
    private float lastX, lastY;

    /**
     * Strokes in drawing order, created on the first commit; undone holds strokes removed by undo,
     * newest last, and every new commit empties it.
     */
    private List<DrawAction> actions;
    private List<DrawAction> undone;

    /**
     * SRC writes the stroke's color and alpha straight into the layer instead of blending, so
     * redrawing the whole growing path on each move does not build up a translucent pen; CLEAR
     * zeroes every pixel the stroke covers.
     */
    private Xfermode drawMode;
    private Xfermode clearMode;

    private DrawMode mode = DrawMode.DRAW;

    /**
     * True once the layer holds a committed stroke or a background; while it is false, eraser
     * moves are not drawn and eraser strokes are not committed.
     */
    private boolean dirty;

    /**
     * Each progress value (0 to 100) has a pixel size that the setters keep in step through
     * progressToSize; these starting pairs are set directly.
     */
    private int penSizeProgress = 20;
    private int penSize = 25;

    private int eraserSizeProgress = 50;
    private int eraserSize = 100;

    private int penAlpha = 255;

    public DoodleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initPaint();
    }

    private void initPaint(){
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);

        paint.setStyle(Paint.Style.STROKE);
        paint.setFilterBitmap(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(penSize);
        paint.setColor(Color.WHITE);

        drawMode = new PorterDuffXfermode(PorterDuff.Mode.SRC);
        clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);

        paint.setXfermode(drawMode);//default draw mode
    }

    private void createLayer(){
        layer = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        layerCanvas = new Canvas(layer);
    }

    private void redrawLayer(){
        // Nothing is rebuilt before the first commit, since actions is still null.
        if(actions == null){
            return;
        }

        if(background != null && backgroundMatrix != null){
            // The old layer is released because drawBackground allocates a new one at view size
            // with the background painted in.
            if(layer != null){
                layer.recycle();
            }

            drawBackground(background, backgroundMatrix, getWidth(), getHeight());

        }else{
            // Without a background the existing layer is wiped to transparent and reused.
            if(layer != null){
                layer.eraseColor(Color.TRANSPARENT);
            }else{
                createLayer();
            }
        }

        // Strokes replay oldest first, each with its saved paint, so an eraser stroke clears only
        // what was drawn before it.
        for (DrawAction action : actions){
            action.draw(layerCanvas);
        }

        invalidate();
    }

    private void commitPath(){
        if(actions == null){
            actions = new ArrayList<>();
        }

        // Path and paint are copied because path is reset on touch-up and the setters change
        // paint, which would otherwise alter strokes already stored.
        PathStroke stroke = new PathStroke();
        stroke.path = new Path(path);
        stroke.paint = new Paint(paint);
        actions.add(stroke);

        // A new stroke discards the redo history.
        if(undone != null){
            undone.clear();
        }

        dirty = true;

        if(callback != null){
            callback.onChanged();
        }
    }

    public boolean canRedo(){
        return undone != null && undone.size() > 0;
    }

    public boolean canUndo(){
        return actions != null && actions.size() > 0;
    }

    // maps a 0-100 progress value to a stroke width in pixels
    public int progressToSize(int progress) {
        // Multiplying before the integer division keeps precision: if dpToPx(50) returned 150,
        // progress 20 gives 150 * 20 / 100 + 5 = 35, progress 0 gives 5 and progress 100 gives
        // 155.
        return (ScreenUtil.dpToPx(50.0f) * progress / 100) + 5;
    }

    public void redo(){
        // Takes the newest undone stroke; actions is non-null here because undone only gains
        // entries inside undo, which needs a non-empty actions.
        int n = undone == null ? 0 : undone.size();
        if(n > 0){
            DrawAction last = undone.remove(n - 1);
            actions.add(last);

            dirty = true;

            redrawLayer();

            if(callback != null){
                callback.onChanged();
            }
        }
    }

    public int getEraserSize() {
        return eraserSize;
    }

    public int getEraserSizeProgress() {
        return eraserSizeProgress;
    }

    public DrawMode getMode() {
        return mode;
    }

    public int getPenAlpha() {
        return penAlpha;
    }

    public int getPenColor(){
        return paint.getColor();
    }

    public int getPenSize() {
        return penSize;
    }

    public int getPenSizeProgress() {
        return penSizeProgress;
    }

    public void recycleBitmaps(){
        if(background != null && !background.isRecycled()){
            background.recycle();
        }

        if(layer != null && !layer.isRecycled()){
            layer.recycle();
        }
    }

    public void setBackgroundBitmap(Bitmap bitmap, float x, float y, float w, float h, float rotation, int canvasWidth, int canvasHeight){
        if(bitmap != null && canvasWidth > 0 && canvasHeight > 0){
            // postRotate, postScale and postTranslate apply in call order: rotate about the
            // bitmap's own center, stretch to w by h, then move to (x, y). A 100 by 50 bitmap with
            // w 200 and h 100 is scaled by 2 on both axes.
            backgroundMatrix = new Matrix();

            float width = bitmap.getWidth();
            float height = bitmap.getHeight();

            backgroundMatrix.postRotate(rotation, width / 2f, height/2f);
            backgroundMatrix.postScale(w / width, h / height);
            backgroundMatrix.postTranslate(x, y);

            drawBackground(bitmap, backgroundMatrix, canvasWidth, canvasHeight);
        }
    }

    public void drawBackground(Bitmap bitmap, final Matrix matrix, int canvasWidth, int canvasHeight){
        // A null bitmap or a non-positive canvas side leaves every field unchanged.
        if(bitmap != null && canvasWidth > 0 && canvasHeight > 0){

            background = bitmap;
            backgroundMatrix = matrix;

            // The fresh layer holds only the background, so strokes must be replayed afterwards,
            // as redrawLayer does.
            layer = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
            layerCanvas = new Canvas(layer);

            layerCanvas.drawBitmap(bitmap, matrix, null);

            dirty = true;
        }
    }

    public void undo(){
        // n is the size before removal, so n == 1 means the last stroke is going away.
        int n = actions == null ? 0 : actions.size();
        if(n > 0){
            DrawAction last = actions.remove(n - 1);
            if(undone == null){
                undone = new ArrayList<>();
            }

            // With no background the layer is about to be empty, so the eraser is switched off
            // again through dirty.
            if(background == null && n == 1){
                dirty = false;
            }

            undone.add(last);

            redrawLayer();

            if(callback != null){
                callback.onChanged();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(layer != null){
            canvas.drawBitmap(layer, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view returns false so it does not claim the gesture.
        if(!isEnabled()){
            return false;
        }

        // ACTION_MASK strips the pointer index bits so the action can be compared with the
        // constants below.
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        float x = event.getX();
        float y = event.getY();

        switch (action){
            case MotionEvent.ACTION_DOWN:
                lastX = x;
                lastY = y;

                if(path == null){
                    path = new Path();
                }

                path.moveTo(x, y);

                break;
            case MotionEvent.ACTION_MOVE:

                // The previous raw point is the control point and the midpoint of previous and
                // current is the end, giving a smooth curve: moving from (0, 0) to (10, 20) ends
                // the segment at (5, 10).
                path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);

                if(layer == null){
                    createLayer();
                }

                // The whole path so far is redrawn on each move; eraser moves are skipped while
                // the layer has nothing to clear, and lastX and lastY then stay put.
                if(mode != DrawMode.ERASER || dirty){
                    layerCanvas.drawPath(path, paint);

                    invalidate();

                    lastX = x;
                    lastY = y;
                }

                break;
            case MotionEvent.ACTION_UP:

                // Pen strokes are always kept; eraser strokes only when the layer is dirty, so
                // erasing a blank canvas leaves no undo entry.
                if(mode == DrawMode.DRAW || dirty){
                    commitPath();
                }

                path.reset();
                break;
        }

        return true;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setEraserSizeProgress(int progress) {
        this.eraserSizeProgress = progress;
        eraserSize = progressToSize(progress);

        if(mode == DrawMode.ERASER){
            paint.setStrokeWidth(eraserSize);
        }
    }

    public void setMode(DrawMode mode) {
        if(mode != this.mode){
            this.mode = mode;

            // Each mode brings its own transfer mode and stroke width, so a size set while in the
            // other mode takes effect here.
            if(this.mode == DrawMode.DRAW){
                paint.setXfermode(drawMode);
                paint.setStrokeWidth(penSize);
            }else{
                paint.setXfermode(clearMode);
                paint.setStrokeWidth(eraserSize);
            }
        }
    }

    public void setPenAlpha(int penAlpha) {
        this.penAlpha = penAlpha;

        // Outside draw mode the value is only stored; setPenColor applies it again.
        if(mode == DrawMode.DRAW){
            paint.setAlpha(penAlpha);
        }
    }

    public void setPenColor(int penColor) {
        // setColor also replaces the paint alpha with the color's own alpha, so the chosen
        // opacity is applied again afterwards.
        paint.setColor(penColor);
        paint.setAlpha(penAlpha);
    }

    public void setPenSizeProgress(int progress) {
        this.penSizeProgress = progress;
        this.penSize = progressToSize(progress);

        if(mode == DrawMode.DRAW){
            paint.setStrokeWidth(penSize);
        }
    }

    /**
     * paint is the snapshot taken at commit time, so replaying draws the stroke as it looked when
     * drawn.
     */
    private static abstract class DrawAction {
        Paint paint;
        abstract void draw(Canvas canvas);
    }

    private static class PathStroke extends DrawAction{
        Path path;

        @Override
        void draw(Canvas canvas) {
            canvas.drawPath(path, paint);
        }
    }
}
