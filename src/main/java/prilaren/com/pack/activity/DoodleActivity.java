/*
 * Hosts the doodle editor for one project: it shows the project's image behind a DoodleView, lets
 * the user draw or erase with a chosen colour and size, and returns the trimmed drawing to the
 * caller as a PNG path plus the rectangle it covers. onCreate resolves the project and an optional
 * existing layer from intent extras, starts the asynchronous Glide load, then builds the UI
 * through initViews, which sets up the guided tutorial, the hint animation and the colour controls
 * in that order. Colour comes from preset circles, recent circles, the eyedropper overlay and the
 * palette dialog, and all four end in one shared selection listener. Done saves on a background
 * thread and finishes with RESULT_OK; cancel and back finish with RESULT_CANCELED.
 */
package prilaren.com.pack.activity;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.value.LottieValueCallback;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.ObjectKey;
import com.cerdillac.phototool.cn.R;

import prilaren.com.pack.bean.Project;
import prilaren.com.pack.bean.layers.Layer;
import prilaren.com.pack.stats.StatsTracker;
import prilaren.com.pack.config.ProjectManager;
import prilaren.com.pack.dialog.LoadingDialog;
import prilaren.com.pack.model.FillHelper;
import prilaren.com.pack.model.RecentColors;
import prilaren.com.pack.settings.StatusData;
import prilaren.com.pack.interactive.Interactive;
import prilaren.com.pack.interactive.InteractiveData;
import prilaren.com.pack.interactive.InteractiveDialog;
import prilaren.com.pack.util.ThreadUtils;
import prilaren.com.pack.util.BitmapUtil2;
import prilaren.com.pack.util.FileUtil;
import prilaren.com.pack.util.LayoutRects;
import prilaren.com.pack.util.ScreenUtil;
import prilaren.com.pack.util.ToastUtil;
import prilaren.com.pack.view.CircleColorView;
import prilaren.com.pack.view.ColorPicker.ColorPickerView;
import prilaren.com.pack.view.ColorPicker.ColorPickerCallbacks;
import prilaren.com.pack.view.DoodleView;
import prilaren.com.pack.view.ColorPickerView2;

/**
 * Editor screen for a single doodle layer; it reads the intent extras projectId and optionally
 * layerId, interactiveId and stepIdx, and closes at once if the project is not in the cache.
 */
public class DoodleActivity extends Activity {

    /**
     * Resolved once in onCreate from the cached projects; later code assumes it is non-null
     * because onCreate finishes early otherwise.
     */
    private Project project;
    /**
     * Existing layer being re-edited, or null when a new doodle starts; it is read only when the
     * base image finishes loading.
     */
    private Layer layer;

    /**
     * Sent back as the isModify extra on both result paths; it starts false and becomes true only
     * after an existing layer has been drawn into the doodle view.
     */
    private boolean isModified = false;
    /**
     * Non-null only while the guided tutorial runs on this screen; initLottieTab checks it to
     * suppress the normal hint animation.
     */
    private InteractiveDialog interactiveDialog;

    // ui component

    @BindView(R.id.ivImage)
    ImageView ivImage;
    /**
     * Drawing surface that holds the stroke history and the pen and eraser settings; its rendered
     * contents become the saved layer.
     */
    @BindView(R.id.doodleView)
    DoodleView doodleView;
    @BindView(R.id.ivErase)
    View ivErase;

    @BindView(R.id.ivEditEye)
    View ivEditEye;

    /**
     * Container for the hint animation; it is shown on first use and reused by the tutorial to
     * prompt a stroke.
     */
    @BindView(R.id.tabLottie)
    View tabLottie;
    @BindView(R.id.animation_view)
    LottieAnimationView animationView;
    // layer history
    @BindView(R.id.ivUndo)
    View ivUndo;
    @BindView(R.id.ivRedo)
    View ivRedo;
    // color
    @BindView(R.id.llRightColor)
    LinearLayout llRightColor;
    @BindView(R.id.ivPicker)
    ImageView ivPicker;
    @BindView(R.id.ivPanel)
    ImageView ivPanel;
    /**
     * Recent-colour row: the colour circles sit from index 2 up to the second-to-last child, which
     * is the range the selection code walks and casts to CircleColorView.
     */
    @BindView(R.id.llLeftColor)
    LinearLayout llLeftColor;
    // eraser menu
    @BindView(R.id.rlEraserMenu)
    View rlEraserMenu;

    /**
     * One bar controls both pen and eraser size; its listener writes to whichever tool the doodle
     * view's current mode selects.
     */
    @BindView(R.id.seekBar)
    SeekBar seekBar;

