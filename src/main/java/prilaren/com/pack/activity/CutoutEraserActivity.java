/*
 * Lets the user erase and restore parts of a cutout mask over a photo, drawn through a GL renderer
 * on surfaceView's thread. Loading runs in stages: onCreate shows a loading dialog,
 * decodeBackImage sizes imageRect from the photo's bounds and decodes sourceBitmap in the
 * background, and initLayout waits for onSurfaceCreated, lays out the views and uploads the photo
 * and the starting mask as textures. Touch, seek bar and button handlers queue work onto the GL
 * thread. There, onDrawFrame draws brush strokes into a FrameBuffer, swaps the mask texture held
 * in the CutoutEraserHelper singleton, records undo entries and draws the preview. Plain flags
 * shared by the UI and GL threads (strokeActive, strokeEnded, saving, autoPending) tell the next
 * frame to start or finish a stroke, save the result, or capture it for automatic segmentation,
 * whose output mask is applied like a stroke.
 */
package prilaren.com.pack.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cerdillac.phototool.cn.R;
import com.prilaren.segmentation.SegmentHelper;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import prilaren.com.pack.MyApplication;
import prilaren.com.pack.dialog.AutoApplyingDialog;
import prilaren.com.pack.dialog.AutoModeSelectDialog;
import prilaren.com.pack.dialog.LoadingDialog;
import prilaren.com.pack.dialog.TipsLeftRightDialog;
import prilaren.com.pack.render.filter.BrushRenderer;
import prilaren.com.pack.render.filter.PreviewRenderer;
import prilaren.com.pack.export.cutout.history.HistoryState;
import prilaren.com.pack.interactive.Interactive;
import prilaren.com.pack.interactive.InteractiveData;
import prilaren.com.pack.interactive.InteractiveDialog;
import prilaren.com.pack.model.CutoutEraserHelper;
import prilaren.com.pack.render.gl.FrameBuffer;
import prilaren.com.pack.media.gl.GlSurface;
import prilaren.com.pack.stats.StatsTracker;
import prilaren.com.pack.util.BitmapUtil2;
import prilaren.com.pack.util.FileUtil;
import prilaren.com.pack.util.LayoutRects;
import prilaren.com.pack.util.ScreenUtil;
import prilaren.com.pack.util.ThreadUtils;
import prilaren.com.pack.util.ToastUtil;
import prilaren.com.pack.util.PreferenceManager;
import prilaren.com.pack.video.gpuimage.GlBuffers;
import prilaren.com.pack.video.gpuimage.TextureLoader;
import prilaren.com.pack.video.player.VideoTextureView;
import prilaren.com.pack.view.CircleColorView;
import prilaren.com.pack.view.CircleGradientColorView;
import prilaren.com.pack.view.MyImageView;
import prilaren.com.pack.view.TouchPointView;
import prilaren.com.pack.view.anim.ViewAnimator;

/**
 * As a VideoTextureView.Renderer, onSurfaceCreated, onSurfaceChanged and onDrawFrame run on the
 * surface's GL thread. Any code here that touches renderers, FrameBuffers or textures is posted
 * there with queueEvent rather than run on the main thread.
 */
public class CutoutEraserActivity extends Activity implements VideoTextureView.Renderer {

    // main ui
    @BindView(R.id.mainContainer)
    RelativeLayout mainContainer;
    @BindView(R.id.container)
    RelativeLayout container;
    @BindView(R.id.tabContent)
    FrameLayout tabContent;
    @BindView(R.id.topLayout)
    RelativeLayout topLayout;
    @BindView(R.id.backBtn)
    ImageView backBtn;
    @BindView(R.id.eraseTextView)
    TextView eraseTextView;
    @BindView(R.id.restoreTextView)
    TextView restoreTextView;
    @BindView(R.id.bottomLayout)
    RelativeLayout bottomLayout;
    @BindView(R.id.touchPointView)
    TouchPointView touchPointView;
    @BindView(R.id.backImageView)
    MyImageView backImageView;
    @BindView(R.id.imageView)
    MyImageView imageView;
    @BindView(R.id.surfaceView)
    VideoTextureView surfaceView;
    @BindView(R.id.offsetBigView)
    CircleGradientColorView offsetBigView;
    @BindView(R.id.offsetSmallView)
    CircleColorView offsetSmallView;

    @BindView(R.id.eraseBtn)
    ImageView eraseBtn;
    @BindView(R.id.restoreBtn)
    ImageView restoreBtn;
    @BindView(R.id.autoBtn)
    ImageView autoBtn;
    @BindView(R.id.ivCompare)
    ImageView ivCompare;

    // setting panel
    @BindView(R.id.doneBtn)
    ImageView doneBtn;
    @BindView(R.id.settingContainer)
    RelativeLayout settingContainer;
    @BindView(R.id.radiusSeekBar)
    SeekBar radiusSeekBar;
    @BindView(R.id.offsetSeekBar)
    SeekBar offsetSeekBar;
    @BindView(R.id.opacitySeekBar)
    SeekBar opacitySeekBar;
    @BindView(R.id.hardnessSeekBar)
    SeekBar hardnessSeekBar;
    @BindView(R.id.rlAutoHint)
    RelativeLayout rlAutoHint;
    @BindView(R.id.ivSmartSwitch)
    ImageView ivSmartSwitch;
    @BindView(R.id.ivEditEye)
    ImageView ivEditEye;

    // dialogs
    AutoApplyingDialog autoApplyingDialog;
    LoadingDialog loadingDialog;
    LoadingDialog saveDialog;

    // multi-touch
    PointF downPoint;
    /**
     * Together with downPoint, this holds the screen position where the current single-finger
     * stroke began and where it last was. onTwoTouchDown compares the two to decide whether the
     * first finger really drew anything.
     */
    PointF lastPoint;

    // renderers
    BrushRenderer eraserRenderer;
    /**
     * Draws the original texture through the current mask texture into the full surface viewport,
     * after the brush pass in onDrawFrame.
     */
    PreviewRenderer previewRenderer;
    /**
     * Created in setupGlParams around the original texture id and passed to every
     * surfaceView.render call. It stays null until the first setupGlParams, which is why onResume
     * checks it.
     */
    SurfaceTexture surfaceTexture;

    // layout / vertical offset
    LayoutRects.FloatRect imageRect;
    /**
     * Vertical distance in pixels between the finger and the brush center. offsetSeekBar sets it
     * between 0 and 20% of the image height, and both convertToImageCoord and updateCursorViews
     * subtract it so the brush sits above the finger.
     */
    float offsetY;

    // tool lists & flags
    List<ImageView> toolButtons = new ArrayList<>();
    /**
     * Parallel to toolButtons: index i holds the label of button i, and selectTool relies on that
     * pairing.
     */
    List<TextView> toolLabels = new ArrayList<>();
    /**
     * 0 for portrait and 1 for scene; runAutoCutout picks its segmentation branch from this value.
     */
    int autoMode;
    /**
     * Which auto path produced the current mask: 1 or 2 for portrait, 3 or 4 for scene, 0 if none.
     * It is set in runAutoCutout's callbacks and only read when Done is pressed.
     */
    int autoSource;
    /**
     * Set on the main thread one second after the first textures are uploaded in initLayout. Until
     * then onDrawFrame returns without drawing.
     */
    boolean surfaceReady = false;
    /**
     * Raised by beginSave on the main thread and cleared in saveResultAndFinish on the GL thread,
     * so exactly the next drawn frame is captured and saved.
     */
    boolean saving = false;
    /**
     * Raised on the GL thread by startAutoCutout. onDrawFrame sees it after drawing the preview
     * and hands the captured frame to runAutoCutout, which clears it.
     */
    boolean autoPending = false;
    /**
     * Reset to 0 by runAutoCutout; both result callbacks apply a mask only while it is still 0.
     */
    int autoStage = 0;
    /**
     * Tutorial data when the intent names a known interactiveId, null otherwise. A null value also
     * lets the user cancel the auto dialog and lets initLayout show the auto hint.
     */
    private Interactive interactive;
    /**
     * Tutorial step run after an auto result is applied; it sets itself back to null, so it runs
     * only for the first result.
     */
    private Runnable pendingAction;

