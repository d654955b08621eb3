/*
 * Bitmap helpers for image editing. One crops a decoded file by a rectangle given in fractions of
 * its size. One uses OpenCV to turn the last channel of an image into a grayscale band that grows
 * with distance from its bright areas. Two pad a bitmap with a transparent border and recycle the
 * input.
 */
package prilaren.com.pack.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.List;

import prilaren.com.pack.util.BitmapUtil2;
import prilaren.com.pack.util.LayoutRects;

import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

public class ImageTools {

    /**
     * Singleton used for loadCropped; the other methods are static.
     */
    public static ImageTools instance = new ImageTools();

    private ImageTools() {

    }

    /**
     * cropRect holds fractions of the decoded size, and null means the whole image. Example:
     * decoded 800x600 with (0.25, 0.5, 0.5, 0.5) gives x 200, y 300, w 400, h 300.
     */
    public Bitmap loadCropped(String path, int fitWidth, int fitHeight, LayoutRects.FloatRect cropRect) {
        Bitmap origin = BitmapUtil2.decodeFileFit(path, fitWidth, fitHeight);
        if (cropRect == null) {
            cropRect = new LayoutRects.FloatRect(0, 0, 1, 1);
        }
        int x = (int) (cropRect.x * origin.getWidth());
        int y = (int) (cropRect.y * origin.getHeight());
        int w = (int) (cropRect.width * origin.getWidth());
        int h = (int) (cropRect.height * origin.getHeight());
        // x and y are clamped into 0..size, negative w or h becomes 1, and w or h is capped at the
        // full size.
        if (x < 0) {
            x = 0;
        }
        if (x > origin.getWidth()) {
            x = origin.getWidth();
        }
        if (y < 0) {
            y = 0;
        }
        if (y > origin.getHeight()) {
            y = origin.getHeight();
        }

        if (w < 0) {
            w = 1;
        }
        if (w > origin.getWidth()) {
            w = origin.getWidth();
        }
        if (h < 0) {
            h = 1;
        }
        if (h > origin.getHeight()) {
            h = origin.getHeight();
        }
        return BitmapUtil2.cropBitmap(origin, x, y, w, h);
    }

    /**
     * Channel values of 102 or less become 255 after the blur and inverted threshold.
     * distanceTransform then gives each of those pixels its distance to the nearest brighter
     * pixel. Distances are capped at strength and stretched to 0..255. Example: with strength 10,
     * pixels 10 or more away all map to 255.
     */
    public static Bitmap toSketch(Bitmap srcBitmap, float strength) {
        Mat grayMat = new Mat();
        List<Mat> rgbaList = new ArrayList<>();
        Utils.bitmapToMat(srcBitmap, grayMat, true);

        Core.split(grayMat, rgbaList);

        // work on the last channel of the split image
        Mat gray = rgbaList.get(rgbaList.size() - 1);
        Imgproc.GaussianBlur(gray, gray, new org.opencv.core.Size(5, 5), 2);
        Imgproc.threshold(gray, gray, 102, 255, Imgproc.THRESH_BINARY_INV);
        Mat reverse = new Mat(gray.size(), CvType.CV_32F);
        Imgproc.distanceTransform(gray, reverse, Imgproc.DIST_L2, 0);
        Imgproc.threshold(reverse, reverse, strength, strength, Imgproc.THRESH_TRUNC);
        Core.normalize(reverse, reverse, 0, 255, Core.NORM_MINMAX, CvType.CV_8U);

        Bitmap resultBitmap = Bitmap.createBitmap(reverse.width(), reverse.height(), Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(reverse, resultBitmap);

        grayMat.release();
        reverse.release();

        return resultBitmap;
    }

    public static Bitmap padBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // The new ARGB bitmap starts fully transparent, so the 60-pixel border on each side stays
        // clear. The input is recycled, and callers must use only the returned bitmap.
        Bitmap dstBmp = Bitmap.createBitmap(bitmap.getWidth() + 120, bitmap.getHeight() + 120, Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(dstBmp);
        cv.drawBitmap(bitmap, 60, 60, null);
        bitmap.recycle();
        return dstBmp;
    }

    public static Bitmap padBitmapWide(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // Same as padBitmap but with a 120-pixel border on each side, adding 240 to each
        // dimension.
        Bitmap dstBmp = Bitmap.createBitmap(bitmap.getWidth() + 240, bitmap.getHeight() + 240, Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(dstBmp);
        cv.drawBitmap(bitmap, 120, 120, null);
        bitmap.recycle();
        return dstBmp;
    }
}
