/*
 * Lets the user paint over a photo and fill the painted area by inpainting, with three tools:
 * removal, quick and restore modes. Two GL texture views are stacked over the photo. surfaceView
 * is driven by this activity; it paints the restore mask and shows the edited image. surfaceView2
 * is driven by surfaceListener and paints the removal mask. Touch handlers queue brush points onto
 * each view's GL thread. UI-thread flags tell the next onDrawFrame to start a fresh framebuffer,
 * record a RetouchEngine history step, or read pixels back for inpainting. Undo and redo come back
 * through RetouchEngine's four listeners.
 */
package prilaren.com.pack.activity;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.cerdillac.phototool.cn.R;
import com.prilaren.hdl.inpaint.Inpaint;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import prilaren.com.pack.dialog.LoadingDialog;
import prilaren.com.pack.gpu.export.history.HistoryItem;
import prilaren.com.pack.render.filter.BrushRenderer;
import prilaren.com.pack.render.filter.EffectRenderer;
import prilaren.com.pack.render.filter.PreviewRenderer;
import prilaren.com.pack.config.ConfigManager;
import prilaren.com.pack.render.gl.FrameBuffer;
import prilaren.com.pack.media.gl.GlSurface;
import prilaren.com.pack.model.RetouchEngine;
import prilaren.com.pack.settings.StatusData;
import prilaren.com.pack.stats.StatsTracker;
import prilaren.com.pack.util.BitmapUtil2;
import prilaren.com.pack.util.FileUtil;
import prilaren.com.pack.util.LayoutRects;
import prilaren.com.pack.util.ScreenUtil;
import prilaren.com.pack.util.PreferenceManager;
import prilaren.com.pack.util.ThreadUtils;
import prilaren.com.pack.util.ToastUtil;
import prilaren.com.pack.video.gpuimage.GlBuffers;
import prilaren.com.pack.video.gpuimage.TextureLoader;
import prilaren.com.pack.video.player.VideoTextureView;
import prilaren.com.pack.view.CircleColorView;
import prilaren.com.pack.view.CircleGradientColorView;
import prilaren.com.pack.view.MyImageView;
import prilaren.com.pack.view.TouchEventView;

/**
 * The activity itself is the renderer of surfaceView, so onGLSurfaceCreated, onDrawFrame and
 * onGLSurfaceChanged below run on that view's GL thread. The fields they read are written from
 * UI-thread callbacks, either through queueEvent or as plain flags picked up by the next frame.
 */
public class RetouchActivity extends Activity implements VideoTextureView.Renderer {
    @BindView(R.id.backImageView)
    MyImageView backImageView;
    @BindView(R.id.surfaceView)
    VideoTextureView surfaceView;
    @BindView(R.id.imageView)
    MyImageView imageView;
    @BindView(R.id.container)
    RelativeLayout container;
    @BindView(R.id.tabContent)
    FrameLayout tabContent;
    @BindView(R.id.touchPointView)
    TouchEventView touchPointView;

    @BindView(R.id.radiusView)
    CircleColorView radiusView;
    @BindView(R.id.offsetSmallView)
    CircleColorView offsetSmallView;

    @BindView(R.id.radiusContainer)
    RelativeLayout radiusContainer;
    @BindView(R.id.radiusSeekBar)
    SeekBar radiusSeekBar;
    @BindView(R.id.offsetSeekBar)
    SeekBar offsetSeekBar;
    @BindView(R.id.offsetBigView)
    CircleGradientColorView offsetBigView;

    @BindView(R.id.topLayout)
    RelativeLayout topLayout;
    @BindView(R.id.backBtn)
    ImageView backBtn;
    @BindView(R.id.doneBtn)
    ImageView doneBtn;
    @BindView(R.id.bottomLayout)
    RelativeLayout bottomLayout;
    @BindView(R.id.restoreSelect)
    ImageView restoreSelect;
    @BindView(R.id.quickSelect)
    ImageView quickSelect;
    @BindView(R.id.removalSelect)
    ImageView removalSelect;
    @BindView(R.id.ivCompare)
    ImageView ivCompare;
    @BindView(R.id.mainContainer)
    RelativeLayout mainContainer;
    @BindView(R.id.restoreTextView)
    TextView restoreTextView;
    @BindView(R.id.quickTextView)
    TextView quickTextView;
    @BindView(R.id.removalTextView)
    TextView removalTextView;
    @BindView(R.id.animation_view)
    LottieAnimationView animationView;
    @BindView(R.id.tabLottie)
    View tabLottie;
    @BindView(R.id.btnGo)
    TextView btnGo;
    @BindView(R.id.surfaceView2)
    VideoTextureView surfaceView2;
    @BindView(R.id.rlHint)
    RelativeLayout rlHint;
    @BindView(R.id.restoreBtn)
    ImageView restoreBtn;
    @BindView(R.id.quickBtn)
    ImageView quickBtn;
    @BindView(R.id.removalBtn)
    ImageView removalBtn;
    /**
     * Path of the photo to edit, read from the launching intent in onCreate; loadImageAndLayout
     * reads its bounds and its rotation and decodes it twice.
     */
    String imagePath;

    /**
     * Each flag is set one second after that surface's textures are loaded in initSubviews. Until
     * then the matching onDrawFrame returns at once, so no frame reads sourceBitmap or unloaded
     * textures.
     */
    boolean primaryReady = false;
    boolean secondaryReady = false;
    /**
     * True from startProcessing until the next primary frame hands its framebuffer readback to
     * handleInpaintResult with callFromGl false, which clears it first.
     */
    boolean processing = false;
    /**
     * Removal-surface counterpart of processing. It is set when a primary handoff had
     * pendingShowResult, and makes the next removal frame read its mask framebuffer and pass it to
     * handleInpaintResult with callFromGl true.
     */
    boolean hasPendingResult = false;
    /**
     * Decides whether the primary handoff continues to the removal surface and the actual inpaint
     * (startProcessing(true)) or only closes the dialog (startProcessing(false)).
     */
    boolean pendingShowResult = false;
    /**
     * Checked at the end of every primary frame; saveAndExit clears it only after a successful
     * readback, so a failed read is retried on the next frame.
     */
    boolean pendingSave = false;
    /**
     * Start of a restore stroke or bake: the next primary frame keeps the current mask texture and
     * framebuffer as the undo side and draws into a fresh FrameBuffer.
     */
    boolean pendingResetFlag = false;
    /**
     * Set on a restore-mode touch up so the next primary frame records addRestoreStep from the
     * kept mask to the new one.
     */
    boolean pendingApply = false;
    /**
     * Removal-surface version of pendingResetFlag: the next removal frame keeps the current mask
     * and framebuffer for undo and switches to a new FrameBuffer.
     */
    boolean pendingRemovalReset = false;
    /**
     * Set on a removal touch up so the next removal frame records addRemovalStep with
     * savedGoVisibility and pendingSnapshot.
     */
    boolean pendingRemovalStep = false;

    /**
     * All three rects are the photo's aspect ratio fitted into container, computed in
     * loadImageAndLayout. imageLayout sizes the circles and brush, containerLayout places
     * tabContent and bounds decoding, and viewLayout drives touch mapping.
     */
    LayoutRects.FloatRect imageLayout;
    LayoutRects.FloatRect containerLayout;
    LayoutRects.FloatRect viewLayout;
    /**
     * Decoded photo fitted to containerLayout; its size times the engine's frameBufferScale sets
     * the size of both brush framebuffers.
     */
    Bitmap sourceBitmap;
    Bitmap displayBitmap;
    /**
     * Working image fed to the inpaint engine. It is rebuilt from the screen readback each time
     * restore work is baked in, and it is the alpha source for maskBitmapWith.
     */
    Bitmap editBitmap;
    /**
     * Opaque white bitmap with the painted removal strokes drawn over it, built in
     * handleInpaintResult and reused by the Alter path. Inpaint undo and redo replace it with
     * copies from history.
     */
    Bitmap maskBitmap;
    /**
     * The mask from before the latest inpaint; a copy of it goes into the inpaint history step
     * recorded on the removal surface.
     */
    Bitmap undoBitmap;
    /**
     * Set when leaving restore mode; the primary handoff then records addRestoreInpaintStep for
     * the restore strokes baked into the image.
     */
    boolean pendingInpaint;
    /**
     * Mutable copy of the engine's starting removal mask. Uploading it as the removal mask clears
     * all strokes, which happens after each inpaint and on tool switches.
     */
    Bitmap cachedBitmap;
    /**
     * Copy of the starting restore mask, re-uploaded as the primary mask once restore strokes have
     * been baked into the image.
     */
    Bitmap restoreMaskBitmap;
    /**
     * btnGo's visibility captured at touch up, before a removal stroke makes it visible, and
     * handed to addRemovalStep.
     */
    int savedGoVisibility;
    /**
     * True once a removal inpaint has produced an image. Go then re-runs with the other algorithm
     * (Alter) instead of starting a new pass, and a new stroke clears it.
     */
    boolean hasResult;
    /**
     * Chooses the algorithm for the next Alter pass: false runs inpaintPixMixAlex and true runs
     * inpaintShiftmap. Each Alter, and each undo or redo of an inpaint, toggles it.
     */
    boolean isShiftmapMode;
    boolean isRestoreMode;
    boolean isQuickMode;
    /**
     * Screen points of the current stroke; the two-finger handler compares them to decide whether
     * the stroke just started should be dropped.
     */
    PointF touchDownPoint;
    PointF touchCurrentPoint;
    /**
     * Primary image texture before the latest upload, kept as the undo side of the history step
     * recorded for it.
     */
    int previousTextureId;

    /**
     * processingDialog is recreated for each long operation and dismissed by whichever step ends
     * it; loadingDialog covers startup until the surfaces are ready.
     */
    LoadingDialog processingDialog;
    LoadingDialog loadingDialog;
    /**
     * Each wraps its surface's image texture and is created in setupPrimaryGl or setupSecondaryGl;
     * requestRender takes it to trigger a frame on the matching view.
     */
    SurfaceTexture surfaceTexture1;
    SurfaceTexture surfaceTexture2;
    /**
     * Vertical distance in pixels between the finger and the brush, set from offsetSeekBar; 0
     * paints directly under the finger.
     */
    float offsetY;
    /**
     * Primary-surface GL objects, recreated in onGLSurfaceCreated on that GL thread. primaryFbo is
     * replaced by a new FrameBuffer at each restore stroke start and taken from history on undo
     * and redo.
     */
    BrushRenderer primaryRenderer;
    PreviewRenderer primaryPreview;
    EffectRenderer primaryImageRenderer;
    FrameBuffer primaryFbo;
    FrameBuffer spareFbo1;