    /**
     * Path of the photo, read from the intent's backImagePath extra in onCreate.
     */
    String backImagePath;
    /**
     * The photo scaled to exactly imageRect's integer size. It is shown in both image views,
     * uploaded as the original texture, and multiplied by memoryScale it gives the mask's pixel
     * size.
     */
    Bitmap sourceBitmap;

    /**
     * Identifies the latest segmentation request. Callbacks that carry a different task are
     * ignored, so a slow earlier result cannot overwrite a newer one.
     */
    SegmentHelper.SegTask currentTask;

    // frame buffer and captured result
    FrameBuffer maskLayer;
    /**
     * Frame read back from GL for saving; it is recycled once written to the PNG file.
     */
    Bitmap captureBitmap = null;

    // stroke state
    boolean strokeActive = false;
    /**
     * Set by onTouchUp. The next onDrawFrame pushes one history entry for the finished stroke and
     * then clears it.
     */
    boolean strokeEnded = false;


    /**
     * Set by the first touch or auto run. While it is false, Back finishes without asking for
     * confirmation.
     */
    boolean hasEdited = false;
    /**
     * When true, the tutorial's guide button opens the normal auto mode picker instead of loading
     * the bundled mask.
     */
    private boolean useSelfPic = false;
    /**
     * Counts one-second waits in initLayout for the GL renderer to exist. Once it passes three,
     * loading is abandoned through onLoadFailed.
     */
    int loadRetries = 0;

