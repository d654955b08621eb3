/*
 * Shows GL output in a TextureView by running all EGL and GL work on one HandlerThread. Public
 * calls and the TextureView surface callbacks only post messages, and GlHandler handles them one
 * at a time in arrival order. When the surface becomes available, the view wraps the
 * SurfaceTexture in a Surface and then queues context creation followed by EGL surface creation.
 * Frames are drawn by handing a SurfaceTexture to the Renderer, whose callbacks all run on the GL
 * thread. shutdownGl releases the surface and context and quits the thread's looper, after which
 * queued work is dropped.
 */
package prilaren.com.pack.video.player;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import java.lang.ref.WeakReference;

import prilaren.com.pack.media.gl.EglSurface;
import prilaren.com.pack.media.gl.GlSurface;
import prilaren.com.pack.util.ToastUtil;

public class VideoTextureView extends TextureView implements TextureView.SurfaceTextureListener {

    private GlHandler handler;
    private Renderer renderer;

    private Surface surface; //用于创建gl的总窗口
    /**
     * Returns the context GlHandler holds, which is null until the first CREATE_EGL_CONTEXT has
     * run and again after SHUTDOWN_GL.
     */
    public GlSurface getGLCore() {
        return handler.glCore;
    }
    public Surface getSurface(){
        return surface;
    }

