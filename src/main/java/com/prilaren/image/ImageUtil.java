/*
 * Checks that a bitmap is usable, and frees one without failing on null or on a bitmap that is
 * already recycled.
 */
package com.prilaren.image;

import android.graphics.Bitmap;

/**
 * Bitmap checks shared by the segmentation code.
 */
public class ImageUtil {

    /** A bitmap that can still be read or drawn into. */
    public static boolean isValid(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled() && bitmap.getWidth() > 0 && bitmap.getHeight() > 0;
    }

    public static void recycleBitmap(Bitmap bitmap) {
        // Calling this again on the same bitmap does nothing.
        if (bitmap != null && !bitmap.isRecycled()) bitmap.recycle();
    }
}
