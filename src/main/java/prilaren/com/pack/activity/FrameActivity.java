/*
 * Lets the user put a frame around an image, choose its fill (solid color, gradient or pattern),
 * thickness and opacity, and return the framed image to the editor. The intent extras give the
 * image paths, the frame's rect and rotation, and whether an existing frame is being edited.
 * onCreate posts loadImages, which measures both images, decodes the project image off the main
 * thread and then builds the panels in initSubviews. Every setting lives in the shared
 * FrameHelper.instance: each UI change writes to it and calls refreshPreview, which renders in the
 * background and shows the result on currentView. Done either leaves fill mode after a VIP check
 * or saves the result as a PNG and returns its path with RESULT_OK.
 */
package prilaren.com.pack.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cerdillac.phototool.cn.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import prilaren.com.pack.adapter.FillGradientListAdapter;
import prilaren.com.pack.adapter.FillPatternListAdapter;
import prilaren.com.pack.adapter.FrameListAdapter;
import prilaren.com.pack.bean.Frame;
import prilaren.com.pack.billing.BillingManager;
import prilaren.com.pack.config.ConfigManager;
import prilaren.com.pack.dialog.FreeLimitDialog;
import prilaren.com.pack.dialog.LoadingDialog;
import prilaren.com.pack.feature.tool.FillItem;
import prilaren.com.pack.model.FrameHelper;
import prilaren.com.pack.model.RecentColors;
import prilaren.com.pack.settings.StatusData;
import prilaren.com.pack.stats.StatsTracker;
import prilaren.com.pack.util.BitmapUtil2;
import prilaren.com.pack.util.DownloadStates.DownloadState;
import prilaren.com.pack.util.FileUtil;
import prilaren.com.pack.util.LayoutRects;
import prilaren.com.pack.util.ScreenUtil;
import prilaren.com.pack.util.ThreadUtils;
import prilaren.com.pack.view.CircleColorView;
import prilaren.com.pack.view.ColorPickerView2;
import prilaren.com.pack.view.MyImageView;
import prilaren.com.pack.view.TouchAffineView;

public class FrameActivity extends Activity {

    /**
     * ButterKnife.bind in onCreate injects these views, so they are null until that call returns.
     */
    @BindView(R.id.btnFitToCanvas)
    TextView btnFitToCanvas;//是否应用到画布
    /**
     * Its progress is copied into FrameHelper.padding on every change and saved as
     * Frame.thickness.
     */
    @BindView(R.id.seekThickness)
    SeekBar seekThickness;
    /**
     * Progress runs 0 to 100 and is divided by 100 to give the alpha of both preview views, so 50
     * gives 0.5.
     */
    @BindView(R.id.seekOpacity)
    SeekBar seekOpacity;
    @BindView(R.id.topLayout)
    RelativeLayout topLayout;
    @BindView(R.id.rvFrames)
    RecyclerView rvFrames;
    @BindView(R.id.rlFrame)
    RelativeLayout rlFrame;
    @BindView(R.id.backBtn)
    ImageView backBtn;
    @BindView(R.id.doneBtn)
    ImageView doneBtn;
    @BindView(R.id.rvGradient)
    RecyclerView rvGradient;
    @BindView(R.id.ivFillCancel)
    ImageView ivFillCancel;
    @BindView(R.id.ivFillPicker)
    ImageView ivFillPicker;
    @BindView(R.id.llFillLeftColor)
    LinearLayout llFillLeftColor;
    @BindView(R.id.llFillRightColor)
    LinearLayout llFillRightColor;
    @BindView(R.id.ivFillPanel)
    ImageView ivFillPanel;
    @BindView(R.id.tvFillPattern)
    TextView tvFillPattern;
    @BindView(R.id.tabContent)
    FrameLayout tabContent;
    @BindView(R.id.tvFillColor)
    TextView tvFillColor;
    @BindView(R.id.ivMovePickColor)
    ImageView ivMovePickColor;
    @BindView(R.id.tvMovePickHint)
    TextView tvMovePickHint;
    @BindView(R.id.ivMovePickDone)
    ImageView ivMovePickDone;
    @BindView(R.id.ivMovePickBack)
    ImageView ivMovePickBack;
    @BindView(R.id.rlFill)
    RelativeLayout rlFill;
    @BindView(R.id.rvPattern)
    RecyclerView rvPattern;
    @BindView(R.id.rlFillSubContainer)
    RelativeLayout rlFillSubContainer;
    @BindView(R.id.tvFillGradient)
    TextView tvFillGradient;
    @BindView(R.id.rlFillGradient)
    RelativeLayout rlFillGradient;
    @BindView(R.id.rlFillColor)
    RelativeLayout rlFillColor;
    @BindView(R.id.rlFillPattern)
    RelativeLayout rlFillPattern;
    @BindView(R.id.rlPickerHint)
    RelativeLayout rlPickerHint;
    @BindView(R.id.ivCompare)
    ImageView ivCompare;
    /**
     * Shows the decoded project image under the frame previews, so it stays visible while the
     * compare button hides them.
     */
    @BindView(R.id.backImageView)
    MyImageView backImageView;
    /**
     * Frame preview placed and rotated to match frameRect; it is used while fit-to-canvas is off.
     */
    @BindView(R.id.imageView)
    MyImageView imageView;
    /**
     * Frame preview used while fit-to-canvas is selected.
     */
    @BindView(R.id.canvasView)
    MyImageView canvasView;
    @BindView(R.id.container)
    RelativeLayout container;
    @BindView(R.id.bottomLayout)
    RelativeLayout bottomLayout;
    @BindView(R.id.subBackBtn)
    ImageView subBackBtn;
    @BindView(R.id.subDoneBtn)
    ImageView subDoneBtn;
    @BindView(R.id.mainContainer)
    RelativeLayout mainContainer;
    @BindView(R.id.touchAffineView)
    TouchAffineView touchAffineView;
    @BindView(R.id.coverView)
    MyImageView coverView;

