// Stand-in for the native portrait segmentation library (not served): a model handle is a counter,
// and "applying" a model finds the person in the input with the HumanSeg stand-in (OpenCV's grabCut,
// on a copy at most the output's size) and writes that mask, limited to the input's opaque pixels,
// as the alpha of the output bitmap.
package com.prilaren.jni.segment;

import android.graphics.Bitmap;

import com.prilaren.hdl.humanseg.HumanSeg;

public class SegmentHelper {

    private static long nextHandle = 1;

    public static synchronized long nativeCreateSegModel(int modelId, byte[] model) {
        return nextHandle++;
    }

    public static void nativeDestroySegModel(long handle) {
    }

    public static void nativeApplySegModel2(long handle, Bitmap input, int inWidth, int inHeight, int pixelFormat,
                                            Bitmap output, int outWidth, int outHeight, int[] params, boolean flag) {
        int[] in = new int[inWidth * inHeight];
        input.getPixels(in, 0, inWidth, 0, 0, inWidth, inHeight);
        int[] seg = new int[outWidth * outHeight];
        Bitmap found = HumanSeg.getInstance().seg(input, Math.max(outWidth, outHeight)).getBitmap();
        if (found != null) {
            Bitmap.createScaledBitmap(found, outWidth, outHeight, false).getPixels(seg, 0, outWidth, 0, 0, outWidth, outHeight);
        }
        int[] out = new int[outWidth * outHeight];
        for (int y = 0; y < outHeight; y++) {
            for (int x = 0; x < outWidth; x++) {
                boolean person = seg[y * outWidth + x] != 0;
                int alpha = in[(y * inHeight / outHeight) * inWidth + x * inWidth / outWidth] >>> 24;
                out[y * outWidth + x] = person ? (alpha << 24) | 0xffffff : 0;
            }
        }
        output.setPixels(out, 0, outWidth, 0, 0, outWidth, outHeight);
    }
}
