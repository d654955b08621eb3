// Stand-in for the native portrait segmentation library (not served): a model handle is a counter,
// and "applying" a model writes a person-shaped alpha mask (an upright ellipse in the middle of the
// frame, limited to the input's opaque pixels) into the output bitmap.
package com.prilaren.jni.segment;

import android.graphics.Bitmap;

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
        int[] out = new int[outWidth * outHeight];
        for (int y = 0; y < outHeight; y++) {
            for (int x = 0; x < outWidth; x++) {
                float dx = (x + .5f) / outWidth - .5f, dy = (y + .5f) / outHeight - .55f;
                boolean person = dx * dx / (.3f * .3f) + dy * dy / (.45f * .45f) <= 1f;
                int alpha = in[(y * inHeight / outHeight) * inWidth + x * inWidth / outWidth] >>> 24;
                out[y * outWidth + x] = person ? (alpha << 24) | 0xffffff : 0;
            }
        }
        output.setPixels(out, 0, outWidth, 0, 0, outWidth, outHeight);
    }
}
