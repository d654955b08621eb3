/*
 * Thin helpers over assets: reads a whole text asset as UTF-8, and forwards image loading to
 * BitmapLoader.
 */
package core.app.base.util;

import android.content.Context;
import android.graphics.Bitmap;

import common.app.base.util.BitmapLoader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads a text asset, and decodes an image from a file path (or an asset path).
 */
public class AssetUtil {

    /** The asset's text, or "" when it cannot be read. */
    public static String readAsset(Context context, String path) {
        try (InputStream in = context.getAssets().open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Copies in 8 KB chunks until read returns -1; any read error discards what was read
            // so far.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // The bytes are decoded only after the whole asset is read, so multi-byte characters
            // split across chunks stay intact.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    /** The decoded image, or null when the file is missing or unreadable. */
    public static Bitmap loadBitmap(Context context, String path) {
        // Tries the path as a file first, then as an asset name.
        return BitmapLoader.load(context, path);
    }
}
