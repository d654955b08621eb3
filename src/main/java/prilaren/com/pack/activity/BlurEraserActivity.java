/*
 * Work is split over two threads. The UI thread decodes the bitmaps, sizes the views and turns
 * touches into image-relative points, while all GL work is queued to the surface's thread.
 * layoutSurface retries every 100 ms until onSurfaceCreated has built the renderers, then uploads
 * the layer and the mask as textures. Each frame, the brush pass draws a new mask into one of two
 * framebuffers and the preview pass draws the layer through it. When exporting is set, that
 * frame's mask is read back, saved and returned.
 */
package prilaren.com.pack.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.cerdillac.phototool.cn.R;

import java.nio.ByteBuffer;

import prilaren.com.pack.media.gl.GlSurface;
import prilaren.com.pack.render.filter.BrushRenderer;
import prilaren.com.pack.render.filter.PreviewRenderer;
import prilaren.com.pack.render.gl.FrameBuffer;
import prilaren.com.pack.util.FileUtil;
import prilaren.com.pack.util.LayoutRects;
import prilaren.com.pack.video.gpuimage.GlBuffers;
import prilaren.com.pack.video.gpuimage.TextureLoader;
import prilaren.com.pack.video.player.VideoTextureView;
import prilaren.com.pack.view.TouchEventView;

/**
 * Blur's eraser: shows the blurred layer (imagePath) through a mask over the project image
 * (projectImagePath); strokes erase the blur or restore it. Done writes the mask (alpha = blur
 * kept) and returns its path as eraserPath. An earlier mask comes in as eraserPath.
 */
public class BlurEraserActivity extends Activity implements VideoTextureView.Renderer {

    VideoTextureView surfaceView;
    ImageView backImageView;
    View eraseBtn;
    View restoreBtn;
    SeekBar radiusSeekBar;

    Bitmap layerBitmap;
    Bitmap maskBitmap;
    LayoutRects.FloatRect fitRect;