    /**
     * Removal-surface GL objects, recreated in surfaceListener.onGLSurfaceCreated; secondaryFbo is
     * swapped the same way as primaryFbo.
     */
    BrushRenderer secondaryRenderer;
    PreviewRenderer secondaryPreview;
    EffectRenderer secondaryImageRenderer;
    FrameBuffer secondaryFbo;
    FrameBuffer spareFbo2;
    /**
     * Created once in onCreate and used from background and GL threads for every inpaint pass.
     */
    Inpaint inpaintEngine;
    /**
     * Set when a removal stroke starts while a result is showing; passed to the next
     * addRemovalStep and then cleared.
     */
    boolean pendingSnapshot;
    /**
     * Set after a removal inpaint so the removal frame it requests records addInpaintStep, linking
     * the mask bitmaps, image textures and removal masks from before and after.
     */
    boolean pendingCopyMask;

    /**
     * Parallel lists filled in onCreate in the order removal, quick, restore. updateToolSelection
     * relies on matching indices, with index 0 being removal.
     */
    List<ImageView> modeButtons = new ArrayList<>();
    List<TextView> modeTexts = new ArrayList<>();

    // Renderer of the removal surface (surfaceView2)
    private VideoTextureView.Renderer surfaceListener = new VideoTextureView.Renderer() {
        // Runs on surfaceView2's GL thread. If a renderer already existed, the surface was
        // recreated, so the new objects are configured at once from the seek bar. On first
        // creation initSubviews configures them later through setupSecondaryGl(true).
        @Override
        public void onGLSurfaceCreated(GlSurface gl) {
            Log.e("RetouchActivity", "onGLSurfaceCreated: ");
            boolean donePreviously = secondaryRenderer != null;
            secondaryRenderer = new BrushRenderer();
            secondaryPreview = new PreviewRenderer();
            secondaryImageRenderer = new EffectRenderer();
            secondaryFbo = new FrameBuffer();
            spareFbo2 = new FrameBuffer();
            if (donePreviously) {
                setupSecondaryGl(false);
            }
        }

        @Override
        public void onDrawFrame(SurfaceTexture surface) {
            if (!secondaryReady) {
                return;
            }
            // The mask is drawn at sourceBitmap's size times frameBufferScale, not at view size.
            // For example, a 1080×1440 bitmap at scale 0.5 gives a 540×720 framebuffer.
            int fbWidth = (int) (sourceBitmap.getWidth() * RetouchEngine.instance.frameBufferScale);
            int fbHeight = (int) (sourceBitmap.getHeight() * RetouchEngine.instance.frameBufferScale);
            // At a stroke start the current mask and its framebuffer are kept for undo and drawing
            // moves to a fresh FrameBuffer, so the kept texture is not drawn over.
            if (pendingRemovalReset) {
                RetouchEngine.instance.lastSecondaryMaskTexture = RetouchEngine.instance.secondaryMaskTexture;
                RetouchEngine.instance.lastSecondaryFrameBuffer = secondaryFbo;
                pendingRemovalReset = false;
                secondaryFbo = new FrameBuffer();
            }
            secondaryFbo.bindFrameBuffer(fbWidth, fbHeight);
            GLES20.glViewport(0, 0, fbWidth, fbHeight);
            // The brush pass reads the image and the previous mask texture and writes the new mask
            // into secondaryFbo. Its texture id is adopted after unbinding, so each frame builds
            // on the last one.
            secondaryRenderer.onDraw(RetouchEngine.instance.secondaryImageTexture, RetouchEngine.instance.secondaryMaskTexture, GlBuffers.cubeBuffer, GlBuffers.textureBuffer, GlBuffers.textureBuffer);
            Bitmap resultBitmap = null;
            // The pixels are read before unbindFrameBuffer, while secondaryFbo is still the target
            // glReadPixels reads from.
            if (hasPendingResult) {
                resultBitmap = readFrameBufferBitmap();
            }
            secondaryFbo.unbindFrameBuffer();
            RetouchEngine.instance.secondaryMaskTexture = secondaryFbo.getTextureId();
            // Steps are recorded after the new mask id is stored, so each step holds both the kept
            // and the new mask and framebuffer.
            if (pendingRemovalStep) {
                RetouchEngine.instance.addRemovalStep(RetouchEngine.instance.lastSecondaryFrameBuffer, secondaryFbo, RetouchEngine.instance.lastSecondaryMaskTexture, RetouchEngine.instance.secondaryMaskTexture, savedGoVisibility, pendingSnapshot);
                pendingSnapshot = false;
                pendingRemovalStep = false;
            }
            // Stores the previous mask bitmap (only if it is still alive), a fresh copy of the
            // current mask, and the before and after image and mask textures as one inpaint step.
            if (pendingCopyMask) {
                Bitmap undoCopy = null;
                if (undoBitmap != null && !undoBitmap.isRecycled()) {
                    undoCopy = undoBitmap.copy(undoBitmap.getConfig(), true);
                }
                Bitmap maskCopy = maskBitmap.copy(maskBitmap.getConfig(), true);
                RetouchEngine.instance.addInpaintStep(undoCopy, maskCopy, previousTextureId, RetouchEngine.instance.primaryImageTexture, RetouchEngine.instance.lastSecondaryFrameBuffer, secondaryFbo, RetouchEngine.instance.lastSecondaryMaskTexture, RetouchEngine.instance.secondaryMaskTexture);
                pendingCopyMask = false;
            }
            // Second pass: image and mask are drawn to the view itself at view size.
            GLES20.glViewport(0, 0, surfaceView2.getWidth(), surfaceView2.getHeight());
            secondaryPreview.onDraw(RetouchEngine.instance.secondaryImageTexture, RetouchEngine.instance.secondaryMaskTexture, GlBuffers.cubeBuffer, GlBuffers.textureBuffer, GlBuffers.textureBuffer);
            // The handoff runs after the preview on this GL thread, while the primary thread can
            // call the same method, which is why handleInpaintResult is synchronized.
            if (hasPendingResult) {
                handleInpaintResult(resultBitmap, true);
            }
        }

        @Override
        public void onGLSurfaceChanged(int width, int height) {
        }
    };

    /**
     * Runs on the primary GL thread at the end of a frame, so readSurfaceBitmap captures the
     * preview just drawn. The readback is drawn over backImageView's rendering and saved as a
     * timestamped PNG under the ".temp" folder. The path is returned to the caller with RESULT_OK.
     * If the readback is null, only the dialog closes with a memory toast.
     */
    private void saveAndExit() {
        Bitmap resultBitmap = readSurfaceBitmap();
        if (resultBitmap == null) {
            ThreadUtils.runOnUI(() -> {
                if (processingDialog != null) {
                    processingDialog.dismiss();
                }
                Toast.makeText(RetouchActivity.this, R.string.MemoryLimited, Toast.LENGTH_SHORT).show();
            });
            return;
        }
        pendingSave = false;
        String savePath = FileUtil.createPicsKitDir(".temp") + FileUtil.getCurrentTimestamp() + "-eraser" + ".png";
        // backImageView is drawn first, so wherever the readback is transparent the photo from
        // that view shows in the saved file.
        Bitmap finalBitmap = Bitmap.createBitmap(resultBitmap.getWidth(), resultBitmap.getHeight(), resultBitmap.getConfig());
        Canvas canvas = new Canvas(finalBitmap);
        backImageView.draw(canvas);
        canvas.drawBitmap(resultBitmap, 0, 0, null);
        FileUtil.saveBitmapAsPng(finalBitmap, savePath);
        if (!resultBitmap.isRecycled()) {
            resultBitmap.recycle();
        }
        if (!finalBitmap.isRecycled()) {
            finalBitmap.recycle();
        }
        Intent intent = new Intent(RetouchActivity.this, EditActivity.class);
        intent.putExtra("imagePath", savePath);
        setResult(RESULT_OK, intent);
        finish();
    }


