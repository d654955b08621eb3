/*
 * Bitmap processing with OpenCV and Android Canvas: box blur, extraction of alpha-channel contours
 * as points or Paths, stroking Paths over a copy of a bitmap, and a median blur masked by the
 * source alpha. A typical flow runs extractContourPaths on a bitmap with a transparent background,
 * then strokePaths or outlinePaths to draw an outline. Most methods catch failures and return null
 * or an empty list. strokePaths and outlinePaths return the source bitmap itself when given no
 * paths. Utils.bitmapToMat produces 4-channel RGBA Mats, which the channel indexing relies on.
 */
package prilaren.com.pack.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint;
import org.opencv.imgproc.Imgproc;

public class OpencvUtil {

    public static Bitmap blur(Bitmap srcBitmap, int blurRadius) {
        try {
            Mat mat = new Mat();
            Mat outMat = new Mat();
            Utils.bitmapToMat(srcBitmap, mat);
            // blurRadius is the full box kernel size, not a radius: a value of 5 averages each
            // pixel over a 5x5 window.
            Imgproc.blur(mat, outMat, new org.opencv.core.Size(blurRadius, blurRadius));
            // The output is ARGB_8888 whatever the source config, a format that matToBitmap
            // accepts.
            Bitmap outBitmap = Bitmap.createBitmap(srcBitmap.getWidth(), srcBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            if (outBitmap == null) {
                return null;
            }
            Utils.matToBitmap(outMat, outBitmap);
            return outBitmap;
        } catch (Exception e) {

        }
        return null;
    }


    static {
        new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    }

    public static Bitmap outlinePaths(Bitmap sourceBitmap, List<Path> paths, int outLineWidth) {
        if (sourceBitmap == null || sourceBitmap.isRecycled()) {
            return null;
        }

        if (paths == null || paths.size() <= 0) {
            return sourceBitmap;
        }

        Bitmap outlineBitmap;
        try {
            outlineBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), sourceBitmap.getConfig());

            Canvas maskCanvas = new Canvas(outlineBitmap);
            // The stroke width comes from the bitmap width, not from a parameter; a 1000 px wide
            // bitmap gets a 5 px stroke.
            float outLineWidthFull = sourceBitmap.getWidth() * 1f / 200;

            Paint drawMaskPaint = new Paint();
            drawMaskPaint.setStyle(Paint.Style.STROKE);
            drawMaskPaint.setAntiAlias(true);
            drawMaskPaint.setFilterBitmap(true);
            drawMaskPaint.setStrokeJoin(Paint.Join.ROUND);
            drawMaskPaint.setStrokeCap(Paint.Cap.ROUND);
            drawMaskPaint.setStrokeWidth(outLineWidthFull);
            drawMaskPaint.setColor(0xffffffff);

            // The source is drawn first so that the opaque white strokes sit on top of it.
            maskCanvas.drawBitmap(sourceBitmap, 0, 0, null);

            for (Path maskPath : paths) {
                maskCanvas.drawPath(maskPath, drawMaskPaint);
            }

            Bitmap dstBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), sourceBitmap.getConfig());
            // Shifts the outlined image left by dpToPx(22f) pixels in a same-size bitmap. If that
            // returns 66 and the width is 1080, columns 66-1080 land at 0-1014, and the last 66
            // columns stay transparent as in any new bitmap.
            new Canvas(dstBitmap).drawBitmap(outlineBitmap, new Rect(ScreenUtil.dpToPx(22f), 0, outlineBitmap.getWidth(), outlineBitmap.getHeight()),
                    new Rect(0, 0, outlineBitmap.getWidth() - ScreenUtil.dpToPx(22f), outlineBitmap.getHeight()), null);

            return dstBitmap;

        } catch (Throwable e) {
        }

        return null;
    }


    public static List<PointF> extractContourPoints(Bitmap srcBitmap) {
        List<PointF> pointFList = new ArrayList<>();

        try {
            Mat rgbaMat = new Mat();
            Utils.bitmapToMat(srcBitmap, rgbaMat);
            List<Mat> channels = new ArrayList<>();
            Core.split(rgbaMat, channels);
            // Index 3 is alpha in the RGBA Mat. findContours treats every nonzero pixel as
            // foreground, so even faint alpha counts as part of the shape.
            Mat alphaMat = channels.get(3);
            List<MatOfPoint> contourList = new ArrayList<>();
            // RETR_EXTERNAL, CHAIN_APPROX_NONE
            Imgproc.findContours(alphaMat, contourList, new Mat(), 0, 1);

            // 遍历轮廓
            for (MatOfPoint contour : contourList) {
                // 收集轮廓上的所有点
                for (int i = 0; i < contour.rows(); i++) {
                    for (int j = 0; j < contour.cols(); j++) {
                        // Each contour Mat is N rows by 1 column with two channels, so point[0] is
                        // x and point[1] is y.
                        double[] point = contour.get(i, j);
                        // All contours are appended into one flat list, so where one contour ends
                        // and the next begins is not recorded.
                        pointFList.add(new PointF((float) point[0], (float) point[1]));
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            // On any failure a new empty list is returned and points collected so far are dropped.
            return new ArrayList<>();
        }

        return pointFList;
    }

    public static List<Path> extractContourPaths(Bitmap srcBitmap) {
        List<Path> pathList = new ArrayList<>();

        try {
            Mat rgbaMat = new Mat();
            Utils.bitmapToMat(srcBitmap, rgbaMat);
            List<Mat> channels = new ArrayList<>();
            Core.split(rgbaMat, channels);
            Mat alphaMat = channels.get(3);
            List<MatOfPoint> contourList = new ArrayList<>();
            // RETR_EXTERNAL, CHAIN_APPROX_NONE
            Imgproc.findContours(alphaMat, contourList, new Mat(), 0, 1);

            // 遍历轮廓
            for (MatOfPoint contour : contourList) {
                // 对轮廓进行处理，绘制路径等
                Path path = new Path();
                // Each contour becomes its own Path, starting at its first point.
                double[] lastPoint = contour.get(0, 0);
                path.moveTo((float) lastPoint[0], (float) lastPoint[1]);
                for (int i = 0; i < contour.rows(); i++) {
                    for (int j = 0; j < contour.cols(); j++) {
                        double[] point = contour.get(i, j);
                        // The control point equals the segment's start point, so each quadTo draws
                        // a straight line to the next point. The first iteration is a zero-length
                        // segment onto the start point.
                        path.quadTo((float) lastPoint[0], (float) lastPoint[1], (float) point[0], (float) point[1]);
                        lastPoint = point;
                    }
                }
                // close adds a segment from the last contour point back to the first.
                path.close();
                pathList.add(path);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return new ArrayList<>();
        }

        return pathList;
    }

    public static Bitmap strokePaths(Bitmap sourceBitmap, List<Path> paths, float outlineWidth, int color) {
        // Returns the same sourceBitmap object, not a copy, when there is nothing to draw, so the
        // result may or may not be a new bitmap. A null source with paths fails in createBitmap,
        // and the method returns null.
        if (paths == null || paths.size() <= 0 || outlineWidth == 0) {
            return sourceBitmap;
        }

        Bitmap outlineBitmap;
        try {
            outlineBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), sourceBitmap.getConfig());
        } catch (Throwable e) {
            Log.e("OpencvUtil", "setStroke: ", e);
            return null;
        }

        Canvas outlineCanvas = new Canvas(outlineBitmap);

        Paint drawMaskPaint = new Paint();
        drawMaskPaint.setStyle(Paint.Style.STROKE);
        drawMaskPaint.setAntiAlias(true);
        drawMaskPaint.setFilterBitmap(true);
        drawMaskPaint.setStrokeJoin(Paint.Join.ROUND);
        drawMaskPaint.setStrokeCap(Paint.Cap.ROUND);
        drawMaskPaint.setStrokeWidth(outlineWidth);
        // color is a packed ARGB int, so its alpha byte controls how opaque the outline is.
        drawMaskPaint.setColor(color);

        outlineCanvas.drawBitmap(sourceBitmap, 0, 0, null);

        for (Path path : paths) {
            outlineCanvas.drawPath(path, drawMaskPaint);
        }

        return outlineBitmap;
    }

    public static Bitmap medianBlurWithAlphaMask(Bitmap srcBitmap) {
        try {
            Mat src = new Mat();
            Mat dst = new Mat();

            Utils.bitmapToMat(srcBitmap, src);
            // A 7x7 median runs on all four RGBA channels, spreading color and alpha across shape
            // edges.
            Imgproc.medianBlur(src, dst, 7);

            // The intermediate bitmap is ARGB_8888 so that matToBitmap can fill it.
            Bitmap blurSrc = Bitmap.createBitmap(srcBitmap.getWidth(), srcBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Utils.matToBitmap(dst, blurSrc);

            Bitmap outBitmap = Bitmap.createBitmap(srcBitmap.getWidth(), srcBitmap.getHeight(), srcBitmap.getConfig());
            Canvas canvas = new Canvas(outBitmap);
            Paint paint = new Paint();
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(blurSrc, 0, 0, null);
            // With DST_IN, the blurred pixels already drawn keep only the source's alpha. Blurred
            // color stays inside the original shape, and areas transparent in the source stay
            // transparent.
            canvas.drawBitmap(srcBitmap, 0, 0, paint);

            src.release();
            dst.release();
            return outBitmap;
        } catch (Exception e) {

        }
        return null;
    }


}