    /**
     * Size preview circle, visible only while the seek bar is being dragged.
     */
    @BindView(R.id.radiusView)
    CircleColorView radiusView;
    @BindView(R.id.radiusContainer)
    RelativeLayout radiusContainer;

    //////////////// color picker start ////////////////
    @BindView(R.id.rlPickerHint)
    RelativeLayout rlPickerHint;
    /**
     * Swatch that shows the colour under the eyedropper cursor as it moves.
     */
    @BindView(R.id.ivMovePickColor)
    ImageView ivMovePickColor;
    @BindView(R.id.tvMovePickHint)
    TextView tvMovePickHint;
    @BindView(R.id.ivMovePickBack)
    ImageView ivMovePickBack;
    @BindView(R.id.ivMovePickDone)
    ImageView ivMovePickDone;

    /**
     * View the tutorial forwards canvas touches to, so gestures made under the tutorial overlay
     * still draw or move the picker.
     */
    @BindView(R.id.container)
    RelativeLayout container;
    @BindView(R.id.tabContent)
    RelativeLayout tabContent;
    /**
     * Receives forwarded touches in the tutorial's final step.
     */
    @BindView(R.id.bottomBar)
    RelativeLayout bottomBar;

    /**
     * Decoded project image, set when Glide delivers it; it is null until then, so colour sampling
     * falls back to -1, which is opaque white as an ARGB int.
     */
    private Bitmap sourceBitmap;

    /**
     * Preset palette from FillHelper, shown in the right-hand row with its first entry marked
     * selected at start.
     */
    int[] defaultColors;
    int circleSize;

