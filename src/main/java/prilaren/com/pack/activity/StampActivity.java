/*
 * Lets the user clone one area of a photo onto another, using a GL texture view that sits over the
 * image. onCreate binds views and posts loadSourceImage, which decodes the bitmap in the
 * background and then calls initSubviews. initSubviews waits until onGLSurfaceCreated has built
 * the tool, filter, buffers and renderer, then uploads the textures and sets tool defaults. After
 * that, touch handlers on the UI thread pass normalized stroke points to the stamp tool on the GL
 * thread, and each onDrawFrame renders stamp pass, filter pass and screen pass in that order. UI
 * actions raise flags (touching, commitPending, erasePending, erasedPending, saving) that the next
 * frame consumes, and all textures and buffers live in the shared EditState.instance.
 */
package prilaren.com.pack.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cerdillac.phototool.cn.R;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import prilaren.com.pack.config.ConfigManager;
import prilaren.com.pack.dialog.LoadingDialog;
import prilaren.com.pack.edit.history.EditHistory;
import prilaren.com.pack.feature.tool.StampFilter;
import prilaren.com.pack.feature.tool.StampTool;
import prilaren.com.pack.render.gl.FrameBuffer;
import prilaren.com.pack.media.gl.GlSurface;
import prilaren.com.pack.render.gl.ScreenRenderer;
import prilaren.com.pack.model.EditState;
import prilaren.com.pack.model.ExportManager;
import prilaren.com.pack.stats.StatsTracker;
import prilaren.com.pack.util.BitmapUtil2;
import prilaren.com.pack.util.FileUtil;
import prilaren.com.pack.util.LayoutRects;
import prilaren.com.pack.util.LayoutRects.FloatRect;
import prilaren.com.pack.util.LayoutRects.FloatSize;
import prilaren.com.pack.util.ScreenUtil;
import prilaren.com.pack.util.PreferenceManager;
import prilaren.com.pack.util.ThreadUtils;
import prilaren.com.pack.video.gpuimage.GlBuffers;
import prilaren.com.pack.video.gpuimage.TextureLoader;
import prilaren.com.pack.video.player.VideoTextureView;
import prilaren.com.pack.view.MyImageView;
import prilaren.com.pack.view.TouchStampView;

/**
 * Also acts as the texture view's renderer, so the GL-side work lives in onGLSurfaceCreated and
 * onDrawFrame, while UI code hands work over with queueEvent and requestRender.
 */
public class StampActivity extends Activity implements VideoTextureView.Renderer {

    /**
     * Request code passed to startActivityForResult when the eraser screen opens; onActivityResult
     * only handles a result that carries this code.
     */
    public static int eraseRequestCode = 1001;

    @BindView(R.id.backBtn)
    ImageView backBtn;
    @BindView(R.id.doneBtn)
    ImageView doneBtn;
    @BindView(R.id.imageView)
    MyImageView imageView;
    @BindView(R.id.ivErase)
    ImageView ivErase;
    @BindView(R.id.ivClone)
    ImageView ivClone;
    @BindView(R.id.surfaceView)
    VideoTextureView surfaceView;
    @BindView(R.id.mainContainer)
    RelativeLayout mainContainer;
    @BindView(R.id.container)
    RelativeLayout container;
    @BindView(R.id.cloneBtn)
    ImageView cloneBtn;
    @BindView(R.id.stampBtn)
    ImageView stampBtn;
    @BindView(R.id.stampCloneTextView)
    TextView cloneTextView;
    @BindView(R.id.stampStampTextView)
    TextView stampTextView;
    @BindView(R.id.bottomLayout)
    RelativeLayout bottomLayout;
    @BindView(R.id.touchPointView)
    TouchStampView touchPointView;
    @BindView(R.id.ivHelp)
    ImageView ivHelp;
    @BindView(R.id.ivSmartDone)
    ImageView ivSmartDone;
    @BindView(R.id.rlSmartSetting)
    RelativeLayout rlSmartSetting;
    @BindView(R.id.rlSize)
    RelativeLayout rlSize;
    @BindView(R.id.tvSize)
    TextView tvSize;
    @BindView(R.id.sizeSeekBar)
    SeekBar sizeSeekBar;
    @BindView(R.id.rlOpacity)
    RelativeLayout rlOpacity;
    @BindView(R.id.tvOpacity)
    TextView tvOpacity;
    @BindView(R.id.opacitySeekBar)
    SeekBar opacitySeekBar;
    @BindView(R.id.rlHardness)
    RelativeLayout rlHardness;
    @BindView(R.id.tvHardness)
    TextView tvHardness;
    @BindView(R.id.hardnessSeekBar)
    SeekBar hardnessSeekBar;
    /**
     * These three lists are parallel: index 0 is size, 1 is opacity and 2 is hardness in each of
     * them. selectSettingTab finds a tab's position in tvNameList and uses it to pick the matching
     * panel, so all three must keep the same order.
     */
    @BindViews({R.id.rlSize, R.id.rlOpacity, R.id.rlHardness})
    List<RelativeLayout> rlSettingList;
    @BindViews({R.id.sizeSeekBar, R.id.opacitySeekBar, R.id.hardnessSeekBar})
    List<SeekBar> seekBarList;
    @BindViews({R.id.tvSize, R.id.tvOpacity, R.id.tvHardness})
    List<TextView> tvNameList;
    @BindView(R.id.tabContent)
    FrameLayout tabContent;
    @BindView(R.id.rlHint1)
    RelativeLayout rlHint1;
    @BindView(R.id.rlHint2)
    RelativeLayout rlHint2;
    @BindView(R.id.tvHint)
    TextView tvHint;
    @BindView(R.id.topLayout)
    RelativeLayout topLayout;

    /**
     * Parallel lists filled in onCreate, with index 0 for clone and index 1 for stamp; selectMode
     * pairs a button with its label by this index.
     */
    List<ImageView> modeButtons = new ArrayList<>();
    List<TextView> modeTextViews = new ArrayList<>();

