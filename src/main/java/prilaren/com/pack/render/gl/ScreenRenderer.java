/*
 * Draws in one or two GlProcessor passes: an optional background, then the texture, blended over
 * it only when a background was drawn.
 */
package prilaren.com.pack.render.gl;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.FloatBuffer;

import prilaren.com.pack.media.gl.GlProcessor;

/**
 * Draws a texture to the current target (the screen), optionally over a background texture and
 * moved, turned or mirrored in clip space.
 */
public class ScreenRenderer extends GlProcessor {

    /**
     * backgroundTexture -1 draws none; translateX/Y are in clip units, rotation in degrees and
     * mirror flips horizontally. A vertexMatrix given replaces that transform.
     */
    public void render(float[] vertexMatrix, float[] textureMatrix, FloatBuffer texCoords, FloatBuffer vertices,
                       int textureId, int backgroundTexture, float translateX, float translateY, int rotation, boolean mirror) {
        // A matrix is built only when none is given and some transform is asked for; translate,
        // rotate, scale in that order mirrors the quad first, then turns it, then moves it, and
        // 0.5 in x moves it a quarter of the screen width since clip space spans 2.
        if (vertexMatrix == null && (translateX != 0 || translateY != 0 || rotation != 0 || mirror)) {
            vertexMatrix = new float[16];
            Matrix.setIdentityM(vertexMatrix, 0);
            Matrix.translateM(vertexMatrix, 0, translateX, translateY, 0);
            Matrix.rotateM(vertexMatrix, 0, rotation, 0, 0, 1);
            if (mirror) Matrix.scaleM(vertexMatrix, 0, -1, 1, 1);
        }
        if (backgroundTexture != -1) {
            process(null, null, texCoords, vertices, backgroundTexture);
            GLES20.glEnable(GLES20.GL_BLEND);
            // This blend expects premultiplied colour in the texture; GL_BLEND is switched off
            // after the draw in every case.
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        }
        process(vertexMatrix, textureMatrix, texCoords, vertices, textureId);
        GLES20.glDisable(GLES20.GL_BLEND);
    }
}
