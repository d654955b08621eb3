/*
 * Compiles one vertex shader, shared by every pass, with a given fragment shader into a single
 * program at construction, so an object must be created on a thread with a current GL context.
 * render() sets the two matrices, points the attributes at two-component float buffers and binds
 * the textures to units in order. It then lets a subclass set its own uniforms through
 * onSetUniforms, draws a four-vertex triangle strip, and undoes the bindings so the next pass
 * starts clean. process and draw are the public single-texture entries, and release deletes the
 * program.
 */
package prilaren.com.pack.media.gl;

import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import java.nio.FloatBuffer;

import prilaren.com.pack.video.gpuimage.GlBuffers;

/**
 * Draws a texture over the whole bound target (the screen or a FrameBuffer) through one GLES 2
 * program. The shader passes of the tool screens extend it with their own fragment shader:
 * textures are bound to inputImageTexture, inputImageTexture2, ... in argument order, the first
 * coordinates go to textureCoordinate and the second to textureCoordinate2. Without coordinates
 * it copies with GlBuffers.defaultTransform, so a copy into a FrameBuffer keeps the row order.
 */
public class GlProcessor {

    /**
     * Only the first coordinate is transformed by textureMatrix; the second reaches the fragment
     * shader unchanged.
     */
    public static final String VERTEX_SHADER =
            "attribute vec4 position;\n" +
            "attribute vec2 inputTextureCoordinate;\n" +
            "attribute vec2 inputTextureCoordinate2;\n" +
            "uniform mat4 vertexMatrix;\n" +
            "uniform mat4 textureMatrix;\n" +
            "varying vec2 textureCoordinate;\n" +
            "varying vec2 textureCoordinate2;\n" +
            "void main() {\n" +
            "    gl_Position = vertexMatrix * position;\n" +
            "    textureCoordinate = (textureMatrix * vec4(inputTextureCoordinate, 0.0, 1.0)).xy;\n" +
            "    textureCoordinate2 = inputTextureCoordinate2;\n" +
            "}\n";

    public static final String COPY_SHADER =
            "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "}\n";

    /**
     * Used in place of a null matrix in render, so callers never have to supply one.
     */
    private static final float[] IDENTITY = new float[16];

    static {
        Matrix.setIdentityM(IDENTITY, 0);
    }

    /**
     * Holds 0 when compiling or linking failed, or after release; render then draws nothing.
     */
    protected int program;

    public GlProcessor() {
        this(COPY_SHADER);
    }

    protected GlProcessor(String fragmentShader) {
        program = createProgram(VERTEX_SHADER, fragmentShader);
    }

    /**
     * Returns 0 instead of throwing when compiling fails, and writes the info log to Logcat.
     */
    public static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            Log.e("GlProcessor", "shader: " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    public static int createProgram(String vertexShader, String fragmentShader) {
        int vertex = loadShader(GLES20.GL_VERTEX_SHADER, vertexShader);
        int fragment = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentShader);
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertex);
        GLES20.glAttachShader(program, fragment);
        GLES20.glLinkProgram(program);
        // Deleting the shaders right after linking only flags them, and they are freed along with
        // the program.
        GLES20.glDeleteShader(vertex);
        GLES20.glDeleteShader(fragment);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] == 0) {
            Log.e("GlProcessor", "program: " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    protected int uniform(String name) {
        return GLES20.glGetUniformLocation(program, name);
    }

    /** Called with the program in use, before the quad is drawn. */
    protected void onSetUniforms() {
    }

    public void process(float[] vertexMatrix, float[] textureMatrix, FloatBuffer texCoords, FloatBuffer vertices, int textureId) {
        // The same buffer feeds both coordinate attributes, with the second one bypassing
        // textureMatrix. The argument order differs from render, which takes vertices before
        // coordinates.
        render(vertexMatrix, textureMatrix, vertices, texCoords, texCoords, textureId);
    }

    public void draw(float[] vertexMatrix, float[] textureMatrix, FloatBuffer texCoords, FloatBuffer vertices, int textureId) {
        process(vertexMatrix, textureMatrix, texCoords, vertices, textureId);
    }

    /** Draws the quad with the given textures; null matrices and buffers take the defaults. */
    protected void render(float[] vertexMatrix, float[] textureMatrix, FloatBuffer vertices,
                          FloatBuffer texCoords, FloatBuffer texCoords2, int... textures) {
        if (program == 0) return;
        GLES20.glUseProgram(program);
        GLES20.glUniformMatrix4fv(uniform("vertexMatrix"), 1, false, vertexMatrix == null ? IDENTITY : vertexMatrix, 0);
        GLES20.glUniformMatrix4fv(uniform("textureMatrix"), 1, false, textureMatrix == null ? IDENTITY : textureMatrix, 0);
        if (texCoords == null) texCoords = GlBuffers.defaultTransform;
        // An attribute the shader dropped has location -1 and is skipped both here and when
        // disabling.
        int[] attribs = {
                attrib("position", vertices == null ? GlBuffers.vertices : vertices),
                attrib("inputTextureCoordinate", texCoords),
                attrib("inputTextureCoordinate2", texCoords2 == null ? texCoords : texCoords2)};
        for (int i = 0; i < textures.length; i++) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i);
            // A negative id, such as the -1 that the state classes use for none, binds texture 0
            // instead.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[i] < 0 ? 0 : textures[i]);
            // Unit 0 maps to inputImageTexture and unit i to inputImageTexture(i+1); for example,
            // three textures fill inputImageTexture, inputImageTexture2 and inputImageTexture3 on
            // units 0, 1 and 2.
            GLES20.glUniform1i(uniform(i == 0 ? "inputImageTexture" : "inputImageTexture" + (i + 1)), i);
        }
        onSetUniforms();
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        for (int a : attribs) if (a >= 0) GLES20.glDisableVertexAttribArray(a);
        // Unbinding from the last unit down leaves GL_TEXTURE0 as the active unit when render
        // returns.
        for (int i = textures.length - 1; i >= 0; i--) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        }
        GLES20.glUseProgram(0);
    }

    private int attrib(String name, FloatBuffer buffer) {
        int location = GLES20.glGetAttribLocation(program, name);
        if (location < 0) return -1;
        // glVertexAttribPointer reads from the buffer's current position, so the buffer is rewound
        // first.
        buffer.position(0);
        GLES20.glVertexAttribPointer(location, 2, GLES20.GL_FLOAT, false, 0, buffer);
        GLES20.glEnableVertexAttribArray(location);
        return location;
    }

    public void release() {
        if (program != 0) GLES20.glDeleteProgram(program);
        program = 0;
    }

    public void destroy() {
        release();
    }
}
