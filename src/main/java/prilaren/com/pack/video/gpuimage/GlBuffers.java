/*
 * Holds shared direct float buffers for a full-screen quad and a helper that reads the bound
 * framebuffer back into a Bitmap. Several names refer to the same buffer object, so they also
 * share its position; GpuFilter.draw rewinds both buffers before each use.
 */
package prilaren.com.pack.video.gpuimage;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Full-screen quad buffers (triangle strip) under the names their users read. Textures, whether
 * uploaded Bitmaps or FrameBuffers drawn through defaultTransform, keep the Bitmap's row order
 * (t = 0 is the top row); the texture coordinates, flipped against defaultTransform, show them
 * upright on screen.
 */
public class GlBuffers {

    /**
     * Corners in triangle-strip order, in clip space: bottom-left, bottom-right, top-left,
     * top-right.
     */
    public static final float[] VERTICES = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    /**
     * Pairs with VERTICES: the bottom-left corner samples t = 1, the last row, so a texture whose
     * row 0 is the Bitmap's top row appears upright.
     */
    public static final float[] TEX_COORDS = {0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f};
    /**
     * Vertex (-1, -1) samples (0, 0), so texture row 0 lands on the bottom row of a framebuffer.
     */
    public static final float[] IDENTITY_TEX_COORDS = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

    public static final FloatBuffer vertices = floatBuffer(VERTICES);
    public static final FloatBuffer vertexBuffer = vertices;
    public static final FloatBuffer VERTEX_BUFFER = vertices;
    public static final FloatBuffer cubeBuffer = vertices;
    public static final FloatBuffer VERTEX = vertices;

    public static final FloatBuffer texCoords = floatBuffer(TEX_COORDS);
    public static final FloatBuffer textureBuffer = texCoords;
    public static final FloatBuffer TEX_COORD_BUFFER = texCoords;
    public static final FloatBuffer texCoordBuffer = texCoords;
    public static final FloatBuffer TEXTURE = texCoords;
    /**
     * Same buffer object as texCoords, not a separate flipped copy.
     */
    public static final FloatBuffer texCoordsFlipped = texCoords;
    public static final FloatBuffer flippedTextureBuffer = texCoords;

    /** Identity mapping: a pass into a FrameBuffer keeps the source's row order. */
    public static final FloatBuffer defaultTransform = floatBuffer(IDENTITY_TEX_COORDS);

    public static FloatBuffer floatBuffer(float[] values) {
        // Direct memory in native byte order lets GL read the floats straight from the buffer;
        // each float takes 4 bytes.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        // Rewound so a reader starts at the first value.
        buffer.put(values).position(0);
        return buffer;
    }

    /** Reads the bound framebuffer's w x h pixels into a new Bitmap (rows as GL stores them). */
    public static Bitmap createTexture(int width, int height) {
        // Example: 1080 × 1920 pixels need 1080 × 1920 × 4 = 8,294,400 bytes; glReadPixels starts
        // at (0, 0), the bottom-left corner, so the first row read is the bottom one.
        ByteBuffer pixels = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
        pixels.position(0);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(pixels);
        return bitmap;
    }
}