    String sourcePath;
    Bitmap sourceBitmap;
    /**
     * Rectangle inside container that fits the image's aspect ratio. It is used as the layout of
     * both the surface and the image view, and as the origin in convertToTexture.
     */
    FloatRect imageLayout;
    /**
     * 0 means the user is placing the clone marker, and 1 means the user is stamping. Only
     * selectMode sets it; onDrawFrame and the touch handlers branch on it.
     */
    int mode = 0;
    /**
     * onDrawFrame does nothing until this is true. initSubviews sets it on the UI thread one
     * second after the GL step has loaded the textures, so no frame draws with unset texture ids.
     */
    boolean sceneReady = false;

    LoadingDialog loadingDialog;
    LoadingDialog saveDialog;
    LoadingDialog eraseDialog;

    // Rendering
    StampTool stampTool;
    StampFilter stampFilter;
    ScreenRenderer screenRenderer;
    SurfaceTexture surfaceTexture;

    /**
     * paintLayer receives the stamp tool's output, which becomes layerTexture, and paintLayerBack
     * receives the filter's output, which becomes resultTexture. At the start of each stroke both
     * are handed to EditState as the previous buffers and replaced, so an undo step keeps the old
     * pixels.
     */
    FrameBuffer paintLayer;
    FrameBuffer paintLayerBack;

    // states
    boolean saving = false;
    /**
     * saving is set by finishStamp and makes the next frame capture and save the screen.
     * erasedPending is set when an eraser result arrives, and makes the frame after it use the
     * rendered result as the new source texture.
     */
    boolean erasedPending = false;

    // Touch stuff
    boolean touching = false;
    /**
     * touching (above) is raised on a stamp touch down so that the next frame snapshots the state
     * once per stroke. startPoint and lastPoint only feed the short-stroke check in
     * onTwoTouchDown.
     */
    PointF startPoint;
    PointF lastPoint;

    /**
     * Set when a stamp stroke ends; the next frame in stamp mode records a stamp step in the
     * history and clears it.
     */
    boolean commitPending = false;
    /**
     * Set by the erase button; the next frame exports a capture of the surface and opens the
     * eraser screen.
     */
    boolean erasePending = false;

    /**
     * Set once hint1 is shown. The first touch-up shows hint2 and clears it, and so does tapping
     * stamp while hint1 is visible.
     */
    boolean hint2Pending = false;

    /**
     * Null until the first stamp touch down after the marker was placed. It then holds the x and y
     * distance from marker to finger as fractions of the zoomed surface size. A clone-mode
     * touch-up resets it, so the next stroke measures it again.
     */
    float[] cloneOffset;

    /**
     * Binds the views, sets clone mode and the size tab, links the surface to this renderer, and
     * posts image loading behind a loading dialog.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stamp);
        ButterKnife.bind(this);

        // Starts the shared edit state with no bitmap; loadSourceImage calls init again once the
        // decoded bitmap exists.
        EditState.instance.init(null);

        modeButtons.add(cloneBtn);
        modeButtons.add(stampBtn);
        modeTextViews.add(cloneTextView);
        modeTextViews.add(stampTextView);

        // index is copied into a final local so that each listener selects its own tab.
        for (int i = 0; i < tvNameList.size(); i++) {
            final int index = i;
            tvNameList.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectSettingTab(tvNameList.get(index));
                }
            });
        }

        // Both hints stay hidden until initSubviews has measured tabContent and positioned hint1.
        rlHint1.setVisibility(View.INVISIBLE);
        rlHint2.setVisibility(View.INVISIBLE);

        selectMode(cloneBtn);
        selectSettingTab(tvSize);

        // A non-opaque texture view lets the views beneath show through transparent pixels.
        surfaceView.setOpaque(false);
        surfaceView.setRenderer(this);

        sourcePath = getIntent().getStringExtra("imagePath");
        getIntent().getLongExtra("projectId", 0L);

        // loadSourceImage reads container's width and height, which are not measured yet in
        // onCreate, so the call is posted 48 ms later instead of made here.
        tabContent.postDelayed(this::loadSourceImage, 16 * 3);

        // The dialog stays up until the last step of initSubviews or showLoadFailure dismisses it.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();

        StatsTracker.logPageEvent("编辑页面", "印章", "点击次数");
    }

    /**
     * Frees the decoded bitmap, the shared edit state and the GL objects that exist; each one is
     * null-checked because loading may have stopped early.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            sourceBitmap.recycle();
        }

        EditState.instance.release();

        if (surfaceView != null) {
            surfaceView.release();
        }

        if (surfaceTexture != null) {
            surfaceTexture.release();
        }

        if (paintLayer != null) {
            paintLayer.release();
        }

        if (stampTool != null) {
            stampTool.release();
        }

        if (stampFilter != null) {
            stampFilter.release();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * After returning from the eraser or the tutorial, redraws the surface once the surface
     * texture exists.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (surfaceView != null && surfaceTexture != null) {
            surfaceView.requestRender(surfaceTexture);
        }
    }

    /**
     * Finishing without setResult leaves the caller with RESULT_CANCELED, the Activity default.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Creates every GL object on the GL thread. initSubviews polls stampTool for non-null to learn
     * that this has run.
     */
    @Override
    public void onGLSurfaceCreated(GlSurface surface) {
        Log.e("StampActivity", "onGLSurfaceCreated: ");

        stampTool = new StampTool();
        stampFilter = new StampFilter();

        paintLayer = new FrameBuffer();
        paintLayerBack = new FrameBuffer();

        screenRenderer = new ScreenRenderer();
    }