    Bitmap decodedBitmap;//原图，可能是原图尺寸 可能是进入prod时的图片尺寸
    /**
     * Latest preview rendered by refreshPreview; this is the bitmap that Done saves.
     */
    public Bitmap resultBitmap;//带框的图
    /**
     * The preview that the latest render replaced; it is recycled on the main thread once the new
     * one is on screen.
     */
    public Bitmap previousBitmap;
    /**
     * getPixelAt and the picker's first sample both read pixels from this copy.
     */
    Bitmap pickerBitmap;//吸色器，与原图尺寸一样
    /**
     * Colors from FrameHelper; initFillPanel adds one swatch per entry to the right color row.
     */
    int[] paletteColors;
    /**
     * Width and height in pixels of each color swatch.
     */
    int circleSize;

    /**
     * Shown from onCreate until initSubviews finishes or showMemoryError closes the screen.
     */
    LoadingDialog initLoadingDialog;
    LoadingDialog saveLoadingDialog;

    /**
     * Parallel lists filled in the order color, gradient, pattern. selectTab relies on matching
     * indices, and the back handler picks tabs by index 0, 1 and 2.
     */
    List<TextView> tabViews = new ArrayList<>();
    List<RelativeLayout> tabLayouts = new ArrayList<>();

    /**
     * Used only to read the aspect ratio and EXIF rotation; projectImagePath is the file that is
     * actually decoded.
     */
    String imagePath;
    String projectImagePath;

    /**
     * Whichever of imageView or canvasView shows the preview. refreshPreview draws into it and the
     * compare button hides it; it stays null until the runnable posted in initSubviews runs.
     */
    ImageView currentView;

    //fill
    FillGradientListAdapter gradientAdapter;
    FillPatternListAdapter patternAdapter;

    //frame
    FrameListAdapter frameAdapter;

    LayoutRects.FloatRect tabRect;//tabContent对应的rect，即应用在图片上的区域

    LayoutRects.FloatRect frameRect;//imageView对应的rect

    /**
     * A nonzero value is copied into frame.layer on save; 0 leaves the frame's layer untouched.
     */
    long layerId;

    /**
     * Applied to imageView, and passed back with the result only when the frame is not fitted to
     * the canvas.
     */
    float rotation;

