/*
 * Blurs a photo in one of four modes (unblurred, whole image, radial around a movable center, and
 * blur behind a segmented portrait) with a live GL preview. Startup is staged: onCreate defers
 * loadImageAndLayout, which sizes the layout and decodes the image off the main thread, then
 * initEditor wires sliders, touch and the history handlers once onSurfaceCreated has built the GL
 * renderers. Each edit records a step on the shared BlurManager, points processor.maskTextureId at
 * new content through surfaceView.queueEvent and requests a render for onFrameAvailable to draw.
 * Export captures the next frame as a PNG and either returns it or passes it to
 * BlurEraserActivity.
 */
package prilaren.com.pack.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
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
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cerdillac.phototool.cn.R;
import com.prilaren.segmentation.SegmentHelper;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import prilaren.com.pack.render.filter.BrushRenderer;
import prilaren.com.pack.render.filter.PreviewRenderer;
import prilaren.com.pack.blur.state.ItemState;
import prilaren.com.pack.dialog.AutoApplyingDialog;
import prilaren.com.pack.dialog.LoadingDialog;
import prilaren.com.pack.feature.tool.ToolRenderer;
import prilaren.com.pack.render.gl.FrameBuffer;
import prilaren.com.pack.media.gl.GlProcessor;
import prilaren.com.pack.media.gl.GlSurface;
import prilaren.com.pack.model.BlurManager;
import prilaren.com.pack.stats.StatsTracker;
import prilaren.com.pack.util.BitmapUtil2;
import prilaren.com.pack.util.FileUtil;
import prilaren.com.pack.util.LayoutRects;
import prilaren.com.pack.util.OpencvUtil;
import prilaren.com.pack.util.ScreenUtil;
import prilaren.com.pack.util.ThreadUtils;
import prilaren.com.pack.util.ToastUtil;
import prilaren.com.pack.util.ViewAnimUtils;
import prilaren.com.pack.video.gpuimage.GlBuffers;
import prilaren.com.pack.video.gpuimage.TextureLoader;
import prilaren.com.pack.video.player.VideoTextureView;
import prilaren.com.pack.view.MyImageView;
import prilaren.com.pack.view.TouchEventView;

import org.opencv.android.BaseLoaderCallback;
import org.opencv.android.OpenCVLoader;

/**
 * As the VideoTextureView.Renderer set in onCreate, this activity receives onSurfaceCreated,
 * onFrameAvailable and onSurfaceChanged from surfaceView; texture work elsewhere in the class is
 * posted with surfaceView.queueEvent instead of running directly on the main thread.
 */
public class BlurActivity extends Activity implements VideoTextureView.Renderer {

    @BindView(R.id.mainContainer)
    RelativeLayout mainContainer;
    @BindView(R.id.backBtn)
    ImageView backBtn;
    @BindView(R.id.topLayout)
    RelativeLayout topLayout;
    @BindView(R.id.container)
    RelativeLayout container;
    /**
     * Every whole-image blur is computed from this bitmap rather than from the previous result, so
     * moving the slider replaces the blur instead of stacking it; it is also the image shown in
     * backImageView.
     */
    Bitmap originalBitmap;
    @BindView(R.id.backImageView)
    MyImageView backImageView;
    @BindView(R.id.surfaceView)
    VideoTextureView surfaceView;
    @BindView(R.id.portraitView)
    MyImageView portraitView;
    @BindView(R.id.normalBtn)
    ImageView normalBtn;
    @BindView(R.id.normalSelect)
    ImageView normalSelect;
    @BindView(R.id.normalTextView)
    TextView normalTextView;
    @BindView(R.id.blurBtn)
    ImageView blurBtn;
    @BindView(R.id.blurSelect)
    ImageView blurSelect;
    @BindView(R.id.blurTextView)
    TextView blurTextView;
    @BindView(R.id.radiusBtn)
    ImageView radiusBtn;
    @BindView(R.id.radiusSelect)
    ImageView radiusSelect;
    @BindView(R.id.radiusTextView)
    TextView radiusTextView;
    @BindView(R.id.smartBtn)
    ImageView smartBtn;
    @BindView(R.id.smartSelect)
    ImageView smartSelect;
    @BindView(R.id.smartTextView)
    TextView smartTextView;
    @BindView(R.id.bottomLayout)
    RelativeLayout bottomLayout;
    @BindView(R.id.intensitySeekBar)
    SeekBar intensitySeekBar;
    @BindView(R.id.doneBtn)
    ImageView doneBtn;
    /**
     * Holds one of the MODE_ constants; the slider switches match MODE_BLUR, MODE_RADIUS and
     * MODE_SMART by their literal values 1 to 3, so renumbering the constants means changing those
     * cases too.
     */
    int mode;
    /**
     * intensity and fade follow only user drags of the two sliders, while the last* pair hold each
     * slider's value when a drag starts and serve as the before value of a history step;
     * blurRadius is always derived from intensity and fade, floored at 5.
     */
    private int intensity; private int lastIntensity; private int fade; private int lastFade; private int blurRadius = 40;
    /** The texture applyBlurRadius uploads each blur into, -1 until the first. */
    private int blurredTextureId = -1;
    /**
     * Radial center in surface-view pixels, starting at the middle of viewRect and moved by touch
     * or restored from history; convertCoordinate turns it into 0..1 coordinates before
     * toolRenderer gets it.
     */
    private PointF touchCenter;
    /**
     * Chooses what an export does: true (done button) saves a flattened image and returns it,
     * false (erase button) hands the capture to BlurEraserActivity.
     */
    private boolean saveFinal;
    /**
     * eraserPath is the mask file last returned by BlurEraserActivity or restored from history,
     * null while there is none; it is passed back to the eraser on the next erase.
     */
    long projectId; String imagePath; private String eraserPath;

    /**
     * Shown from onCreate and dismissed by the delayed task in initEditor once the surface is
     * marked ready.
     */
    LoadingDialog loadingDialog;
    LoadingDialog saveDialog;
    /**
     * Shown while smart mode segments; segmentPortrait only starts while it is still showing.
     */
    AutoApplyingDialog autoDialog;

    /**
     * Assigned together with originalBitmap, so both names refer to one bitmap; the isRecycled
     * guards in onDestroy keep it from being recycled twice.
     */
    Bitmap fullBitmap;
    /**
     * Kept after the first segmentation so that choosing smart mode again reuses it instead of
     * segmenting again.
     */
    Bitmap portraitBitmap;
    /**
     * All three rects are computed identically in loadImageAndLayout by fitting the image aspect
     * into container; fitSize sizes the surface and drives convertCoordinate, viewRect gives the
     * first center, tabRect places tabContent.
     */
    LayoutRects.FloatRect fitSize;
    LayoutRects.FloatRect viewRect;
    LayoutRects.FloatRect tabRect;

