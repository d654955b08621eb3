/*
 * Turns Bitmaps into GL textures, either under a fresh texture name or by re-uploading into an
 * existing one; the other methods are aliases of loadTexture.
 */
package prilaren.com.pack.video.gpuimage;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

/**
 * Uploads Bitmaps as GL textures on the calling (GL) thread.
 */
public class TextureLoader {

    /**
     * Uploads bitmap into oldId, or into a new texture when oldId is -1; returns the texture id,
     * or -1 for a missing bitmap. recycle recycles the bitmap after upload.
     */
    public static int loadTexture(Bitmap bitmap, int oldId, boolean recycle) {
        // Returns -1 even when oldId names a texture, leaving that texture's contents as they
        // were.
        if (bitmap == null || bitmap.isRecycled()) return -1;
        int textureId = oldId;
        if (textureId == -1) {
            int[] ids = new int[1];
            GLES20.glGenTextures(1, ids, 0);
            textureId = ids[0];
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        // Linear filtering without mipmaps plus clamp-to-edge wrapping is what GLES 2 requires to
        // sample textures whose sides are not powers of two.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // Re-specifies the whole level 0 image, so a reused id takes on the new bitmap's size.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        // Unbound so later texture calls on this unit do not change it.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        // Recycled only after the upload has copied its pixels to GL; the caller must not use the
        // bitmap afterwards.
        if (recycle) bitmap.recycle();
        return textureId;
    }

    public static int updateTexture(Bitmap bitmap, int oldId, boolean recycle) {
        return loadTexture(bitmap, oldId, recycle);
    }

    public static int createTexture(Bitmap bitmap, int oldId, boolean recycle) {
        return loadTexture(bitmap, oldId, recycle);
    }

    public static int createTexture(Bitmap bitmap, boolean recycle) {
        return loadTexture(bitmap, -1, recycle);
    }
}
