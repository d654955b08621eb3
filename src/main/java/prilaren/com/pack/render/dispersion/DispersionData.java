/*
 * Static holders for the dispersion screen's bitmaps plus a ready flag, all cleared together by
 * release.
 */
package prilaren.com.pack.render.dispersion;

import android.graphics.Bitmap;

/**
 * The bitmaps the dispersion screen works on, shared by its decode thread, its GL thread and the
 * re-mask screen: the cut-out subject (image), the background with the subject filled in
 * (inpainted), the subject mask and its feathered edge mask.
 */
public class DispersionData {

    public static Bitmap image;
    public static Bitmap inpainted;
    public static Bitmap mask;
    public static Bitmap edgeMask;
    public static boolean ready;

    public static void release() {
        if (image != null) image.recycle();
        if (inpainted != null) inpainted.recycle();
        if (mask != null) mask.recycle();
        if (edgeMask != null) edgeMask.recycle();
        // The fields are nulled after recycling, so later readers see null rather than a recycled
        // bitmap, and ready goes back to false.
        image = inpainted = mask = edgeMask = null;
        ready = false;
    }
}
