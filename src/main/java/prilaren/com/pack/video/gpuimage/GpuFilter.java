/*
 * Base for GLES 2 shader passes over a full-screen quad. init compiles and links the program,
 * caches attribute and uniform locations, then calls onInit; draw, which runs init lazily, binds
 * the quad buffers and the input texture on unit 0 and calls onDrawArraysPre just before drawing
 * so subclasses can set their uniforms. process wraps draw in a switch to the filter's own
 * framebuffer at the size last given to setSize. Every call needs a current GL context on the
 * calling thread.
 */
package prilaren.com.pack.video.gpuimage;

import android.opengl.GLES20;
import android.util.Log;

import prilaren.com.pack.render.gl.FrameBuffer;

import java.nio.FloatBuffer;

/**
 * A GLES 2 pass: draws an input texture through its shader program, either into the current
 * framebuffer (draw) or into its own framebuffer texture of setSize's size (process).
 * Attributes: position, inputTextureCoordinate; the input texture is inputImageTexture.
 */
public class GpuFilter {
    /**
     * Passes clip-space positions straight through and hands the xy texture coordinate to the
     * fragment stage.
     */
    public static final String VERTEX_SHADER = "attribute vec4 position;\n"
            + "attribute vec4 inputTextureCoordinate;\n"
            + "varying vec2 textureCoordinate;\n"
            + "void main() {\n"
            + "    gl_Position = position;\n"
            + "    textureCoordinate = inputTextureCoordinate.xy;\n"
            + "}";
    /**
     * Copies the input texture's colour unchanged.
     */
    public static final String FRAGMENT_SHADER = "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "void main() {\n"
            + "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n"
            + "}";

    private final String vertexShader;
    private final String fragmentShader;
    /**
     * 0 until init runs; subclasses read it to look up their own uniforms.
     */
    protected int program;
    private int positionLocation;
    private int texCoordLocation;
    private int textureLocation;
    /**
     * Set by init and cleared by release; draw checks it to compile on first use.
     */
    protected boolean initialized;
    /**
     * Size of the framebuffer process draws into; 0 until setSize is called.
     */
    protected int width;
    protected int height;
    /**
     * Owned by this filter: process draws into it and release frees it.
     */
    private final FrameBuffer frameBuffer = new FrameBuffer();

    public GpuFilter() {
        this(VERTEX_SHADER, FRAGMENT_SHADER);
    }

    public GpuFilter(String vertexShader, String fragmentShader) {
        this.vertexShader = vertexShader;
        this.fragmentShader = fragmentShader;
    }

    public void init() {
        program = loadProgram(vertexShader, fragmentShader);
        positionLocation = GLES20.glGetAttribLocation(program, "position");
        texCoordLocation = GLES20.glGetAttribLocation(program, "inputTextureCoordinate");
        textureLocation = GLES20.glGetUniformLocation(program, "inputImageTexture");
        initialized = true;
        // Runs after the locations are cached, with program already valid.
        onInit();
    }

    /** Called once the program exists: look up the filter's own uniforms here. */
    protected void onInit() {
    }

    /** Called with the program in use, just before drawing: set uniforms, bind extra textures. */
    protected void onDrawArraysPre() {
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** Draws the texture into the current framebuffer. */
    public void draw(int texture, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
        // Compiles lazily on the first draw, so constructing a filter needs no GL context.
        if (!initialized) {
            init();
        }
        GLES20.glUseProgram(program);
        // The buffers are shared and may have been moved by another reader, so each is rewound
        // before GL reads it.
        vertexBuffer.position(0);
        // Two floats per vertex, tightly packed (stride 0), matching the x, y and s, t pairs in
        // GlBuffers.
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glEnableVertexAttribArray(positionLocation);
        textureBuffer.position(0);
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
        GLES20.glEnableVertexAttribArray(texCoordLocation);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        // The sampler uniform takes the unit index 0, not the texture id.
        GLES20.glUniform1i(textureLocation, 0);
        // Called after the main texture is bound; a subclass that switches to unit 1 must switch
        // back to unit 0, because the unbind below affects only the active unit.
        onDrawArraysPre();
        // Four vertices as a triangle strip make two triangles covering the quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(texCoordLocation);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    /**
     * Draws the texture into this filter's framebuffer texture and returns it; the framebuffer
     * and viewport bound before are restored.
     */
    public int process(int texture, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
        int[] previous = new int[1];
        int[] viewport = new int[4];
        // Saved so the caller's framebuffer and viewport are put back after the offscreen draw.
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, previous, 0);
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, viewport, 0);
        // Made, or made again at a new size, on first use; left bound for the draw below.
        frameBuffer.bind(width, height);
        // The viewport must match this framebuffer's size, or the quad would cover only part of it
        // or spill past it.
        GLES20.glViewport(0, 0, width, height);
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        draw(texture, vertexBuffer, textureBuffer);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, previous[0]);
        GLES20.glViewport(viewport[0], viewport[1], viewport[2], viewport[3]);
        // The same texture id comes back on every call, so the next process of this filter
        // overwrites what the previous call returned.
        return frameBuffer.getTextureId();
    }

    public void release() {
        // The framebuffer is freed even if the program was never built.
        frameBuffer.release();
        if (initialized) {
            // Guarded by initialized so a second release does not delete the same program id
            // again.
            GLES20.glDeleteProgram(program);
            initialized = false;
        }
    }

    public static int loadProgram(String vertexSource, String fragmentSource) {
        int vertex = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragment = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertex);
        GLES20.glAttachShader(program, fragment);
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        // A failed link is only logged; the id is still returned, so callers get no error value.
        if (status[0] == 0) {
            Log.e("GpuFilter", "link: " + GLES20.glGetProgramInfoLog(program));
        }
        // Shaders attached to a program are only flagged for deletion here; GL frees them together
        // with the program.
        GLES20.glDeleteShader(vertex);
        GLES20.glDeleteShader(fragment);
        return program;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        // A compile failure is logged and the shader is still returned; it then also shows up as a
        // failed link.
        if (status[0] == 0) {
            Log.e("GpuFilter", "compile: " + GLES20.glGetShaderInfoLog(shader));
        }
        return shader;
    }
}
