/*
 * Decodes drawable resources into ARGB_8888 bitmaps through one shared instance. load only
 * forwards to loadResource, and any runtime failure while decoding becomes a null result.
 */
package app.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes effect textures (LUTs, materials) unscaled, so a LUT keeps its exact pixel grid.
 */
public class BitmapLoader {
    private static final BitmapLoader instance = new BitmapLoader();

    public static BitmapLoader getInstance() {
        return instance;
    }

    /**
     * Returns null when the drawable cannot be decoded; the effects then skip their texture.
     */
    public Bitmap loadResource(Context context, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Without this the decoder scales by screen density, which would change the pixel grid of
        // a LUT.
        options.inScaled = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        try {
            return BitmapFactory.decodeResource(context.getResources(), resId, options);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public Bitmap load(Context context, int resId) {
        return loadResource(context, resId);
    }
}
