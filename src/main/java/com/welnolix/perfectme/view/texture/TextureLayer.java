/*
 * Shows the edit session's current bitmap as a GL texture, letterboxed inside the view, while pan
 * and pinch zoom move and scale the view itself rather than anything in GL. onSizeChanged fetches
 * the bitmap and works out the fit margins. onRenderFrame sets the viewport to that inset and
 * draws through drawPicture. finishRender draws the same texture into an offscreen frame buffer at
 * full size and hands the resulting bitmap to EditManager. The touch methods run in order:
 * startTouch sets the anchor, moveTouch reads it, and endTouch drops the pinch distance.
 */
package com.welnolix.perfectme.view.texture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.welnolix.perfectme.data.EditManager;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import prilaren.com.pack.media.gl.GlProcessor;
import prilaren.com.pack.render.gl.FrameBuffer;
import prilaren.com.pack.video.gpuimage.GlBuffers;
import prilaren.com.pack.video.gpuimage.TextureLoader;
import prilaren.com.pack.video.player.VideoTextureView;

/**
 * The GL surface of the GL edit screens: draws the session's current image (EditManager), fitted
 * inside the view, on the view's own GL thread. Pan and zoom move the view itself (translation, and
 * scale about its centre), driven by the touch view over it.
 */
public class TextureLayer extends VideoTextureView implements VideoTextureView.Renderer {

    /**
     * Called once finishRender has stored its result, or found no picture, and has cleared saving.
     */
    public interface FinishCallback {
        void onFinish();
    }

    /**
     * Upper bound of the pinch zoom; the lower bound is 1, the fitted size.
     */
    private static final float MAX_SCALE = 5f;

    /** How many layers the open GL edit screen has made; the screen sets it back to 0 on create. */
    public static int layerCount;

    /** Earlier and undone states of the picture (GL thread only). */
    public final List<FrameBuffer> undoStack = new ArrayList<>();
    public final List<FrameBuffer> redoStack = new ArrayList<>();

    /** Set while the final full-size render runs. */
    public volatile boolean saving;

    /**
     * Pixel size of the loaded picture, set in onSizeChanged and used as the offscreen render size
     * in finishRender.
     */
    public int textureWidth;
    public int textureHeight;
    /** The picture's inset from the view's edges at scale 1: the margins bound the pan, the offsets trim masks to the picture. */
    public float marginX;
    public float marginY;
    public float offsetX;
    public float offsetY;

    /**
     * Fetched from EditManager on every size change; volatile because drawPicture reads it on the
     * GL thread.
     */
    private volatile Bitmap picture;
    /**
     * GL name of the picture's texture, or -1 until drawPicture has uploaded it.
     */
    private int pictureTexture = -1;
    private GlProcessor processor;

    /**
     * Gesture anchor captured by startTouch: the pointer midpoint, the pinch spread (0 with one
     * pointer), and the view's scale and translation at that moment.
     */
    private float startX;
    private float startY;
    private float startDistance;
    private float startScale;
    private float startTranslationX;
    private float startTranslationY;

