/*
 * Lets the user erase or restore parts of one layer image over its project background by painting
 * a mask on a GL texture view, then writes the erased layer and a preview to PNG files and returns
 * them to the editor. onCreate reads the intent, loadImages decodes both images off the UI thread,
 * and initSubviews waits for onGLSurfaceCreated before it lays out views and uploads textures. UI
 * callbacks reach GL only through surfaceView.queueEvent, and they set flags (touching,
 * strokeFinished, reverseRequested, exportRequested, autoRequested) that onDrawFrame consumes on
 * the next frame. The mask lives in the shared EditorState, whose history listeners swap mask
 * textures and frame buffers for undo and redo. Optional tutorial dialogs advance through
 * pendingAction, which runs on touch down, on reverse taps and after an auto result.
 */
package prilaren.com.pack.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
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

import com.airbnb.lottie.LottieAnimationView;
import com.cerdillac.phototool.cn.R;
import com.prilaren.segmentation.SegmentHelper;
import com.prilaren.segmentation.SegmentHelper.SegTask;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import prilaren.com.pack.MyApplication;
import prilaren.com.pack.config.ConfigManager;
import prilaren.com.pack.dialog.AutoApplyingDialog;
import prilaren.com.pack.dialog.AutoModeSelectDialog;
import prilaren.com.pack.dialog.LoadingDialog;
import prilaren.com.pack.render.gl.FrameBuffer;
import prilaren.com.pack.media.gl.GlSurface;
import prilaren.com.pack.interactive.Interactive;
import prilaren.com.pack.interactive.InteractiveData;
import prilaren.com.pack.interactive.InteractiveDialog;
import prilaren.com.pack.model.EditorState;
import prilaren.com.pack.model.FaceDetector;
import prilaren.com.pack.render.edit.history.HistoryState;
import prilaren.com.pack.render.filter.BrushRenderer;
import prilaren.com.pack.render.filter.EffectRenderer;
import prilaren.com.pack.render.filter.PreviewRenderer;
import prilaren.com.pack.settings.StatusData;
import prilaren.com.pack.stats.StatsTracker;
import prilaren.com.pack.util.BitmapUtil2;
import prilaren.com.pack.util.FileUtil;
import prilaren.com.pack.util.LayoutRects;
import prilaren.com.pack.util.LayoutRects.FloatRect;
import prilaren.com.pack.util.LayoutRects.FloatSize;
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
import prilaren.com.pack.view.OkStickersLayoutGrand;
import prilaren.com.pack.view.TouchPointView;
import prilaren.com.pack.view.anim.ViewAnimator;

/**
 * As the VideoTextureView renderer, onGLSurfaceCreated, onGLSurfaceChanged and onDrawFrame run on
 * the view's GL thread; the other methods run on the UI thread or on ThreadUtils background
 * threads.
 */
public class EraserActivity extends Activity implements VideoTextureView.Renderer {

    /**
     * loadImages fits both rects inside this layout's size, and the tutorial's
     * ContainerTouchListener dispatches unconsumed touches to it.
     */
    @BindView(R.id.container)
    RelativeLayout container;
    @BindView(R.id.mainContainer)
    RelativeLayout mainContainer;
    @BindView(R.id.backImageView)
    MyImageView backImageView;
    @BindView(R.id.imageView)
    MyImageView imageView;
    @BindView(R.id.surfaceView)
    VideoTextureView surfaceView;
    @BindView(R.id.backBtn)
    ImageView backBtn;
    @BindView(R.id.doneBtn)
    ImageView doneBtn;
    @BindView(R.id.ivEditEye)
    ImageView ivEditEye;
    @BindView(R.id.bottomLayout)
    RelativeLayout bottomLayout;
    @BindView(R.id.eraseBtn)
    ImageView eraseBtn;
    @BindView(R.id.restoreBtn)
    ImageView restoreBtn;
    @BindView(R.id.reverseBtn)
    ImageView reverseBtn;
    @BindView(R.id.tabContent)
    FrameLayout tabContent;
    @BindView(R.id.eraseTextView)
    TextView eraseTextView;
    @BindView(R.id.restoreTextView)
    TextView restoreTextView;
    @BindView(R.id.reverseTextView)
    TextView reverseTextView;
    @BindView(R.id.touchPointView)
    TouchPointView touchPointView;
    @BindView(R.id.offsetSmallView)
    CircleColorView offsetSmallView;
    @BindView(R.id.offsetBigView)
    CircleGradientColorView offsetBigView;
    @BindView(R.id.hardnessSeekBar)
    SeekBar hardnessSeekBar;
    @BindView(R.id.radiusSeekBar)
    SeekBar radiusSeekBar;
    @BindView(R.id.opacitySeekBar)
    SeekBar opacitySeekBar;
    @BindView(R.id.offsetSeekBar)
    SeekBar offsetSeekBar;
    @BindView(R.id.ivCompare)
    ImageView ivCompare;
    @BindView(R.id.topLayout)
    RelativeLayout topLayout;
    @BindView(R.id.animation_view)
    LottieAnimationView animationView;
    @BindView(R.id.tabLottie)
    View tabLottie;
    @BindView(R.id.ivSmartSwitch)
    ImageView ivSmartSwitch;
    @BindView(R.id.settingContainer)
    RelativeLayout settingContainer;

    @BindView(R.id.ivAutoHint)
    ImageView ivAutoHint;

    /**
     * Shown from onCreate until one second after the first textures are drawn; failAndFinish also
     * dismisses it.
     */
    LoadingDialog loadingDialog;
    /**
     * Created fresh by each startSaving and dismissed by exportAndFinish on every outcome.
     */
    LoadingDialog savingDialog;

    /**
     * Source image decoded at imageRect's size; its size times holder.scale gives the mask
     * framebuffer size in onDrawFrame and readEraserBitmap.
     */
    Bitmap originalBitmap;
    /**
     * Source aspect ratio fitted inside container; its width scales the brush radius and the size
     * of the offset circle.
     */
    FloatRect imageRect;
    /**
     * Background image placed at projectRect; projectRect's origin is also the origin of
     * initialRect and of touch mapping.
     */
    Bitmap projectBitmap;
    FloatRect projectRect;

    /**
     * Created in setGLParamsOnGLThread around the image texture, then passed to every
     * requestRender call; onResume checks it for null before it exists.
     */
    SurfaceTexture surfaceTexture;

    BrushRenderer eraseRenderer;
    PreviewRenderer previewRenderer;
    EffectRenderer effectRenderer;
    /**
     * Framebuffer the current frame draws the mask into. A fresh one replaces it when a stroke
     * starts, on reverse and on an auto result, so the previous buffer can stay in history.
     */
    FrameBuffer maskBuffer;
    /**
     * Used only for the reverse pass; it is replaced after each use because its texture becomes
     * the live mask.
     */
    FrameBuffer tempMaskBuffer;
    /**
     * Stays false until one second after the first textures are uploaded; onDrawFrame draws
     * nothing before that.
     */
    boolean surfaceReady = false;

    /**
     * These three flags are set on the GL thread by queued events and cleared by onDrawFrame or
     * the methods it calls, which keeps set and clear on one thread.
     */
    boolean reverseRequested = false;
    boolean exportRequested = false;
    boolean autoRequested = false;

    /**
     * Preview read back during export, saved as the imagePath result, then recycled.
     */
    Bitmap maskBitmap = null;

    /**
     * 0 requests portrait segmentation, 1 scene segmentation; read in applyAutoResult.
     */
    int autoMode;
    AutoApplyingDialog autoApplyingDialog;
    /**
     * Latest segmentation request; callbacks that carry a different task are ignored, so an older
     * result cannot overwrite a newer one.
     */
    SegTask segmentTask;

    String imagePath;
    String projectImagePath;
    long projectId;
    /**
     * Layer frame from the intent, relative to projectRect; without it initSubviews fails the
     * screen.
     */
    FloatRect initialRect;
    float rotationDeg;
    int layerIndex;
    
    /**
     * touching makes the first frame of a stroke snapshot the old mask; strokeFinished makes the
     * next frame add the history entry.
     */
    boolean touching = false;
    boolean strokeFinished = false;
    /**
     * showAutoHint shows the hint only at 1; initSubviews sets 2 when the surface becomes ready
     * while it is not 1.
     */
    int hintState = 0;

    /**
     * Vertical brush offset in pixels from offsetSeekBar, subtracted in toTexturePoint so paint
     * lands above the finger.
     */
    float offsetY;
    /**
     * Kept for onTwoTouchDown, which compares how far the first finger moved before a second one
     * landed.
     */
    PointF touchDownPoint;
    PointF touchPoint;
    private Interactive interactive;
    int stepIdx;
    /**
     * Set to 5 by StepThreeRunnable, which then skips any later runs.
     */
    int currentStep;
    boolean isUseSelfPic=false;
    /**
     * Counts one-second waits in initSubviews for the GL renderer to exist.
     */
    int autoRetryCount = 0;