    /**
     * Renders one frame in three passes: the stamp tool draws into paintLayer, the filter merges
     * original and layer into paintLayerBack, and the result goes to the screen. Pending flags are
     * handled between the passes.
     */
    @Override
    public void onDrawFrame(SurfaceTexture surfaceTexture) {
        if (!sceneReady) return;

        // Off-screen buffers are the view size times renderScale, so a 1080x1440 view at scale 0.5
        // gives 540x720 buffers; the final pass goes back to the full view size.
        int bufferWidth = (int) (surfaceView.getWidth() * EditState.instance.renderScale);
        int bufferHeight = (int) (surfaceView.getHeight() * EditState.instance.renderScale);

        // a new stroke starts: keep the current layers as the previous state
        if (touching) {
            // Clearing the flag at once makes the snapshot happen only on the first frame of a
            // stroke. The new FrameBuffers keep later frames of the stroke from writing into the
            // buffers now held as the previous state.
            touching = false;
            EditState.instance.lastResultTexture = EditState.instance.resultTexture;
            EditState.instance.lastLayerTexture = EditState.instance.layerTexture;
            EditState.instance.lastLayerBuffer = paintLayer;
            EditState.instance.lastResultBuffer = paintLayerBack;
            paintLayer = new FrameBuffer();
            paintLayerBack = new FrameBuffer();
        }

        Log.e("StampActivity", "onDrawFrame: " + EditState.instance.sourceTexture + ", " + EditState.instance.layerTexture + ", " + surfaceView.getWidth() + ", " + surfaceView.getHeight());

        // The size must be set before drawing; the tool reads the current source and layer
        // textures along with the touch points set by the touch handlers.
        paintLayer.setSize(bufferWidth, bufferHeight);
        GLES20.glViewport(0, 0, bufferWidth, bufferHeight);
        stampTool.draw(
                EditState.instance.sourceTexture,
                EditState.instance.layerTexture,
                GlBuffers.vertexBuffer,
                GlBuffers.textureBuffer,
                GlBuffers.textureBuffer
        );

        // The erase capture is read after the stamp pass and before paintLayer.endDraw.
        // captureSurface reads a region scaled by renderScale, which matches the buffer size set
        // above. The flag is cleared first so the capture runs once.
        if (erasePending) {
            erasePending = false;

            ExportManager.instance.exportBitmap(captureSurface(), surfaceView.getWidth(), surfaceView.getHeight());

            startEraser();
        }

        // The texture of the finished pass becomes the current layer and is the input of the
        // filter pass below.
        paintLayer.endDraw();
        EditState.instance.layerTexture = paintLayer.getTexture();

        paintLayerBack.setSize(bufferWidth, bufferHeight);
        GLES20.glViewport(0, 0, bufferWidth, bufferHeight);

        // The filter always starts from the original texture, so the result is rebuilt from the
        // untouched photo plus the accumulated layer.
        stampFilter.apply(EditState.instance.originalTexture, EditState.instance.layerTexture);
        paintLayerBack.endDraw();
        final int finalTexture = EditState.instance.resultTexture = paintLayerBack.getTexture();

        // Only stamp mode records a step. It stores the buffers and textures from before and after
        // the stroke, which the undo and redo listeners swap back in.
        if (commitPending && mode == 1) {
            commitPending = false;
            EditState.instance.addStampStep(
                    EditState.instance.lastLayerBuffer,
                    paintLayer,
                    EditState.instance.lastResultBuffer,
                    paintLayerBack,
                    EditState.instance.lastLayerTexture,
                    EditState.instance.layerTexture,
                    EditState.instance.lastResultTexture,
                    finalTexture
            );
        }

        // The screen pass uses flipped texture coordinates at the view's own size; the captures
        // below read from this output.
        GLES20.glViewport(0, 0, surfaceView.getWidth(), surfaceView.getHeight());
        screenRenderer.render(null, null, GlBuffers.flippedTextureBuffer, null, EditState.instance.resultTexture, -1, 0.0f, 0.0f, 0, false);

        // After an eraser result, the erased result becomes the source, so later strokes clone
        // from it.
        if (erasedPending) {
            erasedPending = false;
            EditState.instance.sourceTexture = EditState.instance.resultTexture;
        }

        // captureRotated reads the frame just drawn at view size; saveResult clears the flag and
        // leaves the screen.
        if (saving) {
            saveResult(captureRotated());
        }
    }

    @Override
    public void onGLSurfaceChanged(int w, int h) {
        Log.e("StampActivity", "onGLSurfaceChanged: " + w + ", " + h);
    }

