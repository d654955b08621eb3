/*
 * Holds one bitmap in a shared instance, passed from an export to a single take.
 */
package prilaren.com.pack.model;

import android.graphics.Bitmap;

/**
 * Hands an image from one screen to the next without a file: the stamp screen exports its layer
 * here before it opens the eraser, which takes it.
 */
public class ExportManager {
    public static ExportManager instance = new ExportManager();

    public Bitmap bitmap;

    /** Keeps the bitmap at width x height (null clears it). */
    public void exportBitmap(Bitmap source, int width, int height) {
        if (source == null || width <= 0 || height <= 0) {
            bitmap = null;
            return;
        }
        // A source already at the target size is kept as is; otherwise a filtered, scaled copy is
        // made, for example when 1000x800 is exported at 500x400.
        bitmap = source.getWidth() == width && source.getHeight() == height ? source : Bitmap.createScaledBitmap(source, width, height, true);
    }

    /** The exported bitmap, once; later calls give null until the next export. */
    public Bitmap takeBitmap() {
        Bitmap b = bitmap;
        bitmap = null;
        return b;
    }
}
