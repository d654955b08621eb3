/*
 * Pairs a Surface with the EGL window surface that GlSurface made for it, so callers can bind and
 * present through the shared context without holding EGL handles.
 */
package prilaren.com.pack.media.gl;

import android.opengl.EGL14;
import android.opengl.EGLSurface;
import android.view.Surface;

/**
 * An EGL window surface over a Surface, drawn with the context of a GlSurface.
 */
public class EglSurface {

    private final GlSurface glCore;
    private Surface surface;
    /**
     * True when this object owns the Surface and must release it along with the EGL surface.
     */
    private final boolean releaseSurface;
    private EGLSurface eglSurface;

    public EglSurface(GlSurface glCore, Surface surface, boolean releaseSurface) {
        this.glCore = glCore;
        this.surface = surface;
        this.releaseSurface = releaseSurface;
        eglSurface = glCore.createWindowSurface(surface);
    }

    public Surface getSurface() {
        return surface;
    }

    public void makeCurrent() {
        glCore.makeCurrent(eglSurface);
    }

    public boolean swapBuffers() {
        return glCore.swapBuffers(eglSurface);
    }

    public void release() {
        // release() may be called again: the handles are reset, so later calls do nothing.
        if (eglSurface != null && eglSurface != EGL14.EGL_NO_SURFACE) glCore.releaseSurface(eglSurface);
        eglSurface = EGL14.EGL_NO_SURFACE;
        if (releaseSurface && surface != null) surface.release();
        surface = null;
    }
}