    /**
     * Handles the eraser's result: it loads the erased image as the new layer texture on the GL
     * thread and records an erase step, in the same way a stroke snapshots its state.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }

        if (requestCode == eraseRequestCode) {
            try {
                String imagePath = data.getStringExtra("imagePath");
                // The erased image is decoded at the source bitmap's size so it matches the
                // texture it replaces.
                Bitmap bitmap = BitmapUtil2.decodeFileFitFlag(imagePath, sourceBitmap.getWidth(), sourceBitmap.getHeight(), false);

                // Raised before the GL task runs, so the frame requested inside it also promotes
                // the result to source.
                erasedPending = true;

                surfaceView.queueEvent(() -> {
                    try {
                        // Touch points are cleared so the redraw does not repeat the last stamp.
                        // Then the current buffers and textures are saved as the previous state,
                        // and fresh buffers are made for the new layer.
                        stampTool.setTouchPoints(null);

                        EditState.instance.lastResultTexture = EditState.instance.resultTexture;
                        EditState.instance.lastLayerTexture = EditState.instance.layerTexture;

                        EditState.instance.lastLayerBuffer = paintLayer;
                        EditState.instance.lastResultBuffer = paintLayerBack;

                        paintLayer = new FrameBuffer();
                        paintLayerBack = new FrameBuffer();

                        EditState.instance.layerTexture = TextureLoader.loadTexture(bitmap, -1, true);
                        EditState.instance.addEraseStep(
                                EditState.instance.lastLayerBuffer,
                                paintLayer,
                                EditState.instance.lastResultBuffer,
                                paintLayerBack,
                                EditState.instance.lastLayerTexture,
                                EditState.instance.layerTexture,
                                EditState.instance.lastResultTexture,
                                EditState.instance.lastResultTexture
                        );

                        surfaceView.requestRender(surfaceTexture);
                    } catch (Exception e) {
                    }
                });
            } catch (Exception e) {
            }
        }
    }

    /**
     * One handler for the toolbar. Erase and done only set flags and ask for a redraw, because
     * pixels can only be read on the GL thread inside onDrawFrame.
     */
    @OnClick({R.id.backBtn, R.id.doneBtn, R.id.cloneBtn, R.id.ivSmartDone, R.id.ivHelp, R.id.ivErase, R.id.stampBtn, R.id.ivUndo, R.id.ivRedo, R.id.stampSettingBtn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backBtn:
                finish();
                break;

            case R.id.doneBtn:
                finishStamp();
                break;

            case R.id.cloneBtn:
                // Choosing clone mode dismisses hint2 if it is showing.
                if (rlHint2.getVisibility() == View.VISIBLE) {
                    rlHint2.setVisibility(View.GONE);
                }
                selectMode(cloneBtn);
                break;

            case R.id.stampBtn:
                // Tapping stamp while hint1 is up moves on to hint2 at once and clears
                // hint2Pending, so the first touch-up does not show it a second time.
                if (rlHint1.getVisibility() == View.VISIBLE) {
                    rlHint1.setVisibility(View.GONE);
                    showHint2();
                    hint2Pending = false;
                }
                selectMode(stampBtn);
                break;

            case R.id.ivSmartDone:
                rlSmartSetting.setVisibility(View.GONE);
                break;

            case R.id.ivErase:
                // The non-cancelable dialog blocks input until startEraser dismisses it after the
                // capture frame.
                eraseDialog = new LoadingDialog(this);
                eraseDialog.setCancelable(false);
                eraseDialog.show();

                erasePending = true;
                surfaceView.requestRender(surfaceTexture);
                break;

            case R.id.ivHelp:
                Intent intent = new Intent(this, GuideActivity.class);
                // Opens the same tutorial entry that initSubviews shows on first entry.
                intent.putExtra("tutorial", (Serializable) ConfigManager.getInstance().getTutorials().get(5));
                startActivity(intent);
                StatsTracker.logPageEvent("教程", "功能页面", "");
                break;

            // Undo and redo go through EditState, which calls back into the listeners set in
            // setupTouchListeners to swap buffers and textures.
            case R.id.ivRedo:
                EditState.instance.redo();
                break;

            case R.id.ivUndo:
                EditState.instance.undo();
                break;

            case R.id.stampSettingBtn:
                rlSmartSetting.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void showLoadFailure() {
        // Posted to the UI thread because loadSourceImage calls this from a background thread. It
        // closes the screen with RESULT_CANCELED.
        runOnUiThread(() -> {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            Toast.makeText(this, R.string.MemoryLimited, Toast.LENGTH_LONG).show();
            setResult(RESULT_CANCELED);
            finish();
        });
    }

    private Bitmap captureRotated() {
        // Reads the full view size from the framebuffer after the screen pass, at 4 bytes per RGBA
        // pixel, so a 1080x1440 view needs 6,220,800 bytes. GL rows come bottom first, and the
        // rotate and mirror steps set the orientation.
        int captureWidth = surfaceView.getWidth();
        int captureHeight = surfaceView.getHeight();

        ByteBuffer buffer = ByteBuffer.allocateDirect(captureWidth * captureHeight * 4);
        buffer.position(0);
        GLES20.glReadPixels(0, 0, captureWidth, captureHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);

        Bitmap bitmap = Bitmap.createBitmap(captureWidth, captureHeight, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(buffer);

        Bitmap bitmap1 = BitmapUtil2.rotateBitmap(bitmap, 180);

        Bitmap bitmap2 = BitmapUtil2.mirrorBitmap(bitmap1);
        // The intermediate bitmap is freed only if the mirror step returned a different object, so
        // the returned bitmap is never recycled.
        if (bitmap1 != bitmap2 && !bitmap1.isRecycled()) {
            bitmap1.recycle();
        }

        return bitmap2;
    }

    private Bitmap captureSurface() {
        // Reads a region scaled by renderScale, the same size as the off-screen buffers, then
        // scales it to the view size and flips and mirrors it before export.
        int captureWidth = (int) (surfaceView.getWidth() * EditState.instance.renderScale);
        int captureHeight = (int) (surfaceView.getHeight() * EditState.instance.renderScale);

        ByteBuffer buffer = ByteBuffer.allocateDirect(captureWidth * captureHeight * 4);
        buffer.position(0);
        GLES20.glReadPixels(0, 0, captureWidth, captureHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);

        Bitmap bitmap = Bitmap.createBitmap(captureWidth, captureHeight, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(buffer);

        Bitmap bitmap1 = BitmapUtil2.scaleToFit(bitmap, surfaceView.getWidth(), surfaceView.getHeight());

        Bitmap bitmap2 = BitmapUtil2.flipHorizontal(bitmap1, true);

        Bitmap bitmap3 = BitmapUtil2.mirrorBitmap(bitmap2);
        if (bitmap2 != bitmap3 && !bitmap2.isRecycled()) {
            bitmap2.recycle();
        }

        return bitmap3;
    }

    private void startEraser() {
        // Called from onDrawFrame on the GL thread, so it posts to the UI thread, waiting 500 ms.
        // The eraser receives the original image path as backImagePath and answers through
        // onActivityResult with eraseRequestCode.
        ThreadUtils.runOnUiDelayed(() -> {
            if (eraseDialog != null) {
                eraseDialog.dismiss();
            }
            Intent intent = new Intent(StampActivity.this, StampEraserActivity.class);
            intent.putExtra("backImagePath", getIntent().getStringExtra("imagePath"));
            startActivityForResult(intent, eraseRequestCode);
        }, 500);
    }

    private void saveResult(Bitmap bitmap) {
        // Runs on the GL thread inside onDrawFrame. The flag is cleared first so that no later
        // frame saves again, even when the capture failed.
        saving = false;

        // When the capture fails, the done button is enabled again so the user can retry, and the
        // screen stays open.
        if (bitmap == null) {
            ThreadUtils.runOnUi(() -> {
                if (saveDialog != null) {
                    saveDialog.dismiss();
                }
                doneBtn.setEnabled(true);
                Toast.makeText(this, R.string.MemoryLimited, Toast.LENGTH_SHORT).show();
            });
            return;
        }

        // Writes a PNG named by timestamp into the ".temp" folder; the bitmap is recycled only
        // after the write.
        String tempDir = FileUtil.createPicsKitDir(".temp");
        String name = FileUtil.getCurrentTimestamp() + ".png";
        String path = tempDir + name;

        FileUtil.saveBitmapAsPng(bitmap, path);

        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }

        // Returns the saved path as the "imagePath" extra with RESULT_OK; the EditActivity class
        // in the intent does not start anything, because the intent is only passed to setResult.
        ThreadUtils.runOnUi(() -> {
            if (saveDialog != null) {
                saveDialog.dismiss();
            }

            Intent intent = new Intent(StampActivity.this, EditActivity.class);
            intent.putExtra("imagePath", path);
            setResult(RESULT_OK, intent);
            finish();
        });
    }

    private void loadSourceImage() {
        // Decodes only the bounds to get the aspect ratio without loading pixels. At 90 or 270
        // degrees the ratio is inverted, so a 4000x3000 file rotated 90 gives 0.75 instead of
        // 1.33.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(sourcePath, options);

        float ratio = (float) options.outWidth / options.outHeight;

        if (BitmapUtil2.readPictureDegree(sourcePath) % 180 != 0) {
            ratio = (float) options.outHeight / options.outWidth;
        }

        // The fitted rectangle sets the decode size below and the layout of the surface and image
        // view in initSubviews.
        imageLayout = LayoutRects.fitToAspectOfSize(new FloatSize(container.getWidth(), container.getHeight()), ratio);

        // Decodes on a background thread, 160 ms later, at the fitted size. Null means the decode
        // failed, and the screen closes through showLoadFailure.
        ThreadUtils.runInBackgroundDelayed(() -> {
            sourceBitmap = BitmapUtil2.decodeFileFit(sourcePath, (int) imageLayout.width, (int) imageLayout.height);
            if (sourceBitmap == null) {
                showLoadFailure();
                return;
            }

            EditState.instance.init(sourceBitmap);

            ThreadUtils.runOnUi(() -> initSubviews());

        }, 160);
    }

    /**
     * Lays out the views around imageLayout and then loads the textures on the GL thread. It must
     * wait for onGLSurfaceCreated, so it retries once a second while stampTool is null.
     */
    private void initSubviews() {
        // retryCount goes 0, 1, 2, 3 over four retries, so the fifth call, after about four
        // seconds, gives up with the load-failure message.
        if (retryCount > 3) {
            showLoadFailure();
            return;
        }

        // the GL objects are created on the GL thread; wait for them
        if (stampTool == null) {
            ThreadUtils.runOnUiDelayed(() -> {
                retryCount++;
                initSubviews();
            }, 1000);
            return;
        }

        imageView.setImageBitmap(sourceBitmap);

        // Surface and image view share one rectangle, so the still image sits under the GL output
        // until the surface is ready.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(imageLayout.wInt(), imageLayout.hInt());
        layoutParams.leftMargin = imageLayout.xInt();
        layoutParams.topMargin = imageLayout.yInt();

        surfaceView.setLayoutParams(layoutParams);
        imageView.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams lp_erase = new RelativeLayout.LayoutParams((int) (imageLayout.width * 0.4f), (int) (imageLayout.width * 0.4f));
        lp_erase.addRule(RelativeLayout.CENTER_IN_PARENT);

        // The clone marker starts at the center of tabContent.
        FrameLayout.LayoutParams lp_clone = (FrameLayout.LayoutParams) ivClone.getLayoutParams();
        lp_clone.leftMargin = tabContent.getWidth() / 2 - ivClone.getWidth() / 2;
        lp_clone.topMargin = tabContent.getHeight() / 2 - ivClone.getHeight() / 2;
        ivClone.setLayoutParams(lp_clone);

        // Hint1 is placed from tabContent's center with fixed dp offsets; it can only be measured
        // now, after layout.
        RelativeLayout.LayoutParams lp_hint1 = (RelativeLayout.LayoutParams) rlHint1.getLayoutParams();
        lp_hint1.leftMargin = tabContent.getWidth() / 2 + ScreenUtil.dpToPx(55) - rlHint1.getWidth() / 2 + ScreenUtil.dpToPx(10);
        lp_hint1.topMargin = tabContent.getHeight() / 2 + ScreenUtil.dpToPx(35);
        rlHint1.setLayoutParams(lp_hint1);
        rlHint1.setVisibility(View.VISIBLE);

        hint2Pending = true;

        // Listeners are installed before the GL step, so the setProgress call below already
        // reaches the size listener.
        setupTouchListeners();

        // On the GL thread, 48 ms later. The source bitmap becomes one texture id shared as
        // original, source and result, and the layer bitmap becomes the base and current layer.
        // The surface texture wraps the original texture and is the object passed to every
        // requestRender.
        surfaceView.queueEventDelayed(() -> {
            EditState.instance.bitmap = sourceBitmap;
            EditState.instance.originalTexture = EditState.instance.sourceTexture = EditState.instance.resultTexture = TextureLoader.loadTexture(sourceBitmap, -1, false);
            EditState.instance.baseLayerTexture = EditState.instance.layerTexture = TextureLoader.loadTexture(EditState.instance.layerBitmap, -1, false);

            surfaceTexture = new SurfaceTexture(EditState.instance.originalTexture);

            Log.e("StampActivity", "initSubviews:1 surfaceView / " + EditState.instance.originalTexture);

            // Tool defaults: no clone offset and no touch points yet, aspect as height over width,
            // and 0.4 opacity and hardness.
            stampTool.setCloneOffset(null);
            stampTool.setTouchPoints(null);
            stampTool.setAspectRatio((float) sourceBitmap.getHeight() / sourceBitmap.getWidth());
            stampTool.setOpacity(0.4f);
            stampTool.setHardness(0.4f);
            stampTool.setSize(0.1f);

            surfaceView.onSurfaceTextureSizeChanged(surfaceTexture, imageLayout.wInt(), imageLayout.hInt());
            surfaceView.requestRender(surfaceTexture);

            // Back on the UI thread one second later. When progress 50 is a change, the size
            // listener resizes the marker to a 33 dp radius and replaces the 0.1 tool size. The
            // still image is hidden because the surface now shows it.
            ThreadUtils.runOnUiDelayed(() -> {
                sceneReady = true;
                sizeSeekBar.setProgress(50);
                surfaceView.requestRender(surfaceTexture);

                loadingDialog.dismiss();

                imageView.setVisibility(View.INVISIBLE);
                ivClone.setVisibility(View.VISIBLE);

                // The tutorial opens automatically only the first time; the preference is then
                // cleared so later visits skip it.
                boolean firstEnterStamp = PreferenceManager.getInstance().getPrefs().getBoolean("isFirstEnterStamp", true);
                if (firstEnterStamp) {
                    Intent intent = new Intent(this, GuideActivity.class);
                    intent.putExtra("tutorial", (Serializable) ConfigManager.getInstance().getTutorials().get(5));
                    startActivity(intent);
                    PreferenceManager.getInstance().getPrefs().putBoolean("isFirstEnterStamp", false);
                    StatsTracker.logPageEvent("教程", "功能页面", "");
                }
            }, 1000);
        }, 16 * 3);
    }

    /**
     * Deselects all tabs and hides all panels, then shows the panel at the same index as the tab.
     * tabButton must be one of tvNameList, or indexOf returns -1 and get throws.
     */
    private void selectSettingTab(TextView tabButton) {
        for (int i = 0; i < tvNameList.size(); i++) {
            tvNameList.get(i).setSelected(false);
            rlSettingList.get(i).setVisibility(View.INVISIBLE);
        }

        int index = tvNameList.indexOf(tabButton);
        tabButton = tvNameList.get(index);
        tabButton.setSelected(true);

        RelativeLayout tabLayout = rlSettingList.get(index);
        tabLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Resets both mode buttons and labels to white, then highlights the chosen pair and sets mode.
     * Clone mode recenters the marker in tabContent and deselects it; stamp mode leaves it in
     * place and selects it.
     */
    private void selectMode(ImageView selectedView) {
        for (int i = 0; i < modeButtons.size(); i++) {
            modeButtons.get(i).setSelected(false);
            modeTextViews.get(i).setSelected(false);
            modeTextViews.get(i).setTextColor(Color.WHITE);
        }

        selectedView.setSelected(true);

        int index = modeButtons.indexOf(selectedView);
        TextView textView = modeTextViews.get(index);
        textView.setSelected(true);
        textView.setTextColor(0xFF4061FA);

        if (selectedView == cloneBtn) {
            mode = 0;

            FrameLayout.LayoutParams lp_clone = (FrameLayout.LayoutParams) ivClone.getLayoutParams();
            lp_clone.leftMargin = tabContent.getWidth() / 2 - ivClone.getWidth() / 2;
            lp_clone.topMargin = tabContent.getHeight() / 2 - ivClone.getHeight() / 2;
            ivClone.setLayoutParams(lp_clone);

            ivClone.setSelected(false);
            tvHint.setText("*" + getString(R.string.Drag_the_marker_to_the_area_that_you_want_to_clone));
        } else {
            mode = 1;
            ivClone.setSelected(true);
            tvHint.setText("*" + getString(R.string.Use_your_finger_and_start_stamping_elsewhere));
        }

        Log.e("StampActivity", "changeMode: " + tvHint.getY());
        // The hint is moved 30 px down and animated up to y 0 over 200 ms, so each mode change
        // slides it in.
        tvHint.setY(30f);
        ObjectAnimator animator = ObjectAnimator.ofFloat(tvHint, "y", 0f);
        animator.setDuration(200);
        animator.start();
    }

    /**
     * retryCount counts the polls in initSubviews. convertedTouch is written on the UI thread at
     * stamp touch down and read by the task queued to the GL thread.
     */
    int retryCount = 0;
    PointF convertedTouch = new PointF();

    /**
     * Sets the two-finger zoom and pan, the one-finger clone and stamp gestures, the three slider
     * bindings and the undo and redo listeners. Anything that touches stampTool is queued to the
     * GL thread.
     */
    private void setupTouchListeners() {
        touchPointView.twoTouchListener = new TouchStampView.TwoTouchListener() {
            @Override
            public void onTwoTouchDown() {
                // Without a prior stroke there is nothing to cancel. With the 10 dp limit at
                // density 3, which is 30 px, a drift from (100,100) to (103,104) is 5 px and
                // counts as an accidental stamp, so the previous layer and result textures are
                // restored.
                if (startPoint != null && lastPoint != null) {
                    if (mode == 1) {
                        double distance = Math.pow(Math.pow(startPoint.x - lastPoint.x, 2) + Math.pow(startPoint.y - lastPoint.y, 2), 0.5);
                        Log.e("StampActivity", "onDoubleDown: " + startPoint.toString() + lastPoint.toString() + distance);
                        // a short stroke before the second finger came down is dropped
                        if (distance < ScreenUtil.dpToPx(10)) {
                            EditState.instance.layerTexture = EditState.instance.lastLayerTexture;
                            EditState.instance.resultTexture = EditState.instance.lastResultTexture;
                        }
                    }

                    // Ends the stroke and clears touch points on the GL thread, so the pinch does
                    // not keep stamping.
                    touching = false;
                    surfaceView.queueEvent(() -> {
                        stampTool.setTouchPoints(null);
                        surfaceView.requestRender(surfaceTexture);
                    });

                }
            }

            @Override
            public void onTwoTouchMove(float scale, float rotation, float tx, float ty) {
                // scale is a delta added to the current zoom, and tx and ty are deltas added to
                // the current translation.
                zoom(scale);

                pan(tx, ty);
            }
        };

        touchPointView.singleTouchListener = new TouchStampView.SingleTouchListener() {
            @Override
            public void onTouchDown(PointF screenPoint) {
                // Any touch hides both hints.
                rlHint1.setVisibility(View.GONE);
                rlHint2.setVisibility(View.GONE);

                // In clone mode the marker jumps under the finger; dragging then moves it through
                // onSingleMove.
                if (mode == 0) {
                    moveCloneTo(screenPoint.x, screenPoint.y);
                }

                if (mode == 1) {
                    // touching makes the next frame snapshot the state. startPoint and lastPoint
                    // start equal, so a tap with no move has distance 0.
                    startPoint = screenPoint;
                    lastPoint = screenPoint;
                    touching = true;

                    convertedTouch = convertToTexture(screenPoint);

                    // The marker's center goes through the same conversion as the touch, so both
                    // are measured on the zoomed surface.
                    PointF clone = new PointF(ivClone.getLeft() + ivClone.getWidth() / 2, ivClone.getTop() + ivClone.getHeight() / 2);
                    PointF cloneConverted = convertToTexture(clone);
                    float cloneX = cloneConverted.x;
                    float cloneY = cloneConverted.y;

                    // Zoomed surface size, used to turn pixel offsets into fractions.
                    float textureScreenWidth = surfaceView.getWidth() * surfaceView.getScaleX();
                    float textureScreenHeight = surfaceView.getHeight() * surfaceView.getScaleY();

                    Log.e("StampActivity", "onTouchDown: " + cloneX + "," + cloneY + " / " + convertedTouch.x + ", " + convertedTouch.y);

                    // Once the offset is known, the marker is placed at the finger minus the
                    // offset, so it keeps the same distance from the finger on every stroke.
                    if (cloneOffset != null) {
                        moveCloneTo(screenPoint.x - cloneOffset[0] * textureScreenWidth, screenPoint.y - cloneOffset[1] * textureScreenHeight);
                    }

                    // The first stamp sets the offset. A touch at x 600 with the marker at 400 on
                    // a 1000 px surface gives 0.2. If a previous result exists, the source becomes
                    // the current result so cloning samples pixels already stamped. Start and end
                    // are the same point, which makes a single dab.
                    surfaceView.queueEvent(() -> {
                        // the first stamp fixes the offset between the touch and the clone source
                        if (cloneOffset == null) {
                            cloneOffset = new float[]{(convertedTouch.x - cloneX) / textureScreenWidth,
                                    (convertedTouch.y - cloneY) / textureScreenHeight};

                            stampTool.setCloneOffset(cloneOffset);

                            if (EditState.instance.lastResultTexture != -1) {
                                EditState.instance.sourceTexture = EditState.instance.resultTexture;
                            }
                        }

                        float[] stamp = new float[]{
                                convertedTouch.x / textureScreenWidth,
                                convertedTouch.y / textureScreenHeight,
                                convertedTouch.x / textureScreenWidth,
                                convertedTouch.y / textureScreenHeight
                        };

                        stampTool.setTouchPoints(stamp);

                        surfaceView.requestRender(surfaceTexture);

                        Log.e("StampActivity", "onTouchDown: " + cloneOffset[0] + ", " + cloneOffset[1]);
                    });
                }
            }

            // onTouchMove only updates the end point for the short-stroke check; drawing is driven
            // by onSingleMove.
            @Override
            public void onTouchMove(PointF screenPoint) {
                // Only lastPoint is used later, for the short-stroke check.
                lastPoint = screenPoint;
            }

            @Override
            public void onTouchUp(PointF screenPoint) {

                // The first finger lift shows hint2.
                if (hint2Pending) {
                    hint2Pending = false;
                    showHint2();
                }

                // Lifting in clone mode switches to stamp mode and drops the offset, so the next
                // touch down measures it from the new marker position. Lifting in stamp mode ends
                // the stroke and sets the next frame to record it.
                if (mode == 0) {
                    selectMode(stampBtn);
                    cloneOffset = null;
                } else {
                    touching = false;
                    commitPending = true;

                    surfaceView.queueEvent(() -> {
                        stampTool.setTouchPoints(null);
                        surfaceView.requestRender(surfaceTexture);
                    });
                }
            }

            @Override
            public void onSingleMove(PointF start, PointF end, float dx, float dy) {
                // The marker follows the drag in both modes. In stamp mode the segment from start
                // to end is normalized by the zoomed surface size, as on touch down, and each move
                // draws from the previous point to the new one.
                if (mode == 0) {
                    moveCloneView((int) dx, (int) dy);
                } else {
                    moveCloneView((int) dx, (int) dy);

                    surfaceView.queueEvent(() -> {
                        PointF startConverted = convertToTexture(start);
                        PointF endConverted = convertToTexture(end);

                        Log.e("StampActivity", "onAffine: " + startConverted.toString() + ", " + endConverted.toString());

                        float[] stamp = new float[]{
                                startConverted.x / surfaceView.getScaleX() / surfaceView.getWidth(),
                                startConverted.y / surfaceView.getScaleX() / surfaceView.getHeight(),
                                endConverted.x / surfaceView.getScaleX() / surfaceView.getWidth(),
                                endConverted.y / surfaceView.getScaleX() / surfaceView.getHeight()
                        };

                        stampTool.setTouchPoints(stamp);

                        surfaceView.requestRender(surfaceTexture);

                    });
                }
            }
        };

        sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Log.e("StampActivity", "onProgressChanged: " + progress);

                // The marker radius runs from 22 dp to 44 dp, and the marker is twice the radius
                // across. At progress 0 it is 44 dp wide; at 100 it is 88 dp.
                float min = ScreenUtil.dpToPx(22);
                float max = ScreenUtil.dpToPx(44);
                float r = (max - min);

                FrameLayout.LayoutParams lp_clone = (FrameLayout.LayoutParams) ivClone.getLayoutParams();

                int size = (int) (progress / 100f * r + min);
                int lastSize = lp_clone.width;

                int x = lp_clone.leftMargin;
                int y = lp_clone.topMargin;

                // Growing from 132 px to 150 px gives s = 9, so both margins shrink by 9 and the
                // center stays put.
                lp_clone.width = size * 2;
                lp_clone.height = size * 2;

                // keep the marker centered while it grows or shrinks
                int s = (lp_clone.width - lastSize) / 2;

                lp_clone.leftMargin = x - s;
                lp_clone.topMargin = y - s;

                ivClone.setLayoutParams(lp_clone);

                // The tool gets the radius as a fraction of the surface width: a 99 px radius on a
                // 1080 px surface gives about 0.092.
                float x0 = size / (float) surfaceView.getWidth();

                surfaceView.queueEvent(() -> stampTool.setSize(x0));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0 to 100 maps to 0 to 1 and is handed to the tool on the GL thread.
                float x = progress / 100f;
                surfaceView.queueEvent(() -> stampTool.setOpacity(x));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        hardnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Same 0 to 1 mapping as opacity, applied to hardness on the GL thread.
                float x = progress / 100f;
                surfaceView.queueEvent(() -> stampTool.setHardness(x));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Redo puts back the textures and buffers from after the step, and undo puts back those
        // from before it. On redo a null buffer is replaced with a new one so the next frame has
        // somewhere to draw.
        EditState.instance.primaryListener = new EditState.StateListener() {
            @Override
            public void onRedo(EditHistory.Step stateProxy) {
                EditState.instance.layerTexture = stateProxy.layerTexture;
                EditState.instance.resultTexture = stateProxy.resultTexture;

                paintLayer = stateProxy.layerBuffer;
                paintLayerBack = stateProxy.resultBuffer;

                if (paintLayer == null) {
                    paintLayer = new FrameBuffer();
                }

                if (paintLayerBack == null) {
                    paintLayerBack = new FrameBuffer();
                }

                surfaceView.requestRender(surfaceTexture);
            }

            @Override
            public void onUndo(EditHistory.Step stateProxy) {
                EditState.instance.layerTexture = stateProxy.lastLayerTexture;
                EditState.instance.resultTexture = stateProxy.lastResultTexture;

                paintLayer = stateProxy.lastLayerBuffer;
                paintLayerBack = stateProxy.lastResultBuffer;

                surfaceView.requestRender(surfaceTexture);
            }
        };

        // Same swap as the primary listener, for steps that EditState sends to the secondary
        // listener.
        EditState.instance.secondaryListener = new EditState.StateListener() {
            @Override
            public void onRedo(EditHistory.Step stateProxy) {
                EditState.instance.layerTexture = stateProxy.layerTexture;
                EditState.instance.resultTexture = stateProxy.resultTexture;

                paintLayer = stateProxy.layerBuffer;
                paintLayerBack = stateProxy.resultBuffer;

                if (paintLayer == null) {
                    paintLayer = new FrameBuffer();
                }

                if (paintLayerBack == null) {
                    paintLayerBack = new FrameBuffer();
                }

                surfaceView.requestRender(surfaceTexture);
            }

            @Override
            public void onUndo(EditHistory.Step stateProxy) {
                EditState.instance.layerTexture = stateProxy.lastLayerTexture;
                EditState.instance.resultTexture = stateProxy.lastResultTexture;

                paintLayer = stateProxy.lastLayerBuffer;
                paintLayerBack = stateProxy.lastResultBuffer;

                surfaceView.requestRender(surfaceTexture);
            }
        };
    }

    /**
     * Surface and image view move together so the hidden still image stays aligned with the GL
     * output.
     */
    private void pan(float tx, float ty) {
        float x = surfaceView.getTranslationX() + tx;
        float y = surfaceView.getTranslationY() + ty;

        surfaceView.setTranslationX(x);
        surfaceView.setTranslationY(y);
        imageView.setTranslationX(x);
        imageView.setTranslationY(y);
    }

    /**
     * The zoom is kept between 1 and 8, so 7.5 plus 0.8 gives 8. Both views get the same value,
     * and the tool learns the scale on the GL thread, with a null check in case the GL objects are
     * not built yet.
     */
    private void zoom(float scale) {
        float x = Math.min(Math.max(1f, surfaceView.getScaleX() + scale), 8f);

        surfaceView.setScaleX(x);
        surfaceView.setScaleY(x);
        imageView.setScaleX(x);
        imageView.setScaleY(x);

        surfaceView.queueEvent(() -> {
            if (stampTool != null) {
                stampTool.setScale(surfaceView.getScaleX());
            }
        });
    }

    /**
     * Centers the marker on the given point using its current measured size.
     */
    private void moveCloneTo(float x, float y) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) ivClone.getLayoutParams();
        lp.leftMargin = (int) (x - ivClone.getWidth() / 2);
        lp.topMargin = (int) (y - ivClone.getHeight() / 2);
        ivClone.setLayoutParams(lp);
    }

    /**
     * Shifts the marker from its current laid-out position by the drag delta, in whole pixels.
     */
    private void moveCloneView(int dx, int dy) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) ivClone.getLayoutParams();
        lp.leftMargin = dx + ivClone.getLeft();
        lp.topMargin = dy + ivClone.getTop();
        ivClone.setLayoutParams(lp);
    }