    /**
     * Latest palette dialog, assigned each time the panel button opens one; the tutorial reads its
     * picker and surrounding views after triggering that click.
     */
    private ColorPickerCallbacks colorDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_doodle);
        ButterKnife.bind(this);
        StatsTracker.logPageEvent("编辑页面", "涂鸦", "点击次数");

        // -1 marks a missing extra; the lookup only consults projects already cached by
        // ProjectManager.
        long projectId = getIntent().getLongExtra("projectId", -1);
        if (projectId != -1) {
            project = ProjectManager.getInstance().findCachedProjectById(projectId);
        }

        // Nothing else can be built without a project, so the screen closes before any views are
        // initialised.
        if (project == null) {
            ToastUtil.showTextToast( "Project error.");
            finish();
            return;
        }

        // layerId is optional: with -1 the editor starts on an empty canvas.
        long layerId = getIntent().getLongExtra("layerId", -1);
        if (layerId != -1) {
            layer = project.getLayerById(layerId);
        }


        // The editTime signature changes the cache key whenever the project is edited, so Glide
        // does not serve a cached copy of an older image.
        Glide.with(this).asBitmap().load(project.getImagePath())
                .apply(new RequestOptions().signature(new ObjectKey(project.editTime)))
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        // Kept for eyedropper sampling; the same bitmap is also displayed in
                        // ivImage.
                        sourceBitmap = resource;

                        // 显示已存在的涂鸦层
                        if (layer != null) {
                            // The layer is placed with its stored position, size and rotation,
                            // measured against the source image dimensions so it lines up with the
                            // image beneath.
                            Bitmap bitmap = BitmapFactory.decodeFile(layer.getImagePath(projectId));
                            doodleView.setBackgroundBitmap(bitmap, layer.x, layer.y, layer.width, layer.height, layer.rotation, sourceBitmap.getWidth(), sourceBitmap.getHeight());
                            isModified = true;
                        }

                        // Returning false lets Glide carry on and put the bitmap into ivImage.
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        if (e != null) {
                            e.printStackTrace();
                        }

                        Log.e("GlideException", model + "");
                        // A failed load leaves sourceBitmap null; drawing still works, but the
                        // eyedropper then yields white.
                        return false;
                    }
                }).into(ivImage);

        // Views are initialised without waiting for the image, which arrives asynchronously.
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Releases the doodle view's bitmaps before the activity is torn down.
        doodleView.recycleBitmaps();

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Cancel, back and an empty Done all land here, reporting whether an existing layer had
        // been loaded.
        Intent intent = new Intent(DoodleActivity.this, EditActivity.class);
        intent.putExtra("isModify", isModified);
        setResult(RESULT_CANCELED, intent);

        finish();
    }

    @OnClick({R.id.ivUndo, R.id.ivRedo, R.id.ivErase, R.id.ivEditEye, R.id.btnEraserDone, R.id.btnDone, R.id.btnCancel})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnDone:
                // With nothing in the undo history there is no drawing to keep, so Done acts like
                // Cancel and writes no file.
                if (!doodleView.canUndo()) {
                    onBackPressed();
                    return;
                }

                saveDoodle();

                StatsTracker.logPageEvent("编辑页面", "涂鸦", "涂鸦确定");
                break;

            case R.id.btnCancel:
                onBackPressed();
                break;

            case R.id.btnEraserDone:
                // The mode is set before the progress so the seek bar listener applies the
                // restored value to the pen rather than the eraser.
                doodleView.setMode(DoodleView.DrawMode.DRAW);
                ivErase.setSelected(false);
                seekBar.setProgress(doodleView.getPenSizeProgress());

                rlEraserMenu.setVisibility(View.GONE);
                break;

            case R.id.ivEditEye:
                toggleImageVisibility();
                break;

            case R.id.ivUndo:
                // Undo and redo only change the view's history; the enabled state of both buttons
                // follows through the callback registered in initViews.
                doodleView.undo();
                break;

            case R.id.ivRedo:
                doodleView.redo();
                break;
            case R.id.ivErase:
                // Each tap flips between eraser and pen, and the bar is reloaded with the chosen
                // tool's own stored size after the mode switch.
                ivErase.setSelected(!ivErase.isSelected());
                if (ivErase.isSelected()) {
                    doodleView.setMode(DoodleView.DrawMode.ERASER);
                    seekBar.setProgress(doodleView.getEraserSizeProgress());

                    rlEraserMenu.setVisibility(View.VISIBLE);
                } else {
                    doodleView.setMode(DoodleView.DrawMode.DRAW);
                    seekBar.setProgress(doodleView.getPenSizeProgress());

                    rlEraserMenu.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Selected means the base image is hidden and only the strokes show; INVISIBLE rather than
     * GONE keeps ivImage's space in the layout.
     */
    private void toggleImageVisibility() {
        if (ivEditEye.isSelected()) {
            ivEditEye.setSelected(false);
            ivImage.setVisibility(View.VISIBLE);
        } else {
            ivEditEye.setSelected(true);
            ivImage.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Returns the saved PNG path and crop rectangle with RESULT_OK; because rect goes in as an
     * extra, LayoutRects.FloatRect has to be Parcelable or Serializable.
     */
    private void finishWithResult(String imagePath, LayoutRects.FloatRect rect) {
        if (project != null) {
            Intent intent = new Intent();
            intent.putExtra("isModify", isModified);
            intent.putExtra("imagePath", imagePath);
            intent.putExtra("rect", rect);
            setResult(RESULT_OK, intent);

            finish();
        }
    }

    /**
     * Saves asynchronously: the doodle view is rendered to a bitmap, trimmed to its content,
     * written as PNG into a temporary folder and handed back, while the loading dialog covers the
     * wait.
     */
    private void saveDoodle() {
        final LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();

        ThreadUtils.runBackground(() -> {
            Bitmap doodleBitmap = BitmapUtil2.viewToBitmap(doodleView);
            LayoutRects.FloatRect rect = new LayoutRects.FloatRect();
            // trimBorder crops to the drawn area and records its bounds in rect; a null result
            // sends the flow down the cancel path instead.
            Bitmap bitmap = BitmapUtil2.trimBorder(doodleBitmap, rect);
            if (bitmap != null) {

                // The file name is the current timestamp under the .temp folder, so each save
                // writes a new file.
                String imagePath = FileUtil.createPicsKitDir(".temp") + FileUtil.getCurrentTimestamp();
                FileUtil.saveBitmapAsPng(bitmap, imagePath);
                finishWithResult(imagePath, rect);
            } else {
                onBackPressed();
            }

            // This block runs in the background, so dismissal is posted to the UI thread.
            ThreadUtils.runOnUiThread(loadingDialog::dismiss);

            // The trimmed bitmap is only needed to write the file, so it is freed once saved.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        });
    }

    //////////////// init ////////////////

    private void initViews() {
        // Order matters: the tutorial is set up first because initLottieTab skips its own hint
        // when interactiveDialog is non-null.
        startInteractiveTutorial();
        initLottieTab();
        initColorViews();

        // Both history buttons start disabled; the doodle view callback updates them when its
        // history changes.
        ivUndo.setEnabled(false);
        ivRedo.setEnabled(false);

        doodleView.setCallback(() -> {
            ivUndo.setEnabled(doodleView.canUndo());
            ivRedo.setEnabled(doodleView.canRedo());
        });
    }

    /**
     * 开启互动式教程
     */
    private void startInteractiveTutorial() {
        // Both extras default to 0 when absent.
        final int interactiveId = getIntent().getIntExtra("interactiveId", 0);
        final int stepIdx = getIntent().getIntExtra("stepIdx", 0);

        final Interactive interactive = InteractiveData.getInstance().getInteractiveById(interactiveId);
        if (interactive == null) {
            return;
        }

        // Only tutorial 11 at step index 1 is scripted here; any other tutorial or step leaves the
        // screen in normal mode.
        if (interactive.id != 11 || stepIdx != 1) {
            return;
        }

        interactiveDialog = new InteractiveDialog(this, interactive);
        interactiveDialog.configureStep(stepIdx, 1, false);
        // Cancelling the tutorial also leaves the editor through onBackPressed, reporting a
        // cancelled result.
        interactiveDialog.setCancelListener(() -> {
            interactiveDialog.dismiss();
            onBackPressed();
        });
        // Each step is configured inside the previous step's callback. Touch steps share one
        // pattern: ACTION_DOWN hides the guide and hint, every event is forwarded to the real view
        // so the gesture takes effect, and ACTION_UP schedules the next step 100 ms later.
        interactiveDialog.setGuideListener(() -> {
            // step 1
            ivPicker.callOnClick();
            StatsTracker.logEventWithParam("编辑页面", "交互式教程_涂鸦_步骤二_吸色器");
            // Step 2 asks for a drag of the eyedropper circle; forwarding to container lets the
            // picker overlay actually move and sample.
            interactiveDialog.configureStep(stepIdx, 2, false);

            interactiveDialog.setOkStickersUnConsumeDispatch(container, ev -> {
                if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                    interactiveDialog.setGuideShown(false);
                    interactiveDialog.setHintVisible(false);
                } else if (ev.getAction() == MotionEvent.ACTION_UP) {
                    StatsTracker.logEventWithParam("编辑页面", "交互式教程_涂鸦_步骤二_拖动圆圈");

                    // step 2
                    ivPicker.postDelayed(() -> {
                        interactiveDialog.configureStep(stepIdx, 3, false);
                        // Step 3 only needs a tap on the guide, so touches pass straight through
                        // to container.
                        interactiveDialog.setOkStickersUnConsumeDispatch(container, ev2 -> container.dispatchTouchEvent(ev2));
                        interactiveDialog.setGuideListener(() -> {
                            // step 3
                            ivMovePickDone.callOnClick();
                            StatsTracker.logEventWithParam("编辑页面", "交互式教程_涂鸦_步骤二_确定吸色");

                            tabLottie.setVisibility(View.VISIBLE);
                            animationView.setRepeatCount(-1);
                            // Tints the hint animation's stroke with the colour just picked, so
                            // the prompt to draw matches the pen.
                            animationView.addValueCallback(new KeyPath("形状图层 1", "形状 1", "描边 1"), LottieProperty.STROKE_COLOR, new LottieValueCallback<>(doodleView.getPenColor()));
                            animationView.playAnimation();

                            interactiveDialog.configureStep(stepIdx, 4, false);
                            // Step 4 waits for a stroke on the canvas; the hint is paused as soon
                            // as the finger goes down.
                            interactiveDialog.setOkStickersUnConsumeDispatch(container, ev4 -> {
                                if (ev4.getAction() == MotionEvent.ACTION_DOWN) {
                                    tabLottie.setVisibility(View.INVISIBLE);
                                    animationView.pauseAnimation();
                                    interactiveDialog.setGuideShown(false);
                                    interactiveDialog.setHintVisible(false);
                                } else if (ev4.getAction() == MotionEvent.ACTION_UP) {
                                    // step 4
                                    StatsTracker.logEventWithParam("编辑页面", "交互式教程_涂鸦_步骤二_确定吸色_涂鸦");

                                    ivPicker.postDelayed(() -> {
                                        interactiveDialog.configureStep(stepIdx, 5, false);
                                        interactiveDialog.setOkStickersUnConsumeDispatch(container, ev6 -> container.dispatchTouchEvent(ev6));
                                        interactiveDialog.setGuideListener(() -> {
                                            // step 5
                                            interactiveDialog.dismiss();
                                            // The tutorial dialog is dismissed before the palette
                                            // opens and is shown again 100 ms later, once the
                                            // palette's views exist and have sizes to measure.
                                            ivPanel.callOnClick();
                                            StatsTracker.logEventWithParam("编辑页面", "交互式教程_涂鸦_步骤二_调色盘");

                                            ivPanel.postDelayed(() -> {
                                                // colorDialog was assigned synchronously by the
                                                // ivPanel click above, so it refers to the palette
                                                // just opened.
                                                ColorPickerView colorPicker = colorDialog.colorPickerView;
                                                View pickerFrame = colorDialog.topView;
                                                View dragHandle = colorDialog.bottomView;

                                                // step 6
                                                interactiveDialog.configureStep(stepIdx, 6, false);

                                                // Step 6 highlights the picker from 30 dp below its
                                                // top frame downward, shortened by the same 30 dp;
                                                // the strip directly under the frame is left for
                                                // step 7.
                                                interactiveDialog.setOkStickersMarginsAndSize(colorPicker.getLeft(), -2, -2,
                                                        pickerFrame.getHeight() + ScreenUtil.dpToPx(30), colorPicker.getWidth(), colorPicker.getHeight() - ScreenUtil.dpToPx(30));
                                                // Touches go to the colour field itself, so a tap
                                                // inside the highlight picks a colour.
                                                interactiveDialog.setOkStickersUnConsumeDispatch(colorPicker, ev9 -> {
                                                    if (ev9.getAction() == MotionEvent.ACTION_DOWN) {
                                                        interactiveDialog.setGuideShown(false);
                                                        interactiveDialog.setHintVisible(false);
                                                    } else if (ev9.getAction() == MotionEvent.ACTION_UP) {
                                                        StatsTracker.logEventWithParam("编辑页面", "交互式教程_涂鸦_步骤二_调色盘_点击颜色");

                                                        // step 7
                                                        ivPanel.postDelayed(() -> {
                                                            interactiveDialog.configureStep(stepIdx, 7, false);
                                                            Point huePoint = colorPicker.getHuePoint();
                                                            // The gesture hint points toward the wider side: on
                                                            // a 1080 px screen a hue marker at x 400 is in the
                                                            // left half and gets the rightward animation, one at
                                                            // x 700 gets the leftward one.
                                                            if (huePoint.x <= ScreenUtil.getWidthPixels() / 2) {
                                                                interactiveDialog.setGestureAnimResource(R.anim.gesture_infinte_seek_hor_right);
                                                            } else {
                                                                interactiveDialog.setGestureAnimResource(R.anim.gesture_infinte_seek_hor_left);
                                                            }
                                                            // Only the horizontal start is given, placing the
                                                            // guide at the hue marker.
                                                            interactiveDialog.setGuideBounds(huePoint.x, -2, -2, -2);

                                                            // Step 7 highlights the 30 dp strip directly under
                                                            // the top frame at full picker width.
                                                            interactiveDialog.setOkStickersMarginsAndSize(colorPicker.getLeft(), -2, -2,
                                                                    pickerFrame.getHeight(), colorPicker.getWidth(), ScreenUtil.dpToPx(30));
                                                            interactiveDialog.setOkStickersUnConsumeDispatch(colorPicker, ev12 -> {
                                                                if (ev12.getAction() == MotionEvent.ACTION_DOWN) {
                                                                    interactiveDialog.setGuideShown(false);
                                                                    interactiveDialog.setHintVisible(false);
                                                                } else if (ev12.getAction() == MotionEvent.ACTION_UP) {
                                                                    StatsTracker.logEventWithParam("编辑页面", "交互式教程_涂鸦_步骤二_调色盘_拖动浮标");

                                                                    // step 8
                                                                    ivPanel.postDelayed(() -> {
                                                                        interactiveDialog.configureStep(stepIdx, 8, false);
                                                                        // Step 8 highlights a band as tall as dragHandle and
                                                                        // forwards touches to it.
                                                                        interactiveDialog.setOkStickersBounds(-2, -2, -2, dragHandle.getHeight());
                                                                        interactiveDialog.setOkStickersUnConsumeDispatch(dragHandle, ev14 -> dragHandle.dispatchTouchEvent(ev14));

                                                                        // Cancel and back are switched off on the palette
                                                                        // dialog for the rest of the tutorial.
                                                                        colorDialog.setCancelButtonEnabled(false);
                                                                        colorDialog.setBackEnabled(false);

                                                                        // This replaces the dismiss listener set when the
                                                                        // dialog opened; dismissal now resumes the tutorial
                                                                        // at step 9.
                                                                        colorDialog.setOnDismissListener(dialog -> {
                                                                            StatsTracker.logEventWithParam("编辑页面", "交互式教程_涂鸦_步骤二_确定调色盘");

                                                                            tabLottie.setVisibility(View.VISIBLE);
                                                                            // The stroke colour is refreshed to the palette
                                                                            // choice before the hint animation resumes.
                                                                            animationView.addValueCallback(new KeyPath("形状图层 1", "形状 1", "描边 1"), LottieProperty.STROKE_COLOR, new LottieValueCallback<>(doodleView.getPenColor()));
                                                                            animationView.resumeAnimation();

                                                                            // step 9
                                                                            interactiveDialog.configureStep(stepIdx, 9, false);
                                                                            interactiveDialog.setOkStickersUnConsumeDispatch(container, ev16 -> {
                                                                                if (ev16.getAction() == MotionEvent.ACTION_DOWN) {
                                                                                    tabLottie.setVisibility(View.INVISIBLE);
                                                                                    // Unlike the pause in step 4, the animation is
                                                                                    // cancelled here because no later step resumes it.
                                                                                    animationView.cancelAnimation();
                                                                                    interactiveDialog.setGuideShown(false);
                                                                                    interactiveDialog.setHintVisible(false);
                                                                                } else if (ev16.getAction() == MotionEvent.ACTION_UP) {
                                                                                    // step 10
                                                                                    StatsTracker.logEventWithParam("编辑页面", "交互式教程_涂鸦_步骤二_确定调色盘_涂鸦");

                                                                                    ivPicker.postDelayed(() -> {
                                                                                        interactiveDialog.configureStep(stepIdx, 10, false);

                                                                                        // In the final step Cancel is disabled and touches
                                                                                        // on both the bottom bar and the canvas pass through
                                                                                        // to the real views.
                                                                                        findViewById(R.id.btnCancel).setEnabled(false);
                                                                                        interactiveDialog.setButtonsUnConsumeDispatch(bottomBar, ev17 -> bottomBar.dispatchTouchEvent(ev17));
                                                                                        interactiveDialog.setOkStickersUnConsumeDispatch(container, ev17 -> container.dispatchTouchEvent(ev17));

                                                                                        interactiveDialog.setGuideListener(() -> {
                                                                                            // 完成教程, 执行保存涂鸦的操作
                                                                                            interactiveDialog.dismiss();
                                                                                            // saveDoodle runs even on an empty canvas; a null
                                                                                            // trim result falls back to onBackPressed.
                                                                                            saveDoodle();
                                                                                            StatsTracker.logEventWithParam("编辑页面", "交互式教程_涂鸦_步骤二_完成教程涂鸦");
                                                                                        });
                                                                                    }, 100);
                                                                                }

                                                                                // Every touch still reaches the container, so the
                                                                                // stroke drawn during step 9 is kept.
                                                                                return container.dispatchTouchEvent(ev16);
                                                                            });
                                                                        });
                                                                    }, 100);
                                                                }

                                                                // map the highlighted strip onto the hue bar at the bottom of the picker
                                                                float y = colorPicker.getHeight() - ScreenUtil.dpToPx(30);
                                                                // Example: picker height 600 px and 30 dp at 3x
                                                                // density (90 px) give y = 510, so a touch at strip
                                                                // y 15 reaches the picker at y 525, inside its
                                                                // bottom 90 px; the offset is undone afterwards so
                                                                // the event's coordinates return to their original
                                                                // values.
                                                                ev12.offsetLocation(0, y);
                                                                boolean r = colorPicker.dispatchTouchEvent(ev12);
                                                                ev12.offsetLocation(-0, -y);

                                                                return r;
                                                            });
                                                        }, 100);
                                                    }

                                                    return colorPicker.dispatchTouchEvent(ev9);
                                                });

                                                interactiveDialog.show();
                                            }, 100);
                                        });
                                    }, 100);
                                }

                                return container.dispatchTouchEvent(ev4);
                            });
                        });
                    }, 100);
                }

                return container.dispatchTouchEvent(ev);
            });
        });

        // Only step 1 is shown here; each later step is configured from inside the preceding
        // callback.
        interactiveDialog.show();
    }

    private void initLottieTab() {
        // The tutorial drives tabLottie itself, so the one-off hint is skipped while it runs.
        if (interactiveDialog != null) {
            return;
        }

        // Only a tap on the tab clears the stored flag; a hint that simply plays to the end is
        // hidden but will show again on the next visit.
        if (StatusData.getInstance().isShowDoodleGuide()) {
            animationView.playAnimation();
            animationView.addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Hides the tab when playback ends, without touching the stored guide flag.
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

            tabLottie.setVisibility(View.VISIBLE);
            tabLottie.setOnClickListener(v -> {
                StatusData.getInstance().setShowDoodleGuide(false);
                tabLottie.setVisibility(View.INVISIBLE);
                animationView.cancelAnimation();
            });
        } else {
            tabLottie.setVisibility(View.INVISIBLE);
            animationView.cancelAnimation();
        }
    }

    private void initColorViews() {
        // right color
        defaultColors = FillHelper.instance.getColorInts();
        circleSize = CircleColorView.defaultSize;
        // Shared selection rule for preset, recent, eyedropper and palette circles: clear the flag
        // on every circle in both rows, mark the tapped one, and set its colour as the pen colour.
        // A circle outside both rows still works, since only its own flag and colour are used.
        CircleColorView.ColorSelectListener colorSelectListener = circleColorView -> {
            // deselect left colors
            for (int i = 2; i < llLeftColor.getChildCount() - 1; i++) {
                // Children 0, 1 and the last child of the left row are skipped; only the circles
                // between them are cast and cleared.
                CircleColorView child = ((CircleColorView) llLeftColor.getChildAt(i));
                if (child.selected) {
                    child.selected = false;
                    child.invalidate();
                }
            }
            // deselect right colors
            for (int i = 0; i < llRightColor.getChildCount(); i++) {
                CircleColorView child = ((CircleColorView) llRightColor.getChildAt(i));
                if (child.selected) {
                    child.selected = false;
                    child.invalidate();
                }
            }
            // select current color
            circleColorView.selected = true;
            circleColorView.invalidate();

            doodleView.setPenColor(circleColorView.color);
        };
        // Each preset circle gets a fixed size and a 4 dp right margin; only the first is marked
        // selected at start, without setting the pen colour.
        for (int i = 0; i < defaultColors.length; i++) {
            CircleColorView colorView = new CircleColorView(this);
            colorView.color = defaultColors[i];
            colorView.selected = i == 0;
            colorView.listener = colorSelectListener;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(circleSize, circleSize);
            params.rightMargin = ScreenUtil.dpToPx(4);
            llRightColor.addView(colorView, params);
        }
        // left color
        int[] colors = RecentColors.getInstance().getColors();
        // Inserting at index 2 from last to first keeps the stored order: for [a, b, c], c goes
        // in, then b pushes it right, then a, giving a, b, c.
        if (colors != null && colors.length > 0) {
            for (int i = colors.length - 1; i >= 0; i--) {
                CircleColorView colorView = new CircleColorView(this);
                colorView.color = colors[i];
                colorView.listener = colorSelectListener;
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(circleSize, circleSize);
                params.rightMargin = ScreenUtil.dpToPx(4);
                colorView.setLayoutParams(params);
                llLeftColor.addView(colorView, 2);
            }
        }

        // Because the listener branches on the current mode, callers switch mode before setting
        // progress.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (doodleView.getMode() == DoodleView.DrawMode.DRAW) {
                    doodleView.setPenSizeProgress(progress);
                    radiusView.setSize(doodleView.getPenSize());
                } else {
                    doodleView.setEraserSizeProgress(progress);
                    radiusView.setSize(doodleView.getEraserSize());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                radiusContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                radiusContainer.setVisibility(View.INVISIBLE);
            }
        });
        // Initial pen size; the listener applies it if the bar was not already at 20, and the
        // preview size is set directly below in either case.
        seekBar.setProgress(20);
        radiusContainer.setVisibility(View.INVISIBLE);
        radiusView.color = Color.WHITE;
        radiusView.selected = false;
        radiusView.setSize(doodleView.getPenSize());

        // Eyedropper: an overlay the size of tabContent is laid over the canvas and the eraser
        // button hidden; the back and done listeners are replaced on each open so they act on the
        // newest overlay.
        ivPicker.setOnClickListener(v -> {
            rlPickerHint.setVisibility(View.VISIBLE);
            ivErase.setVisibility(View.INVISIBLE);
            ColorPickerView2 colorPickerView = new ColorPickerView2(DoodleActivity.this);
            ivMovePickBack.setOnClickListener(view -> {
                rlPickerHint.setVisibility(View.GONE);
                ivErase.setVisibility(View.VISIBLE);
                tabContent.removeView(colorPickerView);
            });

            ivMovePickDone.setOnClickListener(view -> {
                tabContent.removeView(colorPickerView);
                int color = colorPickerView.color;
                doodleView.setPenColor(color);
                rlPickerHint.setVisibility(View.GONE);
                ivErase.setVisibility(View.VISIBLE);
                // Keeps the recent row bounded: with 8 children the circles occupy indices 2 to 6,
                // so index 6, the oldest, is removed before the new colour goes in at index 2,
                // leaving at most five circles.
                if (llLeftColor.getChildCount() == 8) {
                    llLeftColor.removeViewAt(6);
                }
                CircleColorView colorView = new CircleColorView(DoodleActivity.this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(circleSize, circleSize);
                params.rightMargin = ScreenUtil.dpToPx(5);
                colorView.setLayoutParams(params);
                colorView.color = color;
                llLeftColor.addView(colorView, 2);
                colorView.listener = colorSelectListener;
                // callOnClick runs the shared selection listener, which marks this circle selected
                // and sets the pen colour.
                colorView.callOnClick();
                // The colour is also recorded in RecentColors, the same source the left row is
                // filled from above.
                RecentColors.getInstance().addColor(color);
            });

            // Uses tabContent's current size, so layout must have run before the button is tapped.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(tabContent.getWidth(), tabContent.getHeight());
            tabContent.addView(colorPickerView, params);
            // sample the source image under the moving cursor
            colorPickerView.colorCallback = cursorPointF -> {
                int color = pickColorAt(cursorPointF);
                colorPickerView.setColor(color);
                ivMovePickColor.setBackgroundColor(color);
            };
            // Posted to the message queue so it runs after this click handler returns; the cursor
            // starts at the middle of tabContent and the colour at the image's centre pixel, or -1
            // if the image has not loaded.
            tabContent.post(() -> {
                colorPickerView.position = new Point(tabContent.getWidth() / 2, tabContent.getHeight() / 2);
                int color = sourceBitmap == null ? -1 : sourceBitmap.getPixel(sourceBitmap.getWidth() / 2, sourceBitmap.getHeight() / 2);
                colorPickerView.setColor(color);
                ivMovePickColor.setBackgroundColor(color);
            });
        });

        // Disabling the button stops further taps from opening another dialog until it is
        // re-enabled.
        ivPanel.setOnClickListener(v -> {
            ivPanel.setEnabled(false);
            int initColor = doodleView.getPenColor();
            // The dialog opens on the current pen colour, with no alpha control.
            ColorPickerCallbacks.ColorPickerDialogBuilder dialogBuilder = new ColorPickerCallbacks.ColorPickerDialogBuilder(this, initColor);
            dialogBuilder.setCancelable(true);
            dialogBuilder.setShowAlpha(false);

            // The palette result gets a circle that is never added to a layout. It exists only so
            // callOnClick runs the shared selection logic and sets the pen colour. The panel
            // button is re-enabled here, when a colour is chosen, and when the dialog is dismissed.
            ColorPickerCallbacks.ColorPickerDialogListener colorPickerDialogListener = color -> {
                ivPanel.setEnabled(true);
                CircleColorView colorView = new CircleColorView(DoodleActivity.this);
                colorView.color = color;
                colorView.listener = colorSelectListener;
                colorView.callOnClick();
            };
            dialogBuilder.setListener(colorPickerDialogListener);

            // The built dialog is kept in colorDialog so the tutorial can reach its internal
            // views.
            colorDialog = dialogBuilder.build();
            colorDialog.setOnDismissListener(dialog -> ivPanel.setEnabled(true));
            colorDialog.show();
        });
    }

    /**
     * Samples the source image at a cursor given as fractions of its width and height. Each
     * coordinate is scaled and clamped: with width 1000, x 0.25 gives column 250, x 1.0 gives 1000
     * which clamps to 999, and a negative x clamps to 0. Returns -1, opaque white, until the image
     * has loaded.
     */
    final int pickColorAt(PointF cursorPointF) {
        int targetColor;

        if (sourceBitmap != null) {
            int centerX = (int) (sourceBitmap.getWidth() * cursorPointF.x);
            centerX = centerX < 0 ? 0 : centerX;
            centerX = centerX < sourceBitmap.getWidth() ? centerX : sourceBitmap.getWidth() - 1;
            int topY = (int) (sourceBitmap.getHeight() * cursorPointF.y);
            topY = topY < 0 ? 0 : topY;
            topY = topY < sourceBitmap.getHeight() ? topY : sourceBitmap.getHeight() - 1;
            targetColor = sourceBitmap.getPixel(centerX, topY);
        } else {
            targetColor = -1;
        }

        return targetColor;
    }
}
