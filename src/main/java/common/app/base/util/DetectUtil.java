/*
 * Resizes bitmaps while keeping their aspect ratio, and converts them to ARGB_8888.
 */
package common.app.base.util;

import android.graphics.Bitmap;

/**
 * Scales images to the sizes the detection and edit screens work at.
 */
public class DetectUtil {

    /** Scales to the given width, keeping the aspect ratio. */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width) {
        if (bitmap == null || width <= 0) {
            // A null bitmap or a non-positive target returns the input untouched.
            return bitmap;
        }
        // The height follows the width ratio and is at least 1 px: 4000x3000 scaled to width 720
        // gives height 540.
        int height = Math.max(1, Math.round(1f * bitmap.getHeight() * width / bitmap.getWidth()));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** Scales to fit inside width x height, keeping the aspect ratio. */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap == null || width <= 0 || height <= 0) {
            return bitmap;
        }
        // The smaller ratio keeps both sides inside the box, enlarging as well as shrinking:
        // 4000x3000 into 720x1280 uses min(0.18, 0.427) = 0.18, giving 720x540.
        float ratio = Math.min(1f * width / bitmap.getWidth(), 1f * height / bitmap.getHeight());
        int w = Math.max(1, Math.round(bitmap.getWidth() * ratio));
        int h = Math.max(1, Math.round(bitmap.getHeight() * ratio));
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }

    public static Bitmap fitToDetect(Bitmap bitmap, int width, int height) {
        return scaleBitmap(bitmap, width, height);
    }

    /** An ARGB_8888 copy, the format detection and GL textures take. */
    public static Bitmap convertBitmap(Bitmap bitmap) {
        // An ARGB_8888 input comes back as the same object, not a copy; any other input gets a
        // mutable copy.
        if (bitmap == null || bitmap.getConfig() == Bitmap.Config.ARGB_8888) {
            return bitmap;
        }
        return bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }
}
