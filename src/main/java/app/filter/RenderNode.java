/*
 * Bridges a GL texture to the bitmap-based EffectChain. renderTexture reads the texture through a
 * temporary framebuffer into an ARGB_8888 bitmap of effectContext's width × height, runs the
 * chain, and uploads the result into one output texture that it owns and reuses. setupEnvironment
 * and release clear the cached id, so the next call recomputes.
 */
package app.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import app.effect.EffectContext;

/**
 * Runs an effect graph on a GL texture: the texture is read back, the graph computes on the
 * pixels, and the result is uploaded to this node's texture. The result is kept until
 * lastTextureId is reset to -1.
 */
public class RenderNode {
    protected final Context context;
    protected EffectContext effectContext;
    protected EffectChain effectChain = new EffectChain();
    /**
     * -1 marks no cached result; while it is set, renderTexture returns it without reading the
     * input texture.
     */
    public int lastTextureId = -1;
    private int outputTexture = -1;

    public RenderNode(Context context, EffectContext effectContext) {
        this.context = context;
        this.effectContext = effectContext;
    }

    public void setupEnvironment(EffectContext effectContext) {
        this.effectContext = effectContext;
        lastTextureId = -1;
    }

    /** Runs the graph on a bitmap. */
    public Bitmap render(Bitmap source) {
        return effectChain.render(source);
    }

    public int renderTexture(int texture) {
        // The texture argument is ignored while a result is cached, even if it differs from the
        // last one.
        if (lastTextureId != -1) {
            return lastTextureId;
        }
        int w = effectContext.width, h = effectContext.height;
        int[] ids = new int[1];
        GLES20.glGenFramebuffers(1, ids, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, ids[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, texture, 0);
        ByteBuffer buffer = ByteBuffer.allocateDirect(w * h * 4).order(ByteOrder.nativeOrder());
        // Reads w × h pixels at 4 RGBA bytes each, matching the buffer size, from the texture
        // attached above.
        GLES20.glReadPixels(0, 0, w, h, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glDeleteFramebuffers(1, ids, 0);
        Bitmap source = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // Resets the position to 0, so copyPixelsFromBuffer starts at the first byte.
        buffer.rewind();
        source.copyPixelsFromBuffer(buffer);

        Bitmap result = render(source);
        // The output texture is created once and refilled on each recompute.
        if (outputTexture == -1) {
            GLES20.glGenTextures(1, ids, 0);
            outputTexture = ids[0];
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, outputTexture);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // Uploads the bitmap into the bound texture, sized to match the bitmap.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, result, 0);
        lastTextureId = outputTexture;
        return lastTextureId;
    }

    public void release() {
        if (outputTexture != -1) {
            GLES20.glDeleteTextures(1, new int[]{outputTexture}, 0);
            outputTexture = -1;
        }
        lastTextureId = -1;
    }
}
