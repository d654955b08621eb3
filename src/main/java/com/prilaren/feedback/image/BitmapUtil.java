/*
 * Reads image bounds without decoding pixels, then uses them to pick a power-of-two sample size
 * before a final exact scale. The copy helper streams a picked picture into the media directory
 * that RefundManager names.
 */
package com.prilaren.feedback.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.prilaren.feedback.refund.RefundManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Image helpers for the feedback uploads: read an image's size, decode it smaller, save it as JPEG.
 */
public class BitmapUtil {
    public static BitmapFactory.Options decodeBounds(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds only outWidth and outHeight are filled; no bitmap is returned.
        BitmapFactory.decodeFile(path, options);
        return options;
    }

    /** Decodes the image so that its short side is about shortSide pixels. */
    public static Bitmap decodeScaled(String path, int shortSide) {
        BitmapFactory.Options bounds = decodeBounds(path);
        int min = Math.min(bounds.outWidth, bounds.outHeight);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // Largest power of two keeping the short side at or above shortSide: a 4000x3200 image
        // with 160 gives 16, since 3200 / 32 = 100 is too small.
        while (min / (options.inSampleSize * 2) >= shortSide) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        float scale = (float) shortSide / Math.min(bitmap.getWidth(), bitmap.getHeight());
        // No upscaling: an image already at or under the target is returned as decoded.
        if (scale >= 1f) {
            return bitmap;
        }
        // Continuing the example, a 250x200 decode scales by 0.8 to 200x160.
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
        // createScaledBitmap can hand back the same bitmap, so only a distinct source is recycled.
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }

    public static void saveBitmap(Bitmap bitmap, File file) throws IOException {
        if (bitmap == null) {
            throw new IOException("no bitmap");
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 90 whatever the source format; the stream closes even if compress
            // throws.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** Copies a picked picture into the feedback media dir; null when it cannot be read. */
    public static String copyToMediaDir(Context context, Uri uri) {
        File dir = new File(RefundManager.getMediaDir(context));
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            // The directory is made only once the source has opened; null for an unreadable source
            // or a directory that cannot be made.
            if (in == null || (!dir.exists() && !dir.mkdirs())) return null;
            try (OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                // Bytes are copied unchanged; read returns -1 at the end, which stops the loop.
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            }
            return file.getPath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
