/*
 * Keeps the freeze mask texture next to the picture. The id is read and written only in tasks
 * passed to runOnGlThread, so all GL work stays on the thread that owns the context, and -1 stands
 * for no mask.
 */
package com.welnolix.perfectme.view.texture;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.util.AttributeSet;

import prilaren.com.pack.video.gpuimage.TextureLoader;

/**
 * The surface of the GL reshape screen. Besides the picture it holds, as a GL texture, the freeze
 * mask painted over it: the areas the reshape must leave alone.
 */
public class ReshapeTextureView extends TextureLayer {

    private int maskTexture = -1;

    public ReshapeTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Uploads a copy of the mask (taken now, so the caller may keep drawing on its bitmap). */
    public void setMaskTexture(Bitmap mask) {
        Bitmap copy = mask.copy(Bitmap.Config.ARGB_8888, false);
        // The present id is handed to the loader, which receives any existing mask texture along
        // with the new bitmap.
        runOnGlThread(() -> maskTexture = TextureLoader.loadTexture(copy, maskTexture, true));
    }

    public void resetMaskTexture() {
        runOnGlThread(() -> {
            // The texture is deleted only when one exists, and on the GL thread, where the GL
            // context is current.
            if (maskTexture != -1) GLES20.glDeleteTextures(1, new int[]{maskTexture}, 0);
            maskTexture = -1;
        });
    }
}
