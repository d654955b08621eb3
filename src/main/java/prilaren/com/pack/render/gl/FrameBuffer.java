/*
 * Owns one GL framebuffer and its colour texture, both created lazily by bind and deleted by
 * release; the ids are -1 while none exist. bind leaves the framebuffer bound, so drawing goes
 * into the texture until unbind returns to the default target. Every call needs the GL context
 * current. setSize, bindFrameBuffer, unbindFrameBuffer, endDraw, getTextureId and destroy only
 * forward.
 */
package prilaren.com.pack.render.gl;

import android.opengl.GLES20;

/**
 * A framebuffer object with one RGBA texture. The texture is made, or remade, on the first bind
 * at a given size; after unbind it holds what was drawn and stays valid until release.
 */
public class FrameBuffer {

    private int frameBufferId = -1;
    private int textureId = -1;
    private int width;
    private int height;

    public void bind(int width, int height) {
        // A change of size releases and remakes both objects, so the previous contents are lost;
        // the same size only rebinds.
        if (textureId == -1 || width != this.width || height != this.height) {
            release();
            this.width = width;
            this.height = height;
            int[] ids = new int[1];
            GLES20.glGenTextures(1, ids, 0);
            textureId = ids[0];
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            // Null data allocates storage without filling it, so a new texture holds undefined
            // pixels until drawn over.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glGenFramebuffers(1, ids, 0);
            frameBufferId = ids[0];
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferId);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                    GLES20.GL_TEXTURE_2D, textureId, 0);
            // Only the texture binding is cleared; the framebuffer stays bound.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        } else {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferId);
        }
    }

    public void setSize(int width, int height) {
        bind(width, height);
    }

    public void bindFrameBuffer(int width, int height) {
        bind(width, height);
    }

    public void unbind() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    public void unbindFrameBuffer() {
        unbind();
    }

    public void endDraw() {
        unbind();
    }

    public int getTexture() {
        // -1 before the first bind and after release.
        return textureId;
    }

    public int getTextureId() {
        return textureId;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void release() {
        if (frameBufferId != -1) GLES20.glDeleteFramebuffers(1, new int[]{frameBufferId}, 0);
        if (textureId != -1) GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
        frameBufferId = -1;
        textureId = -1;
        // Zero sizes with textureId -1 make the next bind create new objects.
        width = height = 0;
    }

    public void destroy() {
        release();
    }
}