    /**
     * Receives a framebuffer readback from either GL thread, which is why it is synchronized. With
     * callFromGl true, mat is the removal mask and the photo is inpainted. With false, the current
     * screen is baked into editBitmap and the image texture at mat's size. A null mat only closes
     * the dialog with a memory toast.
     */
    private synchronized void handleInpaintResult(Bitmap mat, boolean callFromGl) {
        Log.e("RetouchActivity", "onDone: ");
        if (mat == null) {
            ThreadUtils.runOnUI(() -> {
                if (processingDialog != null) {
                    processingDialog.dismiss();
                }
                Toast.makeText(RetouchActivity.this, R.string.MemoryLimited, Toast.LENGTH_SHORT).show();
            });
            return;
        }
        if (callFromGl) {
            // Cleared first so the next removal frame does not read back again. The old mask
            // becomes undoBitmap before maskBitmap is replaced.
            hasPendingResult = false;
            if (undoBitmap != null && !undoBitmap.isRecycled()) {
                undoBitmap.recycle();
            }
            undoBitmap = maskBitmap;
            // When getTransparentRatio reports 1.0 or more, no inpaint runs: the dialog closes,
            // Done is re-enabled and Go reads Go again.
            float transparent=BitmapUtil2.getTransparentRatio(mat, false);
            Log.e("RetouchActivity", "onDone: "+transparent);
            if (transparent>=1.0f){
                ThreadUtils.runOnUI(() -> {
                    if (processingDialog != null) {
                        processingDialog.dismiss();
                    }
                    doneBtn.setEnabled(true);
                    btnGo.setText(R.string.Go);
                });
                return;
            }
            hasResult = true;
            // SRC_ATOP over an opaque white fill keeps alpha at 255 everywhere. Where mat is
            // transparent the pixel stays white, where mat is opaque it takes mat's color, and
            // partial alpha blends the two.
            maskBitmap = Bitmap.createBitmap(mat.getWidth(), mat.getHeight(), mat.getConfig());
            Canvas canvas1 = new Canvas(maskBitmap);
            canvas1.drawARGB(255, 255, 255, 255);
            Paint paint = new Paint();
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
            canvas1.drawBitmap(mat, 0, 0, paint);
            // This local sourceBitmap shadows the field. It is a copy of editBitmap passed to the
            // engine, its contents are taken as the inpaint output, and maskBitmapWith recycles
            // it.
            Bitmap sourceBitmap = editBitmap.copy(editBitmap.getConfig(), true);
            Bitmap maskBitmapCopy = maskBitmap.copy(maskBitmap.getConfig(), true);
            // Bitmap.copy can return null, for example when the copy cannot be allocated; the pass
            // is then abandoned with the dialog closed.
            if (sourceBitmap==null||maskBitmapCopy==null){
                ThreadUtils.runOnUI(() -> {
                    if (processingDialog != null) {
                        processingDialog.dismiss();
                    }
                    doneBtn.setEnabled(true);
                });
                return;
            }
            // Quick mode calls the engine's b method. The removal tool calls inpaintPixMixAlex and
            // sets isShiftmapMode, so the first Alter afterwards uses inpaintShiftmap.
            if (isQuickMode) {
                Log.e("RetouchActivity", "onDone: inpaint1 " +sourceBitmap.isRecycled()+sourceBitmap.isMutable()
                        +maskBitmapCopy.isRecycled()+maskBitmapCopy.isMutable());
                inpaintEngine.b(sourceBitmap, maskBitmapCopy);
                Log.e("RetouchActivity", "onDone: inpaint2");
            } else {
                isShiftmapMode = true;
                Log.e("RetouchActivity", "onDone: inpaint3");
                inpaintEngine.inpaintPixMixAlex(sourceBitmap, maskBitmapCopy);
                Log.e("RetouchActivity", "onDone: inpaint4");
            }
            maskBitmapCopy.recycle();
            // editBitmap is the destination, so SRC_IN keeps the inpainted pixels only where
            // editBitmap has alpha.
            Bitmap finalBitmap = maskBitmapWith(sourceBitmap, editBitmap);
            // The upload runs on the primary GL thread, which draws that texture. Quick mode
            // records addQuickEraseStep from the old to the new texture. The removal tool records
            // its history on the removal surface and shows rlHint for 3 s, once, guarded by the
            // isFirstRetouchGo preference.
            surfaceView.queueEvent(() -> {
                previousTextureId = RetouchEngine.instance.primaryImageTexture;
                RetouchEngine.instance.primaryImageTexture = TextureLoader.loadTexture(finalBitmap, -1, true);
                if (isQuickMode) {
                    RetouchEngine.instance.addQuickEraseStep(previousTextureId, RetouchEngine.instance.primaryImageTexture);
                } else {
                    if (PreferenceManager.getInstance().getPreferences().getBoolean("isFirstRetouchGo", true)) {
                        ThreadUtils.runOnUI(() -> {
                            PreferenceManager.getInstance().getPreferences().putBoolean("isFirstRetouchGo", false);
                            rlHint.setVisibility(View.VISIBLE);
                            ThreadUtils.runOnUIDelayed(() -> rlHint.setVisibility(View.INVISIBLE), 3000);
                        });
                    }
                }
                surfaceView.requestRender(surfaceTexture1);
            });
            // Clears the removal strokes by uploading cachedBitmap as the mask. For the removal
            // tool, pendingCopyMask makes the frame requested here record the inpaint step.
            surfaceView2.queueEvent(() -> {
                if (!isQuickMode) {
                    pendingCopyMask = true;
                }
                RetouchEngine.instance.secondaryMaskTexture = TextureLoader.loadTexture(cachedBitmap, -1, false);
                surfaceView2.requestRender(surfaceTexture2);
            });
            if (!mat.isRecycled()) {
                mat.recycle();
            }
            ThreadUtils.runOnUI(() -> {
                if (processingDialog != null) {
                    processingDialog.dismiss();
                }
                doneBtn.setEnabled(true);
            });
        } else {
            // Restore bake: processing is cleared at once, then the screen just drawn is read and
            // composed over backImageView into composedBitmap, which becomes the new primary image
            // texture.
            processing = false;
            Bitmap resultA = readSurfaceBitmap();
            Bitmap composedBitmap = Bitmap.createBitmap(resultA.getWidth(), resultA.getHeight(), resultA.getConfig());
            Canvas canvas = new Canvas(composedBitmap);
            backImageView.draw(canvas);
            canvas.drawBitmap(resultA, 0, 0, null);
            resultA.recycle();
            editBitmap.recycle();
            // editBitmap is rebuilt at mat's size, which readFrameBufferBitmap scaled to the
            // surface size, with composedBitmap scaled to fit. Later inpaint passes therefore
            // start from the restored image.
            editBitmap = Bitmap.createBitmap(mat.getWidth(), mat.getHeight(), mat.getConfig());
            Bitmap scaleA = composedBitmap.copy(composedBitmap.getConfig(), true);
            scaleA = BitmapUtil2.scaleToFit(scaleA, mat.getWidth(), mat.getHeight());
            canvas.setBitmap(editBitmap);
            canvas.drawBitmap(scaleA, 0, 0, null);
            scaleA.recycle();
            if (!mat.isRecycled()) {
                mat.recycle();
            }
            surfaceView.queueEvent(() -> {
                previousTextureId = RetouchEngine.instance.primaryImageTexture;
                RetouchEngine.instance.primaryImageTexture = TextureLoader.loadTexture(composedBitmap, -1, true);
                // The primary mask becomes a fresh upload of restoreMaskBitmap, also stored as the
                // initial mask, because the restore strokes now live in the image.
                RetouchEngine.instance.primaryMaskTexture = RetouchEngine.instance.initialPrimaryMaskTexture = TextureLoader.loadTexture(restoreMaskBitmap, -1, false);
                if (pendingInpaint) {
                    pendingInpaint = false;
                    RetouchEngine.instance.addRestoreInpaintStep(previousTextureId, RetouchEngine.instance.primaryImageTexture, RetouchEngine.instance.lastPrimaryFrameBuffer, new FrameBuffer(), RetouchEngine.instance.lastPrimaryMaskTexture, RetouchEngine.instance.primaryMaskTexture);
                }
                surfaceView.requestRender(surfaceTexture1);
            });
            // With pendingShowResult, control passes on: hasPendingResult makes the next removal
            // frame read its mask and call back with callFromGl true. Outside quick mode,
            // pendingRemovalReset first makes that frame keep the current removal mask for undo.
            if (pendingShowResult) {
                pendingShowResult = false;
                hasPendingResult = true;
                if (!isQuickMode){
                    pendingRemovalReset=true;
                }
                surfaceView2.queueEvent(() -> {
                    secondaryRenderer.resetPoints();
                    surfaceView2.requestRender(surfaceTexture2);
                });
            } else {
                ThreadUtils.runOnUI(() -> {
                    if (processingDialog != null) {
                        processingDialog.dismiss();
                    }
                    doneBtn.setEnabled(true);
                });
            }
        }
    }

