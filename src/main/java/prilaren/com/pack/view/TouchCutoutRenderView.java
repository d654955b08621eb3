/*
 * Draws cutout strokes as dashed white lines over a wider translucent black shadow, plus an
 * optional outline path and, in one mode, a scissors icon at the stroke tip. Points are grouped
 * per stroke in pointLists: startStroke opens a new list and appendPoint adds to the newest one,
 * and rebuildPaths turns all lists into Paths, joining each stroke's first point to the previous
 * stroke's last point so the strokes read as one line. onDraw draws only pathList, so callers of
 * startStroke or appendPoint must rebuild and invalidate themselves; the methods ending in At do
 * both. Stroke widths and icon size are divided by getScaleX to keep their on-screen size when the
 * view is scaled.
 */
package prilaren.com.pack.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.cerdillac.phototool.cn.R;

import java.util.ArrayList;
import java.util.List;

import prilaren.com.pack.util.ScreenUtil;

public class TouchCutoutRenderView extends View {

    private Paint paint = new Paint();
    private List<Point> currentPoints = new ArrayList<>();
    /**
     * One list of points per stroke, in drawing order.
     */
    private List<List<Point>> pointLists = new ArrayList<>(100);
    /**
     * Rebuilt from pointLists by rebuildPaths; this is what onDraw renders.
     */
    private List<Path> pathList = new ArrayList<>();

    int strokeWidth = ScreenUtil.dpToPx(2.0f);
    int outlineWidth = ScreenUtil.dpToPx(4.0f);
    DashPathEffect dashEffect;
    Rect srcRect;
    RectF dstRect;
    public int cutoutMode;
    /**
     * Drawn first, in the white stroke style, when a caller sets it.
     */
    public Path outlinePath;

    public Bitmap scissorsIcon = BitmapFactory.decodeResource(getResources(), R.drawable.tools_icon_scissors_def);


    public TouchCutoutRenderView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TouchCutoutRenderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(strokeWidth);
        // 8dp dash and 8dp gap at scale 1; updateDashEffect recomputes them for the current scale.
        dashEffect = new DashPathEffect(new float[]{ScreenUtil.dpToPx(8.0f), ScreenUtil.dpToPx(8.0f)}, 0);
        paint.setPathEffect(dashEffect);

        srcRect = new Rect();
        dstRect = new RectF();
    }

    public void startStroke(Point point) {
        // The same list object is added to pointLists below, so later appendPoint calls grow the
        // stroke held there.
        currentPoints = new ArrayList<>(200);
        currentPoints.add(point);
        List<List<Point>> pointsLists = getPointFullList();
        pointsLists.add(currentPoints);
    }

    public void startStrokeAt(PointF point) {
        startStroke(new Point((int) point.x, (int) point.y));
        rebuildPaths();
        invalidate();
    }

    /**
     * Before the first startStroke, currentPoints is a list not held in pointLists, so points
     * appended then are not drawn.
     */
    public void appendPoint(Point point) {
        if (currentPoints.isEmpty()) {
            currentPoints.add(point);
            return;
        }

        Point lastPoint = currentPoints.get(currentPoints.size() - 1);
        int minPixel = ScreenUtil.dpToPx(5.0f);
        // Points closer than 5dp to the last kept point are dropped; at 3x density 5dp is 15 px,
        // so (10,10) after (0,0) is dropped at 14.1 px while (12,10) is kept at 15.6 px.
        if (Math.sqrt(Math.pow(point.x - lastPoint.x, 2) + Math.pow(point.y - lastPoint.y, 2)) < minPixel) {
            return;
        }

        currentPoints.add(point);
    }

    public void appendPointAt(PointF point) {
        appendPoint(new Point((int) point.x, (int) point.y));
        rebuildPaths();
        invalidate();
    }

    /**
     * Every call rebuilds all paths from scratch, so cost grows with the total number of points.
     */
    public void rebuildPaths() {
        if (this.pathList == null) {
            this.pathList = new ArrayList<>(10);
        } else {
            this.pathList.clear();
        }

        if (this.pointLists == null) {
            return;
        }

        for (int i = 0; i < this.pointLists.size(); i++) {
            List<Point> points = pointLists.get(i);
            Path path = new Path();
            // 开始添加点
            List<Point> prevPoints = null;
            if (i > 0) {
                prevPoints = pointLists.get(i - 1);
            }

            if (prevPoints != null && prevPoints.size() > 0) {
                // 将当前folder中的笔刷点的第1个点和之前folder中的笔刷点的最后一个点相连
                Point prevLastPoint = prevPoints.get(prevPoints.size() - 1);
                // Starting at the previous stroke's last point draws a connecting segment into
                // this stroke's first point.
                path.moveTo(prevLastPoint.x, prevLastPoint.y);
                path.lineTo(points.get(0).x, points.get(0).y);
            } else {
                // 所在的folder为第一个folder，直接将第1个点添加到path
                path.moveTo(points.get(0).x, points.get(0).y);
            }

            // 添加剩余点
            for (int j = 1; j < points.size(); j++) {
                Point point = points.get(j);
                path.lineTo(point.x, point.y);
            }

            pathList.add(path);
        }
    }

    /**
     * Meant to run after the scale changes; with 8dp being 24 px and scaleX 2, each dash and gap
     * becomes 12 units, which the scaling brings back to 24 px on screen.
     */
    public void updateDashEffect() {
        if (paint == null) {
            initPaint();
        }
        float part0 = ScreenUtil.dpToPx(8.0f) / getScaleX();
        float part1 = ScreenUtil.dpToPx(8.0f) / getScaleX();
        dashEffect = new DashPathEffect(new float[]{part0, part1}, 0);
        paint.setPathEffect(dashEffect);
    }

    public List<List<Point>> getPointFullList() {
        if (pointLists == null) {
            pointLists = new ArrayList<>();
        }

        return pointLists;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (outlinePath != null) {
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth((float) strokeWidth / getScaleX());
            canvas.drawPath(outlinePath, paint);
        }

        for (int i = 0; i < pathList.size(); i++) {
            // Each path is drawn twice: a wider black stroke at 0x40 alpha, then the narrower
            // white stroke on top, both with the dash effect set on the paint.
            paint.setColor(0x40000000);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth((float) outlineWidth / getScaleX());
            canvas.drawPath(pathList.get(i), paint);

            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth((float) strokeWidth / getScaleX());
            canvas.drawPath(pathList.get(i), paint);
        }

        // The icon needs cutoutMode 3 and a last stroke with at least one point.
        if (cutoutMode == 3 && pointLists.size() > 0 && pointLists.get(pointLists.size() - 1).size() > 0) {
            List<Point> lastList = pointLists.get(pointLists.size() - 1);
            Point lastPoint = lastList.get(lastList.size() - 1);

            srcRect.set(0, 0, scissorsIcon.getWidth(), scissorsIcon.getHeight());
            // Centers the icon on the last point; for a 60 px icon at scaleX 2 it spans 30 units,
            // from x - 15 to x + 15.
            float left = lastPoint.x - (float) scissorsIcon.getWidth() / 2f / getScaleX();
            float top = lastPoint.y - (float) scissorsIcon.getHeight() / 2f / getScaleX();
            float right = left + (float) scissorsIcon.getWidth() / getScaleX();
            float bottom = top + (float) scissorsIcon.getHeight() / getScaleX();
            dstRect.set(left, top, right, bottom);
            canvas.drawBitmap(scissorsIcon, srcRect, dstRect, null);
        }

        super.onDraw(canvas);
    }
}