    /**
     * Created in onSurfaceCreated; framebufferA is the offscreen target of onFrameAvailable's
     * first pass, framebufferB the target of the radial preview.
     */
    FrameBuffer framebufferA; FrameBuffer framebufferB;
    private GlProcessor glProcessor;
    private BrushRenderer gpuFilter;
    private PreviewRenderer gpuDrawer;
    private SurfaceTexture surfaceTexture;
    /**
     * touchStart and touchLast follow the finger in radial mode; touchOrigin keeps the center from
     * before the gesture, recorded as the from point when the finger lifts.
     */
    PointF touchStart; PointF touchLast; PointF touchOrigin;

    /**
     * Shared BlurManager instance holding the bitmaps and texture ids the renderer reads, and the
     * history that the record calls fill and undo and redo walk.
     */
    private BlurManager processor;

    @BindView(R.id.ivCenter)
    ImageView ivCenter;

    @BindView(R.id.tabContent)
    FrameLayout tabContent;

    @BindView(R.id.fadeSeekBar)
    SeekBar fadeSeekBar;
    @BindView(R.id.tvBlurFade)
    TextView tvBlurFade;

    @BindView(R.id.touchPointView)
    TouchEventView touchPointView;
    @BindView(R.id.btnBlurMenuDone)
    ImageView btnBlurMenuDone;
    @BindView(R.id.blurMenu)
    View blurMenu;
    /**
     * Radial renderer created on the GL side; it takes its center in 0..1 coordinates and its
     * radius in the same units as blurRadius.
     */
    ToolRenderer toolRenderer;

    /**
     * Filled in onCreate in matching order with modeLabels; selectModeView finds a label by its
     * icon's index, so the two lists must keep the same order.
     */
    List<ImageView> modeIcons = new ArrayList<>();
    List<TextView> modeLabels = new ArrayList<>();

    /**
     * Set on the main thread one second after the first textures are loaded; until then
     * onFrameAvailable returns without drawing.
     */
    boolean surfaceReady = false;
    /**
     * Raised by startExport and cleared by saveAndFinish; while raised, the next frame drawn is
     * read back and saved.
     */
    boolean exporting;
    Bitmap resultBitmap = null;

    /**
     * Marks one mode as selected: every selection mark is hidden and every label greyed, then the
     * given icon is shown and the label at its index selected in white; the portrait overlay and
     * center marker are hidden and the sliders reset. onClick reads the label's selected state to
     * detect a second tap on the active mode.
     */
    private void selectModeView(ImageView icon) {
        for (int i = 0; i < modeIcons.size(); i++) {
            modeIcons.get(i).setVisibility(View.INVISIBLE);
            modeLabels.get(i).setSelected(false);
            modeLabels.get(i).setTextColor(0xff4E4E5B);
        }
        portraitView.setVisibility(View.INVISIBLE);
        ivCenter.setVisibility(View.INVISIBLE);
        icon.setVisibility(View.VISIBLE);
        // The icon must be one of the four select views; indexOf gives -1 for any other view and
        // the get then throws.
        TextView label = modeLabels.get(modeIcons.indexOf(icon));
        label.setSelected(true);
        label.setTextColor(0xffffffff);
        // resetSliders reads mode to decide whether the fade slider shows, so every caller sets
        // mode before calling here.
        resetSliders();
    }

    /**
     * The same values 0 to 3 are stored as the mode of history states, which the onRestoreState
     * switches match in this order.
     */
    public static int MODE_NORMAL = 0; public static int MODE_BLUR = 1; public static int MODE_RADIUS = 2; public static int MODE_SMART = 3;

    /**
     * Maps a point in surface-view pixels to 0..1 image coordinates by undoing the view's
     * translation, rotation and scale around the center of fitSize.
     */
    private PointF convertCoordinate(PointF point) {
        PointF tempPoint = new PointF(point.x, point.y);
        float currentRotation = surfaceView.getRotation();
        // The angle is negated so the rotation below undoes the view's own rotation.
        double radians = -Math.PI / 180 * currentRotation;
        tempPoint.x -= fitSize.width / 2;
        tempPoint.y -= fitSize.height / 2;
        tempPoint.x -= surfaceView.getTranslationX();
        tempPoint.y -= surfaceView.getTranslationY();
        double x = tempPoint.x;
        double y = tempPoint.y;
        tempPoint.x = (float) (x * Math.cos(radians) - y * Math.sin(radians));
        tempPoint.y = (float) (x * Math.sin(radians) + y * Math.cos(radians));
        // Shifting by half the scaled size and then dividing by the scaled size gives 0 at the
        // left or top edge and 1 at the right or bottom. Example: fitSize 1000 x 800, no rotation,
        // translation or scaling, point (250, 200): centered to (-250, -200), unrotated, shifted
        // back to (250, 200), divided to (0.25, 0.25).
        tempPoint.x += ((fitSize.width * surfaceView.getScaleX()) / 2.0);
        tempPoint.y += ((fitSize.height * surfaceView.getScaleY()) / 2.0);
        tempPoint.x = tempPoint.x / fitSize.width / surfaceView.getScaleX();
        tempPoint.y = tempPoint.y / fitSize.height / surfaceView.getScaleY();
        Log.e("BlurActivity", "coordinateConvert: " + fitSize);
        return tempPoint;
    }

    /**
     * Called from the background decode in loadImageAndLayout as well as from the main thread, so
     * the dialog, toast and finish are posted to the UI thread; the caller gets RESULT_CANCELED.
     */
    private void onMemoryLimited() {
        runOnUiThread(() -> {
            if (loadingDialog != null) loadingDialog.dismiss();
            Toast.makeText(this, R.string.MemoryLimited, Toast.LENGTH_LONG).show();
            setResult(Activity.RESULT_CANCELED);
            finish();
        });
    }

    /**
     * Reads pixels from the framebuffer current in the GL context, sized to surfaceView, so it has
     * to run where the frame was just drawn; saveAndFinish calls it from inside onFrameAvailable.
     */
    private Bitmap captureSurfaceBitmap() {
        int width = surfaceView.getWidth(), height = surfaceView.getHeight();
        ByteBuffer buffer = ByteBuffer.allocateDirect(width * height * 4);
        ((Buffer) buffer).position(0);
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
        // ARGB_8888 stores each pixel as four bytes in R, G, B, A order, the same layout
        // glReadPixels writes for GL_RGBA, so the raw copy needs no conversion.
        Bitmap capture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        capture.copyPixelsFromBuffer(buffer);
        // glReadPixels returns rows bottom to top; rotating by 180 degrees and then mirroring
        // horizontally amounts to a vertical flip, restoring top-to-bottom order.
        Bitmap flip = BitmapUtil2.rotateBitmap(capture, 180);
        Bitmap result = BitmapUtil2.mirrorBitmap(flip);
        // The intermediate bitmap is recycled unless mirrorBitmap handed back that same object.
        if (flip != result && !flip.isRecycled()) flip.recycle();
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blur);
        ButterKnife.bind(this);

        (processor = BlurManager.instance).initBitmaps(null);

        modeIcons.add(normalSelect); modeIcons.add(blurSelect); modeIcons.add(radiusSelect); modeIcons.add(smartSelect);
        modeLabels.add(normalTextView); modeLabels.add(blurTextView); modeLabels.add(radiusTextView); modeLabels.add(smartTextView);