    /**
     * Reads the tutorial extras from the intent. With a matching Interactive it shows the guide
     * dialog at step 1 of 4, and prepares pendingAction for the later save step.
     */
    private void initInteractive() {
        int interactiveId = getIntent().getIntExtra("interactiveId", 0);
        getIntent().getIntExtra("stepIdx", 0);
        useSelfPic = getIntent().getBooleanExtra("isUseSelfPic", false);
        Interactive curInteractive = InteractiveData.getInstance().getInteractiveById(interactiveId);
        // Without a tutorial entry the activity runs in normal mode: interactive and pendingAction
        // both stay null.
        if (curInteractive == null) {
            return;
        }
        interactive = curInteractive;
        // 引导弹框
        InteractiveDialog interactiveDialog = new InteractiveDialog(this, curInteractive);
        interactiveDialog.configureStep(1, 4, useSelfPic);
        interactiveDialog.show();
        interactiveDialog.setGuideListener(new InteractiveDialog.Callback() {
            @Override
            public void perform() {
                // With the user's own photo the real mode picker is shown. Otherwise the
                // tutorial's own mask.png stands in for segmentation.
                if (useSelfPic) {
                    showAutoModeDialog();
                } else {
                    StatsTracker.logEventWithParam("编辑页面", "交互式教程_剪刀抠图_步骤二_Auto");
                    // The duration argument is 12,000 ms. The last argument is an integer from 70
                    // to 89, because Math.random() is below 1 and its product with 20 is cut to
                    // 0–19.
                    autoApplyingDialog = new AutoApplyingDialog(CutoutEraserActivity.this, getString(R.string.Auto_processing), 1000 * 12, 70 + (int) (Math.random() * 20));
                    autoApplyingDialog.setCancelable(false);
                    autoApplyingDialog.show();

                    ThreadUtils.runInBackground(() -> {
                        // Decoded off the main thread at sourceBitmap's size so it lines up with
                        // the photo. This requires sourceBitmap to be loaded before the guide's
                        // button fires.
                        Bitmap maskBitmap = BitmapUtil2.decodeFileFit(curInteractive.getFileAssetsDir() + "mask.png", sourceBitmap.getWidth(), sourceBitmap.getHeight());
                        // The 1.5-second delay keeps the progress dialog on screen before the mask
                        // is applied.
                        ThreadUtils.runOnMainDelayed(() -> {
                            autoApplyingDialog.dismiss();
                            applyAutoResult(maskBitmap);
                        }, 1500);
                    });
                }
            }
        });
        // applyAutoResult calls this on the GL thread, so all view work inside is posted back to
        // the main thread.
        pendingAction = new Runnable() {
            @Override
            public void run() {
                ThreadUtils.runOnMain(() -> {
                    ViewAnimator viewAnimator = new ViewAnimator(CutoutEraserActivity.this);
                    viewAnimator.setAnimation("interactive/perfectme_save", 42, true);
                    // The -1 (match parent) values are replaced at once by tabContent's size, so
                    // the animation covers the editing area.
                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-1, -1);
                    params.width = tabContent.getWidth();
                    params.height = tabContent.getHeight();
                    tabContent.addView(viewAnimator, params);
                    viewAnimator.play();
                    // Moves the guide to step 1 of 5 and routes its callbacks to the save step.
                    interactiveDialog.configureStep(1, 5, useSelfPic);
                    interactiveDialog.setGuideListener(new SaveStepCallback(CutoutEraserActivity.this, interactiveDialog));
                    interactiveDialog.setOkStickersUnConsumeDispatch(mainContainer, new SaveStepDispatchCallback(CutoutEraserActivity.this));
                    // Clearing it makes later auto results skip this tutorial step.
                    pendingAction = null;
                });
            }
        };
    }

    /**
     * Installs the gesture, seek bar, compare and undo/redo listeners. It is called at the end of
     * initLayout, after imageRect and eraserRenderer exist, because these listeners read both.
     */
    private void setupListeners() {
        // Handle two-touch gestures (pinch, zoom, pan)
        touchPointView.twoTouchListener = new TouchPointView.TwoTouchListener() {
            @Override
            public void onTwoTouchDown() {
                // Cancels a stroke start that onDrawFrame has not picked up yet, so a second
                // finger does not open a new mask layer.
                strokeActive = false;
                surfaceView.queueEvent(() -> {
                    // Euclidean distance in screen pixels between where the first finger went down
                    // and where it last was.
                    double dist = Math.pow(Math.pow(downPoint.x - lastPoint.x, 2) + Math.pow(downPoint.y - lastPoint.y, 2), 0.5);
                    Log.e("CutoutEraserActivity", "onDoubleDown: " + downPoint.toString() + lastPoint.toString() + dist);
                    // The threshold is in dp, so it covers the same physical distance on every
                    // screen density.
                    if (dist < ScreenUtil.dpToPx(10)) {
                        // the first finger barely moved: drop the stroke it started
                        CutoutEraserHelper.instance.maskTextureId = CutoutEraserHelper.instance.lastTextureId;
                    }
                    // Resets the brush renderer on the GL thread, as onTouchUp does, before
                    // redrawing.
                    eraserRenderer.reset();
                    surfaceView.render(surfaceTexture);
                });
            }

            @Override
            public void onTwoTouchUp() {
            }

            @Override
            public void onScale(float scaleFactor) {
                setZoom(scaleFactor);
            }

            @Override
            public boolean onRotate(float angle) {
                // Returns true without rotating any view. surfaceView's rotation, which
                // convertToImageCoord reads, is left as it is.
                return true;
            }

            @Override
            public int onConstrainPan(float dx, float dy) {
                // The snap result from alignToCenter is returned to TouchPointView unchanged.
                return alignToCenter(dx, dy);
            }
        };
        // Handle single-touch gestures for erasing/restoring
        touchPointView.singleTouchListener = new TouchPointView.SingleTouchListener() {
            @Override
            public void onTouchDown(PointF pt) {
                // Any stroke marks the image as edited, which makes Back ask before leaving, and
                // hides the auto hint.
                hasEdited = true;
                rlAutoHint.setVisibility(View.GONE);
                offsetBigView.setVisibility(View.VISIBLE);
                offsetSmallView.setVisibility(View.VISIBLE);
                // Both points start at the touch so onTwoTouchDown measures movement from here.
                downPoint = pt;
                lastPoint = pt;
                // Tells the next onDrawFrame to keep the current mask as the undo before-state and
                // draw this stroke into a fresh FrameBuffer.
                strokeActive = true;
                updateCursorViews(pt.x, pt.y);
                surfaceView.queueEvent(() -> {
                    // The point is converted when the event runs on the GL thread, using the
                    // view's translation, rotation and scale at that time.
                    eraserRenderer.addPoint(convertToImageCoord(pt));
                    surfaceView.render(surfaceTexture);
                });
            }

            @Override
            public void onTouchMove(PointF pt) {
                lastPoint = pt;
                updateCursorViews(pt.x, pt.y);
                surfaceView.queueEvent(() -> {
                    eraserRenderer.addPoint(convertToImageCoord(pt));
                    surfaceView.render(surfaceTexture);
                });
            }

            @Override
            public void onTouchUp(PointF pt) {
                strokeActive = false;
                // strokeEnded makes the next frame push the history entry. Selecting autoBtn
                // re-enables auto after a manual edit, because showAutoModeDialog and
                // startAutoCutout only proceed while it is selected.
                strokeEnded = true;
                autoBtn.setSelected(true);
                surfaceView.queueEvent(() -> {
                    eraserRenderer.reset();
                    surfaceView.render(surfaceTexture);
                });
            }
        };
        // Seek bars
        radiusSeekBar.setProgress(20);
        radiusSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!fromUser) {
                    return;
                }
                // Radius as a fraction of image width. For example, progress 40 gives 0.01 +
                // 40/800 = 0.06.
                float r = 0.01f + progress / 800f;
                // The cursor circle uses the same fraction in screen pixels: a 1000 px wide image
                // at r 0.06 gives a radius of 60 px.
                offsetBigView.setRadius((int) (imageRect.width * r));
                // Re-places both cursor views around the small dot's current center, so the
                // resized circle stays centered on it.
                updateCursorViews(offsetSmallView.getLeft() + offsetSmallView.getWidth() / 2, offsetSmallView.getTop() + offsetSmallView.getHeight() / 2);
                // The renderer takes the radius as a fraction of the surface width. surfaceView is
                // laid out at imageRect's integer width, so this is close to r itself.
                float s = imageRect.width * r / surfaceView.getWidth();
                surfaceView.queueEvent(() -> eraserRenderer.setSize(s));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                Log.e("CutoutEraserActivity", "onStartTrackingTouch: ");
                offsetSmallView.setVisibility(View.VISIBLE);
                offsetBigView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Log.e("CutoutEraserActivity", "onStopTrackingTouch: ");
                // After resizing, re-sends the mode to the renderer: erase (0) if the erase button
                // is selected, restore (1) otherwise.
                surfaceView.queueEvent(() -> eraserRenderer.setMode(eraseBtn.isSelected() ? 0 : 1));
            }
        });
        // Starts with no offset, so the brush sits directly under the finger.
        offsetSeekBar.setProgress(0);
        offsetSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!fromUser) {
                    return;
                }
                // The offset grows linearly to 20% of the image height at progress 100. For
                // example, progress 50 on a 1200 px tall image gives 120 px.
                offsetY = imageRect.height * (0.2f * (progress / 100f));
                updateCursorViews(offsetSmallView.getLeft() + offsetSmallView.getWidth() / 2, offsetSmallView.getTop() + offsetSmallView.getHeight() / 2);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                offsetSmallView.setVisibility(View.VISIBLE);
                offsetBigView.setVisibility(View.VISIBLE);
                offsetBigView.postInvalidate();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Holding the compare button shows the unmasked photo in imageView over the result.
        // Lifting or cancelling the press hides it again.
        ivCompare.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                    imageView.setVisibility(View.VISIBLE);
                } else {
                    imageView.setVisibility(View.INVISIBLE);
                }
                // Consuming every event makes the release also arrive here, so the overlay is
                // always hidden again.
                return true;
            }
        });
        // Undo/redo listeners
        CutoutEraserHelper.instance.eraseListener = new CutoutEraserHelper.UndoRedoListener() {
            @Override
            public void apply(HistoryState state) {
                // A type 4 entry leaves auto disabled, as applyAutoResult does. Every other type
                // re-enables it.
                if (state.type == 4) {
                    autoBtn.setSelected(false);
                } else {
                    autoBtn.setSelected(true);
                }
                surfaceView.queueEvent(() -> {
                    CutoutEraserHelper.instance.maskTextureId = state.afterTextureId;
                    maskLayer = state.afterFrameBuffer;
                    surfaceView.render(surfaceTexture);
                });
            }

            @Override
            public void revert(HistoryState state) {
                autoBtn.setSelected(true);
                surfaceView.queueEvent(() -> {
                    CutoutEraserHelper.instance.maskTextureId = state.beforeTextureId;
                    Log.e("CutoutEraserActivity", "onUndo: " + state.beforeTextureId);
                    maskLayer = state.beforeFrameBuffer;
                    // A null before-FrameBuffer is replaced by a fresh one, so onDrawFrame can
                    // still size maskLayer and draw into it.
                    if (maskLayer == null) {
                        maskLayer = new FrameBuffer();
                    }
                    surfaceView.render(surfaceTexture);
                });
            }
        };
        // Restore entries are swapped like erase entries, except that both directions re-enable
        // auto.
        CutoutEraserHelper.instance.restoreListener = new CutoutEraserHelper.UndoRedoListener() {
            @Override
            public void apply(HistoryState state) {
                autoBtn.setSelected(true);
                surfaceView.queueEvent(() -> {
                    CutoutEraserHelper.instance.maskTextureId = state.afterTextureId;
                    maskLayer = state.afterFrameBuffer;
                    surfaceView.render(surfaceTexture);
                });
            }

            @Override
            public void revert(HistoryState state) {
                autoBtn.setSelected(true);
                Log.e("CutoutEraserActivity", "onUndo: " + state.beforeTextureId + "," + state.afterTextureId);
                surfaceView.queueEvent(() -> {
                    CutoutEraserHelper.instance.maskTextureId = state.beforeTextureId;
                    maskLayer = state.beforeFrameBuffer;
                    if (maskLayer == null) {
                        maskLayer = new FrameBuffer();
                    }
                    surfaceView.render(surfaceTexture);
                });
            }
        };
        // Unlike the erase and restore listeners, this one leaves autoBtn's state untouched in
        // both directions.
        CutoutEraserHelper.instance.reverseListener = new CutoutEraserHelper.UndoRedoListener() {
            @Override
            public void apply(HistoryState state) {
                surfaceView.queueEvent(() -> {
                    CutoutEraserHelper.instance.maskTextureId = state.afterTextureId;
                    maskLayer = state.afterFrameBuffer;
                    surfaceView.render(surfaceTexture);
                });
            }

            @Override
            public void revert(HistoryState state) {
                surfaceView.queueEvent(() -> {
                    CutoutEraserHelper.instance.maskTextureId = state.beforeTextureId;
                    maskLayer = state.beforeFrameBuffer;
                    if (maskLayer == null) {
                        maskLayer = new FrameBuffer();
                    }
                    surfaceView.render(surfaceTexture);
                });
            }
        };
        opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Unlike the radius and offset bars, this reacts to programmatic changes too.
                // Progress is eased: 0 gives alpha 0.2, 15 gives 0.2125, 30 gives 0.3, and above
                // 30 alpha is simply progress/100. The cursor and the brush get the same value.
                float alpha = easeCurve((progress / 100f), 0.3f, 0.2f);
                offsetBigView.setOpacity(alpha);
                surfaceView.queueEvent(() -> {
                    eraserRenderer.setOpacity(alpha);
                    surfaceView.render(surfaceTexture);
                });
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                offsetSmallView.setVisibility(View.VISIBLE);
                offsetBigView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        hardnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Hardness is progress/100, so progress 70 matches the 0.7 default set in
                // setupGlParams.
                float h = progress / 100f;
                offsetBigView.setHardness(h);
                surfaceView.queueEvent(() -> {
                    eraserRenderer.setHardness(h);
                    surfaceView.render(surfaceTexture);
                });
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                offsetSmallView.setVisibility(View.VISIBLE);
                offsetBigView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Clamp scale, prevents too small zoom
     */
    private void setZoom(float newScale) {
        // The minimum scale keeps the shorter side of the surface at least 30 dp on screen. For
        // example, a 900 px short side with 30 dp = 90 px gives a minimum of 0.1.
        float minScale = ScreenUtil.dpToPx(30) / (float) (surfaceView.getWidth() > surfaceView.getHeight() ? surfaceView.getHeight() : surfaceView.getWidth());
        touchPointView.minScale = minScale;
        if (newScale < minScale) {
            newScale = minScale;
        }
        // A zero-sized surface makes minScale infinite, which the clamp above copies into
        // newScale. Any such value, NaN or non-positive scale resets the zoom to 1.
        if (Float.isNaN(newScale) || Float.isInfinite(newScale) || newScale <= 0) {
            newScale = 1.0f;
        }
        surfaceView.setScaleX(newScale);
        surfaceView.setScaleY(newScale);
        imageView.setScaleX(newScale);
        imageView.setScaleY(newScale);
        // The renderer is told the scale on the GL thread, reading back the value just applied to
        // the view.
        surfaceView.queueEvent(() -> eraserRenderer.setScale(surfaceView.getScaleX()));
    }

    /**
     * Moves the views by the delta and snaps them to the center when close to it.
     * Returns 0 if nothing snapped, 1 if only X snapped, 2 if Y snapped.
     */
    private int alignToCenter(float deltaX, float deltaY) {
        // Panning is cumulative: the delta is added to the surface's current translation, and
        // imageView is then given the same value.
        float newX = surfaceView.getTranslationX() + deltaX;
        float newY = surfaceView.getTranslationY() + deltaY;
        int flag = 0;
        int centerX = tabContent.getWidth() / 2;
        int centerY = tabContent.getHeight() / 2;
        int thresh = ScreenUtil.dpToPx(10);
        int thresholdX = thresh, thresholdY = thresh;
        // Compares the view's on-screen center with tabContent's center on each axis. Within 10 dp
        // the view snaps exactly onto the center; a 6 px gap, for example, becomes 0.
        if (Math.abs(surfaceView.getLeft() + surfaceView.getWidth() / 2 + newX - centerX) < thresholdX) {
            newX = centerX - surfaceView.getWidth() / 2 - surfaceView.getLeft();
            flag = 1;
        }
        if (Math.abs(surfaceView.getTop() + surfaceView.getHeight() / 2 + newY - centerY) < thresholdY) {
            newY = centerY - surfaceView.getHeight() / 2 - surfaceView.getTop();
            // When both axes snap, the flag ends as 2 because the Y check overwrites the X result.
            flag = 2;
        }
        // imageView gets the same translation so the compare overlay stays exactly over the
        // surface.
        imageView.setTranslationX(newX);
        imageView.setTranslationY(newY);
        surfaceView.setTranslationX(newX);
        surfaceView.setTranslationY(newY);
        return flag;
    }

    /**
     * Disables Done, sets saving and shows a non-cancellable dialog, then asks the GL thread for
     * one more frame. onDrawFrame captures that frame and saveResultAndFinish closes the activity.
     */
    final void beginSave() {
        doneBtn.setEnabled(false);
        saving = true;
        saveDialog = new LoadingDialog(this);
        saveDialog.show();
        saveDialog.setCancelable(false);
        surfaceView.queueEvent(() -> surfaceView.render(surfaceTexture));
    }

    @OnClick({R.id.backBtn, R.id.ivSmartSwitch, R.id.eraseBtn, R.id.restoreBtn, R.id.autoBtn, R.id.doneBtn, R.id.eraseSettingBtn, R.id.ivUndo, R.id.ivRedo, R.id.ivSettingDone, R.id.rlAutoHint, R.id.ivEditEye})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBtn:
                StatsTracker.logPageEvent("编辑页面", "剪刀抠图", "返回");
                // Without edits Back leaves at once; otherwise a confirm dialog decides.
                if (!hasEdited) {
                    finish();
                    return;
                }
                TipsLeftRightDialog tipsLeftRightDialog = TipsLeftRightDialog.create(this);
                tipsLeftRightDialog.show();
                tipsLeftRightDialog.setTexts(getString(R.string.Do_you_want_to_give_up), getString(R.string.ok), getString(R.string.cancel));
                tipsLeftRightDialog.listener = new TipsLeftRightDialog.TipsChoiceListener() {
                    @Override
                    public void onConfirm() {
                        tipsLeftRightDialog.dismiss();
                        finish();
                    }

                    @Override
                    public void onCancel() {
                        tipsLeftRightDialog.dismiss();
                    }
                };
                break;
            case R.id.ivEditEye://闭眼
                // A selected eye hides the photo behind the surface, so only the masked result is
                // visible.
                v.setSelected(!v.isSelected());
                backImageView.setVisibility(!v.isSelected() ? View.VISIBLE : View.INVISIBLE);
                break;
            case R.id.eraseBtn:
                StatsTracker.logPageEvent("编辑页面", "剪刀抠图", "擦除");
                switchToErase();
                break;
            case R.id.restoreBtn:
                StatsTracker.logPageEvent("编辑页面", "剪刀抠图", "恢复");
                switchToRestore();
                break;
            case R.id.autoBtn:
                showAutoModeDialog();
                break;
            case R.id.doneBtn:
                beginSave();
                StatsTracker.logPageEvent("编辑页面", "剪刀抠图", "确定");
                // autoSource tells which segmentation path produced the mask being saved; 0 logs
                // nothing extra.
                if (autoSource == 1) {
                    StatsTracker.logEventWithParam("编辑页面", "剪刀抠图_智能_人像_百度_确定");
                } else if (autoSource == 2) {
                    StatsTracker.logEventWithParam("编辑页面", "剪刀抠图_智能_人像_离线SDK_确定");
                } else if (autoSource == 3) {
                    StatsTracker.logEventWithParam("编辑页面", "剪刀抠图_智能_景物_抠图_确定");
                } else if (autoSource == 4) {
                    StatsTracker.logEventWithParam("编辑页面", "剪刀抠图_智能_景物_离线SDK_确定");
                }
                break;
            case R.id.eraseSettingBtn:
                settingContainer.setVisibility(View.VISIBLE);
                break;
            case R.id.ivSettingDone:
                settingContainer.setVisibility(View.GONE);
                break;
            case R.id.ivUndo:
                StatsTracker.logPageEvent("编辑页面", "橡皮擦", "撤销");
                // CutoutEraserHelper keeps the history. The mask swap itself happens in the
                // listeners installed in setupListeners, which receive the HistoryState.
                CutoutEraserHelper.instance.undo();
                break;
            case R.id.ivRedo:
                StatsTracker.logPageEvent("编辑页面", "橡皮擦", "重做");
                CutoutEraserHelper.instance.redo();
                break;
            case R.id.rlAutoHint:
                rlAutoHint.setVisibility(View.GONE);
                break;
            case R.id.ivSmartSwitch:
                ivSmartSwitch.setSelected(!ivSmartSwitch.isSelected());
                PreferenceManager.getInstance().getPrefs().getBoolean("EraserSmartSwitch", true);
                // The toggle is saved under EraserSmartSwitch, which initLayout reads back on the
                // next open. The renderer receives it as 1 or 0.
                PreferenceManager.getInstance().getPrefs().putBoolean("EraserSmartSwitch", ivSmartSwitch.isSelected());
                surfaceView.queueEvent(() -> eraserRenderer.setSmartSwitch(ivSmartSwitch.isSelected() ? 1 : 0));
                break;
        }
    }

    /**
     * Highlights the restore tool, then resets the brush and sets mode 1 on the GL thread. Mode 1
     * is restore and 0 is erase, matching the checks in onStopTrackingTouch and onDrawFrame.
     */
    private void switchToRestore() {
        selectTool(restoreBtn);
        surfaceView.queueEvent(() -> {
            eraserRenderer.reset();
            Log.e("CutoutEraserActivity", "onClick: mode=1");
            eraserRenderer.setMode(1);
        });
        StatsTracker.logPageEvent("编辑页面", "剪刀抠图", "恢复");
    }

    private void switchToErase() {
        selectTool(eraseBtn);
        surfaceView.queueEvent(() -> {
            eraserRenderer.reset();
            eraserRenderer.setMode(0);
        });
        StatsTracker.logPageEvent("编辑页面", "剪刀抠图", "擦除");
    }

    private void showAutoModeDialog() {
        // autoBtn's selected state gates auto. applyAutoResult clears it, and a stroke, undo or
        // failed run sets it again.
        if (!autoBtn.isSelected()) {
            return;
        }
        // Requests a collection before segmentation allocates its bitmaps.
        System.gc();
        StatsTracker.logPageEvent("编辑页面", "剪刀抠图", "auto");
        AutoModeSelectDialog autoModeSelectDialog = AutoModeSelectDialog.create(CutoutEraserActivity.this);
        autoModeSelectDialog.show();
        autoModeSelectDialog.listener = new AutoModeSelectDialog.ModeSelectListener() {
            @Override
            public void onSceneClick(AutoModeSelectDialog dialog) {
                dialog.dismiss();
                // Scene mode is 1 and portrait mode is 0; runAutoCutout branches on this value.
                autoMode = 1;
                startAutoCutout();
                StatsTracker.logEventWithParam("编辑页面", "剪刀抠图_智能_景物_点击");
            }

            @Override
            public void onPortraitClick(AutoModeSelectDialog dialog) {
                dialog.dismiss();
                autoMode = 0;
                startAutoCutout();
                StatsTracker.logEventWithParam("编辑页面", "剪刀抠图_智能_人像_点击");
            }
        };
    }

    /**
     * Shows the progress dialog, then raises autoPending on the GL thread. The frame capture and
     * segmentation start in the next onDrawFrame.
     */
    private void startAutoCutout() {
        rlAutoHint.setVisibility(View.GONE);
        if (!autoBtn.isSelected()) {
            return;
        }
        StatsTracker.logPageEvent("编辑页面", "剪刀裁剪", "智能");
        hasEdited = true;
        autoApplyingDialog = new AutoApplyingDialog(CutoutEraserActivity.this, getString(R.string.Auto_processing), 1000 * 12, 70 + (int) (Math.random() * 20));
        autoApplyingDialog.setCancelable(false);
        autoApplyingDialog.show();
        autoApplyingDialog.setListener(new AutoApplyingDialog.AutoApplyingListener() {
            @Override
            public void onCancel() {
                StatsTracker.logPageEvent("剪刀抠图", "应用", "取消");
                StatsTracker.logPageEvent("剪刀抠图", "智能", "取消");
                // In tutorial mode cancelling does not close the dialog.
                if (interactive == null) {
                    autoApplyingDialog.dismiss();
                }
            }
        });
        // autoPending is raised inside the GL event, the same thread that reads and clears it in
        // onDrawFrame.
        surfaceView.queueEvent(() -> {
            autoPending = true;
            surfaceView.render(surfaceTexture);
        });
    }

    @Override
    public void onSurfaceCreated(GlSurface gl) {
        Log.e("CutoutEraserActivity", "onGLSurfaceCreated: ");
        // An existing renderer means the GL context is being created again, so new GL objects are
        // made and parameters are reapplied from the current controls. On first creation,
        // initLayout performs this setup after uploading the textures.
        boolean willInit = eraserRenderer != null;
        eraserRenderer = new BrushRenderer();
        previewRenderer = new PreviewRenderer();
        maskLayer = new FrameBuffer();
        if (willInit) {
            setupGlParams(false);
        }
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        Log.e("CutoutEraserActivity", "onGLSurfaceChanged: " + width + ", " + height);
    }

    /**
     * Builds surfaceTexture around the original texture and pushes brush settings, so the original
     * texture must already be loaded. With force true it is the first setup: a fixed 0.035 size
     * and erase mode. With force false it restores size, scale and mode from the seek bar, the
     * view and the tool buttons.
     */
    private void setupGlParams(boolean force) {
        Log.e("CutoutEraserActivity", "setGLParamsOnGLThread: " + force);
        surfaceTexture = new SurfaceTexture(CutoutEraserHelper.instance.originalTextureId);
        eraserRenderer.reset();
        eraserRenderer.setOpacity(1.0f);
        eraserRenderer.setHardness(0.7f);
        // Width over height of the surface; for example, 1080×1440 gives 0.75.
        float aspect = surfaceView.getWidth() / (float) surfaceView.getHeight();
        eraserRenderer.setAspect(aspect);
        eraserRenderer.setSmartSwitch(ivSmartSwitch.isSelected() ? 1 : 0);
        if (force) {
            // 0.035 of image width over surface width equals the size the radius bar gives at
            // progress 20.
            eraserRenderer.setSize(imageRect.width * 0.035f / surfaceView.getWidth());
            eraserRenderer.setMode(0);
        } else {
            // Same formula the radius listener uses, so a recreated context keeps the chosen brush
            // size.
            float r = (0.01f + radiusSeekBar.getProgress() / 800f) * imageRect.width / surfaceView.getWidth();
            eraserRenderer.setSize(r);
            eraserRenderer.setScale(surfaceView.getScaleX());
            eraserRenderer.setMode(eraseBtn.isSelected() ? 0 : 1);

        }
    }

    /**
     * Centers the small dot on the given point, and the brush circle on the same point raised by
     * offsetY.
     */
    private void updateCursorViews(float x, float y) {
        float off = offsetY;
        // Dot diameter is twice its 3 dp radius.
        int s1 = ScreenUtil.dpToPx(3) * 2;
        int s2 = offsetBigView.diameter;
        // small point
        FrameLayout.LayoutParams p1 = new FrameLayout.LayoutParams(s1, s1);
        p1.leftMargin = (int) (x - s1 / 2);
        p1.topMargin = (int) (y - s1 / 2);
        offsetSmallView.setLayoutParams(p1);
        // big circle
        FrameLayout.LayoutParams p2 = new FrameLayout.LayoutParams(s2, s2);
        p2.leftMargin = (int) (x - s2 / 2);
        p2.topMargin = (int) (y - s2 / 2 - off);
        offsetBigView.setLayoutParams(p2);
    }

    /**
     * Runs on the GL thread for each render. It draws the brush into maskLayer at mask resolution,
     * then the masked preview to the screen, then serves any pending save or auto capture from
     * that preview.
     */
    @Override
    public void onDrawFrame(SurfaceTexture surfaceTexture) {
        if (!surfaceReady) return;
        final CutoutEraserHelper helper = CutoutEraserHelper.instance;
        // The mask resolution is the photo's size times memoryScale; for example, 1000×1500 at 0.5
        // gives 500×750.
        int width = (int) (sourceBitmap.getWidth() * CutoutEraserHelper.instance.memoryScale);
        int height = (int) (sourceBitmap.getHeight() * CutoutEraserHelper.instance.memoryScale);
        // On the first frame of a stroke, the previous layer and texture become the undo
        // before-state and a new FrameBuffer takes the stroke, so undo can return to the old
        // texture.
        if (strokeActive) {
            strokeActive = false;
            helper.lastTextureId = helper.maskTextureId;
            helper.currentMask = maskLayer;
            maskLayer = new FrameBuffer();
        }
        // 设置绘图帧缓冲尺寸
        maskLayer.setSize(width, height);
        // Viewport covers the whole mask at the size just set on maskLayer.
        GLES20.glViewport(0, 0, width, height);
        // The brush pass reads the current mask texture. Its output is taken from maskLayer after
        // unbind, so it must render into that layer.
        eraserRenderer.draw(helper.originalTextureId, helper.maskTextureId, GlBuffers.vertexBuffer, GlBuffers.texCoordBuffer, GlBuffers.texCoordBuffer);
        maskLayer.unbind();
        // From here on maskLayer's texture is the live mask that the preview and the next brush
        // pass read.
        helper.maskTextureId = maskLayer.getTextureId();
        // Pushes one history entry per stroke. The before-state is the layer and texture kept at
        // stroke start, and the after-state is the layer just drawn. The kind of entry follows the
        // brush mode.
        if (strokeEnded) {
            if (eraserRenderer.mode == 0) {
                CutoutEraserHelper.instance.pushEraseAction(helper.currentMask, maskLayer, helper.lastTextureId, helper.maskTextureId);
            } else {
                CutoutEraserHelper.instance.pushRestoreAction(helper.currentMask, maskLayer, helper.lastTextureId, helper.maskTextureId);
            }
            strokeEnded = false;
        }
        Log.e("CutoutEraserActivity", "onDrawFrame: " + helper.maskTextureId + ", " + surfaceView.getWidth() + ", " + surfaceView.getHeight());
        // Back to the full surface viewport for the on-screen preview.
        GLES20.glViewport(0, 0, surfaceView.getWidth(), surfaceView.getHeight());
        previewRenderer.draw(helper.originalTextureId, helper.maskTextureId, GlBuffers.vertexBuffer, GlBuffers.texCoordBuffer, GlBuffers.texCoordBuffer);
        // Both capture paths read the preview just drawn, which is why they come after it.
        if (saving) {
            saveResultAndFinish();
        }
        if (autoPending) {
            runAutoCutout(captureFrame());
        }
    }

    /**
     * Runs on the GL thread with the captured preview. If BitmapUtil2 reports the capture
     * transparent, the dialog simply closes. Otherwise the capture goes to segmentation, and a
     * usable result is applied through applyAutoResult.
     */
    private void runAutoCutout(final Bitmap maskBitmap) {
        autoPending = false;
        autoStage = 0;
        StatsTracker.logPageEvent("编辑页面", "剪刀抠图", "剪刀auto");
        if (BitmapUtil2.isTransparent(maskBitmap)) {
            ThreadUtils.runOnMain(() -> {
                if (autoApplyingDialog != null && autoApplyingDialog.isShowing()) {
                    autoApplyingDialog.dismiss();
                }
                if (maskBitmap != null && !maskBitmap.isRecycled()) {
                    maskBitmap.recycle();
                }
            });
            return;
        }
        // A new task object makes any callback from an earlier request fail the identity check.
        currentTask = new SegmentHelper.SegTask();
        if (autoMode == 1) {
            // Scene mode resizes the photo to the capture's size, so image and mask align pixel by
            // pixel.
            Bitmap resizedImg = Bitmap.createScaledBitmap(sourceBitmap, maskBitmap.getWidth(), maskBitmap.getHeight(), false);
            Bitmap pendingMask = Bitmap.createBitmap(maskBitmap.getWidth(), maskBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            if (resizedImg == null || pendingMask == null) {
                ThreadUtils.runOnMain(() -> {
                    if (autoApplyingDialog != null && autoApplyingDialog.isShowing()) {
                        autoApplyingDialog.dismiss();
                    }
                    if (maskBitmap != null && !maskBitmap.isRecycled()) {
                        maskBitmap.recycle();
                    }
                });
                return;
            }
            Bitmap foregroundMask;
            // Captures over 40 px each way are clipped to a rounded rectangle inset 5 px at
            // top-left and 10 px at bottom-right; SRC_IN keeps capture pixels only inside it. A
            // 400×600 capture, for example, gives the rect (5,5)–(390,590).
            if (maskBitmap.getWidth() > 40 && maskBitmap.getHeight() > 40) {
                Canvas c = new Canvas(pendingMask);
                Paint paint = new Paint();
                paint.setColor(0xFFFF0000);
                c.drawRoundRect(new RectF(5, 5, maskBitmap.getWidth() - 10, maskBitmap.getHeight() - 10), 20, 15, paint);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                c.drawBitmap(maskBitmap, 0, 0, paint);
                foregroundMask = pendingMask;
            } else {
                foregroundMask = maskBitmap;
            }
            // The capture is recycled once it has been copied into the clipped bitmap; small
            // captures are passed on as they are.
            if (foregroundMask != maskBitmap && !maskBitmap.isRecycled()) {
                maskBitmap.recycle();
            }
            SegmentHelper.getInstance().segmentWithOpenCvOrHuman(resizedImg, foregroundMask, currentTask, new SegmentHelper.ResultCallback() {
                @Override
                public void onResult(Bitmap result, SegmentHelper.SegTask task, int msgType) {
                    if (currentTask != task) {
                        return;
                    }
                    // Only a dialog still on screen accepts the result. This scene callback uses
                    // the dialog directly, while the portrait callback first posts to the main
                    // thread.
                    if (autoApplyingDialog != null && autoApplyingDialog.isShowing()) {
                        autoApplyingDialog.dismiss();
                        if (result != null && autoStage == 0) {
                            applyAutoResult(result);
                            // msgType 0 is recorded as source 3, and 1 or 2 as source 4.
                            if (msgType == 0) {
                                StatsTracker.logEventWithParam("编辑页面", "剪刀抠图_智能_景物_抠图");
                                autoSource = 3;
                            } else if (msgType == 1 || msgType == 2) {
                                StatsTracker.logEventWithParam("编辑页面", "剪刀抠图_智能_景物_离线SDK");
                                autoSource = 4;
                            }
                        } else {
                            onAutoFailed();
                        }
                    }
                }
            });
        } else {
            // Portrait mode sends the capture itself, together with the progress dialog, to the
            // segmentation helper.
            SegmentHelper.getInstance().segmentForDialog(maskBitmap, autoApplyingDialog, 0, currentTask, new SegmentHelper.ResultCallback() {
                @Override
                public void onResult(Bitmap result, SegmentHelper.SegTask task, int msgType) {
                    ThreadUtils.runOnMain(() -> {
                        Log.e("CutoutEraserActivity", "onAuto: main" + 1);
                        // A dialog that is gone means the run was cancelled or already answered,
                        // so the callback is ignored.
                        if (autoApplyingDialog == null || !autoApplyingDialog.isShowing()) {
                            return;
                        }
                        if (currentTask != task) {
                            return;
                        }
                        autoApplyingDialog.dismiss();
                        if (result != null && autoStage == 0) {
                            applyAutoResult(result);
                            if (msgType == 0) {
                                StatsTracker.logEventWithParam("编辑页面", "剪刀抠图_智能_人像_百度");
                                autoSource = 1;
                            } else if (msgType == 1 || msgType == 2) {
                                StatsTracker.logEventWithParam("编辑页面", "剪刀抠图_智能_人像_离线SDK");
                                autoSource = 2;
                            }
                        } else {
                            onAutoFailed();
                        }
                    });
                }
            });
        }
    }

    /**
     * Re-enables auto, requests a collection and shows an error toast, all on the main thread.
     */
    private void onAutoFailed() {
        ThreadUtils.runOnMain(() -> {
            autoBtn.setSelected(true);
            System.gc();
            ToastUtil.showToast(R.string.Something_went_wrong);
        });

    }

    /**
     * Apply result mask from auto cutout
     */
    private void applyAutoResult(final Bitmap bitmap) {
        // Disables auto until a later edit or undo re-enables it; the mask swap is queued to the
        // GL thread.
        autoBtn.setSelected(false);
        surfaceView.queueEvent(() -> {
            // The result becomes a texture and replaces the mask as one history entry, like a
            // stroke. The old layer and texture form the before-state; a fresh FrameBuffer and the
            // new texture form the after-state.
            int textureId = TextureLoader.loadTexture(bitmap, -1, true);
            CutoutEraserHelper helper = CutoutEraserHelper.instance;
            helper.currentMask = maskLayer;
            maskLayer = new FrameBuffer();
            helper.lastTextureId = helper.maskTextureId;
            helper.maskTextureId = textureId;
            helper.pushAutoAction(helper.currentMask, maskLayer, helper.lastTextureId, helper.maskTextureId);
            surfaceView.render(surfaceTexture);
            // In tutorial mode the first auto result starts the save step.
            if (pendingAction != null) {
                pendingAction.run();
            }
        });
    }

    /**
     * Runs on the GL thread from onDrawFrame. saving is cleared before either outcome, so a later
     * frame does not capture again.
     */
    private void saveResultAndFinish() {
        captureBitmap = captureFrame();
        saving = false;
        // captureFrame returns null when its allocation fails. Done is re-enabled so the user can
        // try again.
        if (captureBitmap == null) {
            ThreadUtils.runOnMain(() -> {
                if (saveDialog != null) {
                    saveDialog.dismiss();
                }
                doneBtn.setEnabled(true);
                Toast.makeText(this, R.string.MemoryLimited, Toast.LENGTH_SHORT).show();
            });
            return;
        }
        // The capture is written as a PNG to a timestamped file in the .temp folder. That path
        // returns to the caller as imagePath with RESULT_OK.
        String tempFile = FileUtil.createPicsKitDir(".temp") + FileUtil.getCurrentTimestamp() + ".png";
        FileUtil.saveBitmapAsPng(captureBitmap, tempFile);
        if (!captureBitmap.isRecycled()) {
            captureBitmap.recycle();
        }
        ThreadUtils.runOnMain(() -> {
            if (saveDialog != null) {
                saveDialog.dismiss();
            }
            Intent i = new Intent();
            i.putExtra("imagePath", tempFile);
            setResult(RESULT_OK, i);
            finish();
        });
    }

    // init layout
    private void initLayout() {
        // Waits for onSurfaceCreated: while eraserRenderer is null it retries every second. Once
        // loadRetries reaches 4, after the fourth wait, it gives up.
        if (loadRetries > 3) {
            onLoadFailed();
            return;
        }
        if (eraserRenderer == null) {
            ThreadUtils.runOnMainDelayed(() -> {
                loadRetries++;
                initLayout();
            }, 1000);
            return;
        }
        //底图和蒙板图等大小
        FrameLayout.LayoutParams p3 = (FrameLayout.LayoutParams) backImageView.getLayoutParams();
        p3.leftMargin = imageRect.xInt();
        p3.topMargin = imageRect.yInt();
        p3.width = imageRect.wInt();
        p3.height = imageRect.hInt();
        backImageView.setLayoutParams(p3);
        imageView.setImageBitmap(sourceBitmap);
        backImageView.setImageBitmap(sourceBitmap);
        boolean val = PreferenceManager.getInstance().getPrefs().getBoolean("EraserSmartSwitch", true);
        ivSmartSwitch.setSelected(val);

        // surfaceView and imageView share one params object that places both exactly over
        // imageRect, so screen and mask coordinates agree.
        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(imageRect.wInt(), imageRect.hInt());
        p.leftMargin = imageRect.xInt();
        p.topMargin = imageRect.yInt();
        surfaceView.setLayoutParams(p);
        imageView.setLayoutParams(p);
        // brush cursor sizes
        offsetBigView.setRadius((int) (imageRect.width * 0.035));
        offsetSmallView.setRadius(ScreenUtil.dpToPx(3));
        // The cursor starts at the center of the editing area.
        updateCursorViews(tabContent.getWidth() / 2, tabContent.getHeight() / 2);
        // 设置自动抠图引导位置
        RelativeLayout.LayoutParams p4 = (RelativeLayout.LayoutParams) rlAutoHint.getLayoutParams();
        p4.leftMargin = MyApplication.screenWidth / 6 - ScreenUtil.dpToPx(20);
        rlAutoHint.setLayoutParams(p4);

        // The auto hint appears on the first five opens outside the tutorial. The stored count
        // only grows when the hint is shown: a stored 5 becomes 6 and hides it.
        int autoHintShowTimes = PreferenceManager.getInstance().getPrefs().getInt("sp_cutout_eraser_auto_hint_times", 0);
        autoHintShowTimes++;
        if (autoHintShowTimes > 5) {
            rlAutoHint.setVisibility(View.GONE);
        } else {
            if (interactive == null) {
                rlAutoHint.setVisibility(View.VISIBLE);
                PreferenceManager.getInstance().getPrefs().putInt("sp_cutout_eraser_auto_hint_times", autoHintShowTimes);
            }
        }

        // 48 ms later, on the GL thread, the photo and the helper's mask bitmap become textures,
        // and the starting mask texture is that uploaded mask.
        surfaceView.queueEventDelayed(() -> {
            CutoutEraserHelper helper = CutoutEraserHelper.instance;
            helper.originalTextureId = TextureLoader.loadTexture(sourceBitmap, -1, false);
            helper.pendingTextureId = TextureLoader.loadTexture(helper.maskBitmap, -1, false);
            helper.maskTextureId = helper.pendingTextureId;
            Log.e("CutoutEraserActivity", "initSubviews:1 surfaceView" + Thread.currentThread());
            setupGlParams(true);
            surfaceView.onSurfaceTextureSizeChanged(surfaceTexture, imageRect.wInt(), imageRect.hInt());
            surfaceView.render(surfaceTexture);
            // surfaceReady turns true only here, a second later; frames before that return early
            // in onDrawFrame.
            ThreadUtils.runOnMainDelayed(() -> {
                if (loadingDialog != null && surfaceView != null) {
                    loadingDialog.dismiss();
                }
                surfaceReady = true;
                surfaceView.render(surfaceTexture);
            }, 1000);
        }, 48);
        // Listeners are installed only now, once imageRect and eraserRenderer exist.
        setupListeners();
    }

    /**
     * Closes the loading dialog and ends with RESULT_CANCELED. It is posted to the UI thread
     * because the background decode calls it too.
     */
    private void onLoadFailed() {
        runOnUiThread(() -> {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            Toast.makeText(CutoutEraserActivity.this, R.string.MemoryLimited, Toast.LENGTH_LONG).show();
            setResult(RESULT_CANCELED);
            finish();
        });
    }

    /**
     * Convert screen coordinates to normalized mask coordinates
     */
    private PointF convertToImageCoord(PointF pt) {
        // Makes the touch relative to imageRect's top-left, shifts it up by offsetY, moves the
        // origin to the image center, removes the view's translation and rotation, then scales to
        // 0–1 of the zoomed image. Example: a 1000×1000 image at (0,0) with no offset, pan or
        // rotation, touch (750,250) gives (0.75,0.25) at scale 1 and (0.625,0.375) at scale 2.
        PointF p = new PointF(pt.x, pt.y);
        p.x -= imageRect.xInt();
        p.y -= imageRect.yInt();
        // offset by changing brush center
        p.y -= offsetY;
        // center
        p.x -= imageRect.width / 2;
        p.y -= imageRect.height / 2;
        Log.e("CutoutEraserActivity", "coordinateConvert: x=" + p.x + ", " + p.y);
        // undo translation, then rotation
        p.x += -surfaceView.getTranslationX();
        p.y += -surfaceView.getTranslationY();
        float x = p.x;
        float y = p.y;
        // Rotation is removed by turning the point through minus the view's angle, converted to
        // radians.
        double radian = surfaceView.getRotation() * -(Math.PI / 180);
        p.x = (float) (Math.cos(radian) * x - Math.sin(radian) * y);
        p.y = (float) (x * Math.sin(radian) + y * Math.cos(radian));
        // scale
        p.x += imageRect.width * surfaceView.getScaleX() / 2;
        p.y += imageRect.height * surfaceView.getScaleY() / 2;
        p.x = p.x / imageRect.width / surfaceView.getScaleX();
        p.y = p.y / imageRect.height / surfaceView.getScaleY();
        return p;
    }

    /**
     * Decodes only the bounds first, so imageRect can be sized before the full decode.
     */
    private void decodeBackImage() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(backImagePath, options);
        float aspect = options.outWidth / (float) options.outHeight;
        int degree = BitmapUtil2.readPictureDegree(backImagePath);
        // When the reported degree is 90 or 270, the aspect is inverted. For example, a 4000×3000
        // file at 90° gives 0.75 instead of 1.33.
        if (degree % 180 != 0) {
            aspect = options.outHeight / (float) options.outWidth;
        }
        // imageRect comes from the container's size and this aspect; every view, bitmap and brush
        // size below is derived from it.
        imageRect = LayoutRects.fitToAspectOfSize(new LayoutRects.FloatSize(container.getWidth(), container.getHeight()), aspect);
        // Decoding runs in the background 160 ms later. The result is scaled to imageRect's
        // integer size, so bitmap pixels and view pixels match one to one.
        ThreadUtils.runInBackgroundDelayed(() -> {
            Bitmap decoded = BitmapUtil2.decodeFileFitFlag(backImagePath, (int) imageRect.width, (int) imageRect.height, false);
            if (decoded == null) {
                onLoadFailed();
                return;
            }
            sourceBitmap = Bitmap.createScaledBitmap(decoded, imageRect.wInt(), imageRect.hInt(), false);
            if (decoded != sourceBitmap && !decoded.isRecycled()) {
                decoded.recycle();
            }
            if (sourceBitmap == null) {
                onLoadFailed();
                return;
            }
            Log.e("CutoutEraserActivity", "resize: " + sourceBitmap.getWidth() + "," + sourceBitmap.getHeight());
            // A missing or zero-width mask bitmap in CutoutEraserHelper ends loading, because
            // initLayout uploads it as the starting mask.
            if (CutoutEraserHelper.instance.maskBitmap == null || CutoutEraserHelper.instance.maskBitmap.getWidth() == 0) {
                onLoadFailed();
                return;
            }
            ThreadUtils.runOnMain(() -> initLayout());
        }, 160);
    }

    /**
     * Capture GL framebuffer to bitmap
     */
    private Bitmap captureFrame() {
        // Reads the currently bound framebuffer at surface size, so it must run on the GL thread
        // right after the preview pass.
        int w = surfaceView.getWidth();
        int h = surfaceView.getHeight();
        // RGBA at 4 bytes per pixel; for example, 1080×1440 needs 6,220,800 bytes.
        int size = w * h * 4;
        try {
            ByteBuffer buffer = ByteBuffer.allocateDirect(size);
            buffer.position(0);
            GLES20.glReadPixels(0, 0, w, h, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bitmap.copyPixelsFromBuffer(buffer);
            // glReadPixels returns rows from the bottom up. The 180° turn followed by the mirror
            // puts the image upright.
            Bitmap rot = BitmapUtil2.rotateBitmap(bitmap, 180);
            Bitmap flipped = BitmapUtil2.mirrorBitmap(rot);
            if (rot != flipped && !rot.isRecycled()) {
                rot.recycle();
            }
            return flipped;
        } catch (Error e) {
            return null;
        }
    }

    /**
     * Resets every tool to unselected white text, then highlights the chosen button and the label
     * at its index. The button must be in toolButtons for that lookup to find a label.
     */
    private void selectTool(ImageView selected) {
        // update tool buttons
        for (int i = 0; i < toolButtons.size(); i++) {
            toolButtons.get(i).setSelected(false);
            toolLabels.get(i).setSelected(false);
            toolLabels.get(i).setTextColor(0xffFFFFFF);
        }
        selected.setSelected(true);
        TextView label = toolLabels.get(toolButtons.indexOf(selected));
        label.setSelected(true);
        label.setTextColor(0xff4061fa);
    }

    // --------------------------------------------------------------------------------------
    // overrides
    // --------------------------------------------------------------------------------------

    @Override
    public void onBackPressed() {
        // back key is ignored
    }

    /**
     * Binds views, sets the default tool state and starts loading. decodeBackImage runs 48 ms
     * later once the container has a size, and the loading dialog stays up until initLayout
     * finishes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cutout_eraser);
        ButterKnife.bind(this);
        // init lists
        toolButtons.add(eraseBtn);
        toolButtons.add(restoreBtn);
        toolLabels.add(eraseTextView);
        toolLabels.add(restoreTextView);
        // default state
        rlAutoHint.setVisibility(View.INVISIBLE);
        // Auto starts enabled.
        autoBtn.setSelected(true);
        selectTool(eraseBtn);
        // setup surface
        surfaceView.setOpaque(false);
        // Registering this activity as the renderer is what makes onSurfaceCreated create the
        // renderers that initLayout waits for.
        surfaceView.setRenderer(this);
        backImagePath = getIntent().getStringExtra("backImagePath");
        offsetSmallView.color = 0xAA6246FE;
        offsetSmallView.useShadow = false;
        offsetSmallView.setVisibility(View.INVISIBLE);
        offsetBigView.setVisibility(View.INVISIBLE);
        initInteractive();
        StatsTracker.logPageEvent("编辑页面", "橡皮擦", "点击总次数");
        //back picture
        tabContent.postDelayed(() -> decodeBackImage(), 48);
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
    }

    /**
     * Detaches the bitmap from both image views before recycling it, so neither draws a recycled
     * bitmap. It then releases the helper, the surface and the GL objects.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (backImageView != null) backImageView.setImageBitmap(null);
        if (imageView != null) imageView.setImageBitmap(null);
        if (sourceBitmap != null && !sourceBitmap.isRecycled()) sourceBitmap.recycle();
        CutoutEraserHelper.instance.release();

        if (surfaceView != null) {
            surfaceView.release();
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
        }
        if (maskLayer != null) {
            maskLayer.release();
        }
        if (eraserRenderer != null) {
            eraserRenderer.release();
        }
        if (previewRenderer != null) {
            previewRenderer.release();
        }
    }

    /**
     * Redraws on return once surfaceTexture exists; before setupGlParams it is still null.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (surfaceView != null && surfaceTexture != null) {
            surfaceView.render(surfaceTexture);
        }
    }

    /**
     * Values above the threshold are returned unchanged; values below it follow
     * a cubic curve that starts at min and reaches the threshold at the threshold.
     *
     * @param x         input value
     * @param threshold value from which the input is returned unchanged
     * @param min       result for an input of 0
     * @return the eased value
     */
    private float easeCurve(float x, float threshold, float min) {
        // With threshold 0.3 and min 0.2: t1 = 0 and t2 = 0.1. So x = 0.15 gives 0.1·0.125 + 0.2 =
        // 0.2125, and x = 0.3 gives exactly 0.3.
        if (x > threshold) {
            return x;
        } else {
            // These coefficients make the cubic in u = x/threshold equal min at u = 0 and
            // threshold at u = 1, with slope 1 in x there, so it joins the identity line without a
            // kink.
            float t1 = 2 * threshold - 3 * min;
            float t2 = 2 * min - threshold;
            x = x / threshold;
            return (t2 * x + t1) * x * x + min;
        }
    }

}
