/*
 * Runs OpenCV operations on Android bitmaps: each method converts the bitmap to an RGBA Mat with
 * alpha unpremultiplied, processes it, and copies the result into a new ARGB_8888 bitmap of the
 * same size, recycling the source only when asked.
 */
package prilaren.com.pack.util;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

public class MorphologyFilter {

    public static Bitmap erode(Bitmap source, float radius, boolean recycle) {
        Mat rgb = new Mat();
        Utils.bitmapToMat(source, rgb, true);

        // Shape 0 is OpenCV's rectangular element, so each channel takes its minimum over a
        // radius-by-radius box.
        Mat kernel = Imgproc.getStructuringElement(0, new Size(radius, radius));
        Imgproc.erode(rgb, rgb, kernel);

        Bitmap target = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(rgb, target, true);
        if (recycle) {
            source.recycle();
        }
        return target;
    }

    public static Bitmap erodeAlpha(Bitmap source, float radius, boolean recycle) {
        Mat rgb = new Mat();
        List<Mat> mats = new ArrayList<>();

        Utils.bitmapToMat(source, rgb, true);
        Core.split(rgb, mats);

        Mat a = mats.get(3);
        // Only the alpha channel, index 3 of the RGBA split, is box-blurred; a radius of 1 or less
        // leaves pixels as they were apart from the conversion round trip.
        if (radius > 1) {
            Imgproc.blur(a, a, new Size(radius, radius));
        }

        Core.merge(mats, rgb);

        Bitmap target = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(rgb, target, true);
        if (recycle) {
            source.recycle();
        }
        return target;
    }

}