    /**
     * True when an existing frame is being edited. restoreFrame then reads the "frame" extra, and
     * the flag is sent back with the result.
     */
    private boolean isModify;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame);
        ButterKnife.bind(this);
        getIntent().getLongExtra("projectId", 0L);

        imagePath = getIntent().getStringExtra("imagePath");
        // With no imagePath extra, the aspect ratio falls back to the project image itself.
        if (imagePath == null) {
            imagePath = getIntent().getStringExtra("projectImagePath");
        }
        projectImagePath = getIntent().getStringExtra("projectImagePath");
        //原图状态下进入prod时的图片尺寸
        frameRect = (LayoutRects.FloatRect) getIntent().getSerializableExtra("rect");
        rotation = getIntent().getFloatExtra("rotation", 0f);
        isModify = getIntent().getBooleanExtra("isModify", false);
        layerId = getIntent().getLongExtra("layerId", 0L);

        // Whether the fill panel is visible is how the back and done buttons tell fill mode from
        // frame mode.
        rlFill.setVisibility(View.INVISIBLE);

        // loadImages reads container's measured size, so it is posted to run later instead of
        // being called while onCreate is still running.
        imageView.postDelayed(this::loadImages, 48L);

        initLoadingDialog = new LoadingDialog(this);
        initLoadingDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Views are detached from their bitmaps before those bitmaps are recycled below, so none
        // of them draws a recycled bitmap.
        if (backImageView != null) {
            backImageView.setImageBitmap(null);
        }
        if (imageView != null) {
            imageView.setImageBitmap(null);
        }
        if (decodedBitmap != null && !decodedBitmap.isRecycled()) {
            decodedBitmap.recycle();
        }
        if (pickerBitmap != null && !pickerBitmap.isRecycled()) {
            pickerBitmap.recycle();
        }
        if (resultBitmap != null && !resultBitmap.isRecycled()) {
            resultBitmap.recycle();
        }
        if (previousBitmap != null && !previousBitmap.isRecycled()) {
            previousBitmap.recycle();
        }
        // FrameHelper.instance outlives this activity, so its state is reset on the way out.
        FrameHelper.instance.reset();
    }

    @OnClick({R.id.backBtn, R.id.btnFitToCanvas, R.id.doneBtn})
    public void onViewClicked(View view) {
        // Back and done act differently depending on whether the fill panel is open.
        switch (view.getId()) {
            case R.id.backBtn:
                // In fill mode, back throws away the fill edits. restoreState returns the helper
                // to the snapshot taken by saveState in onEnterStyle, and the adapters, swatches
                // and tab are then rebuilt from that restored state.
                if (rlFill.getVisibility() == View.VISIBLE) { // 处于填充模式
                    rlFill.setVisibility(View.INVISIBLE);// 退回到边框模式
                    rlFrame.setVisibility(View.VISIBLE);
                    if (gradientAdapter != null) {
                        gradientAdapter.setSelectedItem(null);
                    }
                    if (patternAdapter != null) {
                        patternAdapter.setSelectedItem(null);
                    }
                    clearColorSelection();
                    FrameHelper.instance.restoreState();
                    if (FrameHelper.instance.fillSelected) {
                        if (FrameHelper.instance.fillItem != null) {
                            // The restored fillItem is first applied as a gradient. If FrameHelper
                            // still has no patternBitmap afterwards, it is also applied as a
                            // pattern and the pattern tab ends up selected.
                            FrameHelper.instance.setGradient(FrameHelper.instance.fillItem);
                            selectTab(tabViews.get(1));
                            if (gradientAdapter != null) {
                                gradientAdapter.setSelectedItem(FrameHelper.instance.fillItem);
                            }


                            if (FrameHelper.instance.patternBitmap == null) {
                                FrameHelper.instance.setPattern(FrameHelper.instance.fillItem);
                                selectTab(tabViews.get(2));
                                if (patternAdapter != null) {
                                    patternAdapter.setSelectedItem(FrameHelper.instance.fillItem);
                                }
                            }
                        }
                    } else {
                        // With no gradient or pattern restored, the saved solid color's swatch is
                        // marked and the color tab is shown.
                        selectCurrentColor();
                        selectTab(tabViews.get(0));
                    }
                    refreshPreview();
                } else {
                    // In frame mode, back finishes without calling setResult, so the caller gets
                    // RESULT_CANCELED.
                    finish();
                }
                break;
            case R.id.btnFitToCanvas:
                // The toggle flips first. In the early return below, only the button state changes
                // and fitCanvas and the views stay as they were.
                btnFitToCanvas.setSelected(!btnFitToCanvas.isSelected());
                // Taken when frameRect starts at 0,0 and has exactly tabRect's width and height.
                if (frameRect.x == 0 && frameRect.y == 0 && frameRect.width == tabRect.width && frameRect.height == tabRect.height) {
                    return;
                }
                // Switching views means the frame size is recomputed from the newly visible view
                // before the next render, and the opacity bar's value is applied to it again.
                if (!btnFitToCanvas.isSelected()) {
                    FrameHelper.instance.fitCanvas = false;
                    canvasView.setVisibility(View.INVISIBLE);
                    imageView.setVisibility(View.VISIBLE);
                    currentView = imageView;
                    currentView.setAlpha((float) seekOpacity.getProgress() / 100);
                    FrameHelper.instance.computeFrameSize(imageView.getWidth(), imageView.getHeight());
                } else {
                    FrameHelper.instance.fitCanvas = true;
                    imageView.setVisibility(View.INVISIBLE);
                    canvasView.setVisibility(View.VISIBLE);
                    currentView = canvasView;
                    currentView.setAlpha((float) seekOpacity.getProgress() / 100);
                    FrameHelper.instance.computeFrameSize(canvasView.getWidth(), canvasView.getHeight());

                    // The stats event is logged only when fit-to-canvas is turned on, not when it
                    // is turned off.
                    StatsTracker.logPageEvent("编辑页面", "边框", "应用到画布");
                }
                refreshPreview();
                break;
            case R.id.doneBtn:
                if (rlFill.getVisibility() == View.VISIBLE) { // 填充模式
                    // A false result leaves the fill panel open; a prompt has already been shown
                    // by checkVipAccess.
                    if (!checkVipAccess()) {
                        return; // 已弹出提示，不继续
                    }
                    // Fill choices stay in FrameHelper; only Done in frame mode writes the result.
                    rlFill.setVisibility(View.INVISIBLE); // 填好了，退回边框
                    rlFrame.setVisibility(View.VISIBLE);
                } else {
                    finishWithBitmap(resultBitmap);
                }
                break;
        }
    }

    private void finishWithBitmap(Bitmap resultBitmap) {
        // A null bitmap means no preview was produced. The memory message is shown, done is
        // re-enabled and the activity stays open.
        if (resultBitmap == null) {
            if (saveLoadingDialog != null) {
                saveLoadingDialog.dismiss();
            }
            Toast.makeText(FrameActivity.this, R.string.MemoryLimited, Toast.LENGTH_SHORT).show();
            System.gc();
            doneBtn.setEnabled(true);
            return;
        }
        // Runs before the Frame is put into the intent, so the returned Frame carries the current
        // slider, fit and fill settings.
        saveFrameState();
        // The framed image goes back to EditActivity as a PNG file path, not as a bitmap.
        String path = FileUtil.createTempFilePath();
        FileUtil.saveBitmapAsPng(resultBitmap, path);
        if (saveLoadingDialog != null) {
            saveLoadingDialog.dismiss();
        }

        StatsTracker.logPageEvent("编辑页面", "边框", "确定");  // @stats
        if (FrameHelper.instance.frame != null) {
            StatsTracker.logPageEvent("编辑页面", "边框",
                    "保存Frame" + FrameHelper.instance.frame.id);        // @stats
        }
        Intent intent = new Intent(FrameActivity.this, EditActivity.class);
        // rect and rotation are added only for a frame bound to the image rect; a fit-to-canvas
        // result carries neither.
        if (!FrameHelper.instance.fitCanvas) {
            intent.putExtra("rect", frameRect);
            intent.putExtra("rotation", rotation);
        }
        intent.putExtra("imagePath", path);
        intent.putExtra("isModify", isModify);
        intent.putExtra("frame", FrameHelper.instance.frame);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void selectTab(TextView tabView) { // 选择第几Tab ：颜色、渐变、图案
        // Every tab is deselected and hidden before the chosen one is shown. tabView must be in
        // tabViews, because indexOf returns -1 otherwise and tabLayouts.get then throws.
        for (int i = 0; i < tabViews.size(); i++) {
            tabViews.get(i).setSelected(false);
            tabLayouts.get(i).setVisibility(View.INVISIBLE);
        }
        int index = tabViews.indexOf(tabView);
        tabLayouts.get(index).setVisibility(View.VISIBLE);
        tabView.setSelected(true);

        RelativeLayout tabLayout = tabLayouts.get(index);
        // Raises the visible tab layout above its siblings in rlFillSubContainer so it draws on
        // top.
        rlFillSubContainer.bringChildToFront(tabLayout);
    }

    private void loadImages() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills in outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        float imageRatio = options.outWidth / (float) options.outHeight;
        float orientation = BitmapUtil2.readPictureDegree(imagePath);
        // For a rotation of 90 or 270 the sides swap. For example, a 4000x3000 photo turned 90
        // degrees gives a ratio of 0.75 instead of 1.33.
        if (orientation % 180 != 0) {
            imageRatio = options.outHeight / (float) options.outWidth;
        }

        // The same options are reused, so this is still bounds-only; no rotation is applied to the
        // project image's ratio.
        BitmapFactory.decodeFile(projectImagePath, options);
        float pRatio = options.outWidth / (float) options.outHeight;

        //container的尺寸
        LayoutRects.FloatSize containerSize = new LayoutRects.FloatSize(container.getWidth(), container.getHeight());
        //所有比例适配
        //selRect，相对于android坐标系左上角的原点坐标
        LayoutRects.FloatRect selRect = LayoutRects.fitToAspectOfSize(containerSize, imageRatio);

        //tabRect，相对于android坐标系左上角的原点坐标（相对于container）
        tabRect = LayoutRects.fitToAspectOfSize(containerSize, pRatio);
        // Decoding and copying run off the main thread; only initSubviews goes back to it, because
        // it touches views.
        ThreadUtils.runInBackground(() -> { // 异步
            // Decoded to fit tabRect's pixel size. On a null result showMemoryError closes the
            // screen and initSubviews is never reached.
            decodedBitmap = BitmapUtil2.decodeFileFitFlag(projectImagePath, (int) tabRect.width, (int) tabRect.height, false);
            if (decodedBitmap == null) {
                showMemoryError();
                return;
            }
            // An ARGB_8888 copy of the same size, so pixel reads for the picker come from their
            // own bitmap and not from the one shown in backImageView.
            pickerBitmap = Bitmap.createBitmap(decodedBitmap.getWidth(), decodedBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(pickerBitmap);
            canvas.drawBitmap(decodedBitmap, 0, 0, null);

            paletteColors = FrameHelper.instance.getColorInts();
            circleSize = CircleColorView.defaultSize;
            ThreadUtils.runOnMainThread(() -> {
                initSubviews();
            });
        });
    }

    private void saveFrameState() { // 将当前界面的边框设置写入Frame
        if (FrameHelper.instance.frame != null) {
            // Returns early without saving when any of the bound views is null.
            if (btnFitToCanvas == null || seekThickness == null || seekOpacity == null) {
                return;
            }
            FrameHelper.instance.frame.fitCanvas = btnFitToCanvas.isSelected();
            FrameHelper.instance.frame.thickness = seekThickness.getProgress();
            FrameHelper.instance.frame.opacity = seekOpacity.getProgress();
            FrameHelper.instance.frame.fill = FrameHelper.instance.fillSelected;
            FrameHelper.instance.frame.hasSetColor = FrameHelper.instance.colorSet;
            FrameHelper.instance.frame.fillItem = FrameHelper.instance.fillItem;
            FrameHelper.instance.frame.fillColor = FrameHelper.instance.fillColor;
            if (layerId != 0) {
                FrameHelper.instance.frame.layer = layerId;
            }
        }
    }

    /**
     * A solid color replaces any gradient or pattern: fillSelected goes false, fillItem is cleared
     * and colorSet marks the color as chosen for the render.
     */
    final void applyFillColor(int color) {
        FrameHelper.instance.colorSet = true;
        FrameHelper.instance.fillColor = color;
        FrameHelper.instance.fillSelected = false;
        FrameHelper.instance.fillItem = null;
        refreshPreview();
    }

    //初始化关于fill的内容
    private void initFillPanel() {
        //1color 2gradient 3pattern
        tabViews.add(tvFillColor);
        // The add order sets the index of each tab, which selectTab and the back handler depend
        // on.
        tabViews.add(tvFillGradient);
        tabViews.add(tvFillPattern);
        tabLayouts.add(rlFillColor);
        tabLayouts.add(rlFillGradient);
        tabLayouts.add(rlFillPattern);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab((TextView) v);
            }
        };
        tvFillColor.setOnClickListener(listener);
        tvFillGradient.setOnClickListener(listener);
        tvFillPattern.setOnClickListener(listener);

        // Runs the shared listener so the color tab starts selected.
        tvFillColor.callOnClick();

        // Keeps a single selection across the two swatch rows and both adapters, then applies the
        // tapped color.
        CircleColorView.ColorSelectListener colorSelectListener = new CircleColorView.ColorSelectListener() {
            @Override
            public void onColorSelected(CircleColorView cView) {
                // In llFillLeftColor the swatches sit from index 3 up to, but not including, the
                // last child; these bounds skip the other children.
                for (int i = 3; i < llFillLeftColor.getChildCount() - 1; i++) {
                    CircleColorView v = (CircleColorView) llFillLeftColor.getChildAt(i);
                    if (v.selected) {
                        v.selected = false;
                        v.invalidate();
                    }
                }
                for (int i = 0; i < llFillRightColor.getChildCount(); i++) {
                    CircleColorView v = (CircleColorView) llFillRightColor.getChildAt(i);
                    if (v.selected) {
                        v.selected = false;
                        v.invalidate();
                    }
                }
                if (gradientAdapter != null) {
                    gradientAdapter.setSelectedItem(null);
                }
                if (patternAdapter != null) {
                    patternAdapter.setSelectedItem(null);
                }
                cView.selected = true;
                cView.invalidate();
                applyFillColor(cView.color);
            }
        };

        int[] recentColors = RecentColors.getInstance().getColors();

        if (recentColors != null && recentColors.length > 0) {
            // The loop goes from last to first and inserts each swatch at index 3, so for [A, B,
            // C] the row reads A, B, C with recentColors[0] first.
            for (int i = recentColors.length - 1; i >= 0; i--) { // 最近的颜色
                CircleColorView v = new CircleColorView(this);
                v.color = recentColors[i];
                v.listener = colorSelectListener;
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(circleSize, circleSize);
                params.rightMargin = ScreenUtil.dpToPx(4f);
                v.setLayoutParams(params);
                llFillLeftColor.addView(v, 3);
            }
        }

        // Palette swatches are appended to the right row with an 8 dp gap.
        for (int i = 0; i < paletteColors.length; i++) { // 调色板中的颜色
            CircleColorView v = new CircleColorView(this);
            v.color = paletteColors[i];
            v.selected = false;
            v.listener = colorSelectListener;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(circleSize, circleSize);
            params.rightMargin = ScreenUtil.dpToPx(8f);
            llFillRightColor.addView(v, params);
        }

        // Clearing both colorSet and fillSelected leaves no fill at all in the next render.
        ivFillCancel.setOnClickListener(v -> { // 取消选择
            if (gradientAdapter != null) {
                gradientAdapter.setSelectedItem(null);
            }
            if (patternAdapter != null) {
                patternAdapter.setSelectedItem(null);
            }
            clearColorSelection();
            FrameHelper.instance.fillSelected = false;
            FrameHelper.instance.colorSet = false;
            refreshPreview();
        });

        // Lays a ColorPickerView2 over the image area; back removes it and changes nothing.
        ivFillPicker.setOnClickListener(v -> {
            rlPickerHint.setVisibility(View.VISIBLE);
            final ColorPickerView2 pickerView = new ColorPickerView2(FrameActivity.this);

            ivMovePickBack.setOnClickListener(v1 -> {
                rlPickerHint.setVisibility(View.GONE);
                tabContent.removeView(pickerView);
            });
            // Applies the picked color and adds it as a new recent swatch at the front of the left
            // row.
            ivMovePickDone.setOnClickListener(v2 -> {
                tabContent.removeView(pickerView);
                int pickedColor = pickerView.pickedColor;
                applyFillColor(pickedColor); // 刷新
                rlPickerHint.setVisibility(View.GONE);
                // With 8 children (indices 3 to 6 are swatches and 7 is the trailing child), index
                // 6, the last swatch, is dropped, so the row is back to 8 after the insert.
                if (llFillLeftColor.getChildCount() == 8) {
                    llFillLeftColor.removeViewAt(8 - 2);
                }
                CircleColorView colorView = new CircleColorView(FrameActivity.this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(circleSize, circleSize);
                params.rightMargin = ScreenUtil.dpToPx(4f);
                colorView.setLayoutParams(params);
                colorView.color = pickedColor;
                llFillLeftColor.addView(colorView, 3);
                colorView.listener = colorSelectListener;
                colorView.callOnClick();

                // Stored so the color shows among the recent swatches the next time the panel is
                // built.
                RecentColors.getInstance().addColor(colorView.color);
            });

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            tabContent.addView(pickerView, params);
            pickerView.pickListener = new PickerColorListener2(FrameActivity.this, pickerView);


            // Posted so tabContent has laid out the picker. The marker goes to the center of
            // tabContent and the color is sampled at the center of pickerBitmap, so the two
            // centers line up.
            container.post(() -> { // 吸色器出现后，将坐标点放到图片中央，并显示该处的颜色
                Bitmap targetBmp = pickerBitmap;
                pickerView.position = new Point(tabContent.getWidth() / 2, tabContent.getHeight() / 2);
                int currentColor = targetBmp.getPixel(targetBmp.getWidth() / 2, targetBmp.getHeight() / 2);
                pickerView.setPickedColor(currentColor);
                ivMovePickColor.setBackgroundColor(currentColor);
            });
        });

        // Opens a dialog preset to the current fillColor. hasPicked tells the callback whether a
        // color had already been chosen.
        ivFillPanel.setOnClickListener(v -> {
            int color = FrameHelper.instance.fillColor;
            boolean hasPicked = FrameHelper.instance.colorSet; // 是否已选择颜色
            prilaren.com.pack.view.ColorPicker.ColorPickerCallbacks.ColorPickerDialogBuilder builder =
                    new prilaren.com.pack.view.ColorPicker.ColorPickerCallbacks.ColorPickerDialogBuilder(this, color);
            builder.setShowAlphaSlider(true);
            builder.setShowBrightness(false);
            builder.setColorCallback(new AbstractColorPickerCallback(this, colorSelectListener, hasPicked));
            builder.build().show();
        });
    }

    private void initSubviews() {
        // initFrameList sets FrameHelper.frame to the first configured frame; restoreFrame in the
        // posted runnable below may replace it.
        initFillPanel();
        initGradientList();//渐变
        initPatternList();//图案
        initFrameList();

        // Places tabContent over tabRect, so the picker overlay covers the same area as the
        // displayed image.
        RelativeLayout.LayoutParams tabParams = (RelativeLayout.LayoutParams) tabContent.getLayoutParams();
        tabParams.leftMargin = tabRect.xInt();
        tabParams.topMargin = tabRect.yInt();
        tabParams.width = tabRect.wInt();
        tabParams.height = tabRect.hInt();
        tabContent.setLayoutParams(tabParams);

        Log.e("FrameActivity", "initSubviews: " + decodedBitmap);
        backImageView.setImageBitmap(decodedBitmap);

        // imageView takes frameRect's position plus 2 pixels on each side.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) frameRect.wInt() + 2, (int) frameRect.hInt() + 2);

        params.leftMargin = (int) frameRect.xInt();
        params.topMargin = (int) frameRect.yInt();
        imageView.setLayoutParams(params);
        imageView.setRotation(rotation);
        Matrix matrix = new Matrix();
        // Posted so imageView has applied its new layout params and has a real size before the
        // frame size is computed, the saved frame is restored and the first preview is drawn.
        imageView.post(() -> {
            FrameHelper.instance.computeFrameSize(imageView.getWidth(), imageView.getHeight());
            currentView = imageView;
            restoreFrame();
            refreshPreview();
        });

        //对比
        ivCompare.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While the button is held, the current preview is hidden and backImageView shows
                // through; any other action shows it again. Returning true consumes the whole
                // gesture.
                if (event.getAction() == MotionEvent.ACTION_DOWN
                        || event.getAction() == MotionEvent.ACTION_MOVE) {
                    if (currentView == canvasView) {
                        canvasView.setVisibility(View.INVISIBLE);
                    } else {
                        imageView.setVisibility(View.INVISIBLE);
                    }
                } else {
                    if (currentView == canvasView) {
                        canvasView.setVisibility(View.VISIBLE);
                    } else {
                        imageView.setVisibility(View.VISIBLE);
                    }
                }
                return true;
            }
        });

        // Set before the listener is attached, so it does not render. restoreFrame runs later from
        // the posted runnable, so its setProgress calls go through these listeners.
        seekThickness.setProgress(0);
        seekThickness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                FrameHelper.instance.padding = i;
                refreshPreview();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                StatsTracker.logPageEvent("编辑页面", "边框", "宽度"); // 拖动结束后统计
            }
        });
        // 100 means an alpha of 1.0; saved opacity is restored through the listener below.
        seekOpacity.setProgress(100);
        seekOpacity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                canvasView.setAlpha((float) i / 100);
                imageView.setAlpha((float) i / 100);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                StatsTracker.logPageEvent("编辑页面", "边框", "不透明度"); // 拖动结束后统计
            }
        });


        // Closes the dialog shown in onCreate even though the first preview is still only posted.
        initLoadingDialog.dismiss();
    }

    private void initFrameList() {
        frameAdapter = new FrameListAdapter();
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.HORIZONTAL);
        rvFrames.setLayoutManager(manager);
        rvFrames.setAdapter(frameAdapter);
        // get(0) below needs the configured frame list to be non-empty.
        frameAdapter.setItems(ConfigManager.getInstance().getFrames());
        FrameHelper.instance.frame = ConfigManager.getInstance().getFrames().get(0);
        frameAdapter.setItemSelectListener(new FrameListAdapter.FrameSelectListener() {
            @Override
            public void onFrameSelected(Frame f) { // 边框选择
                // The field and setFrame are both updated so the render and the saved result use
                // the same frame.
                FrameHelper.instance.frame = f;
                FrameHelper.instance.setFrame(f);
                StatsTracker.logPageEvent("编辑页面", "边框", "选择Frame" + f.id);        // @stats
                refreshPreview();
            }

            @Override
            public void onEnterStyle(Frame f) { // 跳转样式页面
                // saveState takes the snapshot that back in fill mode returns to.
                rlFill.setVisibility(View.VISIBLE);
                rlFrame.setVisibility(View.INVISIBLE);
                FrameHelper.instance.saveState();
                StatsTracker.logPageEvent("编辑页面", "边框", "进入样式");        // @stats
            }
        });
    }

    private void restoreFrame() {
        // Editing rebuilds every setting from the Frame passed in the intent.
        if (isModify) {
            Frame frame = (Frame) getIntent().getSerializableExtra("frame");
            // If the frame's image file no longer exists, its saved settings are kept but its
            // image fields come from the first configured frame, marked as downloaded.
            if (!new File(frame.getFramePath()).exists()) {
                Frame sp = ConfigManager.getInstance().getFrames().get(0);
                frame.frame = sp.frame;
                frame.type = sp.type;
                frame.id = sp.id;
                frame.preview = sp.preview;
                frame.downloadState = DownloadState.SUCCESS;
                frame.point = sp.point;
            }
            frameAdapter.setSelectedFrame(frame);
            if (frame == null) {
                return;
            }
            if (frame.fitCanvas) {
                btnFitToCanvas.setSelected(true);
                FrameHelper.instance.fitCanvas = true;
                imageView.setVisibility(View.INVISIBLE);
                canvasView.setVisibility(View.VISIBLE);
                currentView = canvasView;
                // At this point currentView is canvasView, so both sizes come from canvasView.
                FrameHelper.instance.computeFrameSize(currentView.getWidth(), canvasView.getHeight());
            } else {
                btnFitToCanvas.setVisibility(View.VISIBLE);
            }
            FrameHelper.instance.frame = frame;
            FrameHelper.instance.setFrame(frame);
            // These setProgress calls fire the listeners: thickness updates padding and renders,
            // and opacity sets the alpha.
            seekThickness.setProgress(frame.thickness);
            seekOpacity.setProgress(frame.opacity);
            FrameHelper.instance.fillSelected = frame.fill;
            FrameHelper.instance.colorSet = frame.hasSetColor;
            FrameHelper.instance.fillItem = frame.fillItem;
            FrameHelper.instance.fillColor = frame.fillColor;
            // The same gradient-then-pattern order as the back handler.
            if (FrameHelper.instance.fillItem != null) {
                FrameHelper.instance.setGradient(FrameHelper.instance.fillItem);
                if (FrameHelper.instance.patternBitmap == null) {
                    FrameHelper.instance.setPattern(FrameHelper.instance.fillItem);
                }
            }
        } else {
            // A new frame takes fit-to-canvas from the intent and starts on the first list item.
            if (getIntent().getBooleanExtra("fitCanvas", false)) {
                btnFitToCanvas.setSelected(true);
                FrameHelper.instance.fitCanvas = true;
                imageView.setVisibility(View.INVISIBLE);
                canvasView.setVisibility(View.VISIBLE);
                currentView = canvasView;
                FrameHelper.instance.computeFrameSize(canvasView.getWidth(), canvasView.getHeight());
            } else {
                btnFitToCanvas.setVisibility(View.VISIBLE);
            }
            frameAdapter.setSelectedIndex(0);
            Frame firstFrame = frameAdapter.getSelectedFrame();
            FrameHelper.instance.frame = firstFrame;
            FrameHelper.instance.setFrame(firstFrame);
        }
    }

    private void selectCurrentColor() {
        // Nothing is marked unless a solid color was chosen.
        if (!FrameHelper.instance.colorSet) {
            return;
        }
        // Recent swatches are searched before palette ones. The first swatch whose color matches
        // is marked and the method returns, so at most one swatch is selected.
        for (int i = 3; i < llFillLeftColor.getChildCount() - 1; i++) {
            CircleColorView v = (CircleColorView) llFillLeftColor.getChildAt(i);
            if (v.color == FrameHelper.instance.fillColor) {
                v.selected = true;
                v.invalidate();
                return;
            }
        }
        for (int i = 0; i < llFillRightColor.getChildCount(); i++) {
            CircleColorView v = (CircleColorView) llFillRightColor.getChildAt(i);
            if (v.color == FrameHelper.instance.fillColor) {
                v.selected = true;
                v.invalidate();
                return;
            }
        }
    }

    private void initGradientList() {
        gradientAdapter = new FillGradientListAdapter();
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.HORIZONTAL);
        rvGradient.setLayoutManager(manager);
        rvGradient.setAdapter(gradientAdapter);
        gradientAdapter.setItems(FrameHelper.instance.getGradientItems()); // 渐变
        // Choosing a gradient clears the pattern and color selections, then records it as the
        // active fill before rendering.
        gradientAdapter.setItemSelectListener(m -> {
            if (patternAdapter != null) {
                patternAdapter.setSelectedItem(null);
            }
            clearColorSelection();
            FrameHelper.instance.fillItem = m;
            FrameHelper.instance.fillSelected = true;
            FrameHelper.instance.setGradient(m);

            refreshPreview();
        });
    }

    private void initPatternList() {
        patternAdapter = new FillPatternListAdapter();
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.HORIZONTAL);
        rvPattern.setLayoutManager(manager);
        rvPattern.setAdapter(patternAdapter);
        patternAdapter.setItems(FrameHelper.instance.getPatternItems()); // 图案
        // Same as the gradient list, but the item is applied through setPattern.
        patternAdapter.setItemSelectListener(m -> {
            if (gradientAdapter != null) {
                gradientAdapter.setSelectedItem(null);
            }
            clearColorSelection();
            FrameHelper.instance.fillItem = m;
            FrameHelper.instance.fillSelected = true;
            FrameHelper.instance.setPattern(m);

            refreshPreview();
        });
    }

    private void refreshPreview() {
        // A frameWidth of 0 or less means no size has been computed yet, so it is taken from
        // whichever view is current.
        if (FrameHelper.instance.frameWidth <= 0) {
            if (currentView == canvasView) {
                FrameHelper.instance.computeFrameSize(canvasView.getWidth(), canvasView.getHeight());
            } else {
                FrameHelper.instance.computeFrameSize(imageView.getWidth(), imageView.getHeight());
            }
        }
        // Rendering runs in the background and the bitmap is swapped in on the main thread.
        ThreadUtils.runInBackground(() -> {
            // one preview at a time, so the last one drawn is the one of the latest settings
            synchronized (FrameHelper.instance) {
                previousBitmap = resultBitmap;
                resultBitmap = FrameHelper.instance.getFrameImage();
                // Each preview replaces the one made just before it, in the order they were made,
                // even when a later preview is already being built.
                Bitmap previous = previousBitmap, result = resultBitmap;
                ThreadUtils.runOnMainThread(() -> {
                    // A null or recycled render is skipped and the view keeps its last image.
                    if (result != null && !result.isRecycled()) {
                        // After a fit-to-canvas switch the view that is not current can still hold
                        // previous, so its image is cleared before previous is recycled.
                        if (previous != null && previous != result) {
                            (currentView == canvasView ? imageView : canvasView).setImageBitmap(null);
                            previous.recycle();
                        }
                        currentView.setImageBitmap(result);
                    }
                });
            }
        });
    }

    private void clearColorSelection() { // 清除颜色的选中状态
        // Uses the same index bounds as the selection listener, so only swatches are touched.
        for (int i = 3; i < llFillLeftColor.getChildCount() - 1; i++) {
            CircleColorView v = (CircleColorView) llFillLeftColor.getChildAt(i);
            if (v.selected) {
                v.selected = false;
                v.invalidate();
            }
        }
        for (int i = 0; i < llFillRightColor.getChildCount(); i++) {
            CircleColorView v = (CircleColorView) llFillRightColor.getChildAt(i);
            if (v.selected) {
                v.selected = false;
                v.invalidate();
            }
        }
    }

    private boolean checkVipAccess() {
        // VIP or trial users always pass.
        if (BillingManager.isVipOrTrial()) {
            return true;
        }
        // 如果本地配置覆写，则判断次数
        boolean statusOverridden = StatusData.getInstance().isStatusOverridden();
        // Only a pro gradient or pattern is gated. Without the local override the VIP screen opens
        // and done is blocked; with it, done is blocked only when FreeLimitDialog shows. Otherwise
        // the method returns true.
        if (isProFillSelected()) {
            if (!statusOverridden) {
                VipActivity.open(this, true, 0, 7);
                return false;
            } else {
                if (FreeLimitDialog.showIfFreeLimit(this)) {
                    return false;
                }
            }
        }
        return true;
    }

    private void showMemoryError() {
        // Called from the background decode, so the UI work is posted to the main thread; the
        // screen closes with RESULT_CANCELED.
        runOnUiThread(() -> { // 加载图片异常时调
            if (initLoadingDialog != null) {
                initLoadingDialog.dismiss();
            }
            Toast.makeText(FrameActivity.this, R.string.MemoryLimited, Toast.LENGTH_LONG).show();
            setResult(RESULT_CANCELED);
            finish();
        });
    }

    // 获取像素
    final int getPixelAt(PointF pos) {
        // pos is a fraction of the bitmap size, and out-of-range results are clamped to the edge.
        // For example, on 1000x800, (0.5, 0.25) gives pixel (500, 200); x = 1.0 gives 1000, which
        // becomes 999, and a negative value becomes 0.
        Bitmap target = pickerBitmap;
        int px = (int) (target.getWidth() * pos.x);
        int py = (int) (target.getHeight() * pos.y);
        if (px < 0) {
            px = 0;
        }
        if (py < 0) {
            py = 0;
        }
        if (px >= target.getWidth()) {
            px = target.getWidth() - 1;
        }
        if (py >= target.getHeight()) {
            py = target.getHeight() - 1;
        }
        return target.getPixel(px, py);
    }

    /**
     * 判断是否选择了付费的图案或渐变
     */
    private boolean isProFillSelected() {
        // The check reads the adapters' current selections, not FrameHelper's fillItem.
        if (gradientAdapter != null) {
            FillItem selectedItem = gradientAdapter.getSelectedItem();
            if (selectedItem != null && selectedItem.pro) {
                return true;
            }
        }
        if (patternAdapter != null) {
            FillItem selectedItem = patternAdapter.getSelectedItem();
            if (selectedItem != null && selectedItem.pro) {
                return true;
            }
        }
        return false;
    }
}