    public VideoTextureView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public VideoTextureView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        // The GL thread and its handler exist from construction on, before any surface callback
        // can arrive.
        startGlThread();
    }

    private void startGlThread(){

        HandlerThread glThread = new HandlerThread("GlThread");
        glThread.start();
        handler = new GlHandler(glThread.getLooper(), this);

        // A non-opaque TextureView lets transparent pixels from the renderer show what lies behind
        // the view.
        setOpaque(false);
        setSurfaceTextureListener(this);
    }

    public void queueEvent(Runnable runnable){
        if (handler != null) handler.post(runnable);
    }

    /**
     * 创建gl上下文并重建gl surface
     */
    public void resumeGl(){
        // Both messages go onto one FIFO queue, so the context is set up before the surface step
        // reports the size and redraws.
        if(handler != null) handler.sendMessage(handler.obtainMessage(GlHandler.CREATE_EGL_CONTEXT));
        if(handler != null) handler.sendMessage(handler.obtainMessage(GlHandler.RECREATE_GL_SURFACE));
    }

    /**
     * Written by shutdownGl and read in onSurfaceTextureDestroyed. Once set, the SurfaceTexture is
     * released directly rather than posted to a thread that may already have quit.
     */
    private volatile boolean glShutdown;

    /**
     * 释放egl上下文并退出gl线程
     */
    public void shutdownGl(){
        glShutdown = true;
        if(handler != null) handler.sendMessage(handler.obtainMessage(GlHandler.SHUTDOWN_GL));
    }

    /**
     * 清除一般操作
     */
    public void cancelPending(){
        // Drops every pending message and runnable, including queued context, surface or shutdown
        // steps that have not run yet.
        if(handler != null) handler.removeCallbacksAndMessages(null);
    }

    public void requestDraw(SurfaceTexture texture){
        if(handler != null){
            // Only the newest draw request stays queued. If frames arrive faster than the GL
            // thread draws them, the older requests are discarded rather than drawn late.
            handler.removeMessages(GlHandler.DRAW_FRAME); //清除未处理的帧绘制消息
            handler.sendMessage(handler.obtainMessage(GlHandler.DRAW_FRAME, texture));
        }
    }

    /**
     * requestRender, render and requestFrame are plain aliases of requestDraw and share its
     * coalescing.
     */
    public void requestRender(SurfaceTexture texture){
        requestDraw(texture);
    }

    public void render(SurfaceTexture texture){
        requestDraw(texture);
    }

    public void requestFrame(SurfaceTexture texture){
        requestDraw(texture);
    }

    public void runOnGlThread(Runnable runnable){
        queueEvent(runnable);
    }

    public void release(){
        shutdownGl();
    }

    public void queueEventDelayed(Runnable runnable, long delayed){
        // A negative delay becomes 1 ms; zero is passed through and runs as soon as the queue
        // reaches it.
        if(delayed < 0) delayed = 1L;
        if (handler != null) handler.postDelayed(runnable, delayed);
    }

    //******************** 系统对象状态回掉
    @Override // android.view.TextureView.SurfaceTextureListener
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        Log.e("VideoTextureView", "onSurfaceTextureAvailable: " + width + "," + height);

        // Assigned before the messages below are sent, so initGl and recreateSurface find this
        // Surface when they run.
        surface = new Surface(texture);

        if(handler != null) handler.sendMessage(handler.obtainMessage(GlHandler.CREATE_EGL_CONTEXT));
        if(handler != null) handler.sendMessage(handler.obtainMessage(GlHandler.RECREATE_GL_SURFACE)); //创建后绘制一次
    }

    @Override // android.view.TextureView.SurfaceTextureListener
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if(handler != null) handler.sendMessage(handler.obtainMessage(GlHandler.RELEASE_GL_SURFACE));
        Log.e("VideoTextureView", "onSurfaceTextureDestroyed: ");

        // Returning false stops TextureView from releasing the SurfaceTexture itself; it is
        // released on the GL thread once the EGL surface above is gone, or here once that thread
        // is shutting down.
        if(handler == null || glShutdown || !handler.post(surface::release)) surface.release();
        return false;
    }

    @Override // android.view.TextureView.SurfaceTextureListener
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        Log.e("VideoTextureView", "onSurfaceTextureSizeChanged: " + width + "," + height);

        // The Surface object is unchanged by a resize, so recreateSurface only reports the new
        // size and redraws the cached frame.
        if(handler != null) handler.sendMessage(handler.obtainMessage(GlHandler.RECREATE_GL_SURFACE));
    }

    @Override // android.view.TextureView.SurfaceTextureListener
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    //设置接口, 用于在gl线程执行各绘制任务
    // Each step has several names; an implementer overrides one of each chain.
    public interface Renderer {
        /**
         * Default chain: onGlContextCreated, onGLSurfaceCreated, onSurfaceCreated,
         * onRendererCreated. Overriding an earlier link without calling on cuts off the later
         * ones, and the same holds for the size and frame chains.
         */
        default void onGlContextCreated(GlSurface glCore) { onGLSurfaceCreated(glCore); }
        default void onGLSurfaceCreated(GlSurface glCore) { onSurfaceCreated(glCore); }
        default void onSurfaceCreated(GlSurface glCore) { onRendererCreated(glCore); }
        default void onRendererCreated(GlSurface glCore) { }
        default void onSurfaceChanged(int width, int height) { onGLSurfaceChanged(width, height); }
        default void onGLSurfaceChanged(int width, int height) { onSizeChanged(width, height); }
        default void onSizeChanged(int width, int height) { }
        default void drawFrame(SurfaceTexture texture) { onDrawFrame(texture); }
        default void onDrawFrame(SurfaceTexture texture) { onFrameAvailable(texture); }
        default void onFrameAvailable(SurfaceTexture texture) { onRenderFrame(texture); }
        default void onRenderFrame(SurfaceTexture texture) { }
    }

    /**
     * Callbacks fire on the GL thread. With no renderer, context creation and resizing skip the
     * callbacks and drawFrame returns before drawing.
     */
    public void setRenderer(Renderer renderer){
        this.renderer = renderer;
    }

    /**
     * Owns all EGL state. Every field is touched only from the GL looper's thread, through
     * handleMessage.
     */
    private static class GlHandler extends Handler{

        private final static int CREATE_EGL_CONTEXT = 0;
        private final static int RELEASE_GL_SURFACE = 1;
        private final static int SHUTDOWN_GL = 2;
        private final static int RECREATE_GL_SURFACE = 3;
        private final static int DRAW_FRAME = 4;

        /**
         * A weak reference, so queued messages do not keep the view alive; once it is collected,
         * each step logs or returns without work.
         */
        private WeakReference<VideoTextureView> viewRef;
        private GlSurface glCore;
        private EglSurface eglSurface;

        private SurfaceTexture surfaceTexture; //用于绘制的纹理，保存起来，没有新帧时用于重绘

        public GlHandler(Looper looper, VideoTextureView surfaceView) {
            super(looper);
            this.viewRef = new WeakReference<>(surfaceView);
        }

        @Override
        public void handleMessage(Message msg) {
            // Catching Exception and Error keeps one failing step from killing the looper thread;
            // the failure is only logged and later messages still run.
            try {
                switch (msg.what) {
                    case CREATE_EGL_CONTEXT:
                        initGl();
                        break;
                    case DRAW_FRAME:
                        drawFrame((SurfaceTexture) msg.obj);
                        break;
                    case RECREATE_GL_SURFACE:
                        recreateSurface();
                        break;
                    case RELEASE_GL_SURFACE:
                        releaseSurface();
                        break;
                    case SHUTDOWN_GL:
                        quitGl();
                        break;
                }
            } catch (Exception e) {
                Log.e("OPENGL-EXP", "handleMessage: " + e.getMessage());
            } catch (Error e) {
                Log.e("OPENGL-ERR", "handleMessage: " + e.getMessage());
            }
        }

        private void initGl(){
            VideoTextureView surfaceView = viewRef.get();
            if (surfaceView == null){
                ToastUtil.showTextToast("create gl context fail because surfaceView weak ref is null");
                return;
            }

            // The context is created once and reused across repeated CREATE_EGL_CONTEXT messages
            // until quitGl releases it.
            if(glCore == null){
                glCore = new GlSurface(null, 1);
            }

            // The window surface is made current only when it is newly created here. If creation
            // fails, the renderer is not told about the context.
            if(eglSurface == null){
                try {
                    eglSurface = new EglSurface(glCore, surfaceView.getSurface(),false);
                } catch (Exception e) {
                    Log.e("VideoTextureView", "createContext: ", e);
                    return;
                }
                eglSurface.makeCurrent();
            }

            // Runs on every CREATE_EGL_CONTEXT, so a renderer can get onGlContextCreated more than
            // once with the same glCore, for example after resumeGl.
            if(surfaceView.renderer != null) surfaceView.renderer.onGlContextCreated(glCore);
        }

        private void drawFrame(SurfaceTexture texture){
            // With no window surface, nothing is drawn. With a surface but no frame ever received,
            // the back buffer is still presented.
            if(eglSurface == null || (surfaceTexture == null && texture == null)){
                if(eglSurface != null) eglSurface.swapBuffers();
                return;
            }

            VideoTextureView surfaceView = viewRef.get();
            if(surfaceView == null || surfaceView.renderer == null) return; //渲染设置

            // The cache keeps the first texture received. Later non-null textures are drawn but do
            // not replace it, so a null request redraws that first one.
            if(surfaceTexture == null) surfaceTexture = texture; //第一帧
            if(texture == null) texture = surfaceTexture; //后面如果没有新帧的话，当前帧也等于上一帧，确保第一帧不会空
            
            eglSurface.makeCurrent();

            // The viewport follows the view's current size on every frame, so a resize takes
            // effect without help from the renderer.
            GLES20.glViewport(0, 0, surfaceView.getWidth(), surfaceView.getHeight());
            surfaceView.renderer.drawFrame(texture);

            eglSurface.swapBuffers();
        }

        private void recreateSurface(){
            VideoTextureView surfaceView = viewRef.get();
            if(surfaceView == null){
                ToastUtil.showTextToast("create gl context fail because surfaceView weak ref is null");
                return;
            }

            // The size is reported before the surface is checked or recreated, using the view's
            // current width and height.
            if (surfaceView.renderer != null) //马上改变尺寸
                surfaceView.renderer.onSurfaceChanged(surfaceView.getWidth(), surfaceView.getHeight());

            // Compared by reference. A new Surface from onSurfaceTextureAvailable forces
            // recreation, while a resize keeps the same object.
            if (eglSurface == null || eglSurface.getSurface() != surfaceView.getSurface()){ //可能surface未改变，不需要重建
                //重新创建
                if(eglSurface != null) {
                    eglSurface.release(); //先释放原surface
                    eglSurface = null;
                }

                try {
                    // The new surface is not made current here; drawFrame does that before it
                    // draws. If creation fails, nothing is drawn.
                    eglSurface = new EglSurface(glCore, surfaceView.getSurface(),false);
                } catch (Exception e) {
                    Log.e("VideoTextureView", "recreateGLSurface: ", e);
                    return;
                }
            }else {
                // The surface is unchanged, as after a resize, so the back buffer is presented and
                // the cached frame redrawn at the new viewport.
                eglSurface.swapBuffers();
                drawFrame(null);
            }

            // Redraws the cached frame on the new or existing surface; if no frame has arrived
            // yet, this only swaps.
            drawFrame(null);
        }

        private void releaseSurface(){
            VideoTextureView surfaceView = viewRef.get();
            // Releases the Surface wrapper created in onSurfaceTextureAvailable. The
            // SurfaceTexture itself is released by onSurfaceTextureDestroyed.
            if (surfaceView != null && surfaceView.getSurface() != null) surfaceView.getSurface().release(); //释放窗口

            if(eglSurface != null) {
                eglSurface.release();
                eglSurface = null;
            }
        }

        private void quitGl(){
            // Teardown order is window surface, then context, then the looper. Messages still
            // queued behind SHUTDOWN_GL are discarded when the looper quits.
            releaseSurface();

            if(glCore != null) {
                glCore.release(); //释放gl上下文
                glCore = null;
            }

            Looper.myLooper().quit();
        }
    }
}