        // mode is still 0 at this point, so resetSliders treats this as normal mode and shows the
        // fade slider.
        selectModeView(normalSelect);
        if (blurMenu.getVisibility() == View.VISIBLE) {
            ViewAnimUtils.slideIn(blurMenu, ScreenUtil.dpToPx(120.0f), 0);
        }
        normalSelect.setSelected(true);
        mode = MODE_NORMAL;
        // Registering the renderer leads to onSurfaceCreated, which builds the gpuFilter that
        // initEditor waits for.
        surfaceView.setRenderer(this);

        imagePath = getIntent().getStringExtra("imagePath");
        projectId = getIntent().getLongExtra("projectId", 0);
        getIntent().getFloatExtra("rotation", 0.0f);
        getIntent().getIntExtra("layerIndex", 1);

        // Deferred so that container has been laid out before loadImageAndLayout reads its width
        // and height.
        tabContent.postDelayed(this::loadImageAndLayout, 48);

        loadingDialog = new LoadingDialog(this);
        // Stays up until the delayed task queued in initEditor marks the surface ready.
        loadingDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // initDebug loads the OpenCV library bundled with the app; when that fails, initAsync asks
        // the OpenCV Manager and reports to the same callback.
        if (!OpenCVLoader.initDebug()) {
            Log.d("BlurActivity", "Internal OpenCV library not found. Using OpenCV Manager for initialization");
            OpenCVLoader.initAsync("3.0.0", this, openCvLoader);
        } else {
            Log.d("BlurActivity", "OpenCV library found inside package. Using it!");
            // Reports status 0 straight to the callback, which its switch treats as success.
            openCvLoader.onManagerConnected(0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The image views drop their bitmaps before those bitmaps are recycled, so no view is left
        // drawing a recycled bitmap.
        if (backImageView != null) backImageView.setImageBitmap(null);
        if (portraitView != null) portraitView.setImageBitmap(null);
        if (originalBitmap != null && !originalBitmap.isRecycled()) originalBitmap.recycle();
        if (fullBitmap != null && !fullBitmap.isRecycled()) fullBitmap.recycle();

        if (portraitBitmap != null && !portraitBitmap.isRecycled()) portraitBitmap.recycle();

        // Releases what the shared manager holds for this editing session.
        processor.release();
        if (surfaceView != null) surfaceView.release();
        if (framebufferA != null) framebufferA.release();
    }

    /**
     * No super call, so the back key does nothing; the screen is left through backBtn, an export,
     * or the memory-limited path.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Counts the one-second waits initEditor has made for the GL renderers.
     */
    int retryCount = 0;
    /**
     * Wires the editor once the image is decoded and the GL renderers exist: layout, sliders,
     * radial touch, the history handlers on processor, and the first texture upload.
     */
    private void initEditor() {
        if (retryCount > 3) {
            onMemoryLimited();
            return;
        }
        // gpuFilter only appears after onSurfaceCreated. While it is null the method calls itself
        // again each second, raising retryCount first: counts 1 to 3 retry, and at the call with
        // count 4 it gives up through onMemoryLimited, about four seconds after the first attempt.
        if (gpuFilter == null) {
            ThreadUtils.runOnMainDelayed(() -> {
                retryCount++;
                initEditor();
            }, 1000);
            return;
        }
        // Places tabContent, the parent of the center marker, over the fitted image rect so marker
        // coordinates match touch coordinates.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tabContent.getLayoutParams();
        layoutParams.leftMargin = tabRect.xInt(); layoutParams.topMargin = tabRect.yInt(); layoutParams.width = tabRect.wInt(); layoutParams.height = tabRect.hInt();
        tabContent.setLayoutParams(layoutParams);

        backImageView.setImageBitmap(originalBitmap);

        lastIntensity = 40;
        lastIntensity = 0;
        // Starts intensity at 40, the same default resetSliders and the mode buttons use.
        intensitySeekBar.setProgress(40);

        intensitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Programmatic setProgress calls from resetSliders and the history handlers arrive
                // with fromUser false and leave intensity untouched.
                if (!fromUser) return;
                intensity = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // The slider value before the drag becomes the before value of the history step
                // recorded on release.
                lastIntensity = seekBar.getProgress();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Integer arithmetic truncates. Example: intensity 40 and fade 25 give 40 * 75 /
                // 100 = 30; intensity 6 and fade 50 give 3, which the floor raises to 5.
                blurRadius = intensity * (100 - fade) / 100;
                if (blurRadius < 5) blurRadius = 5;
                // The history step is recorded before the new blur is queued; normal mode has no
                // blur, so nothing is recorded for it.
                switch (mode) {
                    case 1:
                        processor.recordErase(MODE_BLUR, lastIntensity, intensity, false, fade, fade);
                        applyBlurRadius(blurRadius);
                        break;
                    case 2:
                        // The center is passed twice as from and to because only the strength
                        // changes on this slider.
                        processor.recordLine(
                                MODE_RADIUS, lastIntensity, intensity, false,
                                new PointF(touchCenter.x, touchCenter.y),
                                new PointF(touchCenter.x, touchCenter.y), fade, fade
                        );
                        renderBlurPreview(blurRadius);
                        break;
                    case 3:
                        processor.recordBlur(MODE_SMART, lastIntensity, intensity, true, fade, fade);
                        applyBlurRadius(blurRadius);
                        break;
                    default:
                        break;
                }
            }
        });
        fadeSeekBar.setProgress(0);
        // Mirrors the intensity listener, but its history steps keep intensity as both before and
        // after and carry the change from lastFade to fade.
        fadeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!fromUser) return;
                fade = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                lastFade = seekBar.getProgress();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                blurRadius = intensity * (100 - fade) / 100;
                if (blurRadius < 5) blurRadius = 5;
                switch (mode) {
                    case 1:
                        processor.recordErase(MODE_BLUR, intensity, intensity, false, lastFade, fade);
                        applyBlurRadius(blurRadius);
                        break;
                    case 2:
                        processor.recordLine(
                                MODE_RADIUS, intensity, intensity, false,
                                new PointF(touchCenter.x, touchCenter.y),
                                new PointF(touchCenter.x, touchCenter.y), lastFade, fade
                        );
                        renderBlurPreview(blurRadius);
                        break;
                    case 3:
                        processor.recordBlur(MODE_SMART, intensity, intensity, true, lastFade, fade);
                        applyBlurRadius(blurRadius);
                        break;
                    default:
                        break;
                }
            }
        });
        // Only radial mode reacts to touch; every other mode returns at once.
        touchPointView.singleTouchListener = new TouchEventView.SingleTouchListener() {
            @Override
            public void onTouchDown(PointF point) {
                if (mode != MODE_RADIUS) return;
                touchStart = point; touchLast = point;
                // Copy of the center before this gesture, later recorded as the from point when
                // the finger lifts.
                touchOrigin = new PointF(touchCenter.x, touchCenter.y);
                showCenterMarker(point);
                // The center and preview change on the GL side; touchCenter stays in view pixels
                // while toolRenderer receives the converted 0..1 value.
                surfaceView.queueEvent(() -> {
                    touchCenter = point;
                    if (toolRenderer != null) {
                        toolRenderer.setCenter(convertCoordinate(point));
                    }
                    renderBlurPreview(blurRadius);
                    surfaceView.requestRender(surfaceTexture);
                });
            }

            @Override
            public void onTouchMove(PointF point) {
                if (mode != MODE_RADIUS) return;
                touchLast = point;
                showCenterMarker(point);
            }

            @Override
            public void onTouchUp(PointF point) {
                if (mode != MODE_RADIUS) return;
                surfaceView.queueEvent(() -> {
                    touchCenter = point;
                    if (toolRenderer != null) {
                        toolRenderer.setCenter(convertCoordinate(point));
                    }
                    // Records the move from the pre-gesture center to the new one with the current
                    // intensity and fade, so undo can bring the old center back.
                    processor.recordLine(
                            MODE_RADIUS, intensity, intensity, false,
                            new PointF(touchCenter.x, touchCenter.y), touchOrigin,
                            lastFade, fade
                    );
                    renderBlurPreview(blurRadius);
                    surfaceView.requestRender(surfaceTexture);
                });
            }
        };
        processor.blurHandler = new BlurManager.BlurActionListener() {
            @Override
            public void onRestoreState(ItemState state) {
                // On undo or redo the radius is rebuilt from the intensity and fade of the restored
                // state. The floor is 5.
                blurRadius = state.x * (100 - state.width) / 100;
                if (blurRadius < 5) blurRadius = 5;

                boolean showPortrait = true;
                // state.y picks the mode to rebuild, using the MODE_ values; only case 3 (smart)
                // leaves showPortrait true, so the portrait overlay reappears for smart states
                // alone.
                switch (state.y) {
                    case 0:
                        mode = MODE_NORMAL;
                        selectModeView(normalSelect);
                        restoreBaseTexture();
                        showPortrait = false;
                        break;
                    case 1:
                        mode = MODE_BLUR;
                        selectModeView(blurSelect);
                        applyBlurRadius(blurRadius);
                        // The sliders move after the blur is queued; their listeners ignore these
                        // non-user changes.
                        intensitySeekBar.setProgress(state.x);
                        fadeSeekBar.setProgress(state.width);
                        showPortrait = false;
                        break;
                    case 2:
                        mode = MODE_RADIUS;
                        selectModeView(radiusSelect);
                        // A state without an endPoint keeps the current center.
                        if (state.endPoint != null) {
                            touchCenter = new PointF(state.endPoint.x, state.endPoint.y);
                        }
                        showCenterMarker(touchCenter);
                        renderBlurPreview(blurRadius);
                        intensitySeekBar.setProgress(state.x);
                        fadeSeekBar.setProgress(state.width);
                        showPortrait = false;
                        break;
                    case 3:
                        mode = MODE_SMART;
                        selectModeView(smartSelect);
                        applyBlurRadius(blurRadius);
                        intensitySeekBar.setProgress(state.x);
                        fadeSeekBar.setProgress(state.width);
                        break;
                    default:
                        showPortrait = false;
                        break;
                }
                if (showPortrait) {
                    // The overlay's visibility change is posted to the main thread.
                    ThreadUtils.runOnMain(() -> portraitView.setVisibility(View.VISIBLE));
                } else {
                    ThreadUtils.runOnMain(() -> portraitView.setVisibility(View.INVISIBLE));
                }
            }

            @Override
            public void onApplyState(ItemState state) {
                mode = MODE_BLUR;
                selectModeView(blurSelect);

                // The radius comes from the state's intensity and fade, computed before the
                // sliders are moved to the state's values.
                blurRadius = state.height * (100 - state.fadeProgress) / 100;
                if (blurRadius < 5) blurRadius = 5;

                applyBlurRadius(blurRadius);
                intensitySeekBar.setProgress(state.height);
                fadeSeekBar.setProgress(state.fadeProgress);

                ThreadUtils.runOnMain(() -> {
                    // The overlay follows the applied state's portraitVisible flag instead of the
                    // mode.
                    portraitView.setVisibility(state.portraitVisible ? View.VISIBLE : View.INVISIBLE);
                });
            }
        };
        // onRestoreState is the same as blurHandler's; onApplyState rebuilds a radial step.
        processor.radiusBlurHandler = new BlurManager.BlurActionListener() {
            @Override
            public void onRestoreState(ItemState state) {
                blurRadius = state.x * (100 - state.width) / 100;
                if (blurRadius < 5) blurRadius = 5;

                boolean showPortrait = true;
                switch (state.y) {
                    case 0:
                        mode = MODE_NORMAL;
                        selectModeView(normalSelect);
                        restoreBaseTexture();
                        showPortrait = false;
                        break;
                    case 1:
                        mode = MODE_BLUR;
                        selectModeView(blurSelect);
                        applyBlurRadius(blurRadius);
                        intensitySeekBar.setProgress(state.x);
                        fadeSeekBar.setProgress(state.width);
                        showPortrait = false;
                        break;
                    case 2:
                        mode = MODE_RADIUS;
                        selectModeView(radiusSelect);
                        if (state.endPoint != null) {
                            touchCenter = new PointF(state.endPoint.x, state.endPoint.y);
                        }
                        showCenterMarker(touchCenter);
                        renderBlurPreview(blurRadius);
                        intensitySeekBar.setProgress(state.x);
                        fadeSeekBar.setProgress(state.width);
                        showPortrait = false;
                        break;
                    case 3:
                        mode = MODE_SMART;
                        selectModeView(smartSelect);
                        applyBlurRadius(blurRadius);
                        intensitySeekBar.setProgress(state.x);
                        fadeSeekBar.setProgress(state.width);
                        break;
                    default:
                        showPortrait = false;
                        break;
                }
                if (showPortrait) {
                    ThreadUtils.runOnMain(() -> portraitView.setVisibility(View.VISIBLE));
                } else {
                    ThreadUtils.runOnMain(() -> portraitView.setVisibility(View.INVISIBLE));
                }
            }

            @Override
            public void onApplyState(ItemState state) {
                mode = MODE_RADIUS;
                selectModeView(radiusSelect);
                // Applying takes the center from the state's startPoint, while restoring takes it
                // from endPoint.
                touchCenter = new PointF(state.startPoint.x, state.startPoint.y);

                // Here state.height is read as the intensity and state.fadeProgress as the fade,
                // whereas restoring reads x and width.
                blurRadius = state.height * (100 - state.fadeProgress) / 100;
                if (blurRadius < 5) blurRadius = 5;

                renderBlurPreview(blurRadius);
                intensitySeekBar.setProgress(state.height);
                fadeSeekBar.setProgress(state.fadeProgress);
                // The marker is moved to the restored center after the preview is queued.
                showCenterMarker(touchCenter);

                ThreadUtils.runOnMain(() -> {
                    portraitView.setVisibility(state.portraitVisible ? View.VISIBLE : View.INVISIBLE);
                });
            }
        };
        // onRestoreState is the same as blurHandler's; onApplyState re-blurs at the derived radius
        // and leaves the current portrait bitmap as it is.
        processor.smartBlurHandler = new BlurManager.BlurActionListener() {
            @Override
            public void onRestoreState(ItemState state) {
                blurRadius = state.x * (100 - state.width) / 100;
                if (blurRadius < 5) blurRadius = 5;

                boolean showPortrait = true;
                switch (state.y) {
                    case 0:
                        mode = MODE_NORMAL;
                        selectModeView(normalSelect);
                        restoreBaseTexture();
                        showPortrait = false;
                        break;
                    case 1:
                        mode = MODE_BLUR;
                        selectModeView(blurSelect);
                        applyBlurRadius(blurRadius);
                        intensitySeekBar.setProgress(state.x);
                        fadeSeekBar.setProgress(state.width);
                        showPortrait = false;
                        break;
                    case 2:
                        mode = MODE_RADIUS;
                        selectModeView(radiusSelect);
                        if (state.endPoint != null) {
                            touchCenter = new PointF(state.endPoint.x, state.endPoint.y);
                        }
                        showCenterMarker(touchCenter);
                        renderBlurPreview(blurRadius);
                        intensitySeekBar.setProgress(state.x);
                        fadeSeekBar.setProgress(state.width);
                        showPortrait = false;
                        break;
                    case 3:
                        mode = MODE_SMART;
                        selectModeView(smartSelect);
                        applyBlurRadius(blurRadius);
                        intensitySeekBar.setProgress(state.x);
                        fadeSeekBar.setProgress(state.width);
                        break;
                    default:
                        showPortrait = false;
                        break;
                }
                if (showPortrait) {
                    ThreadUtils.runOnMain(() -> portraitView.setVisibility(View.VISIBLE));
                } else {
                    ThreadUtils.runOnMain(() -> portraitView.setVisibility(View.INVISIBLE));
                }
            }

            @Override
            public void onApplyState(ItemState state) {
                mode = MODE_SMART;
                selectModeView(smartSelect);

                blurRadius = state.height * (100 - state.fadeProgress) / 100;
                if (blurRadius < 5) blurRadius = 5;

                applyBlurRadius(blurRadius);
                intensitySeekBar.setProgress(state.height);
                fadeSeekBar.setProgress(state.fadeProgress);

                ThreadUtils.runOnMain(() -> {
                    portraitView.setVisibility(state.portraitVisible ? View.VISIBLE : View.INVISIBLE);
                });
            }
        };
        // onRestoreState is the same as blurHandler's; onApplyState goes back to normal mode and
        // the unblurred texture.
        processor.featherBlurHandler = new BlurManager.BlurActionListener() {
            @Override
            public void onRestoreState(ItemState state) {
                blurRadius = state.x * (100 - state.width) / 100;
                if (blurRadius < 5) blurRadius = 5;

                boolean showPortrait = true;
                switch (state.y) {
                    case 0:
                        mode = MODE_NORMAL;
                        selectModeView(normalSelect);
                        restoreBaseTexture();
                        showPortrait = false;
                        break;
                    case 1:
                        mode = MODE_BLUR;
                        selectModeView(blurSelect);
                        applyBlurRadius(blurRadius);
                        intensitySeekBar.setProgress(state.x);
                        fadeSeekBar.setProgress(state.width);
                        showPortrait = false;
                        break;
                    case 2:
                        mode = MODE_RADIUS;
                        selectModeView(radiusSelect);
                        if (state.endPoint != null) {
                            touchCenter = new PointF(state.endPoint.x, state.endPoint.y);
                        }
                        showCenterMarker(touchCenter);
                        renderBlurPreview(blurRadius);
                        intensitySeekBar.setProgress(state.x);
                        fadeSeekBar.setProgress(state.width);
                        showPortrait = false;
                        break;
                    case 3:
                        mode = MODE_SMART;
                        selectModeView(smartSelect);
                        applyBlurRadius(blurRadius);
                        intensitySeekBar.setProgress(state.x);
                        fadeSeekBar.setProgress(state.width);
                        break;
                    default:
                        showPortrait = false;
                        break;
                }
                if (showPortrait) {
                    ThreadUtils.runOnMain(() -> portraitView.setVisibility(View.VISIBLE));
                } else {
                    ThreadUtils.runOnMain(() -> portraitView.setVisibility(View.INVISIBLE));
                }
            }

            @Override
            public void onApplyState(ItemState state) {
                mode = MODE_NORMAL;
                selectModeView(normalSelect);
                restoreBaseTexture();

                ThreadUtils.runOnMain(() -> {
                    portraitView.setVisibility(state.portraitVisible ? View.VISIBLE : View.INVISIBLE);
                });
            }
        };
        // Restoring reads the mask path from state.text and applying reads it from state.fontPath.
        // A non-null path is decoded on the calling thread and uploaded as a new texture on the GL
        // side; that id becomes both resultTextureId and cacheTextureId, and a cacheTextureId
        // other than -1 makes onFrameAvailable draw the blur combined with the mask.
        processor.eraseAltHandler = new BlurManager.BlurActionListener() {
            @Override
            public void onRestoreState(ItemState state) {
                eraserPath = state.text;
                if (eraserPath != null) {
                    processor.maskBitmap = BitmapUtil2.decodeScaledFile(eraserPath);
                    surfaceView.queueEvent(() -> {
                        processor.resultTextureId = TextureLoader.loadTexture(processor.maskBitmap, -1, true);
                        processor.cacheTextureId = processor.resultTextureId;
                        if (gpuFilter != null) {
                            gpuFilter.reset();
                            gpuFilter.setMode(0);
                        }
                        surfaceView.requestRender(surfaceTexture);
                    });
                } else {
                    // With no path both ids become -1, which puts onFrameAvailable back on its
                    // single-texture path.
                    surfaceView.queueEvent(() -> {
                        processor.resultTextureId = -1;
                        processor.cacheTextureId = processor.resultTextureId;
                        if (gpuFilter != null) {
                            gpuFilter.reset();
                            gpuFilter.setMode(0);
                        }
                        surfaceView.requestRender(surfaceTexture);
                    });
                }
            }

            @Override
            public void onApplyState(ItemState state) {
                eraserPath = state.fontPath;
                if (eraserPath != null) {
                    processor.maskBitmap = BitmapUtil2.decodeScaledFile(eraserPath);
                    surfaceView.queueEvent(() -> {
                        processor.resultTextureId = TextureLoader.loadTexture(processor.maskBitmap, -1, true);
                        processor.cacheTextureId = processor.resultTextureId;
                        if (gpuFilter != null) {
                            gpuFilter.reset();
                            gpuFilter.setMode(0);
                        }
                        surfaceView.requestRender(surfaceTexture);
                    });
                } else {
                    surfaceView.queueEvent(() -> {
                        processor.resultTextureId = -1;
                        processor.cacheTextureId = processor.resultTextureId;
                        if (gpuFilter != null) {
                            gpuFilter.reset();
                            gpuFilter.setMode(0);
                        }
                        surfaceView.requestRender(surfaceTexture);
                    });
                }
            }
        };
        // The source bitmap is uploaded twice: maskTextureId is the texture that gets displayed
        // and is swapped as edits happen, while blurTextureId keeps an untouched copy that
        // restoreBaseTexture and the radial preview read from.
        surfaceView.queueEventDelayed(() -> {
            processor.maskTextureId = TextureLoader.loadTexture(processor.sourceBitmap, -1, false);
            processor.blurTextureId = TextureLoader.loadTexture(processor.sourceBitmap, -1, false);
            Log.e("BlurActivity", "initSubviews:1 surfaceView" + Thread.currentThread());
            // Create surface texture for the texture id.
            surfaceTexture = new SurfaceTexture(processor.maskTextureId);
            // Tells surfaceView the fitted image size for the new surface texture.
            surfaceView.onSurfaceTextureSizeChanged(surfaceTexture, fitSize.wInt(), fitSize.hInt());
            surfaceView.requestRender(surfaceTexture);

            // surfaceReady is raised one second later; frames requested before then are dropped by
            // onFrameAvailable.
            ThreadUtils.runOnMainDelayed(() -> {
                surfaceReady = true;
                surfaceView.requestRender(surfaceTexture);
                loadingDialog.dismiss();
            }, 1000);
        }, 48);
        float width = viewRect.width;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (width * 0.4f), (int) (width * 0.4f));
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
    }

    private void startExport() {
        // Disables done until onActivityResult or a failed capture, so a second export cannot
        // start while one is running.
        doneBtn.setEnabled(false);
        exporting = true;
        saveDialog = new LoadingDialog(this);
        saveDialog.show();
        saveDialog.setCancelable(false);
        // Only a render is requested here; onFrameAvailable sees exporting raised and calls
        // saveAndFinish once the frame is drawn.
        surfaceView.queueEvent(() -> surfaceView.requestRender(surfaceTexture));
    }

    /**
     * Runs inside onFrameAvailable right after a frame is drawn, so the pixels can be read back;
     * view and dialog work is posted to the main thread.
     */
    private void saveAndFinish() {
        // Cleared before anything else so a later frame does not start a second save.
        exporting = false;

        resultBitmap = captureSurfaceBitmap();
        if (resultBitmap == null) {
            ThreadUtils.runOnMain(() -> {
                if (saveDialog != null) saveDialog.dismiss();
                Toast.makeText(this, R.string.MemoryLimited, Toast.LENGTH_SHORT).show();
                doneBtn.setEnabled(true);
            });
            return;
        }
        // A timestamped PNG path in a .temp folder made by FileUtil.
        String path = FileUtil.createPicsKitDir(".temp") + FileUtil.getCurrentTimestamp() + ".png";

        // The GL capture holds only the blurred image, so in smart mode the portrait cutout from
        // portraitView is drawn over it.
        if (mode == MODE_SMART) {
            Canvas canvas = new Canvas(resultBitmap);
            portraitView.draw(canvas);
        }
        // For the final image, backImageView is drawn into a new bitmap of the same size and the
        // capture on top, so any transparent pixels of the capture show the original beneath.
        if (saveFinal) {
            Bitmap source1 = Bitmap.createBitmap(resultBitmap.getWidth(), resultBitmap.getHeight(), resultBitmap.getConfig());
            Canvas canvas = new Canvas(source1);
            backImageView.draw(canvas);

            canvas.drawBitmap(resultBitmap, 0, 0, null);
            FileUtil.saveBitmapAsPng(source1, path);
            if (!source1.isRecycled()) source1.recycle();
        } else {
            FileUtil.saveBitmapAsPng(resultBitmap, path);
        }
        if (!resultBitmap.isRecycled()) resultBitmap.recycle();

        ThreadUtils.runOnMain(() -> {
            if (saveDialog != null) saveDialog.dismiss();

            // Done returns the saved path to the caller with RESULT_OK; erase opens
            // BlurEraserActivity for a result, passing the current eraserPath so editing continues
            // from the last mask.
            if (saveFinal) {
                Intent intent = new Intent(BlurActivity.this, EditActivity.class);
                intent.putExtra("imagePath", path);
                setResult(RESULT_OK, intent);
                finish();
                StatsTracker.logPageEvent("工具", "模糊", "确定");
            } else {
                Intent intent = new Intent(this, BlurEraserActivity.class);
                intent.putExtra("imagePath", path);
                intent.putExtra("projectImagePath", imagePath);
                intent.putExtra("projectId", projectId);
                if (eraserPath != null) intent.putExtra("eraserPath", eraserPath);
                startActivityForResult(intent, 0);
            }
        });
    }

    /**
     * Points the displayed texture back at the untouched copy kept in blurTextureId.
     */
    private void restoreBaseTexture() {
        surfaceView.queueEvent(() -> {
            processor.maskTextureId = processor.blurTextureId;
            surfaceView.requestRender(surfaceTexture);
        });
    }

    private void applyBlurRadius(int radius) {
        // The OpenCV blur runs on the calling thread (the main thread from sliders and buttons, a
        // background thread from runPortraitSegmentation) and always starts from originalBitmap;
        // only the upload is queued to the GL side.
        Bitmap blurred = OpencvUtil.blur(originalBitmap, radius);
        surfaceView.queueEvent(() -> {
            // Each blur is uploaded into the one texture kept for it, not a new one per call.
            processor.maskTextureId = blurredTextureId = TextureLoader.loadTexture(blurred, blurredTextureId, true);
            surfaceView.requestRender(surfaceTexture);
        });
    }

    /**
     * Blurs the background at radius 40 off the main thread, then shows the portrait cutout over
     * it.
     */
    private void runPortraitSegmentation() {
        ThreadUtils.runAsync(() -> {
            applyBlurRadius(40);
            // A portrait kept from an earlier segmentation is shown again at once and the dialog
            // closed.
            if (portraitBitmap != null && !portraitBitmap.isRecycled()) {
                ThreadUtils.runOnMain(() -> {
                    portraitView.setImageBitmap(portraitBitmap);
                    portraitView.setVisibility(View.VISIBLE);
                    autoDialog.dismiss();
                });
            } else {
                // Without a portrait, segmentation is started on the main thread after a short
                // delay.
                ThreadUtils.runOnMainDelayed(() -> segmentPortrait(originalBitmap), 16);
            }
        });
    }

    private void segmentPortrait(Bitmap input) {
        // Skips segmentation once the dialog has been dismissed, for example by its onFinish
        // callback.
        if (autoDialog != null && autoDialog.isShowing()) {
            SegmentHelper.getInstance().autoSegment(input, new SegmentHelper.ResultCallback() {
                @Override
                public void onResult(Bitmap resultBitmap, SegmentHelper.SegTask segTask, int cutType) {
                    // The result is handled on the main thread: the dialog closes, then the cutout
                    // is shown or a generic error toast appears when the result is null.
                    ThreadUtils.runOnMain(() -> {
                        if (autoDialog != null && autoDialog.isShowing()) {
                            autoDialog.dismiss();
                        }
                        if (resultBitmap != null) {
                            setPortrait(resultBitmap);
                        } else {
                            ToastUtil.showRes(R.string.Something_went_wrong);
                        }
                    });
                }
            });
        }
    }

    /**
     * Stores the cutout so runPortraitSegmentation can reuse it, and shows it over the blur.
     */
    private void setPortrait(Bitmap bitmap) {
        portraitBitmap = bitmap;
        portraitView.setImageBitmap(bitmap);
        portraitView.setVisibility(View.VISIBLE);
    }

    /**
     * The blurRadius parameter hides the field of the same name, so the value passed in is what
     * reaches toolRenderer.
     */
    private void renderBlurPreview(int blurRadius) {
        surfaceView.queueEvent(() -> {
            if (toolRenderer != null) {
                // The center is converted on the GL side using the view's transform at that
                // moment.
                toolRenderer.setCenter(convertCoordinate(touchCenter));
                toolRenderer.setRadius(blurRadius);
            }
            // Only in radial mode is the displayed texture redirected to framebufferB's texture,
            // with toolRenderer reading from the untouched copy in blurTextureId.
            if (mode == MODE_RADIUS) {
                framebufferB.setSize(surfaceView.getWidth(), surfaceView.getHeight());
                GLES20.glViewport(0, 0, surfaceView.getWidth(), surfaceView.getHeight());
                toolRenderer.setTexture(processor.blurTextureId);

                processor.maskTextureId = framebufferB.getTexture();
                // Unbinding returns later drawing to the default target.
                framebufferB.unbind();
            }
            surfaceView.requestRender(surfaceTexture);
        });
    }

    /**
     * Sets the fields as well as the sliders because the listeners ignore programmatic progress
     * changes; intensity goes back to 40 and fade to 0.
     */
    private void resetSliders() {
        intensitySeekBar.setProgress(40); intensity = 40;
        fade = 0; fadeSeekBar.setProgress(0);
        // Radial mode has no fade control, so its slider and label are hidden there.
        if (mode == MODE_RADIUS) {
            fadeSeekBar.setVisibility(View.INVISIBLE);
            tvBlurFade.setVisibility(View.INVISIBLE);
        } else {
            fadeSeekBar.setVisibility(View.VISIBLE);
            tvBlurFade.setVisibility(View.VISIBLE);
        }
    }

    @OnClick({R.id.blurBtn, R.id.radiusBtn, R.id.smartBtn, R.id.normalBtn, R.id.backBtn,
            R.id.ivErase, R.id.doneBtn, R.id.ivUndo, R.id.ivRedo, R.id.btnBlurMenuDone})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnBlurMenuDone:
                ViewAnimUtils.slideIn(blurMenu, ScreenUtil.dpToPx(120.0f), 0);
                break;
            case R.id.backBtn:
                finish();
                break;
            case R.id.blurBtn:
                // A second tap on the active mode calls slideOut on blurMenu instead of switching
                // modes.
                if (blurTextView.isSelected()) {
                    ViewAnimUtils.slideOut(blurMenu, 0, ScreenUtil.dpToPx(120.0f));
                    return;
                }
                StatsTracker.logPageEvent("工具", "模糊", "普通模糊");
                // The history step goes from the current mode and intensity to blur at 40 and is
                // recorded before the switch.
                processor.recordErase(mode, intensity, 40, false, lastFade, fade);
                mode = MODE_BLUR;
                selectModeView(blurSelect);
                applyBlurRadius(40);
                break;
            case R.id.normalBtn:
                if (normalTextView.isSelected()) {
                    return;
                }
                // A second tap on normal does nothing; otherwise the step is recorded and the
                // untouched texture shown.
                processor.recordRestore(mode, intensity, 0, false, lastFade, fade);
                mode = MODE_NORMAL;
                selectModeView(normalSelect);
                restoreBaseTexture();
                break;
            case R.id.radiusBtn:
                if (radiusTextView.isSelected()) {
                    ViewAnimUtils.slideOut(blurMenu, 0, ScreenUtil.dpToPx(120.0f));
                    return;
                }
                StatsTracker.logPageEvent("工具", "模糊", "径向模糊");
                // The center is recorded unchanged as both from and to, since only the mode
                // changes.
                processor.recordLine(mode, intensity, 40, false, new PointF(touchCenter.x, touchCenter.y), new PointF(touchCenter.x, touchCenter.y), lastFade, fade);
                mode = MODE_RADIUS;
                selectModeView(radiusSelect);
                // The marker is centered in tabContent on the main thread.
                ThreadUtils.runOnMain(() -> {
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ivCenter.getLayoutParams();
                    params.leftMargin = tabContent.getWidth() / 2 - ivCenter.getWidth() / 2;
                    params.topMargin = tabContent.getHeight() / 2 - ivCenter.getHeight() / 2;
                    ivCenter.setLayoutParams(params);
                    ivCenter.setVisibility(View.VISIBLE);
                });
                renderBlurPreview(40);
                break;
            case R.id.smartBtn:
                if (smartTextView.isSelected()) {
                    ViewAnimUtils.slideOut(blurMenu, 0, ScreenUtil.dpToPx(120.0f));
                    return;
                }
                StatsTracker.logPageEvent("工具", "模糊", "智能模糊");
                autoDialog = new AutoApplyingDialog(this, getString(R.string.Auto_processing), 8000, 90);
                autoDialog.setCancelable(false);
                autoDialog.show();
                // When the dialog finishes on its own it is dismissed, which also stops
                // segmentPortrait from starting.
                autoDialog.setOnFinish(() -> {
                    if (autoDialog != null) {
                        autoDialog.dismiss();
                    }
                });

                processor.recordBlur(mode, intensity, 40, true, lastFade, fade);
                mode = MODE_SMART;
                selectModeView(smartSelect);
                runPortraitSegmentation();
                break;
            case R.id.doneBtn:
                // Done and erase share startExport and differ only in saveFinal, which
                // saveAndFinish and onFrameAvailable read.
                saveFinal = true;
                startExport();
                break;
            case R.id.ivUndo:
                processor.undo();
                break;
            case R.id.ivRedo:
                processor.redo();
                break;
            case R.id.ivErase:
                saveFinal = false;
                startExport();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Re-enables done on any result, undoing the disable in startExport.
        doneBtn.setEnabled(true);
        if (resultCode != RESULT_OK) {
            // On cancel nothing changes but the preview is redrawn.
            surfaceView.queueEvent(() -> surfaceView.requestRender(surfaceTexture));
            return;
        }
        // The change from the old mask path to the new one is recorded before eraserPath is
        // replaced, so undo can return to the old mask.
        processor.recordStateChange(eraserPath, data.getStringExtra("eraserPath"));
        eraserPath = data.getStringExtra("eraserPath");
        if (eraserPath != null) {
            // The mask is decoded on the main thread and uploaded on the GL side; if the upload
            // throws, the exception is dropped and the earlier texture ids stay in place.
            processor.maskBitmap = BitmapUtil2.decodeScaledFile(eraserPath);
            surfaceView.queueEvent(() -> {
                try {
                    processor.resultTextureId = TextureLoader.loadTexture(processor.maskBitmap, -1, true);
                    processor.cacheTextureId = processor.resultTextureId;
                    if (gpuFilter != null) {
                        gpuFilter.reset();
                        gpuFilter.setMode(0);
                    }
                    surfaceView.requestRender(surfaceTexture);
                } catch (Exception ignored) {

                }
            });
        }
    }

    /**
     * Computes the layout from the image's size before decoding its pixels, then decodes the image
     * off the main thread and hands over to initEditor.
     */
    private void loadImageAndLayout() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decoding fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        float imageAspectRatio = (float) options.outWidth / options.outHeight;
        int imageDegree = BitmapUtil2.readPictureDegree(imagePath);
        // A 90 or 270 degree orientation swaps the sides. Example: a 4000 x 3000 file at 90
        // degrees gives 3000 / 4000 = 0.75 instead of 1.33.
        if (imageDegree % 180 != 0) {
            imageAspectRatio = (float) options.outHeight / options.outWidth;
        }
        LayoutRects.FloatSize containerSize = new LayoutRects.FloatSize((float)container.getWidth(),(float)container.getHeight());
        viewRect = LayoutRects.fitToAspectOfSize(containerSize, imageAspectRatio);

        tabRect = LayoutRects.fitToAspectOfSize(containerSize, imageAspectRatio);
        fitSize = LayoutRects.fitToAspectOfSize(containerSize, imageAspectRatio);

        // The first radial center is the middle of the fitted view rect, in its pixels.
        touchCenter = new PointF(viewRect.width / 2, viewRect.height / 2);
        Log.e("BlurActivity", "resize: " + fitSize);

        // The decode runs on a background thread 160 ms later, which is why failures go through
        // onMemoryLimited.
        ThreadUtils.runAsyncDelayed(() -> {

            // 先拿原图
            originalBitmap = fullBitmap = BitmapUtil2.decodeScaledFile(imagePath);
            if (originalBitmap == null) {
                onMemoryLimited();
                return;
            }
            Log.e("BlurActivity", "resize: " + fullBitmap.getWidth() + ", " + fullBitmap.getHeight() + " / " + originalBitmap.getWidth() + ", " + originalBitmap.getHeight() + " / " + viewRect.width + ", " + viewRect.height + " / " + tabRect.width + ", " + tabRect.height);
            processor.initBitmaps(fullBitmap);
            // A missing or zero-width mask bitmap after initBitmaps is treated as running out of
            // memory.
            if (processor.maskBitmap == null || processor.maskBitmap.getWidth() == 0) {
                onMemoryLimited();
            } else {
                ThreadUtils.runOnMain(this::initEditor);
            }
        }, 160);
    }

    // 初始化 OpenCV
    private BaseLoaderCallback openCvLoader = new BaseLoaderCallback(this) {
        @Override
        public void onManagerConnected(int status) {
            // Status 0 is only logged; any other status is left to BaseLoaderCallback's own
            // handling.
            switch (status) {
                case 0: {
                    Log.i("BlurActivity", "OpenCV loaded successfully");
                }
                break;
                default: {
                    super.onManagerConnected(status);
                }
                break;
            }
        }
    };

    /**
     * Centers the marker view on a point in tabContent coordinates; posted to the main thread
     * because callers include the history handlers.
     */
    private void showCenterMarker(PointF point) {
        ThreadUtils.runOnMain(() -> {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ivCenter.getLayoutParams();
            params.leftMargin = (int) point.x - ivCenter.getWidth() / 2;
            params.topMargin = (int) point.y - ivCenter.getHeight() / 2;
            ivCenter.setLayoutParams(params);
            ivCenter.setVisibility(View.VISIBLE);
        });
    }

    // VideoTextureView.Renderer

    @Override
    public void onSurfaceCreated(GlSurface surface) {
        Log.e("BlurActivity", "onGLSurfaceCreated: ");
        // GL objects are built here, inside the surface's context; initEditor polls gpuFilter to
        // learn that this has run.
        framebufferA = new FrameBuffer();
        framebufferB = new FrameBuffer();
        toolRenderer = new ToolRenderer();
        gpuFilter = new BrushRenderer();
        gpuDrawer = new PreviewRenderer();
        glProcessor = new GlProcessor();
        // The radial center starts in the middle of the image until a touch or restore moves it.
        toolRenderer.setCenter(new PointF(.5f, .5f));
        gpuFilter.setStrength(1);
        gpuFilter.setSoftness(0.7f);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        float imageAspectRatio = (float) options.outWidth / options.outHeight;
        if (BitmapUtil2.readPictureDegree(imagePath) % 180 != 0) {
            imageAspectRatio = (float) options.outHeight / options.outWidth;
        }
        // Same aspect rule as loadImageAndLayout. Example: 4000 x 3000 unrotated gives 1.33, so
        // the aspect passed is (1, 0.75).
        toolRenderer.setAspect(1f, 1f / imageAspectRatio);
    }

    /**
     * Draws the current state each frame in one of three ways and, while exporting, hands the
     * drawn frame to saveAndFinish.
     */
    @Override
    public void onFrameAvailable(SurfaceTexture ignored) {
        if (!surfaceReady) return;
        // framebufferA is resized to the view each frame before the offscreen pass.
        framebufferA.setSize(surfaceView.getWidth(), surfaceView.getHeight());
        GLES20.glViewport(0, 0, surfaceView.getWidth(), surfaceView.getHeight());
        // A cacheTextureId other than -1 means an eraser mask is loaded and the frame is drawn as
        // the blur combined with it.
        if (processor.cacheTextureId != -1) {
            // An erase export draws the blur without the mask, so BlurEraserActivity receives the
            // unmasked image, and saves straight away.
            if (exporting && !saveFinal) {
                glProcessor.process(null, null, null, null, processor.maskTextureId);
                // The offscreen result replaces maskTextureId and is drawn to the screen with
                // flipped texture coordinates in the second pass.
                processor.maskTextureId = framebufferA.getTexture();
                framebufferA.unbind();
                glProcessor.process(null, null, GlBuffers.texCoordsFlipped, null, processor.maskTextureId);

                // The return skips the check at the end, so this frame is saved only once.
                saveAndFinish();
                return;
            }
            framebufferA.unbind();
            gpuDrawer.draw(processor.maskTextureId, processor.cacheTextureId,
                    GlBuffers.vertices, GlBuffers.texCoords, GlBuffers.texCoords);
        } else {
            // Without a mask the texture is drawn offscreen and then to the screen with flipped
            // texture coordinates.
            glProcessor.process(null, null, null, null, processor.maskTextureId);
            int frameTexture = framebufferA.getTexture();
            framebufferA.unbind();
            glProcessor.process(null, null, GlBuffers.texCoordsFlipped, null, frameTexture);
        }
        // Saves after a done export with a mask, or any export without one.
        if (exporting) saveAndFinish();
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        // Only logs; the sizes used for drawing are read from surfaceView on each frame.
        Log.e("BlurActivity", "onGLSurfaceChanged: " + width + ", " + height);
    }
}
