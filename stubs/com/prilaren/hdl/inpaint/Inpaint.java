// Stand-in for the maker's native inpainting library (not served): the work is handed on to
// OpenCV on the CPU (Photo.inpaint for filling, Imgproc.erode for erosion). Every call edits the
// bitmaps it is given in place.
package com.prilaren.hdl.inpaint;

import android.graphics.Bitmap;

import org.opencv.android.OpenCVLoader;
import org.opencv.android.Utils;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;
import org.opencv.photo.Photo;

public class Inpaint {

    public Inpaint() {
        OpenCVLoader.initDebug();
    }

    /** Removal marks: the mask is opaque white where the image stays, any other colour marks pixels to fill. */
    public void inpaintPixMixAlex(Bitmap image, Bitmap mask) {
        run(image, marks(mask, false), Photo.INPAINT_TELEA, 5);
    }

    /** The "Alter" pass over the same mask: the other OpenCV method, a wider neighbourhood. */
    public void inpaintShiftmap(Bitmap image, Bitmap mask) {
        run(image, marks(mask, false), Photo.INPAINT_NS, 9);
    }

    /** Quick mode: the same mask, a small neighbourhood. */
    public void b(Bitmap image, Bitmap mask) {
        run(image, marks(mask, false), Photo.INPAINT_TELEA, 3);
    }

    /** Fills the image where the mask is bright and opaque (a person mask), from the pixels around. */
    public void fill(Bitmap image, Bitmap mask) {
        run(image, marks(mask, true), Photo.INPAINT_TELEA, 5);
    }

    /** Shrinks the bright, opaque part of the mask by radius pixels, in place. */
    public void erode(Bitmap mask, int radius) {
        Mat m = marks(mask, true);
        Mat kernel = Imgproc.getStructuringElement(Imgproc.MORPH_ELLIPSE, new Size(2 * radius + 1, 2 * radius + 1));
        Imgproc.erode(m, m, kernel);
        write(m, mask);
        kernel.release();
        m.release();
    }

    /** An 8-bit mask, 255 where a pixel is marked: bright opaque pixels (bright) or pixels that are not white (!bright). */
    private static Mat marks(Bitmap mask, boolean bright) {
        int w = mask.getWidth(), h = mask.getHeight();
        int[] px = new int[w * h];
        mask.getPixels(px, 0, w, 0, 0, w, h);
        byte[] out = new byte[w * h];
        for (int i = 0; i < px.length; i++) {
            int p = px[i], a = p >>> 24, r = (p >> 16) & 0xff, g = (p >> 8) & 0xff, b = p & 0xff;
            boolean marked = bright ? a > 127 && r > 127 : a < 250 || r < 250 || g < 250 || b < 250;
            out[i] = marked ? (byte) 255 : 0;
        }
        Mat m = new Mat(h, w, CvType.CV_8UC1);
        m.put(0, 0, out);
        return m;
    }

    /** Writes an 8-bit mask back as opaque white where set, transparent elsewhere. */
    private static void write(Mat m, Bitmap mask) {
        int w = mask.getWidth(), h = mask.getHeight();
        byte[] data = new byte[w * h];
        m.get(0, 0, data);
        int[] px = new int[w * h];
        for (int i = 0; i < px.length; i++) {
            px[i] = data[i] != 0 ? 0xffffffff : 0;
        }
        mask.setPixels(px, 0, w, 0, 0, w, h);
    }

    private static void run(Bitmap image, Mat marks, int method, double radius) {
        Mat rgba = new Mat(), rgb = new Mat();
        Utils.bitmapToMat(image, rgba, true);
        Imgproc.cvtColor(rgba, rgb, Imgproc.COLOR_RGBA2RGB);
        if (marks.rows() != rgb.rows() || marks.cols() != rgb.cols()) {
            Imgproc.resize(marks, marks, rgb.size(), 0, 0, Imgproc.INTER_NEAREST);
        }
        Photo.inpaint(rgb, marks, rgb, radius, method);
        int w = image.getWidth(), h = image.getHeight();
        byte[] data = new byte[w * h * 3];
        rgb.get(0, 0, data);
        int[] px = new int[w * h];
        image.getPixels(px, 0, w, 0, 0, w, h);
        for (int i = 0; i < px.length; i++) {
            px[i] = (px[i] & 0xff000000) | ((data[i * 3] & 0xff) << 16) | ((data[i * 3 + 1] & 0xff) << 8) | (data[i * 3 + 2] & 0xff);
        }
        image.setPixels(px, 0, w, 0, 0, w, h);
        rgba.release();
        rgb.release();
        marks.release();
    }
}