    /**
     * Set by the auto callbacks (1 and 2 portrait, 3 and 4 scene) and read by doneBtn only to
     * choose a stats event.
     */
    int resultType;
    /**
     * Parallel lists: index i of modeIcons pairs with index i of modeLabels in selectModeView.
     */
    List<ImageView> modeIcons = new ArrayList<>();
    List<TextView> modeLabels = new ArrayList<>();

    /**
     * Next tutorial action. It runs on single touch down, after reverse taps and after an auto
     * result is applied, and each step's runnable installs the following one.
     */
    Runnable pendingAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eraser);
        ButterKnife.bind(this);
        // Resets the shared editor state before anything loads; loadImages calls init again with
        // the decoded bitmap and the project id.
        EditorState.holder.init(null, -1);
        // Hint starts hidden; initInteractive decides whether and how to show it.
        showTabLottie(false, false);

        // Added in the same order as the labels below, because selectModeView matches icon and
        // label by index.
        modeIcons.add(eraseBtn);
        modeIcons.add(restoreBtn);
        modeIcons.add(reverseBtn);
        modeLabels.add(eraseTextView);
        modeLabels.add(restoreTextView);
        modeLabels.add(reverseTextView);
        //默认是擦除
        selectModeView(eraseBtn);

        // A non-opaque texture view lets what lies behind it show through the erased pixels of the
        // mask.
        surfaceView.setOpaque(false);
        surfaceView.setRenderer(this);

        // Intent extras: the source and background paths, project id, layer rect, rotation in
        // degrees and layer index, which defaults to 1.
        imagePath = getIntent().getStringExtra("imagePath");
        projectImagePath = getIntent().getStringExtra("projectImagePath");
        projectId = getIntent().getLongExtra("projectId", 0L);
        initialRect = (FloatRect) getIntent().getSerializableExtra("rect");
        rotationDeg = getIntent().getFloatExtra("rotation", 0f);
        layerIndex = getIntent().getIntExtra("layerIndex", 1);

        // The eye toggle for the background is offered only when layerIndex is 1 or more.
        ivEditEye.setVisibility(layerIndex < 1 ? View.GONE : View.VISIBLE);

        offsetSmallView.color = 0xaa6246fe;
        offsetSmallView.useBorder = false;
        // Both brush circles stay hidden until a touch or a slider drag shows them.
        offsetSmallView.setVisibility(View.INVISIBLE);
        offsetBigView.setVisibility(View.INVISIBLE);

        StatsTracker.logPageEvent("编辑页面", "橡皮擦", "点击总次数");

        // loadImages reads container's width and height, so it is posted with a delay on
        // tabContent instead of being called directly here.
        tabContent.postDelayed(this::loadImages, 48);
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();

        //交互式引导
        initInteractive();

        ivAutoHint.setVisibility(View.GONE);
        ((RelativeLayout.LayoutParams)ivAutoHint.getLayoutParams()).setMarginEnd(
                (int) (MyApplication.screenWidth * 0.3f) - ScreenUtil.dpToPx(8)
        );


        // After one second the hint shows only if hintState is 1 by then; initSubviews makes a
        // second attempt when the surface is ready.
        ThreadUtils.runOnUiDelayed(()->showAutoHint(), 1000);
        Runtime rt = Runtime.getRuntime();//Java中JVM内存主要分为三部分，已使用空间+未分配剩余空间+空闲空间
        // max - total + free is the heap still obtainable; it is logged in MB next to the ceiling
        // and the part not yet allocated.
        long maxMemory = rt.maxMemory() - rt.totalMemory() + rt.freeMemory();
        Log.e("EraserActivity", "onCreate: " +
                "total=" + rt.maxMemory() / (1024 * 1024) + "MB" +
                ", unlocated=" + (rt.maxMemory() - rt.totalMemory()) / (1024 * 1024) + "MB" +
                ", free=" + maxMemory / (1024 * 1024) + "MB");
    }
    
    private void showAutoHint() {
        // Any state other than 1 hides the hint and skips the animation.
        if(hintState!=1){
            ivAutoHint.setVisibility(View.GONE);
            return;
        }
        ivAutoHint.setVisibility(View.VISIBLE);
        float src = ivAutoHint.getTranslationY();
        float delta = ScreenUtil.dpToPx(20);
        // Five keyframes rise 20dp, fall back, rise and fall again over 2s, so the view ends where
        // it started and repeat calls do not drift.
        ObjectAnimator animator = ObjectAnimator.ofFloat(ivAutoHint,"translationY",
                src,src-delta,src,src-delta,src);
        animator.setDuration(2000);
        animator.start();
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Hidden once the two bounces finish.
                ivAutoHint.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    private void initInteractive(){
        // An id of 0 is the default when no tutorial is passed; stepIdx and the self-picture flag
        // shape the steps.
        int interactiveId = getIntent().getIntExtra("interactiveId",0);
        stepIdx = getIntent().getIntExtra("stepIdx",0);
        isUseSelfPic = getIntent().getBooleanExtra("isUseSelfPic",false);
        Interactive interactive = InteractiveData.getInstance().getInteractiveById(interactiveId);
        // Without a matching tutorial, show the tab hint in its counted, unforced form and skip
        // every dialog.
        if(interactive==null){
            showTabLottie(true, false);
            return;
        }
        this.interactive = interactive;
        // Tutorial 1 at step 1: the dialog offers Auto, and the path depends on whether the user's
        // own picture is in use.
        if(interactive.id==1&&stepIdx==1){
                InteractiveDialog dialog = new InteractiveDialog(this,interactive);
                dialog.configureStep(stepIdx,1,isUseSelfPic);
                // Cancelling the tutorial closes the dialog and the whole eraser screen.
                dialog.setCancelListener(()->{
                    dialog.dismiss();
                    finish();
                });
                dialog.setGuideListener(()->{
                    pendingAction = null;
                    // Own picture: the real auto flow runs, and the next dialog step waits in
                    // pendingAction until onAutoSuccess runs it on the UI thread.
                    if(isUseSelfPic){
                        System.currentTimeMillis();
                        ImageView autoBtn = findViewById(R.id.autoBtn);
                        pendingAction = ()-> ThreadUtils.runOnUi(()->{
                            //show lottie
                            ViewAnimator loadingLottie = new ViewAnimator(this);
                            // Overlay animation sized to tabContent's current size, added on top
                            // of the tab area.
                            loadingLottie.setAnimation("interactive/perfectme_save",42,true);
                            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(-1,-1);
                            lp.width = tabContent.getWidth();
                            lp.height = tabContent.getHeight();
                            tabContent.addView(loadingLottie,lp);
                            loadingLottie.play();
                            showTabLottie(true, true);
                            // Step 3; unconsumed overlay touches are forwarded to mainContainer so
                            // the user can paint through the dialog.
                            dialog.configureStep(stepIdx,3,isUseSelfPic);
                            dialog.setOkStickersUnConsumeDispatch(mainContainer,new EraserTouchListener(
                                    this));

                            // Replaces itself, so the following touch or auto result advances to
                            // the next guide step instead of repeating this one.
                            pendingAction = new EraserGuideRunnable(this,dialog);
                        });
                        showAutoModeDialog();
                    }else {
                        // Sample picture: a non-cancelable loading dialog covers the swap of the
                        // image texture for a bundled asset.
                        LoadingDialog dialog2 = new LoadingDialog(this);
                        dialog2.show();
                        dialog2.setCancelable(false);
                        long begin = System.currentTimeMillis();
                        ThreadUtils.runBackground(()->{
                            String expressionPic = interactive.getFileAssetsDir()+"抠图.png";
                            //特殊逻辑
                           if(interactiveId==1) expressionPic = interactive.getFileAssetsDir()+"抠图.png";
                            // Decoded to originalBitmap's size so the asset replaces the image
                            // texture at the same scale as the mask.
                            Bitmap bitmap = BitmapUtil2.decodeFileFit(expressionPic,originalBitmap.getWidth(),originalBitmap.getHeight());
                            surfaceView.queueEvent(()->{
                                try {

                                    // Texture upload has to run on the GL thread, hence
                                    // queueEvent.
                                    int texId = TextureLoader.loadTexture(bitmap, -1, true);
                                    EditorState holder = EditorState.holder;
                                    holder.imageTexture = texId;
                                    long e = System.currentTimeMillis();
                                    // Keeps the loading dialog up for at least 1500ms in total:
                                    // work that took 400ms waits 1100ms more, and work over 1500ms
                                    // waits 1ms.
                                    long delay = e-begin>1500?1:1500-e+begin;
                                    ThreadUtils.runOnUiDelayed(()->{
                                        surfaceView.requestRender(surfaceTexture);
                                        //移除loading
                                        dialog2.dismiss();
                                        //显示动画
                                        ViewAnimator loadingLottie = new ViewAnimator(this);
                                        loadingLottie.setAnimation("interactive/perfectme_save",42,true);
                                        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(-1,-1);
                                        lp.width = tabContent.getWidth();
                                        lp.height = tabContent.getHeight();
                                        tabContent.addView(loadingLottie,lp);
                                        loadingLottie.play();
                                        //显示对话框
                                        dialog.configureStep(stepIdx,2,isUseSelfPic);
                                        //点击确定后保存
                                        dialog.setGuideListener(()->{
                                            dialog.dismiss();
                                            startSaving();
                                            StatsTracker.logEventWithParam("编辑页面","交互式教程_多图层_步骤二_点击橡皮擦确定");
                                        });
                                    },delay);
                                }catch (Exception e){
                                    Log.e("EraserActivity", "onAutoSuccess: ",e);
                                }
                            });

                        });
                    }

                    StatsTracker.logEventWithParam("编辑页面","交互式教程_多图层_步骤二_点击Auto");

                });
                dialog.show();
        }
        // Tutorial 5 opens at step 2 with the tab hint forced, and stepIdx is overwritten to 1.
        if(interactive.id==5){
            showTabLottie(true, true);
            InteractiveDialog dialog = new InteractiveDialog(this,interactive);
            dialog.configureStep( 1,2,isUseSelfPic);
            stepIdx = 1;
            dialog.show();
            // Touches the overlay leaves unconsumed reach mainContainer, and each is logged with
            // whether it was handled.
            dialog.setOkStickersUnConsumeDispatch(mainContainer,new OkStickersLayoutGrand.TouchConsumeListener() {
                @Override
                public boolean onUnConsume(MotionEvent event) {
                    boolean m = mainContainer.dispatchTouchEvent(event);
                    Log.e("EraserActivity","onUnConsume: "+event.getX()+", "+event.getY()+"/"+m);
                    return m;
                }
            });
            // The first single touch down runs DialogSetupRunnable, which starts step 3.
            pendingAction = new DialogSetupRunnable(this,dialog);
        }
    }

    final void showTabLottie(boolean show, boolean force) {
        // Hiding also cancels the animation so it does not keep running unseen.
        if (!show) {
            tabLottie.setVisibility(View.INVISIBLE);
            animationView.cancelAnimation();
            return;
        }
        int count = StatusData.getInstance().getEraserLottieTimes();
        // Unforced calls stop once the stored count reaches 2: two plain sessions show the hint,
        // the third does not.
        if (!force && count >= 2) return;
        // Only sessions without a tutorial raise the stored count; forced tutorial showings leave
        // it alone.
        if(interactive==null) StatusData.getInstance().setEraserLottieTimes(++count);
        animationView.playAnimation();
        tabLottie.setVisibility(View.VISIBLE);
        // Hides the hint itself when the animation ends.
        animationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                tabLottie.setVisibility(View.INVISIBLE);
                animationView.cancelAnimation();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        tabLottie.setOnClickListener(v -> {
            // A tap on the hint stores 2, so later unforced calls return early.
            StatusData.getInstance().setEraserLottieTimes(2);
            tabLottie.setVisibility(View.INVISIBLE);
            animationView.cancelAnimation();
        });
    }

    private void loadImages() {
        // Decodes only the header to get dimensions; no pixels are allocated here.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        float imageRatio = (float) options.outWidth / (float) options.outHeight;
        // A 90° or 270° orientation swaps the aspect ratio: a 4000x3000 file tagged 90° gives
        // 0.75, not 1.333.
        if(BitmapUtil2.readPictureDegree(imagePath) % 180 != 0)
            imageRatio = options.outHeight / (float) options.outWidth;
        BitmapFactory.Options options2 = new BitmapFactory.Options();
        options2.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(projectImagePath, options2);
        float projectRatio = (float) options2.outWidth / (float) options2.outHeight;
        FloatSize layoutSize = new FloatSize(container.getWidth(), container.getHeight());
        // Each rect is the largest fit of its ratio in container; a null from either fails the
        // screen.
        imageRect = LayoutRects.fitToAspectOfSize(layoutSize, imageRatio);
        projectRect = LayoutRects.fitToAspectOfSize(layoutSize, projectRatio);
        if (imageRect == null || projectRect == null) {
            failAndFinish();
            return;
        }

        // Decoding runs on a background thread 160ms later; views are touched only after switching
        // back to the UI thread.
        ThreadUtils.runBackgroundDelayed(()->{
            // Face detection runs only outside tutorials, on a copy at most 200px wide: a 900x1200
            // rect gives 200x266.
            if(getIntent().getIntExtra("interactiveId",0)==0){
                float width;
                if(200>imageRect.width) width = (int)imageRect.width;
                else width = 200;
                int height = (int) (width*(imageRect.height/imageRect.width));
                Bitmap bitmap = BitmapUtil2.decodeFileFit(imagePath,(int)width,height);
                long begin = System.currentTimeMillis();
                FaceDetector.instance.detectFaceInfo(bitmap,new EraserFaceDetectListener(this,begin));
            }
            // Both images are decoded at their on-screen rect sizes, which bounds memory use and
            // matches the view sizes.
            originalBitmap = BitmapUtil2.decodeFileFit(imagePath, (int) imageRect.width, (int) imageRect.height);
            projectBitmap = BitmapUtil2.decodeFileFit(projectImagePath, (int) projectRect.width, (int) projectRect.height);
            if (originalBitmap == null) {
                failAndFinish();
                return;
            }
            Log.e("EraserActivity", "resize: " + originalBitmap.getWidth() + ", " + originalBitmap.getHeight() + " / " + projectBitmap.getWidth() + ", " + projectBitmap.getHeight() + " / " + imageRect.width + ", " + imageRect.height + " / " + projectRect.width + ", " + projectRect.height);
            // Rebuilds the editor state from the real bitmap; a missing or zero-width mask bitmap
            // means it failed.
            EditorState.holder.init(originalBitmap, projectId);
            if(EditorState.holder.maskBitmap==null||EditorState.holder.maskBitmap.getWidth()==0){
                failAndFinish();
            } else ThreadUtils.runOnUi(()->initSubviews());
        },160);
    }

    private void initSubviews() {
        // Gives up after four one-second waits (count 1 to 4), or when the intent supplied no
        // layer rect.
        if (autoRetryCount>3||initialRect == null) {
            failAndFinish();
            return;
        }

        // eraseRenderer is created in onGLSurfaceCreated, so its null means the GL surface does
        // not exist yet.
        if (eraseRenderer == null) {
            ThreadUtils.runOnUiDelayed(() -> {
                autoRetryCount++;
                initSubviews();
            }, 1000);
            return;
        }

        // Background occupies projectRect exactly.
        FrameLayout.LayoutParams backLp = (FrameLayout.LayoutParams)backImageView.getLayoutParams();
        backLp.leftMargin = projectRect.xInt();
        backLp.topMargin = projectRect.yInt();
        backLp.width = projectRect.wInt();
        backLp.height = projectRect.hInt();
        backImageView.setLayoutParams(backLp);

        imageView.setImageBitmap(originalBitmap);
        backImageView.setImageBitmap(projectBitmap);

        // The smart brush setting persists across sessions and defaults to on.
        boolean checked = PreferenceManager.getInstance().getPreferences().getBoolean("EraserSmartSwitch", true);
        ivSmartSwitch.setSelected(checked);
        // Layer frame in container coordinates is initialRect shifted by projectRect's origin; the
        // texture view and the original-image view share it.
        FrameLayout.LayoutParams imageLp = new FrameLayout.LayoutParams(initialRect.wInt(), initialRect.hInt());
        imageLp.leftMargin = initialRect.xInt() + projectRect.xInt();
        imageLp.topMargin = initialRect.yInt() + projectRect.yInt();
        surfaceView.setLayoutParams(imageLp);
        imageView.setLayoutParams(imageLp);
        surfaceView.setRotation(rotationDeg);
        imageView.setRotation(rotationDeg);
        // Pivot in the background's own coordinates is the layer center, so applyScale scales the
        // background around the same point as the layer.
        backImageView.setPivotX(initialRect.width / 2f + initialRect.x);
        backImageView.setPivotY(initialRect.height / 2f + initialRect.y);
        Log.e("EraserActivity", "initSubviews: 修改了backImageView的锚点");

        // 3.5% of image width matches the initial brush radius and radius slider progress 20
        // (20/800 + 0.01 = 0.035).
        offsetBigView.setRadius((int)(imageRect.width * 0.035));
        offsetSmallView.setRadius(ScreenUtil.dpToPx(3));
        // Starts the brush circles at the center of the tab area.
        updateOffsetViews(tabContent.getWidth() / 2, tabContent.getHeight() / 2);

        surfaceView.queueEventDelayed(() -> {
            EditorState holder = EditorState.holder;
            // Both textures are uploaded on the GL thread; the mask being edited starts as the
            // initial mask, and -1 from either upload fails the screen.
            holder.imageTexture = TextureLoader.loadTexture(holder.bitmap, -1, false);
            holder.initMaskTexture = TextureLoader.loadTexture(EditorState.holder.maskBitmap, -1, false);
            holder.maskTexture = EditorState.holder.initMaskTexture;
            if (holder.imageTexture == -1 || holder.initMaskTexture == -1) {
                failAndFinish();
                return;
            }

            Log.e("EraserActivity", "initSubviews:1 surfaceView" + Thread.currentThread());
            // Runs after the textures exist because the SurfaceTexture wraps imageTexture.
            setGLParamsOnGLThread(true);
            surfaceView.onSurfaceTextureSizeChanged(surfaceTexture, initialRect.wInt(), initialRect.hInt());
            surfaceView.requestRender(surfaceTexture);

            // wait for initial texture drawn
            ThreadUtils.runOnUiDelayed(() -> {
                surfaceReady = true;
                surfaceView.requestRender(surfaceTexture);
                // Tutorials start with a larger brush: progress 50 gives 50/800 + 0.01 = 7.25% of
                // image width.
                if(interactive!=null)  applyRadiusProgress(50);
                loadingDialog.dismiss();
                if(hintState==1) showAutoHint();
                else hintState=2;
            }, 1000);
        }, 48);


        // Listeners attach now, before surfaceReady; onDrawFrame ignores frames until it is set.
        initListeners();
    }

    private void setGLParamsOnGLThread(boolean init) {
        Log.e("EraserActivity", "setGLParamsOnGLThread: " + init);
        // A new SurfaceTexture on each call serves as the token for requestRender and the size
        // callback.
        surfaceTexture = new SurfaceTexture(EditorState.holder.imageTexture);

        eraseRenderer.clearPoints();
        // Opacity and hardness are set to 1.0 and 0.7 in both branches.
        eraseRenderer.setOpacity(1.0f);
        eraseRenderer.setHardness(0.7f);
        // Width over height of the view, which the brush needs because its radius is normalized to
        // view width.
        float ratio = (float) surfaceView.getWidth() / surfaceView.getHeight();
        eraseRenderer.setAspectRatio(ratio);
        int smart = ivSmartSwitch.isSelected() ? 1 : 0;
        eraseRenderer.setSmartMode(smart);

        if (init) {
            // First setup: radius 3.5% of image width, normalized by view width, in erase mode.
            eraseRenderer.setRadius(imageRect.width * 0.035f / surfaceView.getWidth()); // radius
            eraseRenderer.setMode(0);
        } else {
            // After a surface recreation the radius, zoom and mode come from the UI: progress 20
            // gives 0.035 of image width over view width.
            float radius = ((radiusSeekBar.getProgress() / 800f) + 0.01f) * imageRect.width / surfaceView.getWidth();
            eraseRenderer.setRadius(radius);
            eraseRenderer.setScale(surfaceView.getScaleX());
            eraseRenderer.setMode(eraseBtn.isSelected() ? 0 : 1);
        }
    }


    /**
     * Maps a touch in container pixels to texture coordinates where (0.5, 0.5) is the layer
     * center. Example with projectRect at (0, 100), layer (50, 50, 200x100), no offset, pan,
     * rotation or zoom: touch (150, 200) becomes (150, 100), then (0, 0) about the center, then
     * (100, 50) and (0.5, 0.5).
     */
    private PointF toTexturePoint(PointF touchPoint) {
        PointF offset = new PointF(touchPoint.x, touchPoint.y);
        // translate left-top to (0, 0)
        offset.x -= projectRect.xInt();
        offset.y -= projectRect.yInt();
        // translate offset-y
        offset.y -= offsetY;
        // translate image-center to (0, 0)
        offset.x -= initialRect.x + initialRect.width / 2f;
        offset.y -= initialRect.y + initialRect.height / 2f;
        // translate view-offset
        offset.x -= surfaceView.getTranslationX();
        offset.y -= surfaceView.getTranslationY();
        // rotate
        double rot = -surfaceView.getRotation() * Math.PI / 180;
        double x = offset.x * Math.cos(rot) - offset.y * Math.sin(rot);
        double y = offset.x * Math.sin(rot) + offset.y * Math.cos(rot);
        offset.x = (float)x;
        offset.y = (float)y;
        // translate (0, 0) back to left-top
        offset.x += initialRect.width * surfaceView.getScaleX() / 2f;
        offset.y += initialRect.height * surfaceView.getScaleY() / 2f;
        // normalize
        offset.x /= initialRect.width;
        offset.y /= initialRect.height;
        // cancel scale
        offset.x /= surfaceView.getScaleX();
        offset.y /= surfaceView.getScaleY();
        return offset;
    }

    @Override
    public void onDrawFrame(SurfaceTexture surfaceTexture) {
        // No drawing until the initial textures are ready.
        if (!surfaceReady) return;
        EditorState holder = EditorState.holder;
        // Mask framebuffer size is the bitmap size times the state's scale, not the view size.
        int fbW = (int) (originalBitmap.getWidth() * holder.scale);
        int fbH = (int) (originalBitmap.getHeight() * holder.scale);

        // reverse the mask
        if (reverseRequested) {
            Log.e("EraserActivity", "onDrawFrame: reverse");
            // generate reverse mask tex
            holder.lastMaskTexture = holder.maskTexture;
            tempMaskBuffer.bind(fbW, fbH);
            GLES20.glViewport(0, 0, fbW, fbH);
            effectRenderer.draw(holder.maskTexture, GlBuffers.vertexBuffer, GlBuffers.textureBuffer);
            tempMaskBuffer.unbind();
            holder.maskTexture = tempMaskBuffer.getTexture();

            // tempMaskBuffer's texture is now the live mask, so a new temp buffer takes its place;
            // the old maskBuffer is kept as lastBuffer and a fresh one receives this frame's
            // drawing.
            tempMaskBuffer = new FrameBuffer();
            holder.lastBuffer = maskBuffer;
            maskBuffer = new FrameBuffer();
        }

        Log.e("EraserActivity", "onDrawFrame: fbW=" + fbW + ", fbH=" + fbH + ", " + touching + ", " + strokeFinished);
        // First frame after touch down: the pre-stroke mask and buffer are saved for undo and
        // drawing moves to a fresh buffer. Clearing touching makes this happen once per stroke.
        if (touching) {
            Log.e("EraserActivity", "onDrawFrame: " + strokeFinished);
            touching = false;
            holder.lastMaskTexture = holder.maskTexture;
            holder.lastBuffer = maskBuffer;
            maskBuffer = new FrameBuffer();
        }

        // draw to mask buffer
        maskBuffer.bind(fbW, fbH);
        GLES20.glViewport(0, 0, fbW, fbH);
        eraseRenderer.draw(holder.imageTexture, holder.maskTexture, GlBuffers.vertexBuffer, GlBuffers.textureBuffer, GlBuffers.textureBuffer);

        Bitmap eraserBitmap = null;
        // glReadPixels reads the bound framebuffer, so the mask result must be read before unbind.
        if (exportRequested) {
            eraserBitmap = readEraserBitmap();
        }
        maskBuffer.unbind();
        // From now on the mask texture being edited is this frame's output.
        holder.maskTexture = maskBuffer.getTexture();

        // The end of a stroke records one history entry, erase for mode 0 and restore otherwise,
        // from the saved pre-stroke state to this frame.
        if (strokeFinished) {
            if(eraseRenderer.mode==0) EditorState.holder.addEraseHistory(holder.lastBuffer, maskBuffer, holder.lastMaskTexture, holder.maskTexture);
            else EditorState.holder.addRestoreHistory(holder.lastBuffer, maskBuffer, holder.lastMaskTexture, holder.maskTexture);
            strokeFinished = false;
        }
        if (reverseRequested) {
            EditorState.holder.addReverseHistory(holder.lastBuffer, maskBuffer, holder.lastMaskTexture, holder.maskTexture);
            reverseRequested = false;
        }
        // draw to surface view
        Log.e("EraserActivity", "onDrawFrame: " + holder.maskTexture + ", surfaceViewW =" + surfaceView.getWidth() + ", H =" + surfaceView.getHeight());
        // Preview draws to the view at view size, not framebuffer size.
        GLES20.glViewport(0, 0, surfaceView.getWidth(), surfaceView.getHeight());
        previewRenderer.draw(holder.imageTexture, holder.maskTexture, GlBuffers.vertexBuffer, GlBuffers.textureBuffer, GlBuffers.textureBuffer);

        // Runs after the preview draw so the readSurfaceBitmap call inside exportAndFinish reads
        // the composed preview.
        if (exportRequested) {
            exportAndFinish(eraserBitmap);
        }

        if (autoRequested) {
            // Auto segmentation starts from the same composed preview, read on the GL thread.
            applyAutoResult(readSurfaceBitmap());
        }
    }

    /**
     * Runs on the GL thread from onDrawFrame; file writes happen here, and only the result
     * delivery switches to the UI thread.
     */
    private void exportAndFinish(final Bitmap eraseBmp) {
        // A null bitmap means the readback ran out of memory; saving is aborted and doneBtn
        // re-enabled so the user can retry.
        if (eraseBmp == null) {
            exportRequested = false;
            ThreadUtils.runOnUi(() -> {
                if (savingDialog != null) savingDialog.dismiss();
                doneBtn.setEnabled(true);
                Toast.makeText(this, R.string.MemoryLimited, Toast.LENGTH_SHORT).show();
            });
            return;
        }
        // Timestamped names in a hidden .temp directory; the mask file gets an -eraser suffix so
        // the two paths differ.
        String erasePngPath = FileUtil.createPicsKitDir(".temp") + FileUtil.getCurrentTimestamp() + "-eraser.png";
        FileUtil.saveBitmapAsPng(eraseBmp, erasePngPath);
        // Recycled right after saving because only the path is returned.
        if (!eraseBmp.isRecycled()) {
            eraseBmp.recycle();
        }

        //生成预览图
        maskBitmap = readSurfaceBitmap();
        // Cleared here after the eraser bitmap is used; a failed preview readback still clears it,
        // so the user must tap done again.
        exportRequested = false;
        if (maskBitmap == null) {
            ThreadUtils.runOnUi(() -> {
                if (savingDialog != null) savingDialog.dismiss();
                doneBtn.setEnabled(true);
                Toast.makeText(this, R.string.MemoryLimited, Toast.LENGTH_SHORT).show();
            });
            return;
        }

        String projectPngPath = FileUtil.createPicsKitDir(".temp") + FileUtil.getCurrentTimestamp() + ".png";
        FileUtil.saveBitmapAsPng(maskBitmap, projectPngPath);
        if (!maskBitmap.isRecycled()) {
            maskBitmap.recycle();
        }
        // Returns RESULT_OK with both paths, the layer's on-screen rect after pan and zoom, and
        // its rotation.
        ThreadUtils.runOnUi(() -> {
            if (savingDialog != null) savingDialog.dismiss();
            Intent intent = new Intent(this, EditActivity.class);
            intent.putExtra("eraserPath", erasePngPath);
            intent.putExtra("imagePath", projectPngPath);
            FloatRect realRect = getResultRect();
            intent.putExtra("resultRect", realRect);
            intent.putExtra("rotation", surfaceView.getRotation());
            setResult(RESULT_OK, intent);
            finish();
        });
    }

    /**
     * Must be called while the mask framebuffer is bound. RGBA needs 4 bytes per pixel, so
     * 1000x800 needs 3,200,000 bytes of direct buffer.
     */
    private Bitmap readEraserBitmap() {
        final Bitmap eraserBmp;
        int fbW = (int) (originalBitmap.getWidth() * EditorState.holder.scale);
        int fbH = (int) (originalBitmap.getHeight() * EditorState.holder.scale);
        int size = fbW * fbH * 4;
        try {
            ByteBuffer buf = ByteBuffer.allocateDirect(size);
            buf.position(0);
            GLES20.glReadPixels(0, 0, fbW, fbH, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buf);
            Bitmap bmpT = Bitmap.createBitmap(fbW, fbH, Bitmap.Config.ARGB_8888);
            bmpT.copyPixelsFromBuffer(buf);

            buf.clear();
            // Scaled to view size, then flipped and mirrored to reorient the bottom-up rows that
            // glReadPixels returns.
            bmpT = BitmapUtil2.scaleToFit(bmpT, surfaceView.getWidth(), surfaceView.getHeight());
            bmpT = BitmapUtil2.flipHorizontal(bmpT, true);

            Bitmap maskBmp = bmpT;
            eraserBmp = BitmapUtil2.mirrorBitmap(maskBmp);
            // The intermediate is recycled only when the mirror produced a new bitmap.
            if (maskBmp != eraserBmp && !maskBmp.isRecycled()) {
                maskBmp.recycle();
            }
            return eraserBmp;
        } catch (Error e) {
            return null;
        }
    }

    /**
     * Reads the view's default framebuffer at view size, so it has to run after the preview draw
     * in the same frame.
     */
    private Bitmap readSurfaceBitmap() {
        int fbW = surfaceView.getWidth();
        int fbH = surfaceView.getHeight();
        int size = fbW * fbH * 4;
        try {
            ByteBuffer buf = ByteBuffer.allocateDirect(size);
            buf.position(0);
            GLES20.glReadPixels(0, 0, fbW, fbH, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buf);
            Bitmap preview = Bitmap.createBitmap(fbW, fbH, Bitmap.Config.ARGB_8888);
            preview.copyPixelsFromBuffer(buf);
            // Rotating 180° and then mirroring reorients the bottom-up rows that glReadPixels
            // returns.
            preview = BitmapUtil2.rotateBitmap(preview, 180);
            Bitmap mirror_h = BitmapUtil2.mirrorBitmap(preview);
            if (preview != mirror_h && !preview.isRecycled()) {
                preview.recycle();
            }
            return mirror_h;
        } catch (Error e) {
            return null;
        }
    }

    /**
     * Scales the view around its center: left 100, width 200, tx 20 and scale 1.5 give center 220,
     * width 300 and left edge 70.
     */
    private FloatRect getResultRect() {
        float scale = surfaceView.getScaleX();
        float w = surfaceView.getWidth() * scale;
        float h = surfaceView.getHeight() * scale;
        float tx = surfaceView.getTranslationX();
        float ty = surfaceView.getTranslationY();
        float x = surfaceView.getLeft() + tx + surfaceView.getWidth() / 2;
        float y = surfaceView.getTop() + ty + surfaceView.getHeight() / 2;
        return new FloatRect(x - w / 2f, y - h / 2f, w, h);
    }

    private void updateOffsetViews(float cx, float cy) {
        // The small dot (6dp across) sits at the finger, and the large brush circle sits offsetY
        // above it.
        float dy = offsetY;
        int bigR = ScreenUtil.dpToPx(3) * 2;
        int w = offsetBigView.diameter;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(bigR, bigR);
        lp.leftMargin = (int) (cx - bigR / 2);
        lp.topMargin = (int) (cy - bigR / 2);
        offsetSmallView.setLayoutParams(lp);
        lp = new FrameLayout.LayoutParams(w, w);
        lp.leftMargin = (int) (cx - w / 2);
        lp.topMargin = (int) (cy - w / 2 - dy);
        offsetBigView.setLayoutParams(lp);
    }

    private void initListeners() {
        touchPointView.twoTouchListener = new TouchPointView.TwoTouchListener() {
            @Override
            public void onTwoTouchDown() {
                // Cleared so the pinch does not start a stroke snapshot.
                touching = false;
                surfaceView.queueEvent(() -> {
                    double toRb = Math.pow(touchDownPoint.x-touchPoint.x,2)+Math.pow(touchDownPoint.y-touchPoint.y,2);
                    toRb = Math.pow(toRb,0.5);
                    Log.e("EraserActivity", "onDoubleDown: "+touchDownPoint.toString()+touchPoint.toString()+toRb);
                    // If the first finger moved less than 10dp before the second landed, the mask
                    // goes back to the pre-stroke texture, undoing the dab the pinch began with.
                    if(toRb<ScreenUtil.dpToPx(10)){
                        EditorState.holder.maskTexture = EditorState.holder.lastMaskTexture;
                    } //否则不处理
                    // The stroke's points are dropped on either outcome so the pinch does not
                    // paint.
                    eraseRenderer.clearPoints();
                    surfaceView.requestRender(surfaceTexture);
                });
            }

            @Override
            public void onScale(float scale) {
                // Zoom and pan go through applyScale and applyTranslation, which move the three
                // image views together.
                applyScale(scale);
            }

            @Override
            public int onConstrainPan(float tx, float ty) {
                return applyTranslation(tx, ty);
            }

            @Override
            public void onTwoTouchUp() {
            }

            @Override
            public boolean onRotate(float deg) {
                // Returning false leaves rotation alone; the layer keeps the rotation it arrived
                // with.
                return false;
            }
        };

        touchPointView.singleTouchListener = new TouchPointView.SingleTouchListener() {
            @Override
            public void onTouchDown(PointF point) {
                // A tutorial step waiting in pendingAction runs before the stroke begins.
                if(pendingAction!=null) pendingAction.run();
                offsetSmallView.setVisibility(View.VISIBLE);
                offsetBigView.setVisibility(View.VISIBLE);
                touchDownPoint = point;
                EraserActivity.this.touchPoint = point;
                // Read by the next frame, which snapshots the mask for undo.
                touching = true;
                updateOffsetViews(point.x, point.y);
                surfaceView.queueEvent(() -> {
                    // Points are mapped on the UI thread's values inside the GL event;
                    // toTexturePoint reads the current view transform and offsetY.
                    eraseRenderer.addPoint(toTexturePoint(point));
                    surfaceView.requestRender(surfaceTexture);
                });
            }

            @Override
            public void onTouchMove(PointF point) {
                EraserActivity.this.touchPoint = point;
                updateOffsetViews(point.x, point.y);
                surfaceView.queueEvent(() -> {
                    eraseRenderer.addPoint(toTexturePoint(point));
                    surfaceView.requestRender(surfaceTexture);
                });
            }

            @Override
            public void onTouchUp(PointF point) {
                touching = false;
                // The next frame records the history entry; points are cleared so later frames
                // stop painting.
                strokeFinished = true;
                surfaceView.queueEvent(() -> {
                    eraseRenderer.clearPoints();
                    surfaceView.requestRender(surfaceTexture);
                });
                if(interactive!=null&&interactive.id==5){
                    if(eraseBtn.isSelected())
                        StatsTracker.logEventWithParam("编辑页面","交互式教程_橡皮擦_步骤二_擦除贴纸");
                    else StatsTracker.logEventWithParam("编辑页面","交互式教程_橡皮擦_步骤二_恢复擦除");
                }
            }
        };

        // Default progress 20 matches the initial radius of 0.035; setProgress here does not reach
        // the listener's update path because fromUser is false.
        radiusSeekBar.setProgress(20);
        radiusSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Programmatic changes are skipped; applyRadiusProgress applies the same updates
                // itself.
                if (!fromUser) return;
                // Progress maps to a fraction of image width: 0 gives 0.01, 20 gives 0.035, 100
                // gives 0.135.
                float r = progress / 800f + 0.01f;
                offsetBigView.setRadius((int) (imageRect.width * r));
                // Re-centers the circles on the small dot's current center so they resize in
                // place.
                updateOffsetViews(offsetSmallView.getLeft() + offsetSmallView.getWidth() / 2,
                        offsetSmallView.getTop() + offsetSmallView.getHeight() / 2);
                float br = imageRect.width * r / surfaceView.getWidth();
                surfaceView.queueEvent(() -> eraseRenderer.setRadius(br)); // should update renderer for direct draw
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                Log.e("EraserActivity", "onStartTrackingTouch: ");
                offsetSmallView.setVisibility(View.VISIBLE);
                offsetBigView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Log.e("EraserActivity", "onStopTrackingTouch: ");
                // Mode is re-sent from the selected button when the drag ends.
                surfaceView.queueEvent(() -> eraseRenderer.setMode(eraseBtn.isSelected() ? 0 : 1));
            }
        });

        offsetSeekBar.setProgress(0);
        offsetSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!fromUser) return;
                // Offset goes up to 20% of image height: height 1000 and progress 50 give 100px.
                offsetY = imageRect.height * (progress / 100f * 0.2f);
                updateOffsetViews(offsetSmallView.getLeft() + offsetSmallView.getWidth() / 2,
                        offsetSmallView.getTop() + offsetSmallView.getHeight() / 2);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                offsetSmallView.setVisibility(View.VISIBLE);
                offsetBigView.setVisibility(View.VISIBLE);
                offsetBigView.postInvalidate();
                StatsTracker.logPageEvent("橡皮擦", "偏移", "点击");
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        ivCompare.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While pressed, the unedited original shows over the texture view; returning true
                // keeps move and up events coming.
                if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                    imageView.setVisibility(View.VISIBLE);
                } else {
                    imageView.setVisibility(View.INVISIBLE);
                }
                return true;
            }
        });

        // The three history listeners share one pattern: on the GL thread, the mask texture and
        // buffer switch to the entry's old or new state, then a frame is requested.
        EditorState.holder.eraseListener = new EditorState.StateListener() {
            @Override
            public void onRedo(HistoryState state) {
                surfaceView.queueEvent(() -> {
                    EditorState.holder.maskTexture = state.newTexture;
                    maskBuffer = state.newBuffer;
                    surfaceView.requestRender(surfaceTexture);
                });
            }

            @Override
            public void onUndo(HistoryState state) {
                surfaceView.queueEvent(() -> {
                    EditorState.holder.maskTexture = state.oldTexture;
                    Log.e("EraserActivity", "onUndo: " + state.oldTexture);
                    // A null old buffer is replaced with a fresh one so onDrawFrame always has a
                    // buffer to bind.
                    if ((maskBuffer = state.oldBuffer) == null) {
                        maskBuffer = new FrameBuffer();
                    }
                    surfaceView.requestRender(surfaceTexture);
                });
            }
        };

        EditorState.holder.restoreListener = new EditorState.StateListener() {
            @Override
            public void onRedo(HistoryState state) {
                surfaceView.queueEvent(() -> {
                    EditorState.holder.maskTexture = state.newTexture;
                    maskBuffer = state.newBuffer;
                    surfaceView.requestRender(surfaceTexture);
                });
            }

            @Override
            public void onUndo(HistoryState state) {
                Log.e("EraserActivity", "onUndo: " + state.oldTexture + "," + state.newTexture);
                surfaceView.queueEvent(() -> {
                    EditorState.holder.maskTexture = state.oldTexture;
                    if ((maskBuffer = state.oldBuffer) == null) {
                        maskBuffer = new FrameBuffer();
                    }
                    surfaceView.requestRender(surfaceTexture);
                });
            }
        };

        EditorState.holder.reverseListener = new EditorState.StateListener() {
            @Override
            public void onRedo(HistoryState state) {
                surfaceView.queueEvent(() -> {
                    EditorState.holder.maskTexture = state.newTexture;
                    maskBuffer = state.newBuffer;
                    surfaceView.requestRender(surfaceTexture);
                });
            }

            @Override
            public void onUndo(HistoryState state) {
                surfaceView.queueEvent(() -> {
                    EditorState.holder.maskTexture = state.oldTexture;
                    if ((maskBuffer = state.oldBuffer) == null) {
                        maskBuffer = new FrameBuffer();
                    }
                    surfaceView.requestRender(surfaceTexture);
                });
            }
        };

        opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Opacity has no fromUser check, so programmatic changes apply too; easeOpacity
                // keeps the low end above zero.
                float f = progress / 100f;
                float f1 = easeOpacity(f, 0.3f, 0.2f);
                offsetBigView.setOpacity(f1);
                surfaceView.queueEvent(() -> {
                    eraseRenderer.setOpacity(f1);
                    surfaceView.requestRender(surfaceTexture);
                });
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                offsetSmallView.setVisibility(View.VISIBLE);
                offsetBigView.setVisibility(View.VISIBLE);
                StatsTracker.logPageEvent("橡皮擦", "不透明度", "点击");
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        hardnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Hardness is the slider value over 100, 0 to 1, sent to both the preview circle
                // and the renderer.
                float f = progress / 100f;
                offsetBigView.setHardness(f);
                surfaceView.queueEvent(() -> {
                    eraseRenderer.setHardness(f);
                    surfaceView.requestRender(surfaceTexture);
                });
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                offsetSmallView.setVisibility(View.VISIBLE);
                offsetBigView.setVisibility(View.VISIBLE);
                StatsTracker.logPageEvent("橡皮擦", "硬度", "点击");
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    // below delta the value follows a cubic curve that starts at slope
    private float easeOpacity(float f, float delta, float slope) {
        // With the arguments used here (0.3, 0.2): f=0 gives 0.2, f=0.15 gives 0.2125, and f=0.3
        // gives 0.3 with slope 1, so the curve joins the identity above delta without a jump.
        if (f > delta) return f;
        float t = f / delta;
        float a = 2f * delta - 3f * slope;
        float b = 2f * slope - delta;
        return (b * t + a) * t * t + slope;
    }

    private void applyScale(float scale) {
        // minimal scaling = 30dp
        float minScale = (float) ScreenUtil.dpToPx(30) / (surfaceView.getWidth() > surfaceView.getHeight() ? surfaceView.getHeight() : surfaceView.getWidth());
        touchPointView.minScale = minScale;
        // The lower clamp keeps the shorter side at 30dp or more: 90px for 30dp on a 900px side
        // gives a minimum of 0.1.
        if (scale < minScale) scale = minScale;
        // NaN passes the min check unchanged, and a zero-size view makes minScale infinite; both
        // cases fall back to 1.
        if (Float.isNaN(scale) || Float.isInfinite(scale) || scale <= 0) scale = 1;
        surfaceView.setScaleX(scale);
        surfaceView.setScaleY(scale);
        backImageView.setScaleX(scale);
        backImageView.setScaleY(scale);
        imageView.setScaleX(scale);
        imageView.setScaleY(scale);
        // The brush learns the zoom so its on-screen size stays consistent with the scaled view.
        surfaceView.queueEvent(() -> eraseRenderer.setScale(surfaceView.getScaleX()));
    }

    // returns 0 without snapping, 1 when snapped horizontally, 2 when snapped vertically
    private int applyTranslation(float dx, float dy) {
        int snap;

        float trX = surfaceView.getTranslationX() + dx;
        float trY = surfaceView.getTranslationY() + dy;
        float centerX = tabContent.getWidth() / 2, centerY = tabContent.getHeight() / 2;
        float snapOffset = ScreenUtil.dpToPx(10);
        float imageCenterX = surfaceView.getLeft() + surfaceView.getWidth() / 2 + trX;
        float imageCenterY = surfaceView.getTop() + surfaceView.getHeight() / 2 + trY;

        // The layer center snaps to the tab center when it comes within 10dp on an axis.
        if (Math.abs(imageCenterX - centerX) < snapOffset) {
            snap = 1;
            trX = centerX - surfaceView.getWidth() / 2 - surfaceView.getLeft();
        } else {
            snap = 0;
        }

        if (Math.abs(imageCenterY - centerY) < snapOffset) {
            // A vertical snap overwrites the result, so when both axes snap the method returns 2.
            snap = 2;
            trY = centerY - surfaceView.getHeight() / 2 - surfaceView.getTop();
        }

        // The same translation applies to all three image views, and toTexturePoint subtracts it
        // when mapping touches.
        imageView.setTranslationX(trX);
        imageView.setTranslationY(trY);
        surfaceView.setTranslationX(trX);
        surfaceView.setTranslationY(trY);
        backImageView.setTranslationX(trX);
        backImageView.setTranslationY(trY);
        return snap;
    }

    @Override
    public void onGLSurfaceCreated(GlSurface surface) {
        Log.e("EraserActivity", "onGLSurfaceCreated: ");
        // A renderer that already exists means the surface was recreated; brush settings are then
        // restored from the UI.
        boolean initialized = (eraseRenderer != null);
        eraseRenderer = new BrushRenderer();
        previewRenderer = new PreviewRenderer();
        effectRenderer = new EffectRenderer();
        // Renderers and framebuffers are rebuilt because GL objects belong to the surface's
        // context.
        maskBuffer = new FrameBuffer();
        tempMaskBuffer = new FrameBuffer();

        if (initialized) setGLParamsOnGLThread(false);
    }

    @Override
    public void onGLSurfaceChanged(int width, int height) {
        Log.e("EraserActivity", "onGLSurfaceChanged: " + width + ", " + height);
    }

    private void failAndFinish() {
        // Posts to the UI thread, so loading, background and GL threads can all call it.
        runOnUiThread(() -> {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            Toast.makeText(this, R.string.MemoryLimited, Toast.LENGTH_LONG).show();
            setResult(RESULT_CANCELED);
            finish();
        });
    }

    @OnClick({R.id.doneBtn, R.id.backBtn, R.id.eraseBtn,
            R.id.ivRedo, R.id.ivUndo, R.id.eraseSettingBtn, R.id.ivSettingDone, R.id.restoreBtn,
            R.id.ivSmartSwitch, R.id.reverseBtn, R.id.ivHelp, R.id.autoBtn,R.id.ivEditEye
    })
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.doneBtn:
                // resultType only chooses which stats event follows the save; the export is the
                // same for all.
                startSaving();
                if(resultType==1) 	StatsTracker.logEventWithParam("编辑页面","橡皮擦_智能_人像_百度_确定");
                else if(resultType==2) 	StatsTracker.logEventWithParam("编辑页面","橡皮擦_智能_人像_离线SDK_确定");
                else if(resultType==3) 	StatsTracker.logEventWithParam("编辑页面","橡皮擦_智能_景物_抠图_确定");
                else if(resultType==4) 	StatsTracker.logEventWithParam("编辑页面","橡皮擦_智能_景物_离线SDK_确定");
                break;
            case R.id.backBtn:
                finish();
                break;
            case R.id.autoBtn:
                showAutoModeDialog();
                break;
            case R.id.eraseBtn:
                selectEraseMode();
                break;
            case R.id.restoreBtn:
                selectRestoreMode();
                break;
            case R.id.reverseBtn:
                reverseMask();
                // A waiting tutorial step also advances on a reverse tap.
                if(pendingAction!=null) pendingAction.run();
                break;
            case R.id.ivUndo:
                StatsTracker.logPageEvent("编辑页面", "橡皮擦", "撤销");
                EditorState.holder.undo();
                break;
            case R.id.ivRedo:
                StatsTracker.logPageEvent("编辑页面", "橡皮擦", "重做");
                EditorState.holder.redo();
                break;
            case R.id.eraseSettingBtn:
                settingContainer.setVisibility(View.VISIBLE);
                break;
            case R.id.ivSettingDone:
                settingContainer.setVisibility(View.GONE);
                break;
            case R.id.ivSmartSwitch:
                ivSmartSwitch.setSelected(!ivSmartSwitch.isSelected());
                // The saved switch state is written from the toggled selection and sent to the
                // renderer as 1 or 0.
                PreferenceManager.getInstance().getPreferences().getBoolean("EraserSmartSwitch", true);
                PreferenceManager.getInstance().getPreferences().putBoolean("EraserSmartSwitch", ivSmartSwitch.isSelected());
                surfaceView.queueEvent(() -> eraseRenderer.setSmartMode(ivSmartSwitch.isSelected() ? 1 : 0));
                break;
            case R.id.ivEditEye: //显示或隐藏背景层
                view.setSelected(!view.isSelected());
                // A selected eye hides the background layer; selecting it again shows it.
                backImageView.setVisibility(view.isSelected()? View.INVISIBLE:View.VISIBLE);
                break;
            case R.id.ivHelp:
                Intent intent = new Intent(this, GuideActivity.class);
                // Opens the guide screen with the fifth tutorial from the config list.
                intent.putExtra("tutorial", (Serializable) ConfigManager.getInstance().getTutorials().get(4));
                startActivity(intent);
                StatsTracker.logPageEvent("教程", "功能页面", "");
                break;
        }
    }

    /**
     * Export happens in the next drawn frame; doneBtn stays disabled so exportRequested is not set
     * twice. The flag is set on the GL thread, between frames, as onDrawFrame reads it twice.
     */
    final void startSaving() {
        doneBtn.setEnabled(false);
        savingDialog = new LoadingDialog(this);
        savingDialog.show();
        // Non-cancelable, so it stays until exportAndFinish dismisses it on success or failure.
        savingDialog.setCancelable(false);

        surfaceView.queueEvent(() -> {
            exportRequested = true;
            surfaceView.requestRender(surfaceTexture);
        });

        StatsTracker.logPageEvent("编辑页面", "橡皮擦", "橡皮擦确定");
    }

    private void selectEraseMode() {
        selectModeView(eraseBtn);
        surfaceView.queueEvent(() -> {
            // Leftover stroke points are cleared so they are not drawn in the new mode.
            eraseRenderer.clearPoints();
            eraseRenderer.setMode(0);
        });
        StatsTracker.logPageEvent("编辑页面", "橡皮擦", "擦除");
    }

    final void selectRestoreMode() {
        selectModeView(restoreBtn);
        surfaceView.queueEvent(() -> {
            eraseRenderer.clearPoints();
            Log.e("EraserActivity", "onClick: mode=1");
            eraseRenderer.setMode(1);
        });
        StatsTracker.logPageEvent("编辑页面", "橡皮擦", "恢复");
    }

    private void reverseMask() {
        surfaceView.queueEvent(() -> {
            // The flag is set on the GL thread; the requested frame does the reverse pass and its
            // history entry.
            eraseRenderer.clearPoints();
            reverseRequested = true;
            surfaceView.requestRender(surfaceTexture);
        });
        StatsTracker.logPageEvent("编辑页面", "橡皮擦", "反转");
    }

    private void showAutoModeDialog() {
        AutoModeSelectDialog dialog = AutoModeSelectDialog.create(this);
        dialog.show();
        dialog.listener = new AutoModeSelectDialog.ModeSelectListener() {
            @Override
            public void onSceneClick(AutoModeSelectDialog dialog) {
                dialog.dismiss();
                // Scene sets mode 1 and portrait sets mode 0, each before startAuto reads
                // autoMode.
                autoMode = 1;
                startAuto();
                StatsTracker.logEventWithParam("编辑页面","橡皮擦_智能_景物_点击");
            }

            @Override
            public void onPortraitClick(AutoModeSelectDialog dialog) {
                dialog.dismiss();
                autoMode = 0;
                startAuto();
                StatsTracker.logEventWithParam("编辑页面","橡皮擦_智能_人像_点击");
            }
        };
    }

    private void startAuto() {
        StatsTracker.logPageEvent("编辑页面", "橡皮擦", "智能");
        autoApplyingDialog = new AutoApplyingDialog(this, getString(R.string.Auto_processing), 8000L, 90L);
        autoApplyingDialog.setCancelable(false);
        autoApplyingDialog.show();
        // Cancelling only dismisses the dialog; applyAutoResult and the segmentation callbacks
        // check isShowing and drop their results.
        autoApplyingDialog.setCancelListener(() -> {
            StatsTracker.logPageEvent("橡皮擦", "应用", "取消");
            StatsTracker.logPageEvent("橡皮擦", "智能", "取消");
            if (autoApplyingDialog != null) {
                autoApplyingDialog.dismiss();
            }
        });
        surfaceView.queueEvent(() -> {
            // The next frame reads the preview and passes it to applyAutoResult on the GL thread.
            autoRequested = true;
            surfaceView.requestRender(surfaceTexture);
        });
    }

    /**
     * Called on the GL thread from onDrawFrame with the composed preview; dialog and toast work
     * goes back to the UI thread.
     */
    private void applyAutoResult(final Bitmap bitmap) {
        autoRequested = false;
        // Null means the readback ran out of memory.
        if (bitmap == null) {
            ThreadUtils.runOnUi(() -> {
                if (autoApplyingDialog != null && autoApplyingDialog.isShowing())
                    autoApplyingDialog.dismiss();
                ToastUtil.showToast(R.string.MemoryLimited);
            });
            return;
        }
        autoRequested = false;
        // A dialog that was already dismissed means the user cancelled, so no segmentation starts.
        if (autoApplyingDialog == null || !autoApplyingDialog.isShowing()) return;

        // A fully transparent preview has nothing to segment; the dialog closes without a result.
        if (BitmapUtil2.isTransparent(bitmap)) {
            ThreadUtils.runOnUi(() -> {
                if (autoApplyingDialog != null && autoApplyingDialog.isShowing())
                    autoApplyingDialog.dismiss();
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            });
            return;
        }
        // A new task on every run; callbacks compare against it to drop stale results.
        segmentTask = new SegTask();
        if (autoMode == 1) {
            // Scene mode pairs the original, scaled to preview size, with a copy of the preview.
            Bitmap bitmap1 = Bitmap.createScaledBitmap(originalBitmap, bitmap.getWidth(), bitmap.getHeight(), false);
            Bitmap bitmap2 = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            if (bitmap1 == null || bitmap2 == null) {
                ThreadUtils.runOnUi(() -> {
                    if (autoApplyingDialog != null && autoApplyingDialog.isShowing())
                        autoApplyingDialog.dismiss();
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                });
                return;
            }

            // For previews larger than 40px, only preview pixels inside a rounded red rect survive
            // (SRC_IN): 400x300 keeps (5, 5) to (390, 290).
            if (bitmap.getWidth() > 40 && bitmap.getHeight() > 40) {
                Canvas canvas = new Canvas(bitmap2);
                Paint paint = new Paint();
                paint.setColor(Color.RED);
                int expand = 5;
                RectF rect = new RectF(expand, expand, bitmap.getWidth() - 10, bitmap.getHeight() - 10);
                canvas.drawRoundRect(rect, 20, 15, paint);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                canvas.drawBitmap(bitmap, 0, 0, paint);
            } else {
                // Previews of 40px or less go in unchanged, and the original preview is then not
                // recycled below.
                bitmap2 = bitmap;
            }

            if (bitmap2 != bitmap && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            Bitmap finalBmp = bitmap2;
            SegmentHelper.getInstance().segmentWithOpenCvOrHuman(bitmap1, bitmap2, segmentTask, new SegmentHelper.ResultCallback() {
                @Override
                public void onResult(Bitmap bmp, SegTask task, int type) {
                    Log.e("EraserActivity", "onFinish: 0");
                    // Results from an older task are ignored before any UI work.
                    if (segmentTask != task) return;
                    ThreadUtils.runOnUi(() -> {
                        if (autoApplyingDialog != null && autoApplyingDialog.isShowing()) {
                            Log.e("EraserActivity", "onFinish: 2");
                            autoApplyingDialog.dismiss();
                            if (finalBmp != null && !finalBmp.isRecycled()) {
                                finalBmp.recycle();
                            }
                            if (bmp != null && !bmp.isRecycled()) {
                                Log.e("EraserActivity", "onFinish: 3");
                                onAutoSuccess(bmp);
                                // Result type 0 and types 1 or 2 choose different stats events and
                                // resultType values (3 or 4 here, 1 or 2 for portraits).
                                if(type == 0) {
                                    StatsTracker.logEventWithParam("编辑页面", "橡皮擦_智能_景物_抠图");
                                    resultType = 3;
                                }if(type == 1||type == 2) {
                                    StatsTracker.logEventWithParam("编辑页面", "橡皮擦_智能_景物_离线SDK");
                                    resultType = 4;
                                }
                            } else {
                                ToastUtil.showToast(R.string.Something_went_wrong);
                            }
                        } else
                            Log.e("EraserActivity", "onFinish: 1");
                    });
                }
            });

        } else {
            // Portrait mode sends the preview with the progress dialog to the helper; the task
            // check runs on the UI thread.
            SegmentHelper.getInstance().segmentForDialog(bitmap, autoApplyingDialog, 0, segmentTask, new SegmentHelper.ResultCallback() {
                @Override
                public void onResult(Bitmap bmp, SegTask task, int type) {
                    ThreadUtils.runOnUi(() -> {
                        Log.e("EraserActivity", "onFinish: 0");
                        if (autoApplyingDialog != null && autoApplyingDialog.isShowing()) {
                            if (segmentTask != task) {
                                Log.e("EraserActivity", "onFinish: 2");
                                return;
                            }
                            Log.e("EraserActivity", "onFinish: 3");
                            autoApplyingDialog.dismiss();
                            if (bitmap != null && !bitmap.isRecycled()) {
                                bitmap.recycle();
                            }
                            if (bmp != null && !bmp.isRecycled()) {
                                onAutoSuccess(bmp);
                                if(type == 0) {
                                    StatsTracker.logEventWithParam("编辑页面","橡皮擦_智能_人像_百度");
                                    resultType = 1;
                                }if(type == 1||type == 2) {
                                    StatsTracker.logEventWithParam("编辑页面","橡皮擦_智能_人像_离线SDK");
                                    resultType = 2;
                                }
                            } else {
                                ToastUtil.showToast(R.string.Something_went_wrong);
                            }
                        } else
                            Log.e("EraserActivity", "onFinish: 1");
                    });
                }
            });
        }
    }

    private void onAutoSuccess(Bitmap bitmap) {
        // On the GL thread, the segmentation result becomes the new mask texture.
        surfaceView.queueEvent(() -> {
            try {
                int x = TextureLoader.loadTexture(bitmap, -1, true);
                EditorState holder = EditorState.holder;
                // The current buffer and texture become the undo state, and a fresh buffer takes
                // the next frame's drawing.
                holder.lastBuffer = maskBuffer;
                maskBuffer = new FrameBuffer();
                holder.lastMaskTexture = holder.maskTexture;
                holder.maskTexture = x;
                // Recorded as an erase entry, so undo brings back the mask from before auto.
                holder.addEraseHistory(holder.lastBuffer, maskBuffer, holder.lastMaskTexture, holder.maskTexture);
                surfaceView.requestRender(surfaceTexture);
                ThreadUtils.runOnUi(()->{
                    // A waiting tutorial step runs on the UI thread once the result is applied.
                    if(pendingAction!=null) pendingAction.run();
                });
            } catch (Exception e) {
                Log.e("EraserActivity", "onAutoSuccess: ", e);
            }
        });
    }

    private void applyRadiusProgress(int progress){
        // setProgress from code has fromUser false, so the slider listener skips it and the same
        // updates are repeated here.
        radiusSeekBar.setProgress(progress);
        float radiusRate = ((progress/800f)+0.01f);
        offsetBigView.setRadius((int) (imageRect.width * radiusRate));
        updateOffsetViews(offsetSmallView.getLeft() + offsetSmallView.getWidth() / 2,
                offsetSmallView.getTop() + offsetSmallView.getHeight() / 2);
        float brushRadius = imageRect.width * radiusRate / surfaceView.getWidth();
        surfaceView.queueEvent(() -> eraseRenderer.setRadius(brushRadius)); // should update renderer for direct draw
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Views drop the bitmaps before they are recycled.
        if (backImageView != null) backImageView.setImageBitmap(null);
        if (imageView != null) imageView.setImageBitmap(null);
        if (projectBitmap != null && !projectBitmap.isRecycled()) projectBitmap.recycle();
        if (originalBitmap != null && !originalBitmap.isRecycled()) originalBitmap.recycle();
        // Shared editor state and GL resources are released along with the screen.
        EditorState.holder.release();
        if (surfaceView != null) surfaceView.release();
        if (surfaceTexture != null) surfaceTexture.release();
        if (maskBuffer != null) maskBuffer.release();
        if (tempMaskBuffer != null) tempMaskBuffer.release();
        if (eraseRenderer != null) eraseRenderer.release();
        if (previewRenderer != null) previewRenderer.release();
        if (effectRenderer != null) effectRenderer.release();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws after resume, but only once the surface token exists.
        if (surfaceView != null && surfaceTexture != null) {
            surfaceView.requestRender(surfaceTexture);
        }
    }

    /**
     * With an empty body and no super call, the system back key does nothing; backBtn, export,
     * failAndFinish and the tutorial cancel call finish instead.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Deselects every mode and highlights one; the argument must be in modeIcons, because indexOf
     * returns -1 otherwise and get throws.
     */
    private void selectModeView(ImageView imageView){
        for (int i = 0; i < modeIcons.size(); i++) {
            modeIcons.get(i).setSelected(false);
            modeLabels.get(i).setSelected(false);
            modeLabels.get(i).setTextColor(Color.WHITE);
        }
        imageView.setSelected(true);

        int idx = modeIcons.indexOf(imageView);
        TextView textView = modeLabels.get(idx);
        textView.setSelected(true);
        textView.setTextColor(0xff4061fa);
    }

}