    // maps a point on the screen to a point on the zoomed and panned surface
    private PointF convertToTexture(PointF point) {
        // On a 1000 px wide surface at zoom 2 with no translation, a point 750 px right of the
        // layout origin becomes 250 from the center and then 1250, out of 2000 px of zoomed width.
        PointF p = new PointF(point.x - imageLayout.x, point.y - imageLayout.y);

        float screenWidth = surfaceView.getWidth();
        float screenHeight = surfaceView.getHeight();

        p = new PointF(p.x - screenWidth / 2, p.y - screenHeight / 2);

        float scaledTextureWidth = surfaceView.getWidth() * surfaceView.getScaleX();
        float scaledTextureHeight = surfaceView.getHeight() * surfaceView.getScaleY();
        p = new PointF(p.x + scaledTextureWidth / 2, p.y + scaledTextureHeight / 2);

        p = new PointF(p.x - surfaceView.getTranslationX(), p.y - surfaceView.getTranslationY());

        Log.e("StampActivity", "onConvert: " + (new PointF(point.x - imageLayout.x, point.y - imageLayout.y)).toString() + p.toString());

        return p;
    }

    /**
     * Disables done so it cannot be tapped twice, then raises saving and asks the GL thread to
     * redraw, where onDrawFrame captures the frame and saveResult closes the screen.
     */
    private void finishStamp() {
        doneBtn.setEnabled(false);

        saving = true;
        saveDialog = new LoadingDialog(this);
        saveDialog.show();
        saveDialog.setCancelable(false);

        surfaceView.queueEvent(() -> surfaceView.requestRender(surfaceTexture));

        StatsTracker.logPageEvent("编辑页面", "印章", "印章确定");
    }

    /**
     * Places hint2 at tabContent's vertical center; it is only shown after tabContent has been
     * measured.
     */
    private void showHint2() {
        RelativeLayout.LayoutParams lp_hint2 = (RelativeLayout.LayoutParams) rlHint2.getLayoutParams();
        lp_hint2.topMargin = tabContent.getHeight() / 2;
        rlHint2.setLayoutParams(lp_hint2);
        rlHint2.setVisibility(View.VISIBLE);
    }
}
