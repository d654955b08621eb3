// Stand-in for the maker's native person segmentation library (not served): OpenCV's grabCut on
// the CPU, seeded with a rectangle that leaves an eighth of each side as background, on a copy
// scaled to at most maxSize pixels a side. The mask comes back at the image's size: opaque white
// on the person, transparent elsewhere.
package com.prilaren.hdl.humanseg;

import android.graphics.Bitmap;

import org.opencv.android.OpenCVLoader;
import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.core.Rect;
import org.opencv.imgproc.Imgproc;

public class HumanSeg {

    private static HumanSeg instance;

    public static synchronized HumanSeg getInstance() {
        if (instance == null) {
            OpenCVLoader.initDebug();
            instance = new HumanSeg();
        }
        return instance;
    }

    public Output seg(Bitmap image, int maxSize) {
        try {
            float scale = Math.min(1f, (float) maxSize / Math.max(image.getWidth(), image.getHeight()));
            int w = Math.max(8, Math.round(image.getWidth() * scale)), h = Math.max(8, Math.round(image.getHeight() * scale));
            Bitmap small = Bitmap.createScaledBitmap(image, w, h, true);
            Mat rgba = new Mat(), rgb = new Mat(), mask = new Mat(), bgd = new Mat(), fgd = new Mat();
            Utils.bitmapToMat(small, rgba);
            Imgproc.cvtColor(rgba, rgb, Imgproc.COLOR_RGBA2RGB);
            Imgproc.grabCut(rgb, mask, new Rect(w / 8, h / 8, w - w / 4, h - h / 4), bgd, fgd, 3, Imgproc.GC_INIT_WITH_RECT);
            byte[] data = new byte[w * h];
            mask.get(0, 0, data);
            int[] px = new int[w * h];
            for (int i = 0; i < px.length; i++) {
                // foreground and probable foreground (1 and 3) have bit 0 set
                data[i] = (byte) ((data[i] & 1) * 255);
                px[i] = data[i] != 0 ? 0xffffffff : 0;
            }
            mask.put(0, 0, data);
            Mat labels = new Mat();
            int count = Imgproc.connectedComponents(mask, labels) - 1;
            Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            out.setPixels(px, 0, w, 0, 0, w, h);
            if (small != image) small.recycle();
            rgba.release(); rgb.release(); mask.release(); bgd.release(); fgd.release(); labels.release();
            if (w != image.getWidth() || h != image.getHeight()) {
                Bitmap full = Bitmap.createScaledBitmap(out, image.getWidth(), image.getHeight(), false);
                out.recycle();
                out = full;
            }
            return new Output(count > 0, out, count);
        } catch (Throwable t) {
            return new Output(false, null, 0);
        }
    }

    public static class Output {
        private final boolean success;
        private final Bitmap bitmap;
        private final int segCount;

        Output(boolean success, Bitmap bitmap, int segCount) {
            this.success = success;
            this.bitmap = bitmap;
            this.segCount = segCount;
        }

        public boolean isSuccess() {
            return success;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public int getSegCount() {
            return segCount;
        }
    }
}