    /**
     * Undo and redo go to RetouchEngine, which reports back through the four EditListeners set in
     * initListeners. Go without a result relabels the button Alter and starts the two-stage pass
     * of startProcessing(true). Go after a result re-inpaints with the other algorithm.
     */
    @OnClick({R.id.backBtn, R.id.doneBtn, R.id.restoreBtn, R.id.removalBtn, R.id.quickBtn, R.id.ivUndo, R.id.ivRedo, R.id.ivHelp, R.id.btnGo})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBtn:
                finish();
                break;
            case R.id.doneBtn: {
                startDoneProcess();
                break;
            }
            case R.id.ivHelp: {
                Intent intent = new Intent(RetouchActivity.this, GuideActivity.class);
                intent.putExtra("tutorial", ConfigManager.getInstance().getTutorialById(12));
                startActivity(intent);
                StatsTracker.logPageEvent("教程", "功能页面", "");
                break;
            }
            case R.id.ivUndo: {
                RetouchEngine.instance.undo();
                break;
            }
            case R.id.ivRedo: {
                RetouchEngine.instance.redo();
                break;
            }
            case R.id.restoreBtn: {
                selectRestoreMode();
                StatsTracker.logEventWithParam("编辑页面", "工具_retouch_恢复");
                break;
            }
            case R.id.removalBtn: {
                selectRemovalMode();
                StatsTracker.logEventWithParam("编辑页面", "工具_retouch_移除物体");
                break;
            }
            case R.id.quickBtn: {
                selectQuickMode();
                StatsTracker.logEventWithParam("编辑页面", "工具_retouch_快速擦除");
                break;
            }
            case R.id.btnGo: {
                if (hasResult) {
                    runInpaintOnBackground();
                    StatsTracker.logEventWithParam("编辑页面", "工具_retouch_移除物体_切换");
                } else {
                    btnGo.setText(R.string.Alter);
                    startProcessing(true);
                    StatsTracker.logEventWithParam("编辑页面", "工具_retouch_移除物体_go");
                }
                break;
            }

        }
    }

    /**
     * Re-selecting the current tool does nothing. Leaving restore mode bakes the restore strokes
     * into the image: pendingResetFlag keeps the mask for undo, pendingInpaint records the step,
     * and startProcessing(false) does the readback without the removal stage. Coming from the
     * removal tool, unprocessed strokes are cleared by re-uploading cachedBitmap.
     */
    private void selectQuickMode() {
        if (quickSelect.isSelected()) {
            return;
        }
        isQuickMode = true;
        updateToolSelection(quickSelect);
        if (isRestoreMode) {
            surfaceView.queueEvent(() -> {
                pendingResetFlag = true;
                surfaceView.requestRender(surfaceTexture1);
            });
            pendingInpaint = true;
            startProcessing(false);
        } else {
            surfaceView2.queueEvent(() -> {
                RetouchEngine.instance.secondaryMaskTexture = TextureLoader.loadTexture(cachedBitmap, -1, false);
                surfaceView2.requestRender(surfaceTexture2);
            });
        }
        isRestoreMode = false;
    }

    /**
     * Same as selectQuickMode for the removal tool, plus resetting the Go label. isQuickMode false
     * later routes inpainting through inpaintPixMixAlex and records removal history.
     */
    private void selectRemovalMode() {
        if (removalSelect.isSelected()) {
            return;
        }
        btnGo.setText(R.string.Go);
        isQuickMode = false;
        updateToolSelection(removalSelect);
        if (isRestoreMode) {
            surfaceView.queueEvent(() -> {
                pendingResetFlag = true;
                surfaceView.requestRender(surfaceTexture1);
            });
            pendingInpaint = true;
            startProcessing(false);
        } else {
            surfaceView2.queueEvent(() -> {
                RetouchEngine.instance.secondaryMaskTexture = TextureLoader.loadTexture(cachedBitmap, -1, false);
                surfaceView2.requestRender(surfaceTexture2);
            });
        }
        isRestoreMode = false;
    }

    /**
     * Entering restore mode clears any removal strokes. Restore painting then goes to the primary
     * surface until another tool is chosen, which bakes it in.
     */
    private void selectRestoreMode() {
        if (restoreSelect.isSelected()) {
            return;
        }
        isQuickMode = false;
        surfaceView2.queueEvent(() -> {
            RetouchEngine.instance.secondaryMaskTexture = TextureLoader.loadTexture(cachedBitmap, -1, false);
            surfaceView2.requestRender(surfaceTexture2);
        });
        isRestoreMode = true;
        updateToolSelection(restoreSelect);
    }

    /**
     * Keeps the smaller side of the surfaces at least 30 dp on screen. With 30 dp at 90 px and a
     * 900 px smaller side, minScale is 0.1, so a pinch to 0.05 stops at 0.1. All four stacked
     * views get the same scale so they stay aligned, and each brush renderer gets it on its own GL
     * thread.
     */
    private void applyScale(float scale) {
        float minimumSp = 30f;
        float minimumPx = ScreenUtil.dpToPx(minimumSp);
        int smaller = surfaceView.getWidth() > surfaceView.getHeight() ? surfaceView.getHeight() : surfaceView.getWidth();
        float minScale = minimumPx / smaller;
        touchPointView.minScale = minScale;
        float targetScale = scale < minScale ? minScale : scale;
        // A zero-size surface makes minScale infinite; this check falls back to scale 1 in that
        // case and for NaN.
        if (Float.isNaN(targetScale) || Float.isInfinite(targetScale) || targetScale <= 0) {
            targetScale = 1.0f;
        }
        surfaceView.setScaleX(targetScale);
        surfaceView.setScaleY(targetScale);
        surfaceView2.setScaleX(targetScale);
        surfaceView2.setScaleY(targetScale);
        Log.e("RetouchActivity", "onScale: " + surfaceView.getX() + " " + surfaceView.getWidth());
        backImageView.setScaleX(targetScale);
        backImageView.setScaleY(targetScale);
        imageView.setScaleX(targetScale);
        imageView.setScaleY(targetScale);
        surfaceView.queueEvent(() -> primaryRenderer.setScale(surfaceView.getScaleX()));
        surfaceView2.queueEvent(() -> secondaryRenderer.setScale(surfaceView2.getScaleX()));
    }

    /**
     * Centers the small dot on the finger and the large brush circle offsetY pixels above it. For
     * example, if 3 dp is 9 px the dot is 18 px wide, and a finger at x = 500 gives a leftMargin
     * of 491.
     */
    private void updateOffsetViews(float centerX, float centerY) {
        float dy = offsetY;
        int offsetBigDiameter = offsetBigView.diameter;
        int smallSize = 2 * ScreenUtil.dpToPx(3f);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(smallSize, smallSize);
        params.leftMargin = (int) (centerX - smallSize / 2);
        params.topMargin = (int) (centerY - smallSize / 2);
        offsetSmallView.setLayoutParams(params);
        FrameLayout.LayoutParams bigParams = new FrameLayout.LayoutParams(offsetBigDiameter, offsetBigDiameter);
        bigParams.leftMargin = (int) (centerX - offsetBigDiameter / 2);
        bigParams.topMargin = (int) (centerY - offsetBigDiameter / 2 - dy);
        offsetBigView.setLayoutParams(bigParams);
    }

    // Snaps to the container center; returns 2 when snapped vertically, else 1 when snapped horizontally, else 0
    private int clampTranslation(float dx, float dy) {
        // Snapping works on the candidate translation before any view moves; the threshold is 10
        // dp between the view's center and tabContent's center.
        float candidateX = surfaceView.getTranslationX() + dx;
        float candidateY = surfaceView.getTranslationY() + dy;
        int containerWidth = tabContent.getWidth();
        int containerHeight = tabContent.getHeight();
        int centerX = containerWidth / 2;
        int centerY = containerHeight / 2;
        float threshold = ScreenUtil.dpToPx(10.0f);
        float imageCenterX = surfaceView.getLeft() + surfaceView.getWidth() / 2 + candidateX;
        float imageCenterY = surfaceView.getTop() + surfaceView.getHeight() / 2 + candidateY;
        int flags = 0;
        if (Math.abs(imageCenterX - centerX) < threshold) {
            candidateX = centerX - surfaceView.getWidth() / 2 - surfaceView.getLeft();
            flags = 1;
        }
        if (Math.abs(imageCenterY - centerY) < threshold) {
            candidateY = centerY - surfaceView.getHeight() / 2 - surfaceView.getTop();
            flags = 2;
        }
        // All four stacked views take the same translation, as in applyScale, so mapToImageCoords
        // can read surfaceView's values for all of them.
        surfaceView.setTranslationX(candidateX);
        surfaceView.setTranslationY(candidateY);
        surfaceView2.setTranslationX(candidateX);
        surfaceView2.setTranslationY(candidateY);
        backImageView.setTranslationX(candidateX);
        backImageView.setTranslationY(candidateY);
        imageView.setTranslationX(candidateX);
        imageView.setTranslationY(candidateY);
        return flags;
    }

    /**
     * Alter runs inpaint again on the current editBitmap and maskBitmap on a background thread,
     * using the algorithm isShiftmapMode selects. The masked result is uploaded on the primary GL
     * thread as a switch step. isShiftmapMode is toggled afterwards, so successive Alter taps
     * alternate between the two algorithms.
     */
    private void runInpaintOnBackground() {
        processingDialog = new LoadingDialog(this);
        processingDialog.show();
        processingDialog.setCancelable(false);
        ThreadUtils.runBackground(() -> {
            Bitmap sourceCopy = editBitmap.copy(editBitmap.getConfig(), true);
            Bitmap maskCopy = maskBitmap.copy(maskBitmap.getConfig(), true);
            if (sourceCopy==null||maskCopy==null){
                ThreadUtils.runOnUI(() -> {
                    if (processingDialog != null) {
                        processingDialog.dismiss();
                    }
                    doneBtn.setEnabled(true);
                });
                return;
            }
            if (!isShiftmapMode) {
                Log.e("RetouchActivity", "onDone: inpaint5");
                inpaintEngine.inpaintPixMixAlex(sourceCopy, maskCopy);
                Log.e("RetouchActivity", "onDone: inpaint6");
            } else {
                Log.e("RetouchActivity", "onDone: inpaint7");
                inpaintEngine.inpaintShiftmap(sourceCopy, maskCopy);
                Log.e("RetouchActivity", "onDone: inpaint8");
            }
            maskCopy.recycle();
            Bitmap finalBitmap = maskBitmapWith(sourceCopy, editBitmap);
            surfaceView.queueEvent(() -> {
                // Java evaluates arguments left to right, so the first argument is the old texture
                // id and the second is the new one assigned in the same expression.
                RetouchEngine.instance.addSwitchStep(RetouchEngine.instance.primaryImageTexture, RetouchEngine.instance.primaryImageTexture = TextureLoader.loadTexture(finalBitmap, -1, true));
                surfaceView.requestRender(surfaceTexture1);
            });
            isShiftmapMode = !isShiftmapMode;
            ThreadUtils.runOnUI(() -> {
                if (processingDialog != null) {
                    processingDialog.dismiss();
                }
                doneBtn.setEnabled(true);
            });
        });
    }

    /**
     * Disables Done and shows a non-cancelable dialog. The save itself runs in saveAndExit at the
     * end of the primary frame requested here, after the primary brush points are reset.
     */
    private void startDoneProcess() {
        doneBtn.setEnabled(false);
        processingDialog = new LoadingDialog(this);
        processingDialog.show();
        processingDialog.setCancelable(false);
        pendingSave = true;
        surfaceView.queueEvent(() -> {
            primaryRenderer.resetPoints();
            surfaceView.requestRender(surfaceTexture1);
        });
    }

    /**
     * Hides and deselects every tool indicator and turns every label white, then marks the chosen
     * one. Only the removal tool (index 0) leaves btnGo as it was; the others hide it. The
     * argument must be one of modeButtons, or indexOf returns -1 and modeTexts.get throws.
     */
    private void updateToolSelection(ImageView currentImageView) {
        for (int i = 0; i < modeButtons.size(); i++) {
            modeButtons.get(i).setVisibility(View.INVISIBLE);
            modeButtons.get(i).setSelected(false);
            modeTexts.get(i).setSelected(false);
            modeTexts.get(i).setTextColor(Color.WHITE);
        }
        currentImageView.setVisibility(View.VISIBLE);
        currentImageView.setSelected(true);
        int index = modeButtons.indexOf(currentImageView);
        if (index != 0) {
            btnGo.setVisibility(View.INVISIBLE);
        }
        TextView currentText = modeTexts.get(index);
        currentText.setSelected(true);
        currentText.setTextColor(0xFF4061FA);
    }

    /**
     * Starts the readback chain by requesting a primary frame with processing set; that frame
     * reads its framebuffer and calls handleInpaintResult with callFromGl false. fromRemoval true
     * continues to the removal surface and the inpaint; false only bakes the restore strokes. Done
     * stays disabled until the chain ends.
     */
    private void startProcessing(boolean fromRemoval) {
        doneBtn.setEnabled(false);
        processingDialog = new LoadingDialog(this);
        processingDialog.show();
        processingDialog.setCancelable(false);
        pendingShowResult = fromRemoval;
        processing = true;
        surfaceView.queueEvent(() -> {
            primaryRenderer.resetPoints();
            surfaceView.requestRender(surfaceTexture1);
        });
    }

    // Converts a touch point into normalized coordinates of the scaled, moved surface
    private PointF mapToImageCoords(PointF touch) {
        // Undoes the view transforms in reverse order: finger offset, centering, translation,
        // rotation, then scale. A 1000×1000 view at scale 2 with no offset, translation or
        // rotation maps (750, 500) to x = (250 + 1000) / 1000 / 2 = 0.625 and y = 0.5.
        PointF result = new PointF(touch.x, touch.y);
        // The angle is negated so the rotation below undoes the view's own rotation.
        double radians = surfaceView.getRotation() * Math.PI / -180.0;
        result.y -= offsetY;
        result.x -= (float) viewLayout.width / 2.0f;
        result.y -= (float) viewLayout.height / 2.0f;
        result.x -= surfaceView.getTranslationX();
        result.y -= surfaceView.getTranslationY();
        float rotatedX = (float) (result.x * Math.cos(radians) - result.y * Math.sin(radians));
        float rotatedY = (float) (result.x * Math.sin(radians) + result.y * Math.cos(radians));
        result.x = rotatedX;
        result.y = rotatedY;
        result.x += (float) (this.viewLayout.width * surfaceView.getScaleX() / 2.0f);
        result.y += (float) (this.viewLayout.height * surfaceView.getScaleY() / 2.0f);
        result.x = result.x / this.viewLayout.width / surfaceView.getScaleX();
        result.y = result.y / this.viewLayout.height / surfaceView.getScaleY();
        return result;
    }

    /**
     * Reads only the image bounds to get the aspect ratio, swapping width and height for 90° or
     * 270° rotations; 4000×3000 rotated 90° gives 0.75 instead of 1.33. Decoding and engine setup
     * then run on a background thread after 160 ms. Any failure finishes the activity through
     * showMemoryError, and success continues in initSubviews on the UI thread.
     */
    private void loadImageAndLayout() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        float ratio = (float) options.outWidth / (float) options.outHeight;
        int rotation = BitmapUtil2.readPictureDegree(imagePath) % 180;
        if (rotation != 0) {
            ratio = (float) options.outHeight / (float) options.outWidth;
        }
        LayoutRects.FloatSize containerSize = new LayoutRects.FloatSize(container.getWidth(), container.getHeight());
        imageLayout = LayoutRects.fitToAspectOfSize(containerSize, ratio);
        containerLayout = LayoutRects.fitToAspectOfSize(containerSize, ratio);
        viewLayout = LayoutRects.fitToAspectOfSize(containerSize, ratio);
        ThreadUtils.runBackgroundDelayed(() -> {
            // Two separately decoded bitmaps: sourceBitmap feeds the engine and the framebuffer
            // size, while displayBitmap is shown by the two image views.
            sourceBitmap = BitmapUtil2.decodeFileFit(imagePath, (int) containerLayout.width, (int) containerLayout.height);
            displayBitmap = BitmapUtil2.decodeFileFit(imagePath, (int) containerLayout.width, (int) containerLayout.height);
            if (sourceBitmap == null || displayBitmap == null) {
                showMemoryError();
                return;
            }
            editBitmap = sourceBitmap.copy(sourceBitmap.getConfig(), true);
            // Starting mask the size of the fitted image, filled with blue at alpha 64, passed to
            // RetouchEngine.setup together with the photo.
            Bitmap maskA = Bitmap.createBitmap((int) imageLayout.width, (int) imageLayout.height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(maskA);
            canvas.drawARGB(64, 0, 0, 255);
            Log.e("RetouchActivity", "resize: " + sourceBitmap.getWidth() + ", " + sourceBitmap.getHeight() + " / " + displayBitmap.getWidth() + ", " + displayBitmap.getHeight() + " / " + imageLayout.width + ", " + imageLayout.height + " / " + containerLayout.width + ", " + containerLayout.height);
            RetouchEngine.instance.setup(sourceBitmap, maskA);
            // setup returns nothing, so success is judged by the mask bitmaps it leaves; a missing
            // or zero-width mask ends the activity with the memory message.
            if (RetouchEngine.instance.primaryMaskBitmap == null || RetouchEngine.instance.primaryMaskBitmap.getWidth() == 0 || RetouchEngine.instance.secondaryMaskBitmap == null) {
                showMemoryError();
            } else {
                // Both copies are taken here, before any painting, so they hold the engine's
                // starting masks for later resets.
                cachedBitmap = RetouchEngine.instance.secondaryMaskBitmap.copy(RetouchEngine.instance.secondaryMaskBitmap.getConfig(), true);
                restoreMaskBitmap = RetouchEngine.instance.primaryMaskBitmap.copy(RetouchEngine.instance.primaryMaskBitmap.getConfig(), true);
                ThreadUtils.runOnUI(this::initSubviews);
            }
        }, 160);
    }

    /**
     * Posts to the UI thread, so the background loader can call it. Sets RESULT_CANCELED and
     * finishes.
     */
    private void showMemoryError() {
        runOnUiThread(() -> {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            Toast.makeText(RetouchActivity.this, R.string.MemoryLimited, Toast.LENGTH_LONG).show();
            setResult(RESULT_CANCELED);
            finish();
        });
    }

    /**
     * Called only on the primary GL thread; creates surfaceTexture1 over the image texture and
     * configures the brush. true sets the starting radius to 0.035 × imageLayout.width / surface
     * width. false, used when the GL surface is recreated, recomputes the radius from
     * radiusSeekBar and reapplies the current zoom.
     */
    private void setupPrimaryGl(boolean allocateFb) {
        Log.e("RetouchActivity", "setGLParamsOnGLThread: " + allocateFb);
        surfaceTexture1 = new SurfaceTexture(RetouchEngine.instance.primaryImageTexture);
        primaryRenderer.resetPoints();
        primaryRenderer.setAlpha(1.0f);
        primaryRenderer.setHardness(0.7f);
        float ratio = (float) surfaceView.getWidth() / (float) surfaceView.getHeight();
        primaryRenderer.setAspectRatio(ratio);
        primaryRenderer.setType(0);
        if (allocateFb) {
            primaryRenderer.setRadius(0.035f * imageLayout.width / surfaceView.getWidth());
            primaryRenderer.setMode(0);
        } else {
            // Same formula as the radius seek bar: progress 35 gives 35 / 800 + 0.01 = 0.05375 of
            // the image width, expressed relative to the surface width.
            float factor = (radiusSeekBar.getProgress() / 800.0f + 0.01f) * imageLayout.width / surfaceView.getWidth();
            primaryRenderer.setRadius(factor);
            primaryRenderer.setScale(surfaceView.getScaleX());
            primaryRenderer.setMode(0);
        }
    }

    /**
     * Called while a brush framebuffer is bound. Reads it at framebuffer size, 4 bytes per RGBA
     * pixel, then scales it to surfaceView's size and reorients it with BitmapUtil2. The
     * intermediate is recycled only when mirrorBitmap returned a different bitmap, so the returned
     * bitmap is never the recycled one.
     */
    private Bitmap readFrameBufferBitmap() {
        int fbWidth = (int) (sourceBitmap.getWidth() * RetouchEngine.instance.frameBufferScale);
        int fbHeight = (int) (sourceBitmap.getHeight() * RetouchEngine.instance.frameBufferScale);

        ByteBuffer pixelBuffer = ByteBuffer.allocateDirect(fbWidth * fbHeight * 4);
        pixelBuffer.position(0);
        // glReadPixels reads the currently bound framebuffer starting from its bottom row, hence
        // the reorientation below.
        GLES20.glReadPixels(0, 0, fbWidth, fbHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixelBuffer);
        Bitmap bitmapCopy = Bitmap.createBitmap(fbWidth, fbHeight, Bitmap.Config.ARGB_8888);
        bitmapCopy.copyPixelsFromBuffer(pixelBuffer);
        Bitmap result = BitmapUtil2.scaleToFit(bitmapCopy, surfaceView.getWidth(), surfaceView.getHeight());
        result = BitmapUtil2.flipHorizontal(result, true);
        Bitmap result1 = BitmapUtil2.mirrorBitmap(result);
        if (result != result1) {
            if (!result.isRecycled()) {
                result.recycle();
            }
        }
        return result1;
    }

    /**
     * Counterpart of setupPrimaryGl for surfaceView2 and surfaceTexture2, with brush mode 1
     * instead of 0.
     */
    private void setupSecondaryGl(boolean allocateFb) {
        Log.e("RetouchActivity", "setGLParamsOnGLThread: " + allocateFb);
        surfaceTexture2 = new SurfaceTexture(RetouchEngine.instance.secondaryImageTexture);
        secondaryRenderer.resetPoints();
        secondaryRenderer.setAlpha(1.0f);
        secondaryRenderer.setHardness(0.7f);
        float ratio = (float) surfaceView2.getWidth() / (float) surfaceView2.getHeight();
        secondaryRenderer.setAspectRatio(ratio);
        secondaryRenderer.setType(0);
        if (allocateFb) {
            secondaryRenderer.setRadius(0.035f * imageLayout.width / surfaceView.getWidth());
            secondaryRenderer.setMode(1);
        } else {
            float factor = (radiusSeekBar.getProgress() / 800.0f + 0.01f) * imageLayout.width / surfaceView2.getWidth();
            secondaryRenderer.setRadius(factor);
            secondaryRenderer.setScale(surfaceView2.getScaleX());
            secondaryRenderer.setMode(1);
        }
    }

    /**
     * Reads the current framebuffer at surfaceView's size. Callers run it on the primary GL thread
     * after the preview pass, with no brush framebuffer bound. The bottom-up rows are rotated 180°
     * and mirrored, and the intermediate is recycled only when mirrorBitmap returned a new bitmap.
     */
    private Bitmap readSurfaceBitmap() {
        int width = surfaceView.getWidth();
        int height = surfaceView.getHeight();
        ByteBuffer pixelBuffer = ByteBuffer.allocateDirect(width * height * 4);
        pixelBuffer.position(0);
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixelBuffer);
        Bitmap bitmapCopy = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmapCopy.copyPixelsFromBuffer(pixelBuffer);
        Bitmap result = BitmapUtil2.rotateBitmap(bitmapCopy, 180);
        Bitmap result1 = BitmapUtil2.mirrorBitmap(result);
        if (result != result1) {
            if (!result.isRecycled()) {
                result.recycle();
            }
        }
        return result1;
    }


    /**
     * Returns a new bitmap of source's size holding source's pixels weighted by mask's alpha, so
     * fully transparent mask pixels stay transparent. It recycles source, so callers must not
     * touch source afterwards; mask is left intact.
     */
    private Bitmap maskBitmapWith(Bitmap source, Bitmap mask) {
        Bitmap bitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), source.getConfig());
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(mask, 0, 0, null);
        canvas.drawBitmap(source, 0, 0, paint);
        source.recycle();
        return bitmap;
    }

    /**
     * Wires up the gestures, the compare button, both seek bars and RetouchEngine's four history
     * listeners. It is called from initSubviews once the layout rects exist, because several
     * handlers read imageLayout and viewLayout.
     */
    private void initListeners() {
        touchPointView.twoTouchListener = new TouchEventView.TwoTouchListener() {
            // A second finger stops painting. If the first finger moved less than 10 dp, the dab
            // it made is dropped by restoring the kept mask texture: a 5 dp drift discards it, a
            // 30 dp drift keeps it. The restore is skipped while the reset flag is still pending,
            // because no frame has yet kept the previous mask.
            @Override
            public void onTwoTouchDown() {
                offsetSmallView.setVisibility(View.INVISIBLE);
                offsetBigView.setVisibility(View.INVISIBLE);
                if (isRestoreMode) {
                    surfaceView.queueEvent(() -> {
                        double distance = Math.pow(Math.pow(touchDownPoint.x - touchCurrentPoint.x, 2) + Math.pow(touchDownPoint.y - touchCurrentPoint.y, 2), 0.5);
                        Log.e("RetouchActivity", "onDoubleDown: " + touchDownPoint.toString() + touchCurrentPoint.toString() + distance);
                        if (distance < ScreenUtil.dpToPx(10)) {
                            if (!pendingResetFlag) {
                                RetouchEngine.instance.primaryMaskTexture = RetouchEngine.instance.lastPrimaryMaskTexture;
                            }
                        }
                        // Cleared in every case so the next frame does not start a new framebuffer
                        // for a stroke that has ended.
                        pendingResetFlag = false;
                        primaryRenderer.resetPoints();
                        surfaceView.requestRender(surfaceTexture1);
                    });
                } else {
                    surfaceView2.queueEvent(() -> {
                        double distance = Math.pow(Math.pow(touchDownPoint.x - touchCurrentPoint.x, 2) + Math.pow(touchDownPoint.y - touchCurrentPoint.y, 2), 0.5);
                        Log.e("RetouchActivity", "onDoubleDown: " + touchDownPoint.toString() + touchCurrentPoint.toString() + distance);
                        if (distance < ScreenUtil.dpToPx(10)) {
                            if (!pendingRemovalReset) {
                                RetouchEngine.instance.secondaryMaskTexture = RetouchEngine.instance.lastSecondaryMaskTexture;
                            }
                        }
                        pendingRemovalReset = false;
                        secondaryRenderer.resetPoints();
                        surfaceView2.requestRender(surfaceTexture2);
                    });
                }
            }

            @Override
            public void onTwoTouchUp() {
                offsetSmallView.setVisibility(View.INVISIBLE);
                offsetBigView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onScale(float scale) {
                applyScale(scale);
            }

            // The snap flags from clampTranslation are handed back to touchPointView.
            @Override
            public int onConstrainPan(float dx, float dy) {
                return clampTranslation(dx, dy);
            }

            // No view is rotated here; every rotation delta is ignored.
            @Override
            public boolean onRotate(float rotationDelta) {
                return false;
            }
        };
        touchPointView.singleTouchListener = new TouchEventView.SingleTouchListener() {
            // Starts a stroke on the active surface: flags the next frame to keep the current mask
            // for undo, shows the offset circles and queues the first point in normalized image
            // coordinates. Outside restore mode a new stroke also voids a shown result: hasResult
            // clears, Go reads Go again, and pendingSnapshot marks the next removal step.
            @Override
            public void onTouchDown(PointF touchDown) {
                offsetSmallView.setVisibility(View.VISIBLE);
                offsetBigView.setVisibility(View.VISIBLE);
                touchCurrentPoint = touchDownPoint = touchDown;
                if (isRestoreMode) {
                    pendingResetFlag = true;
                } else {
                    pendingRemovalReset=true;
                }
                updateOffsetViews(touchDown.x, touchDown.y);
                if (isRestoreMode) {
                    surfaceView.queueEvent(() -> {
                        primaryRenderer.addPoint(mapToImageCoords(touchDown));
                        surfaceView.requestRender(surfaceTexture1);
                    });
                } else {
                    if (hasResult) {
                        pendingSnapshot = true;
                    }
                    hasResult = false;
                    btnGo.setText(R.string.Go);
                    surfaceView2.queueEvent(() -> {
                        secondaryRenderer.addPoint(mapToImageCoords(touchDown));
                        surfaceView2.requestRender(surfaceTexture2);
                    });
                }
            }

            // Each move queues one point on the active surface's GL thread and requests a frame,
            // so the brush renderer receives the path one point at a time.
            @Override
            public void onTouchMove(PointF point) {
                touchCurrentPoint = point;
                updateOffsetViews(point.x, point.y);
                if (isRestoreMode) {
                    surfaceView.queueEvent(() -> {
                        primaryRenderer.addPoint(mapToImageCoords(point));
                        surfaceView.requestRender(surfaceTexture1);
                    });
                } else {
                    surfaceView2.queueEvent(() -> {
                        secondaryRenderer.addPoint(mapToImageCoords(point));
                        surfaceView2.requestRender(surfaceTexture2);
                    });
                }
            }

            // Ends a stroke. Restore mode flags addRestoreStep. Removal mode flags addRemovalStep
            // after capturing btnGo's visibility, then shows Go. Quick mode records no stroke step
            // and starts the full readback and inpaint at once. The other modes request a frame on
            // both surfaces with points reset.
            @Override
            public void onTouchUp(PointF touchUp) {
                offsetSmallView.setVisibility(View.INVISIBLE);
                offsetBigView.setVisibility(View.INVISIBLE);
                if (isRestoreMode) {
                    pendingResetFlag=false;
                    pendingApply = true;
                } else if (!isQuickMode){
                    pendingRemovalReset=false;
                    pendingRemovalStep = true;
                }
                savedGoVisibility = btnGo.getVisibility();
                if (isQuickMode) {
                    startProcessing(true);
                } else {
                    if (!isRestoreMode) {
                        btnGo.setVisibility(View.VISIBLE);
                    }
                    surfaceView.queueEvent(() -> {
                        primaryRenderer.resetPoints();
                        surfaceView.requestRender(surfaceTexture1);
                    });
                    surfaceView2.queueEvent(() -> {
                        secondaryRenderer.resetPoints();
                        surfaceView2.requestRender(surfaceTexture2);
                    });
                }
            }
        };
        // While the compare button is pressed or dragged, imageView shows the unedited
        // displayBitmap; any other action hides it. Returning true keeps the later MOVE and UP
        // events coming to this listener.
        ivCompare.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                    imageView.setVisibility(View.VISIBLE);
                } else {
                    imageView.setVisibility(View.INVISIBLE);
                }
                return true;
            }
        });
        // Starting progress 35 matches the 0.05375 × imageLayout.width radius set in initSubviews.
        radiusSeekBar.setProgress(35);
        radiusSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!fromUser) {
                    return;
                }
                // Maps progress to a fraction of the image width: 0 gives 0.01 and 35 gives
                // 0.05375. The circles get that fraction of imageLayout.width in pixels, while the
                // renderers get it relative to surface width, e.g. 0.05375 × 1000 / 1000.
                float progressRatio = 0.01f + progress / 800.0f;
                radiusView.setRadius((int) (imageLayout.width * progressRatio));
                offsetBigView.setRadius((int) (imageLayout.width * progressRatio));
                // Previews the new size at the image center while the bar moves.
                updateOffsetViews(imageLayout.width / 2.0f, imageLayout.height / 2.0f);
                float normalizedRadius = progressRatio * imageLayout.width / surfaceView.getWidth();
                surfaceView.queueEvent(() -> primaryRenderer.setRadius(normalizedRadius));
                surfaceView2.queueEvent(() -> secondaryRenderer.setRadius(normalizedRadius));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                Log.e("RetouchActivity", "onStartTrackingTouch: ");
                offsetSmallView.setVisibility(View.VISIBLE);
                offsetBigView.setVisibility(View.VISIBLE);
                updateOffsetViews(imageLayout.width / 2.0f, imageLayout.height / 2.0f);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Log.e("RetouchActivity", "onStopTrackingTouch: ");
                offsetBigView.setVisibility(View.INVISIBLE);
                offsetSmallView.setVisibility(View.INVISIBLE);
                // After adjusting, the circles return to the last touch point, if there is one.
                if (touchCurrentPoint != null) {
                    updateOffsetViews(touchCurrentPoint.x, touchCurrentPoint.y);
                }
            }
        });
        offsetSeekBar.setProgress(0);
        offsetSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!fromUser) {
                    return;
                }
                // 100 progress equals 20% of the image height: 50 on a 1200 px image gives 120 px.
                offsetY = progress / 100f * 0.2f * imageLayout.height;
                updateOffsetViews(imageLayout.width / 2.0f, imageLayout.height / 2.0f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                offsetSmallView.setVisibility(View.VISIBLE);
                offsetBigView.setVisibility(View.VISIBLE);
                offsetBigView.postInvalidate();
                updateOffsetViews(imageLayout.width / 2.0f, imageLayout.height / 2.0f);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                offsetSmallView.setVisibility(View.INVISIBLE);
                offsetBigView.setVisibility(View.INVISIBLE);
                if (touchCurrentPoint != null) {
                    updateOffsetViews(touchCurrentPoint.x, touchCurrentPoint.y);
                }
            }
        });

        // Restore history on the primary surface: the item's mask texture and framebuffer become
        // current. Type 6 items also swap the image texture and then call undo or redo once more
        // on the engine. Either way the restore tool becomes selected.
        RetouchEngine.instance.restoreListener = new RetouchEngine.EditListener() {
            @Override
            public void onRedo(HistoryItem item) {
                ToastUtil.showTextToast(item.undoMaskTexture + " " + item.redoMaskTexture);
                surfaceView.queueEvent(() -> {
                    RetouchEngine.instance.primaryMaskTexture = item.redoMaskTexture;
                    if (item.type == 6) {
                        RetouchEngine.instance.primaryImageTexture = item.redoImageTexture;
                    }
                    primaryFbo = item.redoFrameBuffer;
                    surfaceView.requestRender(surfaceTexture1);
                });
                if (item.type == 6) {
                    RetouchEngine.instance.redo();
                }
                isQuickMode = false;
                isRestoreMode = true;
                updateToolSelection(restoreSelect);
            }

            @Override
            public void onUndo(HistoryItem item) {
                Log.e("RetouchActivity", "onUndo: " + item.undoMaskTexture + "," + item.redoMaskTexture);
                ToastUtil.showTextToast(item.undoMaskTexture + " " + item.redoMaskTexture);
                surfaceView.queueEvent(() -> {
                    RetouchEngine.instance.primaryMaskTexture = item.undoMaskTexture;
                    if (item.type == 6) {
                        RetouchEngine.instance.primaryImageTexture = item.undoImageTexture;
                    }
                    primaryFbo = item.undoFrameBuffer;
                    // An item without a framebuffer gets a fresh one, so the next primary frame
                    // still has a target to bind.
                    if (primaryFbo == null) {
                        primaryFbo = new FrameBuffer();
                    }
                    surfaceView.requestRender(surfaceTexture1);
                });
                if (item.type == 6) {
                    RetouchEngine.instance.undo();
                }
                isQuickMode = false;
                isRestoreMode = true;
                updateToolSelection(restoreSelect);
            }
        };
        // Removal history: resets the removal mask and framebuffer on surfaceView2's GL thread.
        // Undo also restores the Go label and the visibility stored with the step; redo always
        // shows Go.
        RetouchEngine.instance.removalListener = new RetouchEngine.EditListener() {
            @Override
            public void onRedo(HistoryItem item) {
                ToastUtil.showTextToast(item.undoMaskTexture + " " + item.redoMaskTexture);
                surfaceView2.queueEvent(() -> {
                    RetouchEngine.instance.secondaryMaskTexture = item.redoMaskTexture;
                    secondaryFbo = item.redoFrameBuffer;
                    surfaceView2.requestRender(surfaceTexture2);
                });
                isQuickMode = false;
                isRestoreMode = false;
                btnGo.setText(R.string.Go);
                btnGo.setVisibility(View.VISIBLE);
                updateToolSelection(removalSelect);
            }

            @Override
            public void onUndo(HistoryItem item) {
                Log.e("RetouchActivity", "onUndo: " + item.undoMaskTexture + "," + item.redoMaskTexture);
                ToastUtil.showTextToast(item.undoMaskTexture + " " + item.redoMaskTexture);
                surfaceView2.queueEvent(() -> {
                    RetouchEngine.instance.secondaryMaskTexture = item.undoMaskTexture;
                    secondaryFbo = item.undoFrameBuffer;
                    if (secondaryFbo == null) {
                        secondaryFbo = new FrameBuffer();
                    }
                    surfaceView2.requestRender(surfaceTexture2);
                });
                isQuickMode = false;
                isRestoreMode = false;
                if (item.showAlter) {
                    btnGo.setText(R.string.Alter);
                } else {
                    btnGo.setText(R.string.Go);
                }
                // Puts Go back to the visibility stored with the step.
                btnGo.setVisibility(item.goVisibility);
                updateToolSelection(removalSelect);
            }
        };
        // Inpaint history spans both surfaces: the removal mask returns on surfaceView2 and the
        // image texture on surfaceView. maskBitmap is replaced by a copy of the stored mask for a
        // later Alter, leaving the item's bitmap untouched. Undo clears hasResult, redo sets it,
        // and both toggle isShiftmapMode back or forth with the step.
        RetouchEngine.instance.inpaintListener = new RetouchEngine.EditListener() {
            @Override
            public void onRedo(HistoryItem item) {
                ToastUtil.showTextToast(item.redoMaskTexture + " " + item.redoImageTexture);
                surfaceView2.queueEvent(() -> {
                    RetouchEngine.instance.secondaryMaskTexture = item.redoMaskTexture;
                    secondaryFbo = item.redoFrameBuffer;
                    surfaceView2.requestRender(surfaceTexture2);
                });
                surfaceView.queueEvent(() -> {
                    RetouchEngine.instance.primaryImageTexture = item.redoImageTexture;
                    surfaceView.requestRender(surfaceTexture1);
                });
                if (item.redoMaskBitmap != null) {
                    if (!item.redoMaskBitmap.isRecycled()) {
                        // The current maskBitmap is recycled only when a usable stored mask is
                        // about to replace it.
                        if (maskBitmap!=null&&!maskBitmap.isRecycled()) {
                            maskBitmap.recycle();
                        }
                        maskBitmap = item.redoMaskBitmap.copy(item.redoMaskBitmap.getConfig(), true);
                    }
                }
                btnGo.setVisibility(View.VISIBLE);
                btnGo.setText(R.string.Alter);
                hasResult = true;
                isShiftmapMode = !isShiftmapMode;
                isQuickMode = false;
                isRestoreMode = false;
                updateToolSelection(removalSelect);
            }

            @Override
            public void onUndo(HistoryItem item) {
                Log.e("RetouchActivity", "onUndo: " + item.undoMaskTexture + "," + item.redoMaskTexture);
                ToastUtil.showTextToast(item.undoMaskTexture + " " + item.redoImageTexture);
                surfaceView2.queueEvent(() -> {
                    RetouchEngine.instance.secondaryMaskTexture = item.undoMaskTexture;
                    secondaryFbo = item.undoFrameBuffer;
                    if (secondaryFbo == null) {
                        secondaryFbo = new FrameBuffer();
                    }
                    surfaceView2.requestRender(surfaceTexture2);
                });
                surfaceView.queueEvent(() -> {
                    RetouchEngine.instance.primaryImageTexture = item.undoImageTexture;
                    surfaceView.requestRender(surfaceTexture1);
                });
                if (item.undoMaskBitmap != null) {
                    if (!item.undoMaskBitmap.isRecycled()) {
                        if (maskBitmap!=null&&!maskBitmap.isRecycled()) {
                            maskBitmap.recycle();
                        }
                        maskBitmap = item.undoMaskBitmap.copy(item.undoMaskBitmap.getConfig(), true);
                    }
                }
                btnGo.setVisibility(View.VISIBLE);
                btnGo.setText(R.string.Go);
                hasResult = false;
                isShiftmapMode = !isShiftmapMode;
                isQuickMode = false;
                isRestoreMode = false;
                updateToolSelection(removalSelect);
            }
        };
        // Image-only history on the primary surface. Type 3 items switch to the removal tool with
        // Alter showing and flip isShiftmapMode; every other type selects the quick tool.
        RetouchEngine.instance.eraseListener = new RetouchEngine.EditListener() {
            @Override
            public void onRedo(HistoryItem item) {
                ToastUtil.showTextToast(item.undoImageTexture + " " + item.redoImageTexture);
                surfaceView.queueEvent(() -> {
                    RetouchEngine.instance.primaryImageTexture = item.redoImageTexture;
                    surfaceView.requestRender(surfaceTexture1);
                });
                if (item.type == 3) {
                    isShiftmapMode = !isShiftmapMode;
                    isQuickMode = false;
                    isRestoreMode = false;
                    btnGo.setText(R.string.Alter);
                    btnGo.setVisibility(View.VISIBLE);
                    updateToolSelection(removalSelect);
                } else {
                    isQuickMode = true;
                    isRestoreMode = false;
                    updateToolSelection(quickSelect);
                }
            }

            @Override
            public void onUndo(HistoryItem item) {
                Log.e("RetouchActivity", "onUndo: " + item.undoImageTexture + "," + item.redoImageTexture);
                ToastUtil.showTextToast(item.undoImageTexture + " " + item.redoImageTexture);
                surfaceView.queueEvent(() -> {
                    RetouchEngine.instance.primaryImageTexture = item.undoImageTexture;
                    surfaceView.requestRender(surfaceTexture1);
                });
                if (item.type == 3) {
                    isShiftmapMode = !isShiftmapMode;
                    isQuickMode = false;
                    isRestoreMode = false;
                    btnGo.setText(R.string.Alter);
                    btnGo.setVisibility(View.VISIBLE);
                    updateToolSelection(removalSelect);
                } else {
                    isQuickMode = true;
                    isRestoreMode = false;
                    updateToolSelection(quickSelect);
                }
            }
        };
    }

    /**
     * Plays the gesture animation only while StatusData's count is below 2: counts 0 and 1 play
     * and increment it, and 2 or more return at once. The overlay hides when the animation ends or
     * when it is tapped.
     */
    private void showLottieGuide() {
        int times = StatusData.getInstance().getRetouchLottieTimes();
        if (times >= 2) {
            return;
        }
        StatusData.getInstance().setRetouchLottieTimes(times + 1);
        animationView.playAnimation();
        animationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                RetouchActivity.this.tabLottie.setVisibility(View.INVISIBLE);
                RetouchActivity.this.animationView.cancelAnimation();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        tabLottie.setVisibility(View.VISIBLE);
        tabLottie.setOnClickListener((view) -> {
            tabLottie.setVisibility(View.INVISIBLE);
            animationView.cancelAnimation();
        });
    }

    /**
     * Counts the one-second waits in initSubviews for the primary GL surface.
     */
    int retryCount = 0;

    /**
     * Needs the primary GL surface: while primaryRenderer is null it retries every second, and
     * once retryCount reaches 4 it gives up with showMemoryError. It then sizes tabContent to
     * containerLayout, sets the image views and circle sizes, loads each surface's textures 48 ms
     * later, and sets the ready flags a second after that.
     */
    private void initSubviews() {
        if (retryCount > 3) {
            showMemoryError();
            return;
        }
        if (primaryRenderer == null) {
            ThreadUtils.runOnUIDelayed(() -> {
                retryCount++;
                initSubviews();
            }, 1000);
            return;
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tabContent.getLayoutParams();
        params.leftMargin = containerLayout.xInt();
        params.topMargin = containerLayout.yInt();
        params.width = containerLayout.wInt();
        params.height = containerLayout.hInt();
        tabContent.setLayoutParams(params);
        backImageView.setImageBitmap(displayBitmap);
        imageView.setImageBitmap(displayBitmap);
        // The radius preview box is a square 40% of the image width wide, centered in its parent.
        RelativeLayout.LayoutParams radiusParams = new RelativeLayout.LayoutParams((int) (0.4f * imageLayout.width), (int) (0.4f * imageLayout.width));
        radiusParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        radiusContainer.setLayoutParams(radiusParams);
        radiusContainer.postInvalidate();
        showLottieGuide();
        radiusView.setRadius((int) (0.05375 * imageLayout.width));
        offsetBigView.setRadius((int) (0.05375 * imageLayout.width));
        offsetSmallView.setRadius(ScreenUtil.dpToPx(3.0f));
        updateOffsetViews(imageLayout.width / 2.0f, imageLayout.height / 2.0f);
        // Each surface loads its own textures on its own GL thread, the thread that later draws
        // them.
        surfaceView.queueEventDelayed(() -> {
            RetouchEngine.instance.primaryImageTexture = TextureLoader.loadTexture(RetouchEngine.instance.primaryImageBitmap, -1, false);
            RetouchEngine.instance.initialPrimaryMaskTexture = TextureLoader.loadTexture(RetouchEngine.instance.primaryMaskBitmap, -1, false);
            RetouchEngine.instance.primaryMaskTexture = RetouchEngine.instance.initialPrimaryMaskTexture;
            Log.e("RetouchActivity", "initSubviews:1 surfaceView" + Thread.currentThread());
            setupPrimaryGl(true);
            surfaceView.onSurfaceTextureSizeChanged(surfaceTexture1, viewLayout.wInt(), viewLayout.hInt());
            surfaceView.requestRender(surfaceTexture1);
            // Drawing starts only after this delay, since onDrawFrame ignores frames until
            // primaryReady is set.
            ThreadUtils.runOnUIDelayed(() -> {
                primaryReady = true;
                surfaceView.requestRender(surfaceTexture1);
                loadingDialog.dismiss();
            }, 1000);
        }, 48);
        surfaceView2.queueEventDelayed(() -> {
            RetouchEngine.instance.secondaryImageTexture = TextureLoader.loadTexture(RetouchEngine.instance.secondaryImageBitmap, -1, false);
            RetouchEngine.instance.initialSecondaryMaskTexture = TextureLoader.loadTexture(RetouchEngine.instance.secondaryMaskBitmap, -1, false);
            RetouchEngine.instance.secondaryMaskTexture = RetouchEngine.instance.initialSecondaryMaskTexture;
            Log.e("RetouchActivity", "initSubviews:1 surfaceView" + Thread.currentThread());
            setupSecondaryGl(true);
            surfaceView2.onSurfaceTextureSizeChanged(surfaceTexture2, viewLayout.wInt(), viewLayout.hInt());
            surfaceView2.requestRender(surfaceTexture2);
            ThreadUtils.runOnUIDelayed(() -> {
                secondaryReady = true;
                surfaceView2.requestRender(surfaceTexture2);
                loadingDialog.dismiss();
            }, 1000);
        }, 48);
        // Listeners are attached last, after every field their handlers read has been set.
        initListeners();
    }

    /**
     * Runs on surfaceView's GL thread. If a renderer already existed, the surface was recreated,
     * so setupPrimaryGl(false) reconfigures at once from the seek bar and zoom; otherwise
     * initSubviews does the first setup.
     */
    @Override
    public void onGLSurfaceCreated(GlSurface gl) {
        Log.e("RetouchActivity", "onGLSurfaceCreated: ");
        boolean donePreviously = primaryRenderer != null;
        primaryRenderer = new BrushRenderer();
        primaryPreview = new PreviewRenderer();
        primaryImageRenderer = new EffectRenderer();
        primaryFbo = new FrameBuffer();
        spareFbo1 = new FrameBuffer();
        if (donePreviously) {
            setupPrimaryGl(false);
        }
    }

    /**
     * Each primary frame draws the brush pass into primaryFbo at framebuffer size, optionally
     * reads it back, adopts its texture as the new mask, records any pending restore step, and
     * draws the preview. Any handoff or save runs last, because both read the screen as the
     * preview left it.
     */
    @Override
    public void onDrawFrame(SurfaceTexture surface) {
        if (!primaryReady) {
            return;
        }
        int fbWidth = (int) (sourceBitmap.getWidth() * RetouchEngine.instance.frameBufferScale);
        int fbHeight = (int) (sourceBitmap.getHeight() * RetouchEngine.instance.frameBufferScale);
        Log.e("RetouchActivity", "onDrawFrame: fbW=" + fbWidth + ", fbH=" + fbHeight + ", " + pendingResetFlag + ", " + pendingApply);
        // At a restore stroke start or before a bake, the current mask and framebuffer are kept as
        // the undo side and drawing moves to a fresh FrameBuffer.
        if (pendingResetFlag) {
            pendingResetFlag = false;
            RetouchEngine.instance.lastPrimaryMaskTexture = RetouchEngine.instance.primaryMaskTexture;
            RetouchEngine.instance.lastPrimaryFrameBuffer = primaryFbo;
            primaryFbo = new FrameBuffer();
        }
        primaryFbo.bindFrameBuffer(fbWidth, fbHeight);
        GLES20.glViewport(0, 0, fbWidth, fbHeight);
        primaryRenderer.onDraw(RetouchEngine.instance.primaryImageTexture, RetouchEngine.instance.primaryMaskTexture, GlBuffers.cubeBuffer, GlBuffers.textureBuffer, GlBuffers.textureBuffer);
        Bitmap resultBitmap = null;
        // The readback happens while primaryFbo is still bound, so it captures the mask just
        // drawn.
        if (processing) {
            resultBitmap = readFrameBufferBitmap();
        }
        primaryFbo.unbindFrameBuffer();
        RetouchEngine.instance.primaryMaskTexture = primaryFbo.getTextureId();
        if (pendingApply) {
            RetouchEngine.instance.addRestoreStep(RetouchEngine.instance.lastPrimaryFrameBuffer, primaryFbo, RetouchEngine.instance.lastPrimaryMaskTexture, RetouchEngine.instance.primaryMaskTexture);
            pendingApply = false;
        }
        Log.e("RetouchActivity", "onDrawFrame: " + RetouchEngine.instance.primaryMaskTexture + ", surfaceViewW =" + surfaceView.getWidth() + ", H =" + surfaceView.getHeight());
        GLES20.glViewport(0, 0, surfaceView.getWidth(), surfaceView.getHeight());
        primaryPreview.onDraw(RetouchEngine.instance.primaryImageTexture, RetouchEngine.instance.primaryMaskTexture, GlBuffers.cubeBuffer, GlBuffers.textureBuffer, GlBuffers.textureBuffer);
        if (processing) {
            handleInpaintResult(resultBitmap, false);
        }
        if (pendingSave) {
            saveAndExit();
        }
    }

    @Override
    public void onGLSurfaceChanged(int width, int height) {
        Log.e("RetouchActivity", "onGLSurfaceChanged: " + width + ", " + height);
    }

    /**
     * RetouchEngine.setup is first called with nulls here; loadImageAndLayout calls it again later
     * with the decoded photo and mask.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retouch);
        ButterKnife.bind(this);
        RetouchEngine.instance.setup(null, null);
        inpaintEngine = new Inpaint();
        // Order matters: index 0 must be removal for updateToolSelection's Go rule.
        modeButtons.add(removalSelect);
        modeButtons.add(quickSelect);
        modeButtons.add(restoreSelect);
        modeTexts.add(removalTextView);
        modeTexts.add(quickTextView);
        modeTexts.add(restoreTextView);
        updateToolSelection(removalSelect);
        // Both texture views are non-opaque, so views behind them show through their transparent
        // pixels.
        surfaceView.setOpaque(false);
        surfaceView.setRenderer(this);
        surfaceView2.setOpaque(false);
        surfaceView2.setRenderer(surfaceListener);
        imagePath = getIntent().getStringExtra("imagePath");
        getIntent().getLongExtra("projectId", 0);
        radiusContainer.setVisibility(View.INVISIBLE);
        radiusView.color = 0xFF4B61FB;
        radiusView.showStroke = false;
        offsetSmallView.color = 0xAA6246FE;
        offsetSmallView.showStroke = false;
        offsetSmallView.setVisibility(View.INVISIBLE);
        // loadImageAndLayout reads container's measured size, which is zero before layout, so it
        // is posted to run later rather than called here.
        tabContent.postDelayed(RetouchActivity.this::loadImageAndLayout, 48);
        loadingDialog = new LoadingDialog((this));
        loadingDialog.show();
    }

    /**
     * Recycles every bitmap the activity holds, releases the engine, then each view, its surface
     * texture, framebuffers and renderers.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (displayBitmap != null && !displayBitmap.isRecycled()) {
            displayBitmap.recycle();
        }
        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            sourceBitmap.recycle();
        }
        if (editBitmap != null && !editBitmap.isRecycled()) {
            editBitmap.recycle();
        }
        if (maskBitmap != null && !maskBitmap.isRecycled()) {
            maskBitmap.recycle();
        }
        if (undoBitmap != null && !undoBitmap.isRecycled()) {
            undoBitmap.recycle();
        }
        if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
            cachedBitmap.recycle();
        }
        if (restoreMaskBitmap != null && !restoreMaskBitmap.isRecycled()) {
            restoreMaskBitmap.recycle();
        }

        RetouchEngine.instance.release();

        if (this.surfaceView != null) {
            this.surfaceView.release();
        }
        if (this.surfaceTexture1 != null) {
            this.surfaceTexture1.release();
        }
        if (this.primaryFbo != null) {
            this.primaryFbo.destroy();
        }
        if (this.spareFbo1 != null) {
            this.spareFbo1.destroy();
        }
        if (this.primaryRenderer != null) {
            this.primaryRenderer.destroy();
        }
        if (this.primaryPreview != null) {
            this.primaryPreview.destroy();
        }
        if (this.primaryImageRenderer != null) {
            this.primaryImageRenderer.destroy();
        }

        if (this.surfaceView2 != null) {
            this.surfaceView2.release();
        }
        if (this.surfaceTexture2 != null) {
            this.surfaceTexture2.release();
        }
        if (this.secondaryFbo != null) {
            this.secondaryFbo.destroy();
        }
        if (this.spareFbo2 != null) {
            this.spareFbo2.destroy();
        }
        if (this.secondaryRenderer != null) {
            this.secondaryRenderer.destroy();
        }
        if (this.secondaryPreview != null) {
            this.secondaryPreview.destroy();
        }
        if (this.secondaryImageRenderer != null) {
            this.secondaryImageRenderer.destroy();
        }
    }

    /**
     * Redraws the primary surface once surfaceTexture1 exists; before initSubviews' GL setup it is
     * still null and nothing is requested.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (surfaceView != null && surfaceTexture1 != null) {
            surfaceView.requestRender(surfaceTexture1);
        }
    }
}