    /**
     * Volatile because the UI thread checks it in layoutSurface while the GL thread sets it in
     * onSurfaceCreated.
     */
    volatile BrushRenderer brushRenderer;
    PreviewRenderer previewRenderer;
    /**
     * Mask framebuffers used in turn; current is the index of the one the next frame draws into.
     */
    FrameBuffer[] maskBuffers = {new FrameBuffer(), new FrameBuffer()};
    int current;
    /**
     * Stays -1 until the GL task in layoutSurface loads the textures; onDrawFrame draws nothing
     * until then.
     */
    int imageTexture = -1;
    int maskTexture = -1;
    /**
     * Made over imageTexture and used as the handle for render requests and the size callback.
     */
    SurfaceTexture surfaceTexture;
    /**
     * Set on the UI thread by Done and read on the GL thread; the first frame that sees it true
     * exports the mask.
     */
    boolean exporting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blur_eraser);
        surfaceView = findViewById(R.id.surfaceView);
        backImageView = findViewById(R.id.backImageView);
        eraseBtn = findViewById(R.id.eraseBtn);
        restoreBtn = findViewById(R.id.restoreBtn);
        radiusSeekBar = findViewById(R.id.radiusSeekBar);
        surfaceView.setRenderer(this);

        Intent intent = getIntent();
        layerBitmap = BitmapFactory.decodeFile(intent.getStringExtra("imagePath"));
        // A layer that cannot be decoded ends the screen at once, before any view listener is set.
        if (layerBitmap == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        String eraserPath = intent.getStringExtra("eraserPath");
        Bitmap oldMask = eraserPath == null ? null : BitmapFactory.decodeFile(eraserPath);
        // An earlier mask is scaled to the layer's size so mask and layer pixels line up: a
        // 500x500 mask for a 1000x800 layer becomes 1000x800.
        maskBitmap = oldMask != null ? Bitmap.createScaledBitmap(oldMask, layerBitmap.getWidth(), layerBitmap.getHeight(), true)
                : Bitmap.createBitmap(layerBitmap.getWidth(), layerBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        // A new mask starts opaque black, alpha 255 everywhere, which keeps the blur over the
        // whole image.
        if (oldMask == null) maskBitmap.eraseColor(0xff000000);
        backImageView.setImageBitmap(BitmapFactory.decodeFile(intent.getStringExtra("projectImagePath")));

        eraseBtn.setSelected(true);
        eraseBtn.setOnClickListener(v -> selectMode(0));
        restoreBtn.setOnClickListener(v -> selectMode(1));
        findViewById(R.id.backBtn).setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        findViewById(R.id.doneBtn).setOnClickListener(v -> {
            // Done is disabled so it cannot be tapped again while the export frame is pending.
            v.setEnabled(false);
            exporting = true;
            surfaceView.requestRender(surfaceTexture);
        });
        radiusSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Radius changes are applied on the GL thread; the null check covers slider moves
                // made before onSurfaceCreated.
                surfaceView.queueEvent(() -> {
                    if (brushRenderer != null) brushRenderer.setRadius(brushRadius(progress));
                });
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        TouchEventView touchView = findViewById(R.id.touchView);
        touchView.singleTouchListener = new TouchEventView.SingleTouchListener() {
            @Override
            public void onTouchDown(PointF point) {
                // The points are cleared before the first point is added, so a new touch starts a
                // new stroke instead of continuing the last one.
                surfaceView.queueEvent(() -> brushRenderer.clearPoints());
                onTouchMove(point);
            }

            @Override
            public void onTouchMove(PointF point) {
                // The point is converted on the UI thread, where fitRect lives. Each move then
                // queues one point and one render request.
                PointF p = toImagePoint(point);
                surfaceView.queueEvent(() -> {
                    brushRenderer.addPoint(p);
                    surfaceView.requestRender(surfaceTexture);
                });
            }

            @Override
            public void onTouchUp(PointF point) {
            }
        };
        surfaceView.post(this::layoutSurface);
    }

    /** Brush radius as a fraction of the image width, from the slider (0..100). */
    static float brushRadius(int progress) {
        // Slider 0 gives 0.01 and 100 gives 0.01 + 0.125 = 0.135 of the image width; 40 gives
        // 0.06.
        return 0.01f + progress / 800f;
    }

    /** A touch on the container, in pixels, as 0..1 of the fitted image. */
    PointF toImagePoint(PointF point) {
        // With fitRect at x 0, y 100 and a size of 1080x1440, a touch at (540, 820) maps to (0.5,
        // 0.5). Touches outside the image give values below 0 or above 1.
        return new PointF((point.x - fitRect.x) / fitRect.width, (point.y - fitRect.y) / fitRect.height);
    }

    private void selectMode(int mode) {
        eraseBtn.setSelected(mode == 0);
        restoreBtn.setSelected(mode == 1);
        // The same number sets the buttons' selected state and the brush mode: 0 for eraseBtn, 1
        // for restoreBtn.
        surfaceView.queueEvent(() -> brushRenderer.setMode(mode));
    }

    private void layoutSurface() {
        // Waits for onSurfaceCreated, like the tool screens.
        if (brushRenderer == null) {
            surfaceView.postDelayed(this::layoutSurface, 100);
            return;
        }
        View container = (View) surfaceView.getParent();
        // fitRect places a rectangle of the layer's aspect ratio within the container. The surface
        // and the back image both take it, so the preview lies exactly over the project image.
        fitRect = LayoutRects.fitToAspectOfSize(new LayoutRects.FloatSize(container.getWidth(), container.getHeight()),
                (float) layerBitmap.getWidth() / layerBitmap.getHeight());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(fitRect.wInt(), fitRect.hInt());
        params.leftMargin = fitRect.xInt();
        params.topMargin = fitRect.yInt();
        surfaceView.setLayoutParams(params);
        // A copy is passed so the two views do not share one params object.
        backImageView.setLayoutParams(new FrameLayout.LayoutParams(params));
        surfaceView.queueEvent(() -> {
            // Textures must be created on the GL thread, so the upload waits in this queued task
            // and not on the UI thread.
            imageTexture = TextureLoader.loadTexture(layerBitmap, -1, false);
            maskTexture = TextureLoader.loadTexture(maskBitmap, -1, false);
            surfaceTexture = new SurfaceTexture(imageTexture);
            brushRenderer.setAspectRatio((float) layerBitmap.getWidth() / layerBitmap.getHeight());
            brushRenderer.setRadius(brushRadius(radiusSeekBar.getProgress()));
            // Tells the view its surface size before the first render is requested.
            surfaceView.onSurfaceTextureSizeChanged(surfaceTexture, fitRect.wInt(), fitRect.hInt());
            surfaceView.requestRender(surfaceTexture);
        });
    }

    @Override
    public void onSurfaceCreated(GlSurface surface) {
        brushRenderer = new BrushRenderer();
        previewRenderer = new PreviewRenderer();
    }

    @Override
    public void onDrawFrame(SurfaceTexture texture) {
        // Render requests that arrive before the textures have loaded produce no frame.
        if (imageTexture == -1) return;
        int w = layerBitmap.getWidth(), h = layerBitmap.getHeight();
        // Two buffers take turns, so a pass never reads the texture it draws into.
        FrameBuffer target = maskBuffers[current];
        target.bind(w, h);
        GLES20.glViewport(0, 0, w, h);
        // The brush pass combines the layer, the previous mask and the queued points into the
        // bound buffer at full image resolution.
        brushRenderer.draw(imageTexture, maskTexture, GlBuffers.vertexBuffer, GlBuffers.textureBuffer, GlBuffers.textureBuffer);
        // The mask is read while its framebuffer is still bound, before unbind switches away from
        // it.
        Bitmap mask = exporting ? readMask(w, h) : null;
        target.unbind();
        // The texture just drawn becomes the input to this frame's preview and to the next brush
        // pass.
        maskTexture = target.getTexture();
        // Swaps between buffers 0 and 1.
        current = 1 - current;

        // The preview is drawn at the view's size, not the image's.
        GLES20.glViewport(0, 0, surfaceView.getWidth(), surfaceView.getHeight());
        previewRenderer.draw(imageTexture, maskTexture, GlBuffers.vertexBuffer, GlBuffers.textureBuffer, GlBuffers.textureBuffer);
        // Saving runs on the GL thread, after the preview has been drawn.
        if (mask != null) saveAndFinish(mask);
    }

    /** The bound mask buffer keeps the image's row order, so no flip is needed. */
    private Bitmap readMask(int w, int h) {
        // Four bytes per RGBA pixel, so a 1000x800 mask needs 3,200,000 bytes.
        ByteBuffer buffer = ByteBuffer.allocateDirect(w * h * 4);
        GLES20.glReadPixels(0, 0, w, h, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // ARGB_8888 stores its bytes as R, G, B, A in memory, matching GL_RGBA, so the buffer is
        // copied from its start without conversion.
        buffer.position(0);
        bitmap.copyPixelsFromBuffer(buffer);
        return bitmap;
    }

    protected void saveAndFinish(Bitmap mask) {
        // Cleared first, so later frames do not export the mask again.
        exporting = false;
        String path = FileUtil.createTempFilePath() + "-eraser.png";
        FileUtil.saveBitmapAsPng(mask, path);
        // The bitmap is freed once the PNG has been written.
        mask.recycle();
        // setResult and finish are sent to the UI thread because this method runs on the GL
        // thread.
        runOnUiThread(() -> {
            setResult(RESULT_OK, new Intent().putExtra("eraserPath", path));
            finish();
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // GL objects are released in a task queued to the GL thread. The null checks cover a
        // screen closed before onSurfaceCreated.
        surfaceView.queueEvent(() -> {
            if (brushRenderer != null) brushRenderer.release();
            if (previewRenderer != null) previewRenderer.release();
            for (FrameBuffer buffer : maskBuffers) buffer.release();
        });
        surfaceView.release();
    }
}