    public TextureLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Counts every layer built, so the screen can tell how many it inflated since it last
        // reset the count.
        layerCount++;
        setRenderer(this);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        picture = EditManager.getInstance().getCurBitmap();
        // There is nothing to fit until there is a picture and a non-zero size; until then the
        // fields keep their old values.
        if (picture == null || w == 0 || h == 0) return;
        textureWidth = picture.getWidth();
        textureHeight = picture.getHeight();
        // Uses the scale that fits the whole picture inside the view. Example: a 2000x1000 picture
        // in a 1080x1920 view gives min(0.54, 1.92) = 0.54, so it is drawn at 1080x540 with
        // marginX 0 and marginY (1920 - 540) / 2 = 690.
        float fit = Math.min(1f * w / textureWidth, 1f * h / textureHeight);
        offsetX = marginX = (w - textureWidth * fit) / 2f;
        offsetY = marginY = (h - textureHeight * fit) / 2f;
        requestRender();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        super.onSurfaceTextureAvailable(texture, width, height);
        requestRender();
    }

    /** Redraws the picture. The view's own SurfaceTexture only stands for "a frame is there": the picture comes from a GL texture. */
    public void requestRender() {
        if (getSurfaceTexture() != null) requestDraw(getSurfaceTexture());
    }

    @Override
    public void onRenderFrame(SurfaceTexture texture) {
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // The viewport is the view shrunk by the offsets on every side, so the picture fills it at
        // its own aspect ratio; opposite margins are equal, so GL's bottom-left origin gives the
        // same rectangle.
        GLES20.glViewport((int) offsetX, (int) offsetY, (int) (getWidth() - 2 * offsetX), (int) (getHeight() - 2 * offsetY));
        drawPicture(GlBuffers.texCoords);
    }

    /** Draws the picture over the current viewport (GL thread). */
    protected void drawPicture(FloatBuffer texCoords) {
        // The upload is lazy and happens on the GL thread; -1 from the loader means it failed, and
        // the draw is skipped.
        if (pictureTexture == -1) pictureTexture = TextureLoader.loadTexture(picture, -1, false);
        if (pictureTexture == -1) return;
        if (processor == null) processor = new GlProcessor();
        processor.draw(null, null, texCoords, null, pictureTexture);
    }

    /**
     * Renders the picture at its own size and leaves it as the session's current image, then calls
     * back (GL thread).
     */
    public void finishRender(FinishCallback callback) {
        if (picture != null) {
            // Drawing into a frame buffer of the picture's own size renders at full resolution,
            // whatever the view's size or viewport.
            FrameBuffer frameBuffer = new FrameBuffer();
            frameBuffer.bind(textureWidth, textureHeight);
            GLES20.glViewport(0, 0, textureWidth, textureHeight);
            drawPicture(GlBuffers.defaultTransform);
            // The result is taken while the frame buffer is still bound, before it is unbound and
            // released.
            Bitmap result = GlBuffers.createTexture(textureWidth, textureHeight);
            frameBuffer.unbind();
            frameBuffer.release();
            EditManager.getInstance().setCurBitmap(result);
        }
        // Cleared whether or not a picture was rendered, and the callback always follows.
        saving = false;
        callback.onFinish();
    }

    /** Drops the undo and redo states and shows the picture as it came in (GL thread). */
    public void reset() {
        // Each stored frame buffer is released before the lists drop their references to it.
        for (FrameBuffer frameBuffer : undoStack) frameBuffer.release();
        for (FrameBuffer frameBuffer : redoStack) frameBuffer.release();
        undoStack.clear();
        redoStack.clear();
        requestRender();
    }

    /** Anchors a pan (one pointer) or a pinch (two) at the event's pointers. */
    public void startTouch(MotionEvent event) {
        startTranslationX = getTranslationX();
        startTranslationY = getTranslationY();
        startScale = getScaleX();
        startX = midX(event);
        startY = midY(event);
        // A zero spread marks a one-pointer anchor; moveTouch will not zoom until a two-pointer
        // anchor is taken.
        startDistance = event.getPointerCount() > 1 ? distance(event) : 0;
    }

    /**
     * Two pointers zoom about their midpoint and pan with it; one pointer pans when drag is on.
     * pointerUp: a finger has just lifted, so the remaining ones become the new anchor.
     */
    public void moveTouch(MotionEvent event, boolean pointerUp, boolean drag) {
        // Re-anchoring when a finger lifts stops the view from jumping to the remaining pointer's
        // position.
        if (pointerUp) {
            startTouch(event);
            return;
        }
        if (event.getPointerCount() > 1 && startDistance > 0) {
            // The zoom is the anchor scale times the change in finger spread, clamped to
            // 1..MAX_SCALE; for example, a spread going from 200 to 300 at scale 2 gives 3.
            float scale = Math.max(1f, Math.min(MAX_SCALE, startScale * distance(event) / startDistance));
            // The picture point under the starting midpoint stays under the fingers' midpoint.
            float centerX = getLeft() + getWidth() / 2f;
            float centerY = getTop() + getHeight() / 2f;
            // px and py are the touched point relative to the view's centre, in unscaled units,
            // since the view scales about its centre. Example: at scale 1 with no translation, a
            // midpoint 100 px right of centre gives px 100; zooming to 2 with the fingers held
            // still sets translationX to 100 - 200 = -100, which keeps that point under them.
            float px = (startX - centerX - startTranslationX) / startScale;
            float py = (startY - centerY - startTranslationY) / startScale;
            setScaleX(scale);
            setScaleY(scale);
            setTranslationX(midX(event) - centerX - px * scale);
            setTranslationY(midY(event) - centerY - py * scale);
        } else if (drag && event.getPointerCount() == 1) {
            // A one-finger pan adds the finger's travel since the anchor to the anchor's
            // translation.
            setTranslationX(startTranslationX + event.getX() - startX);
            setTranslationY(startTranslationY + event.getY() - startY);
        }
    }

    public void endTouch() {
        // Clearing the spread stops a later multi-pointer move from zooming against a stale
        // anchor.
        startDistance = 0;
    }

    /**
     * A pan already under way overwrites this shift on its next move, because moveTouch works from
     * the anchor's translation.
     */
    public void translateBy(float dx, float dy) {
        setTranslationX(getTranslationX() + dx);
        setTranslationY(getTranslationY() + dy);
    }

    private static float midX(MotionEvent event) {
        // With two or more pointers, the first two set the midpoint and any others are ignored.
        return event.getPointerCount() > 1 ? (event.getX(0) + event.getX(1)) / 2f : event.getX();
    }

    private static float midY(MotionEvent event) {
        return event.getPointerCount() > 1 ? (event.getY(0) + event.getY(1)) / 2f : event.getY();
    }

    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
