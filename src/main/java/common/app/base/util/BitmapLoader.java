/*
 * Loads a bitmap by trying the path first as a file, then as an asset name.
 */
package common.app.base.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an image from a file path, or from the assets when no such file exists. Returns null when
 * neither can be read.
 */
public class BitmapLoader {

    public static Bitmap load(Context context, String path) {
        if (path == null || path.length() == 0) {
            return null;
        }
        // A file that exists but fails to read returns null without falling back to the assets;
        // BitmapFactory also gives null for data it cannot decode.
        if (new File(path).exists()) {
            try (InputStream in = new FileInputStream(path)) {
                return BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                return null;
            }
        }
        try (InputStream in = context.getAssets().open(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }
}
