/*
 * Overlays a movable, styled text layer on a cached project image and returns the rendered text as
 * a PNG path. Each panel edits style fields on mainTextView: font and word art, solid color,
 * gradient or texture fill, stroke, shadow, spacing, background and rotation. buildTextBitmap then
 * copies that style into hidden measuring and map views, snapshots and crops them on a background
 * thread, adds word-art decor and shows the result in resultImageView, which follows editLayer
 * through stickerView. Each committed edit is bracketed by captureLayer calls, so TextUndoManager
 * receives a before and after TextLayer tagged with an integer type. onCreate builds every panel
 * first and posts initLayers 16 ms later, because initLayers needs the container's measured size.
 */
package prilaren.com.pack.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.cerdillac.phototool.cn.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import prilaren.com.pack.MyApplication;
import prilaren.com.pack.adapter.FillGradientListAdapter;
import prilaren.com.pack.adapter.TextAdvanceFontItemAdapter;
import prilaren.com.pack.adapter.TextTextureListAdapter;
import prilaren.com.pack.adapter.TextWordArtItemAdapter;
import prilaren.com.pack.bean.Project;
import prilaren.com.pack.bean.layers.Layer;
import prilaren.com.pack.bean.layers.TextLayer;
import prilaren.com.pack.bean.shop.Shop;
import prilaren.com.pack.billing.BillingManager;
import prilaren.com.pack.config.ConfigManager;
import prilaren.com.pack.config.ProjectManager;
import prilaren.com.pack.databinding.ActivityTextAdvanceBinding;
import prilaren.com.pack.dialog.LoadingDialog;
import prilaren.com.pack.dialog.TipsLeftRightDialog;
import prilaren.com.pack.edit.text.history.TextEditAction;
import prilaren.com.pack.feature.text.TextArtItem;
import prilaren.com.pack.feature.text.TextFontItem;
import prilaren.com.pack.feature.tool.FillItem;
import prilaren.com.pack.model.FillHelper;
import prilaren.com.pack.model.FillTextureManager;
import prilaren.com.pack.model.FontDownloadManager;
import prilaren.com.pack.model.RecentColors;
import prilaren.com.pack.model.TextUndoManager;
import prilaren.com.pack.model.TextArtHelper;
import prilaren.com.pack.stats.StatsTracker;
import prilaren.com.pack.util.BitmapUtil2;
import prilaren.com.pack.util.FileUtil;
import prilaren.com.pack.util.KeyboardUtils;
import prilaren.com.pack.util.LayoutRects;
import prilaren.com.pack.util.RotateAnimation;
import prilaren.com.pack.util.ScreenUtil;
import prilaren.com.pack.util.ThreadUtils;
import prilaren.com.pack.util.ToastUtil;
import prilaren.com.pack.util.PreferenceManager;
import prilaren.com.pack.view.CircleColorView;
import prilaren.com.pack.view.ColorPickerView2;
import prilaren.com.pack.view.FixedStrokeTextView;
import prilaren.com.pack.view.FixedTextView;
import prilaren.com.pack.view.MyImageView;
import prilaren.com.pack.view.NumberSeekBar;
import prilaren.com.pack.view.StickerView;
import prilaren.com.pack.view.StrokeShadowTextView;
import prilaren.com.pack.view.TextInputLayout;
import prilaren.com.pack.view.TouchPointView;

/**
 * The Activity keeps its shared editing state in fields rather than passing it between methods.
 * mainTextView holds the style, editLayer holds the geometry, snapshotLayer holds the "before"
 * state of the edit in progress and sizeMode tells the next render which side of the box to keep.
 */
public class TextAdvanceActivity extends Activity {
    private static final String TAG = "TextAdvanceActivity";
    /**
     * The view binding is used only to reach adjustHint, the floating label that shows a slider's
     * name and value while it is dragged. The other views are bound through ButterKnife in
     * onCreate.
     */
    private ActivityTextAdvanceBinding binding;

    @BindView(R.id.ivBack)
    ImageView ivBack;

    @BindView(R.id.ivDone)
    ImageView ivDone;

    @BindView(R.id.container)
    RelativeLayout container;

    @BindView(R.id.ivImage)
    ImageView ivImage;

    @BindView(R.id.backgroundSeekBar)
    SeekBar backgroundSeekBar;

    @BindView(R.id.llBackgroundLeftColor)
    LinearLayout llBackgroundLeftColor;

    @BindView(R.id.llBackgroundRightColor)
    LinearLayout llBackgroundRightColor;

    @BindView(R.id.ivBackgroundPicker)
    ImageView ivBackgroundPicker;
    @BindView(R.id.ivBackgroundPanel)
    ImageView ivBackgroundPanel;

    @BindView(R.id.mapFrameLayout)
    FrameLayout mapFrameLayout;
    @BindView(R.id.mapStrokeTextView)
    FixedStrokeTextView mapStrokeTextView;
    @BindView(R.id.mapTextView)
    FixedTextView mapTextView;

    @BindView(R.id.mapSmallFrameLayout)
    FrameLayout mapSmallFrameLayout;
    @BindView(R.id.mapSmallStrokeTextView)
    FixedStrokeTextView mapSmallStrokeTextView;
    @BindView(R.id.mapSmallTextView)
    FixedTextView mapSmallTextView;


    // 用于测量文字宽高比的View
    @BindView(R.id.fixedTextView)
    FixedTextView fixedTextView;

    @BindView(R.id.tabContent)
    FrameLayout tabContent;
    @BindView(R.id.modeContainer)
    RelativeLayout modeContainer;
    @BindView(R.id.touchPointView)
    TouchPointView touchPointView;
    @BindView(R.id.topBar)
    RelativeLayout topBar;
    @BindView(R.id.bottomBar)
    RelativeLayout bottomBar;

    // 下方的菜单
    @BindView(R.id.btnFont)
    ImageView btnFont;
    @BindView(R.id.btnColor)
    ImageView btnColor;
    @BindView(R.id.btnStroke)
    ImageView btnStroke;
    @BindView(R.id.btnShadow)
    ImageView btnShadow;
    @BindView(R.id.btnSpacing)
    ImageView btnSpacing;
    @BindView(R.id.btnBackground)
    ImageView btnBackground;
    /**
     * This list and bottomRLList are parallel: selectBottomTab finds the tapped button's index
     * here and shows the panel at the same index there, so both annotations must list their ids in
     * the same order.
     */
    @BindViews({R.id.btnFont, R.id.btnColor, R.id.btnStroke, R.id.btnShadow, R.id.btnSpacing, R.id.btnBackground})
    List<ImageView> bottomBtnList;
    @BindViews({R.id.rlFont, R.id.rlColor, R.id.rlStroke, R.id.rlShadow, R.id.rlSpacing, R.id.rlBackground})
    List<RelativeLayout> bottomRLList;


    // Font Panel
    @BindView(R.id.rlFont)
    RelativeLayout rlFont;
    @BindView(R.id.rlFontMenu)
    LinearLayout rlFontMenu;
    @BindView(R.id.tvFontBasic)
    TextView tvFontBasic;
    @BindView(R.id.tvFontArt)
    TextView tvFontArt;
    @BindView(R.id.rvFont)
    RecyclerView rvFont;
    TextAdvanceFontItemAdapter fontAdapter;
    @BindView(R.id.rvFontArt)
    RecyclerView rvFontArt;
    TextWordArtItemAdapter wordArtAdapter;
    @BindView(R.id.rlFontSubBasic)
    RelativeLayout rlFontSubBasic;
    @BindView(R.id.rlFontSubWordArt)
    RelativeLayout rlFontSubArt;
    @BindView(R.id.ivExpand)
    ImageView ivExpand;

    // Stroke Panel
    @BindView(R.id.rlStroke)
    RelativeLayout rlStroke;
    @BindView(R.id.strokeSeekBar)
    SeekBar strokeSeekBar;

    /**
     * Filled from FillHelper in onCreate before any setup method runs. Every color panel adds one
     * swatch per entry, so the text, stroke, shadow and background rows all show the same presets.
     */
    int[] presetColors;
    /**
     * Side length in pixels of every swatch created at runtime, taken from
     * CircleColorView.defaultSize in onCreate.
     */
    int swatchSize;


    @BindView(R.id.llLeftColor)
    LinearLayout llLeftColor;  // 最近使用的颜色

    @BindView(R.id.llRightColor)
    LinearLayout llRightColor;  // 预置色

    @BindView(R.id.ivColorPicker)
    ImageView ivColorPicker;
    @BindView(R.id.ivColorPanel)
    ImageView ivColorPanel;

    @BindView(R.id.llStrokeLeftColor)
    LinearLayout llStrokeLeftColor;
    @BindView(R.id.llStrokeRightColor)
    LinearLayout llStrokeRightColor;
    @BindView(R.id.ivStrokePicker)
    ImageView ivStrokePicker;
    @BindView(R.id.ivStrokePanel)
    ImageView ivStrokePanel;

    @BindView(R.id.rlStrokeAutoHint)
    RelativeLayout rlStrokeAutoHint;

    // Shadow
    @BindView(R.id.rlShadow)
    RelativeLayout rlShadow;
    @BindView(R.id.rlShadowAutoHint)
    RelativeLayout rlShadowAutoHint;
    @BindView(R.id.tvShadowShape)
    TextView tvShadowShape;
    @BindView(R.id.tvShadowColor)
    TextView tvShadowColor;
    @BindView(R.id.rlShadowShape)
    RelativeLayout rlShadowShape;
    @BindView(R.id.rlShadowColor)
    RelativeLayout rlShadowColor;
    /**
     * Parallel to shadowPanels by index. selectShadowTab relies on the tab at index i owning the
     * panel at index i.
     */
    List<TextView> shadowTabs = new ArrayList<>();
    List<RelativeLayout> shadowPanels = new ArrayList<>();
    @BindView(R.id.shadowSizeSeekBar)
    SeekBar shadowSizeSeekBar;
    @BindView(R.id.shadowAngleSeekBar)
    SeekBar shadowAngleSeekBar;
    @BindView(R.id.shadowOpacitySeekBar)
    SeekBar shadowOpacitySeekBar;
    @BindView(R.id.shadowBlurSeekBar)
    SeekBar shadowBlurSeekBar;
    @BindView(R.id.llShadowLeftColor)
    LinearLayout llShadowLeftColor;
    @BindView(R.id.llShadowRightColor)
    LinearLayout llShadowRightColor;
    @BindView(R.id.ivShadowPanel)
    ImageView ivShadowPanel;
    @BindView(R.id.ivShadowPicker)
    ImageView ivShadowPicker;


    // Spacing
    @BindView(R.id.rlSpacing)
    RelativeLayout rlSpacing;
    @BindView(R.id.spacingLineSeekBar)
    SeekBar spacingLineSeekBar;
    @BindView(R.id.spacingCharacterSeekBar)
    SeekBar spacingCharacterSeekBar;
    /**
     * Shared by two sliders. The line-spacing bar and the background-opacity bar each store their
     * progress here at touch start and snap back to it when a drag is not allowed: single-line
     * text, or a transparent background.
     */
    private int savedProgress;

    // Color
    @BindView(R.id.rlColor)
    RelativeLayout rlColor;

    @BindView(R.id.colorOpacitySeekBar)
    SeekBar colorOpacitySeekBar;

    // Color Gradient
    @BindView(R.id.rlColorGradient)
    RelativeLayout rlColorGradient;
    @BindView(R.id.rvGradient)
    RecyclerView rvGradient;
    FillGradientListAdapter gradientAdapter;


    // Color Texture
    @BindView(R.id.rlColorTexture)
    RelativeLayout rlColorTexture;
    @BindView(R.id.rvTexture)
    RecyclerView rvTexture;
    TextTextureListAdapter textureAdapter;


    @BindView(R.id.tvTitle)
    TextView tvTitle;

    @BindView(R.id.ivUndo)
    ImageView ivUndo;
    @BindView(R.id.ivRedo)
    ImageView ivRedo;

    @BindView(R.id.rlRotate)
    RelativeLayout rlRotate;
    @BindView(R.id.rotateSeekBar1)
    NumberSeekBar rotateSeekBar1;
    @BindView(R.id.rotateSeekBar2)
    NumberSeekBar rotateSeekBar2;
    @BindView(R.id.rotateSeekBar3)
    NumberSeekBar rotateSeekBar3;

    @BindViews({R.id.rotateSeekBar1, R.id.rotateSeekBar2, R.id.rotateSeekBar3})
    List<SeekBar> rotateSeekBarList;

    @BindViews({R.id.ivRotate1, R.id.ivRotate2, R.id.ivRotate3})
    List<ImageView> ivRotateList;

    @BindViews({R.id.rlRotateMenu1, R.id.rlRotateMenu2, R.id.rlRotateMenu3})
    List<RelativeLayout> rlRotateMenuList;

    @BindView(R.id.toolsMenu)
    LinearLayout toolsMenu;

    @BindView(R.id.doContainer)
    RelativeLayout doContainer;
    @BindView(R.id.llTextPanel)
    LinearLayout llTextPanel;
    @BindView(R.id.rvTextContainer)
    RelativeLayout rvTextContainer;


    // Picker
    @BindView(R.id.rlPickerHint)
    RelativeLayout rlPickerHint;
    @BindView(R.id.tvMovePickHint)
    TextView tvMovePickHint;
    @BindView(R.id.ivMovePickBack)
    ImageView ivMovePickBack;
    @BindView(R.id.ivMovePickDone)
    ImageView ivMovePickDone;
    @BindView(R.id.ivMovePickColor)
    ImageView ivMovePickColor;
    @BindView(R.id.ivBackgroundAlpha)
    ImageView ivBackgroundAlpha;

    @BindView(R.id.topModeBar)
    RelativeLayout topModeBar;
    @BindView(R.id.tvMode)
    TextView tvMode;
    @BindView(R.id.mainContainer)
    RelativeLayout mainContainer;
    @BindView(R.id.rlColorColor)
    RelativeLayout rlColorColor;
    @BindView(R.id.tvColorColor)
    TextView tvColorColor;
    @BindView(R.id.tvColorTexture)
    TextView tvColorTexture;
    @BindView(R.id.tvColorGradient)
    TextView tvColorGradient;
    @BindView(R.id.rlColorSubContainer)
    RelativeLayout rlColorSubContainer;
    @BindView(R.id.rlShadowSubContainer)
    RelativeLayout rlShadowSubContainer;

    /**
     * Parallel to colorPanels. The order color, gradient, texture matches the idx 0, 1, 2 branches
     * that selectColorTab uses for stats logging.
     */
    List<TextView> colorTabs = new ArrayList<>();
    List<RelativeLayout> colorPanels = new ArrayList<>();

    @BindView(R.id.rlMenu)
    RelativeLayout rlMenu;

    @BindView(R.id.rlBackground)
    RelativeLayout rlBackground;

    /**
     * Created lazily by the first buildTextBitmap call and reused. It is shown only while word-art
     * resources are loading, and asyncGenerateBitmap dismisses it.
     */
    private LoadingDialog loadingDialog;
    /**
     * Set at the start of each buildTextBitmap. asyncGenerateBitmap uses it to keep the loading
     * dialog up for about 600 ms when rendering finishes faster than 500 ms.
     */
    private long startTime;
    /**
     * Tells the next render how to fit the new bitmap aspect into editLayer. 1 keeps the height
     * and recomputes the width (letter spacing). Any other value keeps the width and recomputes
     * the height. 2 also asks stickerView.refreshSize for word-art handling. asyncGenerateBitmap
     * resets it to 0 after each render.
     */
    private int sizeMode;
    /**
     * True when the intent asks to re-edit an existing text layer. onCreate then restores style
     * from TextUndoManager.currentLayer, and initLayers restores the box from the "rect" and
     * "rotation" extras.
     */
    private boolean isModify;


    /**
     * Builds the Color panel's three tabs, the recent and preset swatch rows, the eyedropper and
     * palette entries, and the opacity bar. Swatch, gradient and texture choices are mutually
     * exclusive: choosing one clears the selection in the other two before the new fill is
     * applied.
     */
    private void setupColorPanel() {
        colorTabs.add(tvColorColor);
        colorTabs.add(tvColorGradient);
        colorTabs.add(tvColorTexture);
        colorPanels.add(rlColorColor);
        colorPanels.add(rlColorGradient);
        colorPanels.add(rlColorTexture);

        View.OnClickListener listener = v -> selectColorTab((TextView) v);
        tvColorColor.setOnClickListener(listener);
        tvColorTexture.setOnClickListener(listener);
        tvColorGradient.setOnClickListener(listener);
        // Selects the solid-color tab at start so that exactly one color sub-panel is visible and
        // in front.
        tvColorColor.callOnClick();


        // Text Color
        CircleColorView.ColorSelectListener colorSelectListener = new CircleColorView.ColorSelectListener() {
            // Shared by every text-color swatch. It snapshots the style first, clears the
            // selection in all swatch rows and in both lists, then marks the tapped swatch,
            // applies its color and records undo type 3. A null view only clears the selections.
            @Override
            public void onColorSelected(CircleColorView view) {
                snapshotLayer = captureLayer();
                clearColorSelection();
                if (gradientAdapter != null) {
                    gradientAdapter.setSelectedItem(null);
                }
                if (textureAdapter != null) {
                    textureAdapter.setSelectedItem(null);
                }
                // Reached with null when a caller only wants the selections cleared. The snapshot
                // taken above is then left in snapshotLayer without any action being recorded.
                if (view == null) {
                    return;
                }
                view.selected = true;
                view.invalidate();
                mainTextView.setColorColor(view.color);
                refreshPreview();

                // Taken after refreshPreview is started but before the asynchronous render
                // finishes. The recorded "after" layer therefore carries the new style with the
                // old box geometry.
                TextLayer snapLayer = captureLayer();
                // 记录操作
                TextUndoManager.instance.addAction(new TextEditAction(snapshotLayer, snapLayer, 3));
            }
        };


        // Swatches are created from the last recent color to the first, and each is inserted at
        // index 0. The array's first element therefore ends up leftmost: [A, B, C] displays as A B
        // C.
        int[] recentColors = RecentColors.getInstance().getColors();
        // 最近使用的颜色
        if (recentColors != null && recentColors.length > 0) {
            for (int i = recentColors.length - 1; i >= 0; --i) {
                CircleColorView swatch = new CircleColorView(this);
                swatch.color = recentColors[i];
                swatch.listener = colorSelectListener;
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(swatchSize, swatchSize);
                lp.rightMargin = ScreenUtil.dpToPx(4.0f);
                swatch.setLayoutParams(lp);
                llLeftColor.addView(swatch, 0);
            }
        }

        for (int i = 0; i < presetColors.length; ++i) {
            CircleColorView swatch = new CircleColorView(this);
            swatch.color = presetColors[i];
            // Marks the first preset as selected by default. syncControls later moves the
            // highlight to whichever swatch matches the layer's real color.
            swatch.selected = i == 0;
            swatch.listener = colorSelectListener;
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(swatchSize, swatchSize);
            lp.rightMargin = ScreenUtil.dpToPx(4.0f);
            llRightColor.addView(swatch, lp);
        }

        // Lays a full-size ColorPickerView2 over the image container. The shared move-pick back
        // and done buttons are rebound on every open, so they always act on the picker opened most
        // recently. The same holds for the stroke, shadow and background pickers.
        ivColorPicker.setOnClickListener(v -> {
            StatsTracker.logPageEvent("编辑页面", "字色", "选择吸色器");
            rlPickerHint.setVisibility(View.VISIBLE);
            ColorPickerView2 colorPickerView = new ColorPickerView2(TextAdvanceActivity.this);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            container.addView(colorPickerView, lp);
            // Cancel removes the overlay without changing the text color.
            ivMovePickBack.setOnClickListener(v1 -> {
                rlPickerHint.setVisibility(View.GONE);
                container.removeView(colorPickerView);
            });

            ivMovePickDone.setOnClickListener(v1 -> {
                StatsTracker.logPageEvent("编辑页面", "字色", "使用吸色器");
                container.removeView(colorPickerView);
                int color = colorPickerView.pickedColor;
                rlPickerHint.setVisibility(View.GONE);

                // Keeps the recent row at no more than five swatches by dropping the rightmost one
                // before the new color is inserted at the left.
                if (llLeftColor.getChildCount() == 5)
                    llLeftColor.removeViewAt(llLeftColor.getChildCount() - 1);

                CircleColorView swatch = new CircleColorView(this);
                LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(swatchSize, swatchSize);
                lp1.rightMargin = ScreenUtil.dpToPx(4.0f);
                swatch.setLayoutParams(lp1);
                swatch.color = color;
                llLeftColor.addView(swatch, 0);
                swatch.listener = colorSelectListener;

                // Goes through the normal swatch path, so the picked color is applied and recorded
                // as an undo action exactly like a tap.
                swatch.callOnClick();
                RecentColors.getInstance().addColor(color);
            });

            // 移动吸色器时取图片对应位置的颜色
            colorPickerView.colorCallback = point -> {
                int pixel = getPixelAt(point);
                colorPickerView.setPickedColor(pixel);
                ivMovePickColor.setBackgroundColor(pixel);
            };
            // Posted so that the overlay and container have been laid out. The picker then starts
            // at the container center, showing the pixel at the center of sourceBitmap. If the
            // bitmap is missing or recycled, the initial preview is skipped.
            container.post(() -> {
                if (container == null || colorPickerView == null)
                    return;
                if (sourceBitmap == null || sourceBitmap.isRecycled())
                    return;
                // 首次点击的时候，选择图片中央的位置
                colorPickerView.position = new Point(container.getWidth() / 2, container.getHeight() / 2);
                int pixelAt = sourceBitmap.getPixel(sourceBitmap.getWidth() / 2, sourceBitmap.getHeight() / 2);
                colorPickerView.setPickedColor(pixelAt);
                ivMovePickColor.setBackgroundColor(pixelAt);
            });


        });

        // Opens the palette dialog seeded with the current text color, with alpha enabled and
        // presets hidden.
        ivColorPanel.setOnClickListener(v -> {
            StatsTracker.logPageEvent("编辑页面", "字色", "选择调色盘");

            int currentColor = mainTextView.textColor;
            prilaren.com.pack.view.ColorPicker.ColorPickerCallbacks.ColorPickerDialogBuilder colorPickerDialogBuilder =
                    new prilaren.com.pack.view.ColorPicker.ColorPickerCallbacks.ColorPickerDialogBuilder(this, currentColor);
            colorPickerDialogBuilder.setAlphaEnabled(true);
            colorPickerDialogBuilder.setPresetsEnabled(false);
            // A palette result becomes a new leftmost recent swatch, capped at five like the
            // eyedropper, and is applied through the swatch listener so it gets an undo entry.
            colorPickerDialogBuilder.setListener(color -> {
                if (llLeftColor.getChildCount() == 5)
                    llLeftColor.removeViewAt(llLeftColor.getChildCount() - 1);
                CircleColorView swatch = new CircleColorView(this);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(swatchSize, swatchSize);
                lp.rightMargin = ScreenUtil.dpToPx(4.0f);
                swatch.setLayoutParams(lp);
                swatch.color = color;
                llLeftColor.addView(swatch, 0);
                swatch.listener = colorSelectListener;
                swatch.callOnClick();
                RecentColors.getInstance().addColor(color);
            });
            colorPickerDialogBuilder.build().show();
        });

        setupGradientList();
        setupTextureList();

        // 字色透明度
        colorOpacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The label appears only for drags by the user, so programmatic setProgress calls
                // from syncControls update its text without showing it.
                if (binding.adjustHint.getVisibility() != View.VISIBLE && fromUser) {
                    binding.adjustHint.setVisibility(View.VISIBLE);
                }
                binding.adjustHint.setText(getString(R.string.Transparent) + ": " + seekBar.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                StatsTracker.logEventWithParam("编辑页面", "文字_选择字色_选择不透明度");

                binding.adjustHint.setVisibility(View.INVISIBLE);

                // The opacity is committed once, on release, so a whole drag produces a single
                // type 3 undo entry instead of one per progress step.
                snapshotLayer = captureLayer();
                mainTextView.setColorAlpha(seekBar.getProgress());
                refreshPreview();
                TextLayer l = captureLayer();
                // 记录操作
                TextUndoManager.instance.addAction(new TextEditAction(snapshotLayer, l, 3));
            }
        });

    }

    /**
     * Fills the horizontal gradient list from FillTextureManager. A pick clears any texture and
     * swatch selection, sets the gradient on mainTextView and records type 3, the same type as a
     * solid color.
     */
    private void setupGradientList() {
        gradientAdapter = new FillGradientListAdapter();
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvGradient.setLayoutManager(llm);
        rvGradient.setAdapter(gradientAdapter);
        List<FillItem> gradients = FillTextureManager.instance.getGradientItems();
        gradientAdapter.setItems(gradients);
        // Snapshot before the change; the after layer is captured once the fill is set.
        gradientAdapter.setItemSelectListener(item -> {
            snapshotLayer = captureLayer();
            // 选中新渐变时，取消选中已有的纹理
            if (textureAdapter != null) {
                textureAdapter.setSelectedItem(null);
            }
            // 取消选中已有的所有颜色
            clearColorSelection();
            mainTextView.setColorGradient(item);
            refreshPreview();
            TextLayer l = captureLayer();
            // 记录操作
            TextUndoManager.instance.addAction(new TextEditAction(snapshotLayer, l, 3));
        });
    }

    /**
     * Mirror of setupGradientList for textures: a pick clears the gradient and swatch selections,
     * applies the texture and records type 3.
     */
    private void setupTextureList() {
        textureAdapter = new TextTextureListAdapter();
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvTexture.setLayoutManager(llm);
        rvTexture.setAdapter(textureAdapter);
        List<FillItem> textures = FillTextureManager.instance.getTextureItems();
        textureAdapter.setItems(textures);
        textureAdapter.setSelectListener(item -> {
            snapshotLayer = captureLayer();
            // 选中新纹理时，取消选中已有的渐变
            if (gradientAdapter != null) {
                gradientAdapter.setSelectedItem(null);
            }
            clearColorSelection();
            mainTextView.setColorTexture(item);
            refreshPreview();
            TextLayer l = captureLayer();
            // 记录操作
            TextUndoManager.instance.addAction(new TextEditAction(snapshotLayer, l, 3));
        });
    }

    /**
     * Wires the letter-spacing and line-spacing bars. Both apply their value only on release and
     * record one undo action per drag: type 6 for letters, type 10 for lines.
     */
    private void setupSpacing() {
        // 字间距
        spacingCharacterSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (binding.adjustHint.getVisibility() != View.VISIBLE && fromUser) {
                    binding.adjustHint.setVisibility(View.VISIBLE);
                }
                binding.adjustHint.setText(getString(R.string.Spacing) + ": " + seekBar.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                Log.e(TAG, "onStartTrackingTouch: " + seekBar.getProgress());
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                binding.adjustHint.setVisibility(View.INVISIBLE);
                Log.e(TAG, "onStopTrackingTouch: " + seekBar.getProgress());

                try {
                    snapshotLayer = captureLayer();
                    // Progress 50 maps to zero spacing and each step is 0.01 em. For example,
                    // progress 80 gives 0.3 and progress 20 gives -0.3. syncControls applies the
                    // inverse, spacing * 100 + 50.
                    mainTextView.setLetterSpacing((seekBar.getProgress() - 50) / 100f);
                    // Wider letter spacing should widen the box, not shrink the text, so the next
                    // render keeps editLayer's height and recomputes its width.
                    sizeMode = 1;
                    refreshPreview();
                    TextLayer l = captureLayer();
                    TextUndoManager.instance.addAction(new TextEditAction(snapshotLayer, l, 6));
                } catch (Exception e) {

                }

            }
        });

        // 行间距
        spacingLineSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!fromUser)
                    return;

                // Counts lines by splitting on newlines. String.split drops trailing empty pieces,
                // so "a\n" counts as one line.
                int numberOfLines = mainTextView.getText().toString().split("\n").length;
                if (numberOfLines == 1) {
                    // Single-line text cannot change line spacing, so the thumb is pushed back to
                    // the value stored at touch start.
                    seekBar.setProgress(savedProgress);
                } else {
                    if (binding.adjustHint.getVisibility() != View.VISIBLE && fromUser) {
                        binding.adjustHint.setVisibility(View.VISIBLE);
                    }
                    binding.adjustHint.setText(getString(R.string.Spacing) + ": " + seekBar.getProgress());
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                int numberOfLines = mainTextView.getText().toString().split("\n").length;
                if (numberOfLines == 1) {
                    // Saves the position to snap back to, and warns once per touch that one-line
                    // text has no line spacing.
                    savedProgress = seekBar.getProgress();
                    ToastUtil.showToast(R.string.Line_spacing_is_not_supported_for_one_line);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                binding.adjustHint.setVisibility(View.INVISIBLE);

                int numberOfLines = mainTextView.getText().toString().split("\n").length;
                // Single-line text leaves the multiplier unchanged.
                if (numberOfLines == 1)
                    return;

                // 占比
                float pp = (seekBar.getProgress()) / 80f;
                // Maps progress to a multiplier of progress / 80 + 0.5. For example, 0 gives 0.5,
                // 40 gives 1.0 and 80 gives 1.5. syncControls reverses this with (multiplier -
                // 0.5) * 80.
                float lineSpacing = pp + 0.5f;
                try {
                    snapshotLayer = captureLayer();
                    mainTextView.setLineSpacing(0f, lineSpacing);
                    refreshPreview();
                    TextLayer l = captureLayer();
                    TextUndoManager.instance.addAction(new TextEditAction(snapshotLayer, l, 10));
                } catch (Exception e) {

                }

            }
        });
    }

    /**
     * Builds the Stroke panel: recent and preset swatch rows, the width bar, the eyedropper and
     * the palette. All stroke changes record undo type 4.
     */
    private void setupStroke() {
        CircleColorView.ColorSelectListener colorSelectListener = new CircleColorView.ColorSelectListener() {
            @Override
            public void onColorSelected(CircleColorView view) {
                snapshotLayer = captureLayer();
                rlStrokeAutoHint.setVisibility(View.GONE);
                // Clears every stroke swatch in both rows, because only one stroke color can be
                // highlighted across the recent and preset rows.
                for (int i = 0; i < llStrokeLeftColor.getChildCount(); ++i) {
                    CircleColorView leftColor = (CircleColorView) llStrokeLeftColor.getChildAt(i);
                    if (leftColor.selected) {
                        leftColor.selected = false;
                        leftColor.invalidate();
                    }
                }
                for (int i = 0; i < llStrokeRightColor.getChildCount(); ++i) {
                    CircleColorView lightColor = (CircleColorView) llStrokeRightColor.getChildAt(i);
                    if (lightColor.selected) {
                        lightColor.selected = false;
                        lightColor.invalidate();
                    }
                }
                view.selected = true;
                view.invalidate();
                mainTextView.outlineColor = view.color;
                refreshPreview();
                TextLayer l = captureLayer();
                TextUndoManager.instance.addAction(new TextEditAction(snapshotLayer, l, 4));
            }
        };

        int[] recentColors = RecentColors.getInstance().getColors();
        // 最近使用的颜色
        if (recentColors != null && recentColors.length > 0) {
            for (int i = recentColors.length - 1; i >= 0; --i) {
                CircleColorView swatch = new CircleColorView(this);
                swatch.color = recentColors[i];
                swatch.listener = colorSelectListener;
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(swatchSize, swatchSize);
                lp.rightMargin = ScreenUtil.dpToPx(4.0f);
                swatch.setLayoutParams(lp);
                llStrokeLeftColor.addView(swatch, 0);
            }
        }

        for (int i = 0; i < presetColors.length; ++i) {

            CircleColorView swatch = new CircleColorView(this);
            swatch.color = presetColors[i];
            // Highlights the first preset until syncControls selects the swatch matching the
            // layer's actual outline color.
            swatch.selected = i == 0;
            swatch.listener = colorSelectListener;

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(swatchSize, swatchSize);
            lp.rightMargin = ScreenUtil.dpToPx(4.0f);
            llStrokeRightColor.addView(swatch, lp);
        }

        // 描边
        strokeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (binding.adjustHint.getVisibility() != View.VISIBLE && fromUser) {
                    binding.adjustHint.setVisibility(View.VISIBLE);
                }
                binding.adjustHint.setText(getString(R.string.Stroke) + ": " + seekBar.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                rlStrokeAutoHint.setVisibility(View.GONE);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                snapshotLayer = captureLayer();
                // Outline width is a third of the progress. For example, progress 30 gives 10.
                // syncControls writes back outlineSize * 3.
                mainTextView.outlineSize = seekBar.getProgress() / 3f;
                binding.adjustHint.setVisibility(View.INVISIBLE);
                refreshPreview();
                TextLayer l = captureLayer();
                TextUndoManager.instance.addAction(new TextEditAction(snapshotLayer, l, 4));
            }
        });

        // Stroke Picker
        ivStrokePicker.setOnClickListener((v -> {
            // Same eyedropper flow as the text color, but the picked color feeds the stroke swatch
            // rows and listener.
            rlPickerHint.setVisibility(View.VISIBLE);

            ColorPickerView2 colorPickerView = new ColorPickerView2(TextAdvanceActivity.this);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            container.addView(colorPickerView, lp);

            ivMovePickBack.setOnClickListener(v1 -> {
                rlPickerHint.setVisibility(View.GONE);
                container.removeView(colorPickerView);
            });

            ivMovePickDone.setOnClickListener(v1 -> {
                container.removeView(colorPickerView);
                int color = colorPickerView.pickedColor;
                rlPickerHint.setVisibility(View.GONE);
                // Caps the recent stroke row at five swatches before inserting the new one on the
                // left.
                if (llStrokeLeftColor.getChildCount() == 5) {
                    llStrokeLeftColor.removeViewAt(llStrokeLeftColor.getChildCount() - 1);
                }
                CircleColorView swatch = new CircleColorView(this);
                LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(swatchSize, swatchSize);
                lp1.rightMargin = ScreenUtil.dpToPx(4.0f);
                swatch.setLayoutParams(lp1);
                swatch.color = color;
                llStrokeLeftColor.addView(swatch, 0);
                swatch.listener = colorSelectListener;
                swatch.callOnClick();
                RecentColors.getInstance().addColor(color);
            });

            // 移动吸色器时取图片对应位置的颜色
            colorPickerView.colorCallback = point -> {
                int pixel = getPixelAt(point);
                colorPickerView.setPickedColor(pixel);
                ivMovePickColor.setBackgroundColor(pixel);
            };
            // Starts the stroke eyedropper at the image center once layout has run.
            container.post(() -> {
                if (container == null || colorPickerView == null)
                    return;
                if (sourceBitmap == null || sourceBitmap.isRecycled())
                    return;
                // 首次点击的时候，选择图片中央的位置
                colorPickerView.position = new Point(container.getWidth() / 2, container.getHeight() / 2);
                int pixelAt = sourceBitmap.getPixel(sourceBitmap.getWidth() / 2, sourceBitmap.getHeight() / 2);
                colorPickerView.setPickedColor(pixelAt);
                ivMovePickColor.setBackgroundColor(pixelAt);
            });


        }));

        // 描边调色盘
        ivStrokePanel.setOnClickListener(v -> {
            // Seeds the palette with the current outline color.
            int currentColor = mainTextView.outlineColor;
            prilaren.com.pack.view.ColorPicker.ColorPickerCallbacks.ColorPickerDialogBuilder colorPickerDialogBuilder =
                    new prilaren.com.pack.view.ColorPicker.ColorPickerCallbacks.ColorPickerDialogBuilder(this, currentColor);
            colorPickerDialogBuilder.setAlphaEnabled(true);
            colorPickerDialogBuilder.setPresetsEnabled(false);
            // Unlike the text-color palette, the result goes through a change listener object that
            // receives the stroke swatch listener.
            colorPickerDialogBuilder.setChangeListener(new TextAdvanceStrokeColorListener(this, colorSelectListener));
            colorPickerDialogBuilder.build().show();
        });
    }

    /**
     * Hides every color sub-panel, then shows and raises the one owned by the tapped tab. The tab
     * must be in colorTabs, because its index selects the panel.
     */
    private void selectColorTab(TextView tab) {
        for (int i = 0; i < colorTabs.size(); i++) {
            colorTabs.get(i).setSelected(false);
            colorPanels.get(i).setVisibility(View.INVISIBLE);
        }

        // Index 0 logs the color tab and 1 logs gradient. Any other index logs the texture event.
        int idx = colorTabs.indexOf(tab);
        if (idx == 0) {
            StatsTracker.logPageEvent("编辑页面", "文字_sub", "颜色");
        } else if (idx == 1) {
            StatsTracker.logPageEvent("编辑页面", "文字_sub", "渐变");
        } else {
            StatsTracker.logPageEvent("编辑页面", "文字_sub", "材质");
        }

        colorPanels.get(idx).setVisibility(View.VISIBLE);
        tab.setSelected(true);
        RelativeLayout panel = colorPanels.get(idx);
        // Raising the panel keeps it above its siblings in rlColorSubContainer, which otherwise
        // overlap.
        rlColorSubContainer.bringChildToFront(panel);
    }


    /**
     * Gravity of the text: a horizontal choice from the input dialog, always combined with
     * CENTER_VERTICAL.
     */
    private int gravity;
    /**
     * Raw text last confirmed in the input dialog. It is shown again as the starting text the next
     * time the dialog opens.
     */
    private String textContent;

    /**
     * Runs once after layout. It loads and fits the project image, sizes the initial text box,
     * adds stickerView and installs the drag, pinch and rotate handlers that move editLayer and
     * mirror it onto resultImageView. If the project or image cannot be loaded, nothing is set up,
     * and onClick then ignores taps.
     */
    private void initLayers() {
        if (!loadProjectImage()) {
            return;
        }
        Log.e(TAG, "onProjectSave: initData: Success");
        // layerContainer is created on the first call and kept in the field, so the overlay is
        // added to the container only once.
        if (layerContainer == null) {
            layerContainer = new FrameLayout(this);
            // 添加贴纸容器
            container.addView(layerContainer);
        }

        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(container.getWidth(), container.getHeight());
        layerContainer.setLayoutParams(lp1);
        // stickerView must be in the hierarchy before updateLayer positions it against the canvas
        // size.
        layerContainer.addView(stickerView);

        editLayer.isInitialized = false;
        // The starting box width is the shorter canvas side less StickerView.PADDING. For example,
        // a 1000 x 800 canvas gives 800 - PADDING.
        float w = canvasRect.width > canvasRect.height ? canvasRect.height : canvasRect.width;
        int width = (int) w - StickerView.PADDING;
        // Height follows the current aspect of mapTextView. If its width is 400 and its height
        // 100, the aspect is 4, so a 780 px wide box gets a height of 195.
        int height = (int) ((float) width / ((float) mapTextView.getWidth() / mapTextView.getHeight()));

        // When re-editing, the box comes from the "rect" extra and the rotation from the
        // "rotation" extra. The computed width and height are used only to initialise the layer.
        if (isModify) {
            LayoutRects.FloatRect serializableExtra = (LayoutRects.FloatRect) getIntent().getSerializableExtra("rect");
            float rotationStart = getIntent().getFloatExtra("rotation", 0);
            editLayer.width = serializableExtra.wInt();
            editLayer.height = serializableExtra.hInt();
            // Width and height are assigned both before and after init, so the values that remain
            // are the ones set here, whatever init does to them.
            editLayer.init(width, height, false);
            editLayer.rotation = rotationStart;
            editLayer.width = serializableExtra.wInt();
            editLayer.height = serializableExtra.hInt();
            editLayer.x = serializableExtra.x;
            editLayer.y = serializableExtra.y;
        } else {
            editLayer.width = width;
            editLayer.height = height;
            editLayer.init(width, height, false);
            editLayer.width = width;
            editLayer.height = height;
            // A new layer is centered on the canvas. For example, a 600 x 150 box on a 1000 x 800
            // canvas starts at (200, 325).
            editLayer.x = (canvasRect.width - width) / 2;
            editLayer.y = (canvasRect.height - height) / 2;
        }

        // Pushes editLayer into stickerView, which owns the on-screen frame and handles.
        stickerView.updateLayer(editLayer, canvasRect.width, canvasRect.height);
        // Each change to the sticker's layer is copied onto resultImageView's position, rotation
        // and layout size, so the rendered bitmap tracks the frame.
        stickerView.setTouchCallback(new StickerView.TouchCallback() {
            @Override
            public void onLayerChanged(Layer layer, boolean rot, boolean move) {
                // resultImageView uses FIT_XY, so setting its layout size to the layer size also
                // stretches the bitmap to the box.
                resultImageView.setX(layer.x);
                resultImageView.setY(layer.y);
                resultImageView.setRotation(layer.rotation);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) resultImageView.getLayoutParams();
                layoutParams.width = layer.width;
                layoutParams.height = layer.height;
                resultImageView.setLayoutParams(layoutParams);
            }

            @Override
            public void onLayerDown(Layer layer) {

            }

            @Override
            public void onLayerUp(Layer layer) {

            }

            @Override
            public void onLayerClick(Layer layer) {

            }
        });
        stickerView.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onStickerDoubleClick(StickerView stickerView) {
                Log.e(TAG, "onStickerDoubleClick: ");
            }

            @Override
            public void onStickerClick(StickerView stickerView, float x, float y) {
                Log.e(TAG, "onStickerClick: ");
                showTextInput();
            }

            @Override
            public void onDeleteClick(StickerView stickerView) {
                Log.e(TAG, "onDeleteClick: ");
                confirmDiscard();
            }

            @Override
            public void onEditClick(StickerView stickerView) {
                showTextInput();
            }
        });

        // One-finger drags move editLayer by the difference between consecutive touch points
        // rather than from the down point.
        touchPointView.singleTouchListener = new TouchPointView.SingleTouchListener() {
            PointF tPointF;

            @Override
            public void onTouchDown(PointF s) {
                tPointF = s;
            }

            @Override
            public void onTouchMove(PointF cur) {
                // Covers a move that arrives without a preceding down event by treating the first
                // move as the start.
                if (tPointF == null)
                    tPointF = cur;
                float dx = cur.x - tPointF.x;
                float dy = cur.y - tPointF.y;
                tPointF = cur;
                editLayer.x += dx;
                editLayer.y += dy;
                stickerView.updateLayer(editLayer, canvasRect.width, canvasRect.height);
                stickerView.getTouchCallback().onLayerChanged(editLayer, true, true);
            }

            @Override
            public void onTouchUp(PointF end) {
                tPointF = null;
            }
        };

        // Two-finger gestures scale the box about its center at a fixed aspect, and rotate it by
        // accumulating angle deltas.
        touchPointView.twoTouchListener = new TouchPointView.TwoTouchListener() {
            int startWidth;
            int startHeight;
            float startX, startY;
            // Starts from the box at construction time. onTwoTouchDown replaces it with the aspect
            // at the start of each gesture.
            double aspect = 1.0 * editLayer.width / editLayer.height;

            @Override
            public void onTwoTouchDown() {
                // 开始缩放，保存初始值
                startWidth = editLayer.width;
                startHeight = editLayer.height;
                startX = editLayer.x;
                startY = editLayer.y;
                aspect = 1.0 * startWidth / startHeight;
                // Resets the view's cumulative scale so that onScale receives factors relative to
                // the size saved above.
                touchPointView.scale = 1;
            }

            @Override
            public void onTwoTouchUp() {
            }

            @Override
            public int onConstrainPan(float downX, float downY) {
                return 0;
            }

            @Override
            public boolean onRotate(float rotation) {
                // 旋转的角度
                editLayer.rotation += rotation;
                // Rotation is applied directly to both views instead of going through updateLayer.
                stickerView.setRotation(editLayer.rotation);
                resultImageView.setRotation(editLayer.rotation);
                // The false result is handed back to TouchPointView, whose handling of it is not
                // shown here.
                return false;
            }

            @Override
            public void onScale(float scale) {
                // 缩放的倍率，相对开始缩放时的尺寸
                int newWidth = (int) (startWidth * scale);
                // Example: a 200 x 100 box at (50, 50) scaled by 1.5 becomes 300 x 150 at (0, 25),
                // so its center stays at (150, 100).
                editLayer.width = newWidth;
                editLayer.height = (int) (editLayer.width / aspect);
                editLayer.x = startX - (editLayer.width - startWidth) / 2f;
                editLayer.y = startY - (editLayer.height - startHeight) / 2f;
                // The origin size is kept equal to the current size so the new scale becomes the
                // new base.
                editLayer.originWidth = editLayer.width;
                editLayer.originHeight = editLayer.height;
                stickerView.updateLayer(editLayer, canvasRect.width, canvasRect.height);
                stickerView.getTouchCallback().onLayerChanged(editLayer, false, false);
            }
        };

        // Opens the Font tab by default, and takes the first snapshot through onClick now that
        // stickerView has a layer.
        btnFont.callOnClick();
        binding.adjustHint.setVisibility(View.INVISIBLE);
        refreshPreview();
        syncControls();
    }

    /**
     * Treats two colors as the same when each of red, green and blue differs by less than 3. Alpha
     * is ignored. For example, 0x101010 and 0x121212 match (difference 2), but 0x101010 and
     * 0x131313 do not (difference 3).
     */
    private boolean colorsSimilar(int colorPixel, int color, boolean print) {
        int aa = 3;
        int r1 = Color.red(colorPixel);
        int g1 = Color.green(colorPixel);
        int b1 = Color.blue(colorPixel);
        Color.alpha(colorPixel);
        int r2 = Color.red(color);
        int g2 = Color.green(color);
        int b2 = Color.blue(color);
        Color.alpha(color);

        return Math.abs(r1 - r2) < aa && Math.abs(g1 - g2) < aa && Math.abs(b1 - b2) < aa;
    }

    /**
     * Confirms only if every pro font, gradient or texture in use is available. Otherwise opens
     * VipActivity; its result reaches onActivityResult, which re-checks.
     */
    private void checkProAndConfirm() {
        if (!canUseCurrentStyle()) {
            // The last argument is 1 when word art is active on mapTextView and 0 for a plain
            // font.
            VipActivity.open(this, true, 2, TextUtils.isEmpty(mapTextView.wordartName) ? 0 : 1);
        } else {
            confirmText();
        }
    }

    /**
     * Shows the shadow sub-panel matching the tapped tab and raises it above the other panel.
     */
    private void selectShadowTab(TextView tab) {
        for (int i = 0; i < shadowTabs.size(); i++) {
            shadowTabs.get(i).setSelected(false);
            shadowPanels.get(i).setVisibility(View.INVISIBLE);
        }
        int idx = shadowTabs.indexOf(tab);
        shadowPanels.get(idx).setVisibility(View.VISIBLE);
        tab.setSelected(true);
        RelativeLayout panel = shadowPanels.get(idx);
        rlShadowSubContainer.bringChildToFront(panel);
    }


    /**
     * Builds the Shadow panel: shape and color tabs, swatch rows, eyedropper, palette and four
     * sliders. Each slider applies its value only on release, and every shadow change records undo
     * type 5.
     */
    private void setupShadow() {
        shadowTabs.add(tvShadowShape);
        shadowTabs.add(tvShadowColor);
        shadowPanels.add(rlShadowShape);
        shadowPanels.add(rlShadowColor);

        View.OnClickListener listener = v -> selectShadowTab((TextView) v);
        tvShadowShape.setOnClickListener(listener);
        tvShadowColor.setOnClickListener(listener);
        // Starts on the shape tab, with size, angle, opacity and blur.
        tvShadowShape.callOnClick();

        // Same exclusive-selection swatch handler as the stroke panel, writing shadowColor
        // instead.
        CircleColorView.ColorSelectListener colorSelectListener = new CircleColorView.ColorSelectListener() {
            @Override
            public void onColorSelected(CircleColorView view) {
                snapshotLayer = captureLayer();

                rlShadowAutoHint.setVisibility(View.GONE);
                for (int i = 0; i < llShadowLeftColor.getChildCount(); ++i) {
                    CircleColorView leftColor = (CircleColorView) llShadowLeftColor.getChildAt(i);
                    if (leftColor.selected) {
                        leftColor.selected = false;
                        leftColor.invalidate();
                    }
                }
                for (int i = 0; i < llShadowRightColor.getChildCount(); ++i) {
                    CircleColorView lightColor = (CircleColorView) llShadowRightColor.getChildAt(i);
                    if (lightColor.selected) {
                        lightColor.selected = false;
                        lightColor.invalidate();
                    }
                }
                view.selected = true;
                view.invalidate();
                mainTextView.shadowColor = view.color;
                refreshPreview();
                TextLayer l = captureLayer();
                TextUndoManager.instance.addAction(new TextEditAction(snapshotLayer, l, 5));
            }
        };

        int[] recentColors = RecentColors.getInstance().getColors();
        // 最近使用的颜色
        if (recentColors != null && recentColors.length > 0) {
            for (int i = recentColors.length - 1; i >= 0; --i) {
                CircleColorView swatch = new CircleColorView(this);
                swatch.color = recentColors[i];
                swatch.listener = colorSelectListener;
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(swatchSize, swatchSize);
                lp.rightMargin = ScreenUtil.dpToPx(4.0f);
                swatch.setLayoutParams(lp);
                llShadowLeftColor.addView(swatch, 0);
            }
        }

        for (int i = 0; i < presetColors.length; ++i) {
            CircleColorView swatch = new CircleColorView(this);
            swatch.color = presetColors[i];
            // The shadow rows highlight the second preset by default, unlike the text and stroke
            // rows, which highlight the first.
            swatch.selected = i == 1;
            swatch.listener = colorSelectListener;
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(swatchSize, swatchSize);
            lp.rightMargin = ScreenUtil.dpToPx(4.0f);
            llShadowRightColor.addView(swatch, lp);
        }


        // Eyedropper for shadow color. Here the starting point is computed from the picker's own
        // size, which equals the container's because the picker is added at MATCH_PARENT.
        ivShadowPicker.setOnClickListener((v -> {
            rlPickerHint.setVisibility(View.VISIBLE);

            ColorPickerView2 colorPickerView = new ColorPickerView2(TextAdvanceActivity.this);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            container.addView(colorPickerView, lp);

            // 移动吸色器时取图片对应位置的颜色
            colorPickerView.colorCallback = point -> {
                int pixel = getPixelAt(point);
                colorPickerView.setPickedColor(pixel);
                ivMovePickColor.setBackgroundColor(pixel);
            };

            ivMovePickBack.setOnClickListener(v1 -> {
                rlPickerHint.setVisibility(View.GONE);
                container.removeView(colorPickerView);
            });

            ivMovePickDone.setOnClickListener(v1 -> {
                int color = colorPickerView.pickedColor;
                container.removeView(colorPickerView);
                rlPickerHint.setVisibility(View.GONE);

                if (llShadowLeftColor.getChildCount() == 5)
                    llShadowLeftColor.removeViewAt(llShadowLeftColor.getChildCount() - 1);

                CircleColorView swatch = new CircleColorView(this);
                LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(swatchSize, swatchSize);
                lp1.rightMargin = ScreenUtil.dpToPx(4.0f);
                swatch.setLayoutParams(lp1);
                swatch.color = color;
                llShadowLeftColor.addView(swatch, 0);
                swatch.listener = colorSelectListener;
                swatch.callOnClick();
                RecentColors.getInstance().addColor(color);
            });
            // Seeds the shadow eyedropper with the image's center pixel after layout.
            container.post(() -> {
                if (container == null || colorPickerView == null)
                    return;
                if (sourceBitmap == null || sourceBitmap.isRecycled())
                    return;
                // 首次点击的时候，选择图片中央的位置
                colorPickerView.position = new Point(colorPickerView.getWidth() / 2, colorPickerView.getHeight() / 2);
                int pixelAt = sourceBitmap.getPixel(sourceBitmap.getWidth() / 2, sourceBitmap.getHeight() / 2);
                colorPickerView.setPickedColor(pixelAt);
                ivMovePickColor.setBackgroundColor(pixelAt);
            });

        }));

        // 颜色选择面板
        ivShadowPanel.setOnClickListener(v -> {
            // Seeds the palette with the current shadow color.
            int currentColor = mainTextView.shadowColor;
            prilaren.com.pack.view.ColorPicker.ColorPickerCallbacks.ColorPickerDialogBuilder colorPickerDialogBuilder =
                    new prilaren.com.pack.view.ColorPicker.ColorPickerCallbacks.ColorPickerDialogBuilder(this, currentColor);
            colorPickerDialogBuilder.setAlphaEnabled(true);
            colorPickerDialogBuilder.setPresetsEnabled(false);
            // Adds the palette result as a recent shadow swatch, capped at five, and applies it
            // through the swatch listener.
            colorPickerDialogBuilder.setListener(color -> {
                if (llShadowLeftColor.getChildCount() == 5)
                    llShadowLeftColor.removeViewAt(llShadowLeftColor.getChildCount() - 1);
                CircleColorView swatch = new CircleColorView(this);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(swatchSize, swatchSize);
                lp.rightMargin = ScreenUtil.dpToPx(4.0f);
                swatch.setLayoutParams(lp);
                swatch.color = color;
                llShadowLeftColor.addView(swatch, 0);
                swatch.listener = colorSelectListener;
                swatch.callOnClick();
                RecentColors.getInstance().addColor(color);
            });
            colorPickerDialogBuilder.build().show();
        });

        // 尺寸
        shadowSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (binding.adjustHint.getVisibility() != View.VISIBLE && fromUser) {
                    binding.adjustHint.setVisibility(View.VISIBLE);
                }
                binding.adjustHint.setText(getString(R.string.Size) + ": " + seekBar.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                rlShadowAutoHint.setVisibility(View.GONE);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                snapshotLayer = captureLayer();
                // Radius is progress / 20. For example, progress 40 gives 2.0. syncControls writes
                // back radius * 20.
                mainTextView.shadowRadius = seekBar.getProgress() / 20f;
                binding.adjustHint.setVisibility(View.INVISIBLE);
                refreshPreview();
                TextLayer l = captureLayer();
                TextUndoManager.instance.addAction(new TextEditAction(snapshotLayer, l, 5));
            }
        });

        // 角度
        shadowAngleSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (binding.adjustHint.getVisibility() != View.VISIBLE && fromUser) {
                    binding.adjustHint.setVisibility(View.VISIBLE);
                }
                binding.adjustHint.setText(getString(R.string.Angle) + ": " + seekBar.getProgress());

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                rlShadowAutoHint.setVisibility(View.GONE);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                snapshotLayer = captureLayer();
                // The slider is offset by 45 before reaching setAngle, so progress 0 means 45.
                // syncControls reads it back as acos(shadowX / 10) in degrees minus 45.
                mainTextView.setAngle(seekBar.getProgress() + 45);
                binding.adjustHint.setVisibility(View.INVISIBLE);
                refreshPreview();
                TextLayer l = captureLayer();
                TextUndoManager.instance.addAction(new TextEditAction(snapshotLayer, l, 5));
            }
        });

        // 透明度
        shadowOpacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (binding.adjustHint.getVisibility() != View.VISIBLE && fromUser) {
                    binding.adjustHint.setVisibility(View.VISIBLE);
                }
                binding.adjustHint.setText(getString(R.string.Opacity) + ": " + seekBar.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                rlShadowAutoHint.setVisibility(View.GONE);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                snapshotLayer = captureLayer();
                // Opacity is stored as the raw progress value, and syncControls writes it back
                // unchanged.
                mainTextView.shadowOpacity = seekBar.getProgress();
                binding.adjustHint.setVisibility(View.INVISIBLE);
                refreshPreview();
                TextLayer l = captureLayer();
                TextUndoManager.instance.addAction(new TextEditAction(snapshotLayer, l, 5));
            }
        });

        // 模糊
        shadowBlurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (binding.adjustHint.getVisibility() != View.VISIBLE && fromUser) {
                    binding.adjustHint.setVisibility(View.VISIBLE);
                }
                binding.adjustHint.setText(getString(R.string.Blur) + ": " + seekBar.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                rlShadowAutoHint.setVisibility(View.GONE);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                snapshotLayer = captureLayer();
                // Blur is (progress + 2) / 10, so it never reaches zero. Progress 0 gives 0.2 and
                // 8 gives 1.0. syncControls writes back blur * 10 - 2.
                mainTextView.shadowBlur = (seekBar.getProgress() + 2) / 10f;
                binding.adjustHint.setVisibility(View.INVISIBLE);
                refreshPreview();
                TextLayer l = captureLayer();
                TextUndoManager.instance.addAction(new TextEditAction(snapshotLayer, l, 5));
            }
        });

    }

    /**
     * Holds the current style: text, font, fills, stroke, shadow, spacing, background and word-art
     * decor. It is the source that every copyTo method and captureLayer read from.
     */
    StrokeShadowTextView mainTextView;
    /**
     * Displays the last rendered text bitmap. onLayerChanged keeps its size, position and rotation
     * equal to the sticker's layer, and saveBitmapAndReturn snapshots it.
     */
    MyImageView resultImageView;
    /**
     * Geometry of the text box on the canvas. Gestures and renders change it, and captureLayer
     * overwrites it from the sticker's layer.
     */
    TextLayer editLayer;
    /**
     * The image's on-screen rectangle, fitted into the container by loadProjectImage. All layer
     * coordinates are relative to it.
     */
    LayoutRects.FloatRect canvasRect;


    /**
     * Returns false when the text uses a pro font, gradient or texture the user cannot access.
     * Each check is skipped for VIP or trial users.
     */
    private boolean canUseCurrentStyle() {
        TextFontItem item = FontDownloadManager.instance.findFontItem(mainTextView.fontName);
        // A pro font is allowed only through shop 9. A missing shop blocks it. With state 0 the
        // shop's sku must pass checkVipAccess. With any other state, a non-zero show state blocks
        // it.
        if (item != null && item.pro && !BillingManager.isVipOrTrial()) {
            Shop shop = ConfigManager.getInstance().getShopById(9);
            if (shop == null)
                return false;
            int showState = shop.getShowState();
            if (shop.state == 0) {
                if (!BillingManager.checkVipAccess(shop.sku)) {
                    return false;
                }
            } else if (showState != 0) {
                return false;
            }
        }

        // colorMode 1 means a gradient fill and 2 a texture, matching the Color tabs. Solid colors
        // (mode 0) are never restricted.
        if (mainTextView.colorMode == 1) {
            // 渐变
            FillItem gradientItem = FillTextureManager.instance.findGradientItem(mainTextView.colorImg);
            if (gradientItem != null && gradientItem.pro && !BillingManager.isVipOrTrial()) {
                return false;
            }
        } else if (mainTextView.colorMode == 2) {
            // 纹理
            FillItem textureItem = FillTextureManager.instance.findTextureItem(mainTextView.colorImg);
            if (textureItem != null && textureItem.pro && !BillingManager.isVipOrTrial()) {
                return false;
            }
        }
        return true;
    }


    /**
     * Waits 32 ms so the latest bitmap is drawn, then snapshots resultImageView in the background
     * under a loading dialog. The snapshot is written as a PNG and the path is returned on the UI
     * thread.
     */
    private void saveBitmapAndReturn() {
        // The delay and the dialog both run on the UI thread; only the capture and the file write
        // run in the background.
        resultImageView.postDelayed(() -> {
            LoadingDialog d = new LoadingDialog(this);
            d.show();
            ThreadUtils.runInBackground(() -> {
                Bitmap bitmap = BitmapUtil2.viewToBitmap(resultImageView);
                // A null snapshot means the bitmap could not be created; a memory toast is shown
                // and the screen stays open.
                if (bitmap == null) {
                    ThreadUtils.runOnUI(() -> {
                        d.dismiss();
                        ToastUtil.showToast(R.string.MemoryLimited);
                    });
                    return;
                }
                // The temp file is named by the current timestamp inside the ".temp" directory.
                String filePath = FileUtil.createPicsKitDir(".temp") + FileUtil.getCurrentTimestamp();
                FileUtil.saveBitmapAsPng(bitmap, filePath);
                ThreadUtils.runOnUI(() -> {
                    d.dismiss();
                    returnResult(filePath);
                });
            });
        }, 32);
    }


    /**
     * Breaks one input line into chunks of at most maxBytes characters, preferring the last space
     * inside each window. An empty line is kept as one empty chunk, and a null line yields an
     * empty list.
     */
    private List<String> wrapText(String srcText) {
        List<String> list = new ArrayList<>();
        if (srcText == null) {
            return list;
        }
        // Despite the name, the limit counts characters. 30 applies unless the default encoding
        // averages more than 2 bytes per character, as with 3-byte CJK text, which lowers it to
        // 18.
        int maxBytes = 30;
        float bytes = srcText.getBytes().length;
        // For an empty string the division is 0f / 0, which is NaN. The comparison is then false
        // and the 30-character limit stays.
        if (bytes / srcText.length() > 2)
            maxBytes = 18;
        if (srcText.length() <= maxBytes) {
            list.add(srcText);
            return list;
        }
        String s = srcText;
        while (s.length() > maxBytes) {
            String cur = s.substring(0, maxBytes);
            // A window without a space is cut hard at the limit.
            int lastIndexOf = cur.lastIndexOf(" ");
            if (lastIndexOf == -1) {
                list.add(cur);
                s = s.substring(maxBytes);
                continue;
            }
            // A space at position 0 is dropped, so a separator carried into the next window does
            // not create an empty chunk.
            if (lastIndexOf == 0) {
                s = s.substring(1);
            } else {
                list.add(s.substring(0, lastIndexOf));
                // The remainder keeps the space it broke on. For example, 20 a's, a space and 14
                // b's give the chunk "aaa…a" and then " bbb…b". That leading space stays when the
                // remainder is already short enough to end the loop.
                s = s.substring(lastIndexOf);
            }
        }
        // Whatever is left after the loop, at most maxBytes characters, becomes the last chunk.
        if (s.length() > 0) {
            list.add(s);
        }
        return list;
    }

    /**
     * Opens the text input overlay prefilled with the current text and horizontal gravity. On
     * confirm it validates, wraps and applies the new text with undo type 1, then re-renders after
     * a 600 ms delay.
     */
    private void showTextInput() {
        TextInputLayout textInputLayout = TextInputLayout.create(TextAdvanceActivity.this);
        textInputLayout.ivBack.setOnClickListener(view -> {
            textInputLayout.close();
            StatsTracker.logPageEvent("编辑页面", "文字", "退出输入");
        });
        textInputLayout.ivDone.setOnClickListener(view -> {
            String trim = textInputLayout.textView.getText().toString().trim();
            int MAX_LINE = 50;
            // Whitespace-only input is ignored and the overlay stays open.
            if (trim.length() == 0) {
                return;
            }
            String[] lines = trim.split("\n");
            // The 50-line limit is checked twice: first on the typed lines, then below on the
            // lines produced by wrapping.
            if (lines.length > MAX_LINE) {
                ToastUtil.showTextToast(String.format(getString(R.string.text_line_limit), MAX_LINE));
            } else {

                List<String> result = new ArrayList<>(MAX_LINE);
                for (int i = 0; i < lines.length; i++) {
                    result.addAll(wrapText(lines[i]));
                }
                // Wrapping can push text over the limit; for example 40 lines, of which 15 wrap
                // once, give 55.
                if (result.size() > MAX_LINE) {
                    ToastUtil.showTextToast(String.format(getString(R.string.text_line_limit), MAX_LINE));
                    return;
                }

                StringBuffer stringBuffer = new StringBuffer();
                for (int i = 0; i < result.size(); i++) {
                    if (i != 0)
                        stringBuffer.append("\n");
                    stringBuffer.append(result.get(i));
                }
                String newText = stringBuffer.toString();
                StatsTracker.logPageEvent("编辑页面", "文字", "输入确定");

                // Snapshot before the text changes, so undo restores the previous text and
                // gravity.
                snapshotLayer = captureLayer();
                textInputLayout.textView.clearFocus();
                KeyboardUtils.hideKeyboard(textInputLayout.textView);
                textContent = newText;

                Log.e(TAG, "onClick: LEFT = " + Gravity.LEFT + "/RIGHT = " + Gravity.RIGHT + "/CENTER = " + Gravity.CENTER);
                Log.e(TAG, "onClick: CUR = " + textInputLayout.textView.getGravity());
                // Only the horizontal part comes from the dialog; vertical centering is always
                // added.
                gravity = textInputLayout.currentGravity | Gravity.CENTER_VERTICAL;
                mainTextView.setText(textContent);
                mainTextView.setGravity(gravity);

                TextLayer l = captureLayer();
                // Recorded before the delayed render, so the after layer has the new text with the
                // old box size.
                TextUndoManager.instance.addAction(new TextEditAction(snapshotLayer, l, 1));
                textInputLayout.close();
                LoadingDialog loadingDialog = new LoadingDialog(this);
                loadingDialog.show();
                // The render starts 600 ms later behind a separate loading dialog, after the input
                // overlay and keyboard are gone.
                ThreadUtils.runOnUIDelayed(() -> {
                    loadingDialog.dismiss();
                    refreshPreview();
                }, 600);

            }
        });
        // CENTER_VERTICAL is removed so that the dialog receives only the horizontal choice it
        // edits.
        textInputLayout.setCurrentGravity(mainTextView.getGravity() & ~Gravity.CENTER_VERTICAL);
        textInputLayout.textView.setText(textContent);
        textInputLayout.textView.selectAll();

        textInputLayout.show();
    }

    /**
     * Logs which kind of font is being confirmed, then saves the rendered text and returns it.
     */
    private void confirmText() {
        StatsTracker.logPageEvent("编辑页面", "文字", "文字确定");
        if (!TextUtils.isEmpty(mapTextView.wordartName)) {
            StatsTracker.logEventWithParam("编辑页面", "艺术字体_保存" + mapTextView.wordartName);
            StatsTracker.logEventWithParam("编辑页面", "文字_艺术字体确定");
        } else {
            StatsTracker.logEventWithParam("编辑页面", "文字_普通字体确定");
        }
        saveBitmapAndReturn();
    }

    /**
     * Saves the final style and geometry in TextUndoManager.currentLayer, which onCreate reads
     * back when this screen is reopened with isModify. The PNG path is returned with RESULT_OK.
     */
    private void returnResult(String outputPath) {
        // captureLayer also refreshes editLayer from the sticker before the layer is stored.
        TextUndoManager.instance.currentLayer = captureLayer();
        Project p = null;
        if (getIntent() != null) {
            Intent intent = getIntent();
            long projectId = intent.getLongExtra("projectId", 0);
            // The project id extra is removed once it has been read, so a later call finds no id
            // and looks up 0.
            intent.removeExtra("projectId");
            p = ProjectManager.getInstance().findCachedProjectById(projectId);
        }
        // If the project is no longer cached, no result is set and the screen stays open.
        if (p != null) {
            Intent intent = new Intent();
            intent.putExtra("isModify", isModify);
            intent.putExtra("imagePath", outputPath);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Asks whether to drop all changes. The left button is OK and finishes without a result; the
     * right button is Cancel and only closes the dialog.
     */
    private void confirmDiscard() {
        TipsLeftRightDialog d = TipsLeftRightDialog.create(this);
        d.show();
        d.setTexts(getString(R.string.give_up_all_modifications),
                getString(R.string.ok), getString(R.string.cancel));
        d.callback = new TipsLeftRightDialog.Callback() {
            // Left maps to the OK text passed to setTexts, so confirming here discards the edit.
            @Override
            public void onLeftClick() {
                d.dismiss();
                finish();
                StatsTracker.logPageEvent("编辑页面", "文字", "取消");
                StatsTracker.logPageEvent("编辑页面", "文字", "文字取消");
            }

            @Override
            public void onRightClick() {
                d.dismiss();
            }
        };
    }

    /**
     * Pushes mainTextView's state into every control without recording undo: font and word-art
     * selection, fill selection, slider positions via the inverse mappings, and swatch highlights.
     * It is called after the first render, after undo and redo, and after font or word-art
     * changes.
     */
    private void syncControls() {
        Log.e(TAG, "resetSelectState: 1" + Thread.currentThread().getName());
        try {
            // With word art other than "Default" active, no basic font is highlighted. Exceptions
            // from this lookup are swallowed, so the rest of the sync still runs.
            if (!TextUtils.isEmpty(mainTextView.wordartName) && !mainTextView.wordartName.equals("Default")) {
                fontAdapter.setSelectedItem(null);
            } else {
                TextFontItem f = FontDownloadManager.instance.findFontItem(mainTextView.fontName);
                fontAdapter.setSelectedItem(f);
            }
        } catch (Exception e) {
        }
        // The word-art highlight is set only when a matching item exists; otherwise the previous
        // highlight remains.
        TextArtItem textArtItem = TextArtHelper.instance.findTextArtItem(mainTextView.wordartName);
        if (textArtItem != null) {
            wordArtAdapter.setSelectedItem(textArtItem);
        }

        // Exactly one fill source stays highlighted: a color swatch in mode 0, a gradient in mode
        // 1 or a texture in mode 2.
        if (mainTextView.colorMode == 0) {
            clearColorSelection();
            updateTextColorSelection(mainTextView.textColor, false);
            if (gradientAdapter != null)
                gradientAdapter.setSelectedItem(null);
            if (textureAdapter != null)
                textureAdapter.setSelectedItem(null);
        } else if (mainTextView.colorMode == 1) {
            clearColorSelection();
            if (textureAdapter != null)
                textureAdapter.setSelectedItem(null);
            FillItem item = FillTextureManager.instance.findGradientItem(mainTextView.colorImg);
            gradientAdapter.setSelectedItem(item);
        } else if (mainTextView.colorMode == 2) {
            clearColorSelection();
            if (gradientAdapter != null)
                gradientAdapter.setSelectedItem(null);
            FillItem item = FillTextureManager.instance.findTextureItem(mainTextView.colorImg);
            textureAdapter.setSelectedItem(item);
        }

        // Inverse of the stroke slider's progress / 3; the cast truncates, so 3.4 gives progress
        // 10.
        int strokeProgress = (int) (mainTextView.outlineSize * 3);
        strokeSeekBar.setProgress(strokeProgress);
        updateStrokeColorSelection(mainTextView.outlineColor, false);

        // 阴影 尺寸、角度、透明度、模糊
        int shadowSize = (int) ((mainTextView.shadowRadius) * 20);
        shadowSizeSeekBar.setProgress(shadowSize);
        // Angle is recovered from the shadow x offset. shadowX 0 gives acos(0) = 90°, so progress
        // 45; shadowX 10 gives 0°, so progress -45.
        double cos = mainTextView.shadowX / 10f;
        int shadowAngle = (int) (Math.acos(cos) * 180 / Math.PI) - 45;
        shadowAngleSeekBar.setProgress(shadowAngle);
        // Inverse of (progress + 2) / 10. For example, blur 1.0 gives progress 8.
        int shadowBlur = (int) (mainTextView.shadowBlur * 10 - 2);
        shadowBlurSeekBar.setProgress(shadowBlur);
        int shadowOpacity = (int) (mainTextView.shadowOpacity);
        shadowOpacitySeekBar.setProgress(shadowOpacity);
        updateShadowColorSelection(mainTextView.shadowColor, false);

        // Inverse of progress / 80 + 0.5. For example, multiplier 1.0 gives 40.
        int lineSpacing = (int) ((mainTextView.getLineSpacingMultiplier() - 0.5f) * 80);
        spacingLineSeekBar.setProgress(lineSpacing);
        // Inverse of (progress - 50) / 100. For example, 0.3 gives 80.
        int characterSpacing = (int) (mainTextView.getLetterSpacing() * 100 + 50);
        spacingCharacterSeekBar.setProgress(characterSpacing);

        // With a background color of 0 this also clears the background and triggers a
        // refreshPreview, because false is passed here.
        updateBackgroundSelection(mainTextView.bgColor, false);
        Log.e(TAG, "resetSelectState: 2" + Thread.currentThread().getName());
    }

    /**
     * Highlights the first shadow swatch whose RGB matches; alpha is ignored. Recent swatches are
     * searched first, and a preset is highlighted only when no recent swatch matched. Only
     * swatches whose state changed are invalidated.
     */
    private void updateShadowColorSelection(int targetShadowColor, boolean clearTextColor) {
        int shadowR = Color.red(targetShadowColor);
        int shadowG = Color.green(targetShadowColor);
        int shadowB = Color.blue(targetShadowColor);

        boolean found = false;
        for (int i = 0; i < llShadowLeftColor.getChildCount(); ++i) {
            CircleColorView ccv = (CircleColorView) llShadowLeftColor.getChildAt(i);
            int r = Color.red(ccv.color);
            int g = Color.green(ccv.color);
            int b = Color.blue(ccv.color);
            boolean old = ccv.selected;
            // Duplicates of the same color in the recent row stay unselected after the first
            // match.
            if (r == shadowR && g == shadowG && b == shadowB) {
                if (!found) {
                    ccv.selected = true;
                    found = true;
                } else {
                    ccv.selected = false;
                }
            } else {
                ccv.selected = false;
            }
            // Redrawing only changed swatches avoids invalidating the whole row.
            if (old != ccv.selected)
                ccv.invalidate();
        }
        for (int i = 0; i < llShadowRightColor.getChildCount(); ++i) {
            CircleColorView ccv = (CircleColorView) llShadowRightColor.getChildAt(i);
            int r = Color.red(ccv.color);
            int g = Color.green(ccv.color);
            int b = Color.blue(ccv.color);
            boolean old = ccv.selected;
            // The !found condition stops a preset from being highlighted alongside a recent swatch
            // of the same color.
            if (r == shadowR && g == shadowG && b == shadowB && !found) {
                ccv.selected = true;
            } else {
                ccv.selected = false;
            }
            if (old != ccv.selected)
                ccv.invalidate();
        }
        llShadowLeftColor.invalidate();
        llShadowRightColor.invalidate();
    }

    /**
     * Same matching rules as updateShadowColorSelection, applied to the stroke rows. The first RGB
     * match in the recent row wins, then the presets.
     */
    private void updateStrokeColorSelection(int targetShadowColor, boolean clearTextColor) {
        int shadowR = Color.red(targetShadowColor);
        int shadowG = Color.green(targetShadowColor);
        int shadowB = Color.blue(targetShadowColor);

        boolean found = false;
        for (int i = 0; i < llStrokeLeftColor.getChildCount(); ++i) {
            CircleColorView ccv = (CircleColorView) llStrokeLeftColor.getChildAt(i);
            int r = Color.red(ccv.color);
            int g = Color.green(ccv.color);
            int b = Color.blue(ccv.color);
            boolean old = ccv.selected;
            if (r == shadowR && g == shadowG && b == shadowB) {
                if (!found) {
                    ccv.selected = true;
                    found = true;
                } else {
                    ccv.selected = false;
                }
            } else {
                ccv.selected = false;
            }
            if (old != ccv.selected)
                ccv.invalidate();
        }
        for (int i = 0; i < llStrokeRightColor.getChildCount(); ++i) {
            CircleColorView ccv = (CircleColorView) llStrokeRightColor.getChildAt(i);
            int r = Color.red(ccv.color);
            int g = Color.green(ccv.color);
            int b = Color.blue(ccv.color);
            boolean old = ccv.selected;
            if (r == shadowR && g == shadowG && b == shadowB && !found) {
                ccv.selected = true;
            } else {
                ccv.selected = false;
            }
            if (old != ccv.selected)
                ccv.invalidate();
        }
        llStrokeLeftColor.invalidate();
        llStrokeRightColor.invalidate();
    }

    /**
     * Same matching rules for text-color swatches. It also moves the opacity bar to the stored
     * alpha, because the swatches compare RGB only.
     */
    private void updateTextColorSelection(int targetColor, boolean clearGradAndTex) {
        int colorR = Color.red(targetColor);
        int colorG = Color.green(targetColor);
        int colorB = Color.blue(targetColor);

        // Alpha lives on the slider, not in the swatch match.
        colorOpacitySeekBar.setProgress(mainTextView.colorAlpha);

        boolean found = false;
        for (int i = 0; i < llLeftColor.getChildCount(); ++i) {
            CircleColorView ccv = (CircleColorView) llLeftColor.getChildAt(i);
            int r = Color.red(ccv.color);
            int g = Color.green(ccv.color);
            int b = Color.blue(ccv.color);
            // Only newly selected swatches are invalidated here; the parent rows are invalidated
            // at the end.
            if (r == colorR && g == colorG && b == colorB) {
                if (!found) {
                    ccv.selected = true;
                    ccv.invalidate();
                    found = true;
                } else {
                    ccv.selected = false;
                }
            } else {
                ccv.selected = false;
            }
        }
        for (int i = 0; i < llRightColor.getChildCount(); ++i) {
            CircleColorView ccv = (CircleColorView) llRightColor.getChildAt(i);
            int r = Color.red(ccv.color);
            int g = Color.green(ccv.color);
            int b = Color.blue(ccv.color);
            if (r == colorR && g == colorG && b == colorB && !found) {
                ccv.selected = true;
                ccv.invalidate();
            } else {
                ccv.selected = false;
            }
        }
        llLeftColor.invalidate();
        llRightColor.invalidate();
    }

    /**
     * Builds the Background panel. The transparent button clears the background, swatches set a
     * color at the slider's opacity, and the slider changes opacity. Every change records undo
     * type 8.
     */
    private void setupBackgroundPanel() {
        CircleColorView.ColorSelectListener colorSelectListener = new CircleColorView.ColorSelectListener() {
            @Override
            public void onColorSelected(CircleColorView view) {
                snapshotLayer = captureLayer();
                ivBackgroundAlpha.setSelected(false);
                for (int i = 0; i < llBackgroundLeftColor.getChildCount(); ++i) {
                    CircleColorView leftColor = (CircleColorView) llBackgroundLeftColor.getChildAt(i);
                    if (leftColor.selected) {
                        leftColor.selected = false;
                        leftColor.invalidate();
                    }
                }
                for (int i = 0; i < llBackgroundRightColor.getChildCount(); ++i) {
                    CircleColorView lightColor = (CircleColorView) llBackgroundRightColor.getChildAt(i);
                    if (lightColor.selected) {
                        lightColor.selected = false;
                        lightColor.invalidate();
                    }
                }
                // Null comes from the transparent button, which only wants the swatches cleared.
                if (view == null)
                    return;
                view.selected = true;
                view.invalidate();
                // Picking a color while opacity is 0 raises it to 0x88 (136) so the color shows. A
                // pick of color 0 leaves the slider at 0.
                if (backgroundSeekBar.getProgress() == 0 && view.color != 0) {
                    backgroundSeekBar.setProgress(0x88);
                }
                mainTextView.setTextBgColor(view.color, backgroundSeekBar.getProgress());
                refreshPreview();
                TextLayer l = captureLayer();
                TextUndoManager.instance.addAction(new TextEditAction(snapshotLayer, l, 8));
            }
        };

        // 点击背景透明清除按钮
        ivBackgroundAlpha.setOnClickListener(v -> {
            // Snapshot before clearing. The listener call below takes the same snapshot again,
            // since nothing has changed between the two.
            snapshotLayer = captureLayer();
            // Passing null clears every background swatch through the shared listener.
            colorSelectListener.onColorSelected(null);
            ivBackgroundAlpha.setSelected(true);
            mainTextView.setTextBgColor(0, 0);
            refreshPreview();
            TextLayer l = captureLayer();
            TextUndoManager.instance.addAction(new TextEditAction(snapshotLayer, l, 8));
        });

        int[] recentColors = RecentColors.getInstance().getColors();
        // 最近使用的颜色
        if (recentColors != null && recentColors.length > 0) {
            for (int i = recentColors.length - 1; i >= 0; --i) {
                CircleColorView swatch = new CircleColorView(this);
                swatch.color = recentColors[i];
                swatch.listener = colorSelectListener;
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(swatchSize, swatchSize);
                lp.rightMargin = ScreenUtil.dpToPx(4.0f);
                swatch.setLayoutParams(lp);
                llBackgroundLeftColor.addView(swatch, 0);
            }
        }

        for (int i = 0; i < presetColors.length; ++i) {
            CircleColorView swatch = new CircleColorView(this);
            swatch.color = presetColors[i];
            // No background preset starts highlighted. The final updateBackgroundSelection marks
            // either a matching swatch or the transparent button.
            swatch.selected = false;
            swatch.listener = colorSelectListener;
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(swatchSize, swatchSize);
            lp.rightMargin = ScreenUtil.dpToPx(4.0f);
            llBackgroundRightColor.addView(swatch, lp);
        }

        // 透明度控制
        backgroundSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // While the background is transparent, user drags snap back to the saved progress,
                // so opacity cannot be set without a color.
                if (ivBackgroundAlpha.isSelected() && fromUser) {
                    seekBar.setProgress(savedProgress);
                } else {
                    if (binding.adjustHint.getVisibility() != View.VISIBLE && fromUser) {
                        binding.adjustHint.setVisibility(View.VISIBLE);
                    }
                    binding.adjustHint.setText(getString(R.string.Transparent) + ": " + seekBar.getProgress());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Saves the current progress for the snap-back in onProgressChanged and
                // onStopTrackingTouch.
                savedProgress = seekBar.getProgress();
                if (ivBackgroundAlpha.isSelected()) {
                    ToastUtil.showToast(R.string.text_transparent_cannot_modify);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                try {
                    StatsTracker.logEventWithParam("编辑页面", "文字_选择背景颜色_选择不透明度");

                    binding.adjustHint.setVisibility(View.INVISIBLE);
                    // Opacity is applied to the existing background color, and only when a color
                    // is chosen.
                    if (!ivBackgroundAlpha.isSelected()) {
                        snapshotLayer = captureLayer();
                        mainTextView.setTextBgColor(mainTextView.bgColor, seekBar.getProgress());
                        refreshPreview();
                        TextLayer l = captureLayer();
                        TextUndoManager.instance.addAction(new TextEditAction(snapshotLayer, l, 8));
                    } else {
                        seekBar.setProgress(savedProgress);
                    }
                } catch (Exception e) {

                }

            }
        });

        // Background eyedropper, using the same overlay and recent-row flow as the other panels,
        // with the background swatch listener.
        ivBackgroundPicker.setOnClickListener(v -> {
            rlPickerHint.setVisibility(View.VISIBLE);
            ColorPickerView2 colorPickerView = new ColorPickerView2(TextAdvanceActivity.this);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            container.addView(colorPickerView, lp);
            ivMovePickBack.setOnClickListener(v1 -> {
                rlPickerHint.setVisibility(View.GONE);
                container.removeView(colorPickerView);
            });
            ivMovePickDone.setOnClickListener(v1 -> {
                container.removeView(colorPickerView);
                int color = colorPickerView.pickedColor;
                rlPickerHint.setVisibility(View.GONE);
                if (llBackgroundLeftColor.getChildCount() == 5) {
                    llBackgroundLeftColor.removeViewAt(llBackgroundLeftColor.getChildCount() - 1);
                }
                CircleColorView swatch = new CircleColorView(this);
                LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(swatchSize, swatchSize);
                lp1.rightMargin = ScreenUtil.dpToPx(4.0f);
                swatch.setLayoutParams(lp1);
                swatch.color = color;
                llBackgroundLeftColor.addView(swatch, 0);
                swatch.listener = colorSelectListener;
                swatch.callOnClick();
                RecentColors.getInstance().addColor(color);
            });
            // 移动吸色器时取图片对应位置的颜色
            colorPickerView.colorCallback = point -> {
                int pixel = getPixelAt(point);
                colorPickerView.setPickedColor(pixel);
                ivMovePickColor.setBackgroundColor(pixel);
            };
            container.post(() -> {
                if (container == null || colorPickerView == null)
                    return;
                if (sourceBitmap == null || sourceBitmap.isRecycled())
                    return;
                // 首次点击的时候，选择图片中央的位置
                colorPickerView.position = new Point(container.getWidth() / 2, container.getHeight() / 2);
                int pixelAt = sourceBitmap.getPixel(sourceBitmap.getWidth() / 2, sourceBitmap.getHeight() / 2);
                colorPickerView.setPickedColor(pixelAt);
                ivMovePickColor.setBackgroundColor(pixelAt);
            });

        });

        // 调色盘
        ivBackgroundPanel.setOnClickListener(v -> {
            // Seeds the palette with the current background color, including its alpha.
            int currentColor = mainTextView.bgColor;
            prilaren.com.pack.view.ColorPicker.ColorPickerCallbacks.ColorPickerDialogBuilder colorPickerDialogBuilder =
                    new prilaren.com.pack.view.ColorPicker.ColorPickerCallbacks.ColorPickerDialogBuilder(this, currentColor);
            colorPickerDialogBuilder.setAlphaEnabled(true);
            colorPickerDialogBuilder.setPresetsEnabled(false);
            colorPickerDialogBuilder.setChangeListener(new TextAdvanceBackgroundColorListener(this, colorSelectListener));
            colorPickerDialogBuilder.build().show();
        });

        // Passing true marks the initial selection without starting a render during setup.
        updateBackgroundSelection(mainTextView.bgColor, true);
    }

    /**
     * Zero means no background. That selects the transparent button, clears every swatch and
     * re-renders unless clearTextColor is true. Any other color moves the slider to its alpha and
     * highlights the first RGB match, searching recent swatches before presets.
     */
    private void updateBackgroundSelection(int backgroundCur, boolean clearTextColor) {
        // Only exact 0 counts as transparent; a fully transparent non-black color takes the other
        // branch.
        if (backgroundCur == 0) {
            ivBackgroundAlpha.setSelected(true);
            mainTextView.setTextBgColor(0, 0);
            for (int i = 0; i < llBackgroundLeftColor.getChildCount(); ++i) {
                CircleColorView leftColor = (CircleColorView) llBackgroundLeftColor.getChildAt(i);
                boolean oldState = leftColor.selected;
                leftColor.selected = false;
                if (oldState)
                    leftColor.invalidate();
            }
            for (int i = 0; i < llBackgroundRightColor.getChildCount(); ++i) {
                CircleColorView rightColor = (CircleColorView) llBackgroundRightColor.getChildAt(i);
                boolean oldState = rightColor.selected;
                rightColor.selected = false;
                if (oldState)
                    rightColor.invalidate();
            }
            // Callers that are themselves in setup or sync pass true to avoid an extra render.
            if (!clearTextColor)
                refreshPreview();
        } else {
            ivBackgroundAlpha.setSelected(false);
            int red = Color.red(backgroundCur);
            int green = Color.green(backgroundCur);
            int blue = Color.blue(backgroundCur);
            int a = Color.alpha(backgroundCur);

            // Alpha comes from the color itself, so the slider reflects the stored opacity.
            backgroundSeekBar.setProgress(a);

            boolean found = false;
            for (int i = 0; i < llBackgroundLeftColor.getChildCount(); ++i) {
                CircleColorView leftColor = (CircleColorView) llBackgroundLeftColor.getChildAt(i);
                int r = Color.red(leftColor.color);
                int g = Color.green(leftColor.color);
                int b = Color.blue(leftColor.color);
                boolean oldState = leftColor.selected;
                if (r == red && g == green && b == blue) {
                    if (!found) {
                        leftColor.selected = true;
                        found = true;
                    } else {
                        leftColor.selected = false;
                    }
                } else {
                    leftColor.selected = false;
                }
                if (oldState != leftColor.selected)
                    leftColor.invalidate();
            }
            for (int i = 0; i < llBackgroundRightColor.getChildCount(); ++i) {
                CircleColorView rightColor = (CircleColorView) llBackgroundRightColor.getChildAt(i);
                int r = Color.red(rightColor.color);
                int g = Color.green(rightColor.color);
                int b = Color.blue(rightColor.color);
                boolean oldState = rightColor.selected;
                if (r == red && g == green && b == blue && !found) {
                    rightColor.selected = true;
                } else {
                    rightColor.selected = false;
                }
                if (oldState != rightColor.selected)
                    rightColor.invalidate();
            }
            llBackgroundLeftColor.invalidate();
            llBackgroundRightColor.invalidate();
        }
    }

    /**
     * Applies a basic font. Any non-default word-art style is reset first. The re-render then
     * runs, and 16 ms after it completes the controls are synced and undo type 2 is recorded, so
     * the after layer holds the re-rendered box.
     */
    private TextAdvanceFontItemAdapter.TextAdvanceFontSelectListener fontSelectListener = new TextAdvanceFontItemAdapter.TextAdvanceFontSelectListener() {
        @Override
        public void onFontSelected(TextFontItem f) {
            snapshotLayer = captureLayer();
            // 应用字体
            if (!TextUtils.isEmpty(mainTextView.wordartName) && !mainTextView.wordartName.equals("Default")) {
                // false is passed here, unlike the removal dialog, which passes true.
                TextArtHelper.instance.resetTextStyle(mainTextView, false);
            }
            if (wordArtAdapter != null)
                wordArtAdapter.setSelectedItem(null);
            // The font is set both as the view's typeface and in the typeface field that the
            // copyTo methods read.
            Typeface typeface = FontDownloadManager.instance.getTypeface(f);
            mainTextView.setTypeface(typeface);
            mainTextView.fontName = f.name;
            mainTextView.typeface = typeface;
            StatsTracker.logEventWithParam("编辑页面", "文字_选择字体_" + f.name);
            StatsTracker.logPageEvent("编辑页面", "字体", "选择字体" + f.name);

            // buildTextBitmap runs the callback after the render, which is why the undo entry is
            // recorded inside it.
            buildTextBitmap(new Runnable() {
                @Override
                public void run() {
                    // The short delay lets the new bitmap and box size settle before they are
                    // captured.
                    ThreadUtils.runOnUIDelayed(() -> {
                        syncControls();
                        TextLayer l = captureLayer();
                        TextUndoManager.instance.addAction(new TextEditAction(snapshotLayer, l, 2));
                    }, 16);
                }
            });
        }
    };

    /**
     * Sets up the basic and word-art font tabs and their five-column grids. It then highlights and
     * scrolls to the current font when no word art is active. Glide's memory cache is cleared on
     * the UI thread, and the disk cache on a background thread, as Glide requires.
     */
    private void setupFontTabs() {
        // 清空 Glide 内存缓存
        Glide.get(this).clearMemory();
        // 在后台线程执行磁盘缓存清理
        ThreadUtils.runInBackground(() -> Glide.get(this).clearDiskCache());

        // Either tab also expands the list area, reversing a collapse made with ivExpand.
        tvFontBasic.setOnClickListener(v -> {
            tvFontBasic.setSelected(true);
            tvFontArt.setSelected(false);
            rlFontSubBasic.setVisibility(View.VISIBLE);
            rlFontSubArt.setVisibility(View.INVISIBLE);
            setTextPanelExpanded(true);
        });
        tvFontArt.setOnClickListener(v -> {
            tvFontBasic.setSelected(false);
            tvFontArt.setSelected(true);
            rlFontSubBasic.setVisibility(View.INVISIBLE);
            rlFontSubArt.setVisibility(View.VISIBLE);
            setTextPanelExpanded(true);

        });
        // Starts on the basic font grid.
        tvFontBasic.callOnClick();
        fontAdapter = new TextAdvanceFontItemAdapter();
        // Five columns of font previews.
        GridLayoutManager glm1 = new GridLayoutManager(this, 5);
        rvFont.setLayoutManager(glm1);
        rvFont.setAdapter(fontAdapter);
        rvFont.setClipToPadding(false);
        List<TextFontItem> items = FontDownloadManager.instance.getFontItems();
        fontAdapter.setItems(items);

        fontAdapter.setOnFontSelectListener(fontSelectListener);

        setupWordArtList();

        try {
            // Only a basic font, or the "Default" word art, gets a highlighted, scrolled-to item;
            // exceptions here are ignored.
            if (TextUtils.isEmpty(mainTextView.wordartName) || mainTextView.wordartName.equals("Default")) {
                // 选中当前字体
                TextFontItem item = FontDownloadManager.instance.findFontItem(mainTextView.fontName);
                fontAdapter.setSelectedItem(item);
                int index = FontDownloadManager.instance.getFontItems().indexOf(item);
                rvFont.scrollToPosition(index);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Sets up the word-art grid. A pick applies the art's full style, sets sizeMode 2 and
     * re-renders, then records undo type 11 and syncs the controls on the UI thread.
     */
    private void setupWordArtList() {
        GridLayoutManager glm1 = new GridLayoutManager(this, 5);
        rvFontArt.setLayoutManager(glm1);
        wordArtAdapter = new TextWordArtItemAdapter();
        rvFontArt.setAdapter(wordArtAdapter);
        rvFontArt.setClipToPadding(false);

        List<TextArtItem> artItems = TextArtHelper.instance.getTextArtItems();
        wordArtAdapter.setItems(artItems);

        wordArtAdapter.setSelectListener(new TextWordArtItemAdapter.WordArtSelectListener() {
            @Override
            public void onWordArtSelected(TextArtItem art) {
                Log.e(TAG, "onSelect: 选择0" + Thread.currentThread().getName());
                snapshotLayer = captureLayer();
                Log.e(TAG, "onSelect: 选择1");
                // Snapshot first, so undo returns to the style before the art was applied.
                TextArtHelper.instance.applyTextArt(art, mainTextView);
                if (!TextUtils.isEmpty(art.name)) {
                    StatsTracker.logEventWithParam("编辑页面", "艺术字体_选择" + art.name);
                }
                Log.e(TAG, "onSelect: 选择2");
                // Tells the render to keep the box width and to use word-art sizing in
                // stickerView.refreshSize.
                sizeMode = 2;
                buildTextBitmap(new Runnable() {
                    @Override
                    public void run() {
                        // The callback may run off the UI thread, so the capture and sync are
                        // posted to it.
                        ThreadUtils.runOnUI(() -> {
                            Log.e(TAG, "onSelect: 选择3");
                            TextLayer l = captureLayer();
                            Log.e(TAG, "onSelect: 选择3-2");
                            TextUndoManager.instance.addAction(new TextEditAction(snapshotLayer, l, 11));
                            Log.e(TAG, "onSelect: 选择4");
                            syncControls();
                            Log.e(TAG, "onSelect: 选择5");
                        });
                    }
                });
            }
        });
    }

    /**
     * ivExpand is selected while the list is collapsed, so its icon reflects the hidden state.
     */
    private void setTextPanelExpanded(boolean expanded) {
        if (expanded) {
            rvTextContainer.setVisibility(View.VISIBLE);
            ivExpand.setSelected(false);
        } else {
            rvTextContainer.setVisibility(View.GONE);
            ivExpand.setSelected(true);
        }
    }

    /**
     * Clears only the text-color swatch rows; gradient and texture selections are handled by their
     * adapters.
     */
    private void clearColorSelection() {
        for (int i = 0; i < llLeftColor.getChildCount(); ++i) {
            CircleColorView ccv = (CircleColorView) llLeftColor.getChildAt(i);
            if (ccv.selected) {
                ccv.selected = false;
                ccv.invalidate();
            }
        }
        for (int i = 0; i < llRightColor.getChildCount(); ++i) {
            CircleColorView ccv = (CircleColorView) llRightColor.getChildAt(i);
            if (ccv.selected) {
                ccv.selected = false;
                ccv.invalidate();
            }
        }
    }

    /**
     * Rebinds all four lists after another screen returns, in case pro access changed. If the
     * current style is still unavailable, offers to remove it.
     */
    private void refreshAdapters() {
        try {
            fontAdapter.notifyDataSetChanged();
            wordArtAdapter.notifyDataSetChanged();
            gradientAdapter.notifyDataSetChanged();
            textureAdapter.notifyDataSetChanged();
            // Checked after the lists refresh, so their pro badges are already current when the
            // dialog appears.
            if (!canUseCurrentStyle()) {
                showRemoveFontDialog();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Loads the cached project's image, fits it into the container as canvasRect, decodes it
     * downsampled and moves the container onto that rectangle. Returns false if the project is not
     * cached or the image cannot be decoded.
     */
    private boolean loadProjectImage() {
        Project p = ProjectManager.getInstance().findCachedProjectById(projectId);
        if (p == null) {
            return false;
        }

        imagePath = p.getImagePath();
        BitmapFactory.Options o = new BitmapFactory.Options();
        // The first decode reads only the dimensions, without allocating pixels.
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, o);
        // A missing or unreadable file reports non-positive dimensions, and then nothing is shown.
        if (o.outWidth <= 0 || o.outHeight <= 0) {
            return false;
        }
        float src = ((float) o.outWidth) / ((float) o.outHeight);
        LayoutRects.FloatSize viewSize = new LayoutRects.FloatSize(container.getWidth(), container.getHeight());
        // canvasRect is the largest rectangle of the image's aspect that fits the container, with
        // its offset.
        canvasRect = LayoutRects.fitToAspectOfSize(viewSize, src);

        // The sample size doubles until the decoded width fits the canvas. For a 4000 px image on
        // a 900 px canvas: 4000 → 2000 → 1000 → 500, so the sample size is 8.
        int sampleSize = 1;
        while (canvasRect.width < o.outWidth / sampleSize)
            sampleSize *= 2;
        o.inSampleSize = sampleSize;
        o.inJustDecodeBounds = false;
        sourceBitmap = BitmapFactory.decodeFile(imagePath, o);
        ivImage.setImageBitmap(sourceBitmap);

        // The container shrinks to the image rectangle, so overlays and picker coordinates are
        // measured in canvas space.
        RelativeLayout.LayoutParams originLayoutParams = (RelativeLayout.LayoutParams) container.getLayoutParams();
        originLayoutParams.leftMargin = (int) canvasRect.x;
        originLayoutParams.topMargin = (int) canvasRect.y;
        originLayoutParams.width = (int) canvasRect.width;
        originLayoutParams.height = (int) canvasRect.height;
        container.setLayoutParams(originLayoutParams);
        return true;
    }

    /**
     * The downsampled project image. Eyedroppers sample it, and onDestroy recycles it.
     */
    private Bitmap sourceBitmap;
    private String imagePath;
    /**
     * Id of the cached project being edited. onCreate reads it from the intent, defaulting to 0.
     */
    long projectId;

    /**
     * Every returning result triggers refreshAdapters, whatever its code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        refreshAdapters();
    }

    /**
     * Deselects every bottom button and hides its panel, then selects the tapped one. Shadow and
     * stroke each show a hint the first time only, tracked by a preference flag. The Font tab
     * swaps the text panel in for rlMenu.
     */
    private void selectBottomTab(ImageView ivCur) {
        for (int i = 0; i < bottomBtnList.size(); i++) {
            bottomBtnList.get(i).setSelected(false);
            bottomRLList.get(i).setVisibility(View.INVISIBLE);
        }
        int idx = bottomBtnList.indexOf(ivCur);
        // A view not in the list leaves every panel hidden.
        if (idx < 0)
            return;
        ivCur.setSelected(true);
        bottomRLList.get(idx).setVisibility(View.VISIBLE);
        // 阴影提示
        if (ivCur == btnShadow) {
            // The flag is written as soon as the hint is shown, so the hint appears at most once
            // per install.
            boolean hasShowShadowHint = PreferenceManager.getInstance().getPreferences().getBoolean("hasShowTextShadowHint", false);
            if (!hasShowShadowHint) {
                rlShadowAutoHint.setVisibility(View.VISIBLE);
                PreferenceManager.getInstance().getPreferences().putBoolean("hasShowTextShadowHint", true);
            } else {
                rlShadowAutoHint.setVisibility(View.GONE);
            }
        } else {
            rlShadowAutoHint.setVisibility(View.GONE);
        }
        // 描边提示
        if (ivCur == btnStroke) {
            boolean hasShowStrokeHint = PreferenceManager.getInstance().getPreferences().getBoolean("hasShowTextStrokeHint", false);
            if (!hasShowStrokeHint) {
                rlStrokeAutoHint.setVisibility(View.VISIBLE);
                PreferenceManager.getInstance().getPreferences().putBoolean("hasShowTextStrokeHint", true);
            } else {
                rlStrokeAutoHint.setVisibility(View.GONE);
            }
        } else {
            rlStrokeAutoHint.setVisibility(View.GONE);
        }
        // The font list lives in llTextPanel, outside the shared rlMenu area used by the other
        // tabs.
        if (ivCur == btnFont) {
            llTextPanel.setVisibility(View.VISIBLE);
            rlMenu.setVisibility(View.INVISIBLE);
        } else {
            rlMenu.setVisibility(View.VISIBLE);
            llTextPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Offers one action, Remove, which resets the style with resetTextStyle(true), clears the
     * word-art highlight, re-renders, syncs and records undo type 2.
     */
    private void showRemoveFontDialog() {
        String[] text = {getString(R.string.Remove)};
        lib.dialog.widget.list.ListDialog ld = new lib.dialog.widget.list.ListDialog(this, text, null);
        ld.setTitle(getString(R.string.Remove_all_Pro_Font));
        ld.setTitleSize(20.0f);
        ld.setItemHeight(ScreenUtil.dpToPx(40.0f));

        // The list slides up from six times its own height to its place.
        TranslateAnimation mHiddenAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 6f, Animation.RELATIVE_TO_SELF, 0f
        );
        mHiddenAction.setInterpolator(new DecelerateInterpolator());
        mHiddenAction.setDuration(250);
        mHiddenAction.setStartOffset(0);
        // Each row starts 0.12 of the duration after the previous one.
        LayoutAnimationController controller = new LayoutAnimationController(mHiddenAction, 0.12f);
        controller.setInterpolator(new DecelerateInterpolator());

        ld.setLayoutAnimation(controller);
        ld.show();

        ld.setOnItemClickListener((parent, view, position, id) -> {
            if (position == 0) {
                // Select Remove.
                snapshotLayer = captureLayer();
                // true is passed here, unlike the font listener, which passes false.
                TextArtHelper.instance.resetTextStyle(mainTextView, true);
                if (wordArtAdapter != null) {
                    wordArtAdapter.setSelectedItem(null);
                }
                refreshPreview();
                syncControls();
                TextLayer l = captureLayer();
                TextUndoManager.instance.addAction(new TextEditAction(snapshotLayer, l, 2));
            }
            ld.dismiss();
        });
    }

    /**
     * Back goes through the same discard confirmation as the back icon.
     */
    @Override
    public void onBackPressed() {
        confirmDiscard();
    }

    /**
     * Created in onCreate and added in initLayers. Until it has a layer, captureLayer returns an
     * empty layer and onClick ignores taps.
     */
    StickerView stickerView;

    /**
     * Wires the undo and redo icons to TextUndoManager and installs the listener that replays a
     * recorded layer. Type codes: 1 text, 2 font, 3 fill, 4 stroke, 5 shadow, 6 letter spacing, 8
     * background, 10 line spacing, 11 word art.
     */
    void setupUndoRedo() {
        // 撤销、重做
        ivRedo.setOnClickListener(v -> {
            TextUndoManager.instance.redo();
        });
        ivUndo.setOnClickListener((v -> {
            TextUndoManager.instance.undo();
        }));
        // Undo applies the action's before layer and redo its after layer, then both re-render and
        // resync the controls.
        TextUndoManager.instance.listener = new TextUndoManager.TextActionListener() {
            @Override
            public void onUndo(TextEditAction action) {
                // applyLayer restores style only. Box size is restored below for types whose
                // render depends on it.
                applyLayer(action.before);
                // Font actions re-resolve the typeface from the saved font name, setting the view
                // typeface, fontName and the typeface field together.
                if (action.type == 2) {
                    // 修复撤销的字体
                    TextFontItem tfi = FontDownloadManager.instance.findFontItem(action.before.textFont);
                    mainTextView.setTypeface(FontDownloadManager.instance.getTypeface(tfi));
                    mainTextView.fontName = tfi.name;
                    mainTextView.typeface = FontDownloadManager.instance.getTypeface(FontDownloadManager.instance.findFontItem(mainTextView.fontName));
                }
                // Letter-spacing undo restores the earlier box and keeps the height on the next
                // render, matching how the change was made.
                if (action.type == 6) {
                    editLayer.width = action.before.width;
                    editLayer.height = action.before.height;

                    sizeMode = 1;
                }
                // Word-art undo restores the box, keeps the width and forces the decor bitmaps to
                // reload for the restored art.
                if (action.type == 11) {
                    editLayer.width = action.before.width;
                    editLayer.height = action.before.height;

                    sizeMode = 2;
                    mainTextView.wordartDirty = true;
                }
                refreshPreview();
                syncControls();
            }

            @Override
            public void onRedo(TextEditAction action) {
                // Redo mirrors onUndo using the after layer.
                applyLayer(action.after);
                if (action.type == 2) {
                    // 修复重做的字体
                    TextFontItem tfi = FontDownloadManager.instance.findFontItem(action.after.textFont);
                    mainTextView.setTypeface(FontDownloadManager.instance.getTypeface(tfi));
                    mainTextView.fontName = tfi.name;
                    mainTextView.typeface = FontDownloadManager.instance.getTypeface(FontDownloadManager.instance.findFontItem(mainTextView.fontName));
                }
                if (action.type == 6) {
                    editLayer.width = action.after.width;
                    editLayer.height = action.after.height;
                    sizeMode = 1;
                }
                if (action.type == 11) {
                    editLayer.width = action.after.width;
                    editLayer.height = action.after.height;

                    sizeMode = 2;
                    mainTextView.wordartDirty = true;
                }

                refreshPreview();
                syncControls();
            }
        };

    }

    /**
     * Wires three tabs, each showing one slider. Sliders 1 and 2 tilt the text, with progress 50
     * meaning no tilt. Slider 3 rotates the sticker's layer, with progress 180 meaning 0°. All
     * three act live while dragging and record no undo.
     */
    void setupRotation() {
        for (int i = 0; i < ivRotateList.size(); i++) {
            ImageView v = ivRotateList.get(i);
            // Each tap hides every slider and clears every tab background, then shows the chosen
            // one.
            v.setOnClickListener(vv -> {
                for (int j = 0; j < ivRotateList.size(); j++) {
                    rlRotateMenuList.get(j).setBackground(null);
                    rotateSeekBarList.get(j).setVisibility(View.INVISIBLE);
                }
                int idx = ivRotateList.indexOf(vv);
                if (idx >= ivRotateList.size())
                    return;
                rotateSeekBarList.get(idx).setVisibility(View.VISIBLE);
                rlRotateMenuList.get(idx).setBackgroundResource(R.drawable.border_text_rotate);
            });
        }

        // 文字倾斜
        rotateSeekBar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!fromUser)
                    return;
                // The other tilt slider's value is passed too, so both axes are applied together.
                // Progress 70 on one and 50 on the other give tilts of 20 and 0.
                float rotY = rotateSeekBar2.getProgress() - 50;
                RotateAnimation.rotateView(mainTextView, progress - 50, rotY, stickerView.getRotation());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // 文字倾斜（另一方向）
        rotateSeekBar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!fromUser)
                    return;
                float rotY = rotateSeekBar1.getProgress() - 50;
                RotateAnimation.rotateView(mainTextView, rotY, progress - 50, stickerView.getRotation());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // 文字旋转
        rotateSeekBar3.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!fromUser)
                    return;
                // Progress 0..360 maps to -180..180 degrees. For example, 210 gives 30°.
                stickerView.setLayerRotation(progress - 180);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // The bar starts at the layer's incoming rotation. For example, 30° gives progress 210.
        float rotation = getIntent().getFloatExtra("rotation", 0);
        rotateSeekBar3.setProgress((int) rotation + 180);
        // The first tab is shown by default.
        ivRotateList.get(0).callOnClick();
    }

    /**
     * Order matters: bind views, create the style model and sticker, read extras, restore the
     * layer when re-editing, set presets, then build every panel. initLayers is posted 16 ms
     * later, because it needs the container's laid-out size.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityTextAdvanceBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // ButterKnife binds the annotated fields and @OnClick on top of the view-binding layout
        // set just above.
        ButterKnife.bind(this);
        mainTextView = new StrokeShadowTextView(this);
        stickerView = new StickerView(this);
        editLayer = new TextLayer();

        // Links each map text view to its stroke twin; buildTextBitmap later sets the text size on
        // both.
        mapTextView.bindStrokeView(mapStrokeTextView);
        mapSmallTextView.bindStrokeView(mapSmallStrokeTextView);

        // Below Android 10 (API 29) the separate stroke views are hidden.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            mapStrokeTextView.setVisibility(View.GONE);
            mapSmallStrokeTextView.setVisibility(View.GONE);
        }

        textContent = getIntent().getStringExtra("text");
        // CENTER_VERTICAL is always added to the intent's horizontal gravity, which defaults to
        // CENTER.
        gravity = getIntent().getIntExtra("gravity", Gravity.CENTER) | Gravity.CENTER_VERTICAL;
        projectId = getIntent().getLongExtra("projectId", 0);
        int sourceFlag = getIntent().getIntExtra("sourceFlag", 0);

        // 是否修改旧的图层
        isModify = getIntent().getBooleanExtra("isModify", false);
        // Re-editing restores the whole style from the layer stored by a previous returnResult.
        if (isModify) {
            TextLayer l = TextUndoManager.instance.currentLayer;
            applyLayer(l);
        }
        mainTextView.setText(textContent);
        mainTextView.setGravity(gravity);
        resultImageView = new MyImageView(this);
        resultImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // The rendered bitmap is shown inside tabContent; initLayers and onLayerChanged size and
        // place it.
        tabContent.addView(resultImageView);
        modeContainer.setVisibility(View.INVISIBLE);
        topModeBar.setVisibility(View.INVISIBLE);

        // Must run before the setup calls, which loop over presetColors and size swatches with
        // swatchSize.
        presetColors = FillHelper.instance.getColorInts();
        swatchSize = CircleColorView.defaultSize;

        // Each setup method registers listeners that later read mainTextView and the shared
        // snapshot field.
        setupFontTabs();
        setupColorPanel();
        setupSpacing();
        setupStroke();
        setupShadow();
        setupBackgroundPanel();
        setupRotation();
        setupUndoRedo();

        // initLayers is posted on ivImage so it runs once the layout has produced sizes.
        ivImage.postDelayed(this::initLayers, 16);
    }


    /**
     * Frees the source and last result bitmaps, releases the style view's resources and clears the
     * undo history.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            sourceBitmap.recycle();
        }
        if (resultBitmap != null && !resultBitmap.isRecycled()) {
            resultBitmap.recycle();
        }

        if (mainTextView != null)
            mainTextView.release();
        // Clearing runs on every exit, so undo history never carries over to the next session.
        TextUndoManager.instance.clear();
    }

    /**
     * Handles the top-bar and bottom-tab taps. Each tab opens its panel in modeContainer, shows
     * its name briefly and takes a fresh snapshot.
     */
    @OnClick({R.id.ivBack, R.id.ivDone, R.id.btnFont, R.id.btnColor, R.id.btnStroke, R.id.btnShadow, R.id.btnSpacing,
            R.id.btnBackground, R.id.rlShadowAutoHint, R.id.rlStrokeAutoHint, R.id.ivExpand, R.id.ivDonePop,
            R.id.ivUndoPop, R.id.ivRedoPop})
    public void onClick(View view) {
        // Taps before initLayers has given the sticker a layer are ignored.
        if (stickerView == null || stickerView.getLayer() == null)
            return;
        switch (view.getId()) {
            case R.id.ivBack:
                confirmDiscard();
                break;
            case R.id.ivDone:
                checkProAndConfirm();
                break;
            case R.id.ivDonePop:
                checkProAndConfirm();
                break;
            case R.id.ivExpand:
                // Toggles the font list area open or closed.
                setTextPanelExpanded(rvTextContainer.getVisibility() != View.VISIBLE);
                break;
            case R.id.btnFont:
                StatsTracker.logEventWithParam("编辑页面", "文字_字体");
                selectBottomTab(btnFont);
                // The mode bar and container appear and the chosen panel is raised above the
                // others in modeContainer.
                topModeBar.setVisibility(View.VISIBLE);
                tvMode.setText(R.string.Font);
                rlFont.setVisibility(View.VISIBLE);
                modeContainer.setVisibility(View.VISIBLE);
                modeContainer.bringChildToFront(rlFont);
                // 显示提示，1秒后隐藏
                binding.adjustHint.setVisibility(View.VISIBLE);
                binding.adjustHint.setText(getString(R.string.Font));
                // The binding null check guards the delayed hide from running with no binding.
                ThreadUtils.runOnUIDelayed(() -> {
                    if (binding != null) {
                        binding.adjustHint.setVisibility(View.INVISIBLE);
                    }
                }, 1000);
                // Refreshes the "before" layer when a tab opens, so the first edit in that tab
                // starts from the current state.
                snapshotLayer = captureLayer();
                break;
            case R.id.btnColor:
                StatsTracker.logEventWithParam("编辑页面", "文字_颜色");

                selectBottomTab(btnColor);
                topModeBar.setVisibility(View.VISIBLE);
                tvMode.setText(R.string.Color);
                rlColor.setVisibility(View.VISIBLE);
                modeContainer.setVisibility(View.VISIBLE);
                modeContainer.bringChildToFront(rlColor);
                snapshotLayer = captureLayer();
                // 显示提示，1秒后隐藏
                binding.adjustHint.setVisibility(View.VISIBLE);
                binding.adjustHint.setText(getString(R.string.Color));
                ThreadUtils.runOnUIDelayed(() -> {
                    if (binding != null) {
                        binding.adjustHint.setVisibility(View.INVISIBLE);
                    }
                }, 1000);
                break;
            case R.id.btnStroke:
                selectBottomTab(btnStroke);
                StatsTracker.logEventWithParam("编辑页面", "文字_字边");
                topModeBar.setVisibility(View.VISIBLE);
                tvMode.setText(R.string.Stroke);
                rlStroke.setVisibility(View.VISIBLE);
                modeContainer.setVisibility(View.VISIBLE);
                modeContainer.bringChildToFront(rlStroke);
                snapshotLayer = captureLayer();
                // 显示提示，1秒后隐藏
                binding.adjustHint.setVisibility(View.VISIBLE);
                binding.adjustHint.setText(getString(R.string.Stroke));
                ThreadUtils.runOnUIDelayed(() -> {
                    if (binding != null) {
                        binding.adjustHint.setVisibility(View.INVISIBLE);
                    }
                }, 1000);
                break;
            case R.id.btnShadow:
                selectBottomTab(btnShadow);

                StatsTracker.logEventWithParam("编辑页面", "文字_阴影");
                topModeBar.setVisibility(View.VISIBLE);
                tvMode.setText(R.string.Shadow);
                rlShadow.setVisibility(View.VISIBLE);
                modeContainer.setVisibility(View.VISIBLE);
                modeContainer.bringChildToFront(rlShadow);
                snapshotLayer = captureLayer();

                // 显示提示，1秒后隐藏
                binding.adjustHint.setVisibility(View.VISIBLE);
                binding.adjustHint.setText(getString(R.string.Shadow));
                ThreadUtils.runOnUIDelayed(() -> {
                    if (binding != null) {
                        binding.adjustHint.setVisibility(View.INVISIBLE);
                    }
                }, 1000);
                break;
            case R.id.btnSpacing:
                selectBottomTab(btnSpacing);
                StatsTracker.logEventWithParam("编辑页面", "文字_间距");

                topModeBar.setVisibility(View.VISIBLE);
                tvMode.setText(R.string.Spacing);
                rlSpacing.setVisibility(View.VISIBLE);
                modeContainer.setVisibility(View.VISIBLE);
                modeContainer.bringChildToFront(rlSpacing);
                snapshotLayer = captureLayer();

                // 显示提示，1秒后隐藏
                binding.adjustHint.setVisibility(View.VISIBLE);
                binding.adjustHint.setText(getString(R.string.Spacing));
                ThreadUtils.runOnUIDelayed(() -> {
                    if (binding != null) {
                        binding.adjustHint.setVisibility(View.INVISIBLE);
                    }
                }, 1000);
                break;
            case R.id.btnBackground:
                selectBottomTab(btnBackground);
                StatsTracker.logEventWithParam("编辑页面", "文字_背景");

                topModeBar.setVisibility(View.VISIBLE);
                tvMode.setText(R.string.Background);
                rlBackground.setVisibility(View.VISIBLE);
                modeContainer.setVisibility(View.VISIBLE);
                modeContainer.bringChildToFront(rlBackground);
                snapshotLayer = captureLayer();

                // 显示提示，1秒后隐藏
                binding.adjustHint.setVisibility(View.VISIBLE);
                binding.adjustHint.setText(getString(R.string.Background));
                ThreadUtils.runOnUIDelayed(() -> {
                    if (binding != null) {
                        binding.adjustHint.setVisibility(View.INVISIBLE);
                    }
                }, 1000);
                break;
            case R.id.rlShadowAutoHint:
                rlShadowAutoHint.setVisibility(View.GONE);
                break;
            case R.id.rlStrokeAutoHint:
                rlStrokeAutoHint.setVisibility(View.GONE);
                break;
            // The popup undo and redo buttons call the same manager as ivUndo and ivRedo.
            case R.id.ivRedoPop:
                TextUndoManager.instance.redo();
                break;
            case R.id.ivUndoPop:
                TextUndoManager.instance.undo();
                break;
        }
    }

    /**
     * Re-renders with a callback that only logs, for edits whose undo entry is recorded
     * separately.
     */
    final synchronized void refreshPreview() {
        buildTextBitmap(new Runnable() {
            @Override
            public void run() {
                Log.e(TAG, "run: 执行完毕 ");
            }
        });
    }

    /**
     * Copies the style into the measuring and map views, waits 16 ms for layout, then sizes
     * mapTextView to the container width at a fitted text size. It waits another 32 ms and hands
     * off to asyncGenerateBitmap, which runs r when done.
     */
    private synchronized void buildTextBitmap(Runnable r) {
        Log.e(TAG, "asyncTextView: 开始构建" + Thread.currentThread().getName());

        // The dialog is created on first use and reused afterwards.
        if (loadingDialog == null)
            loadingDialog = new LoadingDialog(this);
        // Load states 1 and 2 from TextArtHelper block the screen with a non-cancelable dialog
        // while word-art resources load.
        if (TextArtHelper.instance.getLoadState(mainTextView) == 1 ||
                TextArtHelper.instance.getLoadState(mainTextView) == 2) {
            loadingDialog.show();
            loadingDialog.setCancelable(false);
        }

        startTime = System.currentTimeMillis();

        // fixedTextView measures the text's natural aspect, the small map gives the crop bounds,
        // and the large map gives the pixels that are kept.
        copyToTextView(fixedTextView, mainTextView);
        copyToFixedView(mapSmallTextView, mainTextView, true);
        copyToStrokeView(mapSmallStrokeTextView, mainTextView, true);
        copyToFixedView(mapTextView, mainTextView, false);
        copyToStrokeView(mapStrokeTextView, mainTextView, false);

        // Measurement always uses size 50, the same base that fitSize scales from below.
        fixedTextView.getPaint().setTextSize(50);
        fixedTextView.invalidate();

        Log.e(TAG, "asyncTextView: 初始化赋值完成");

        // After the measuring view lays out, its width and height give the text aspect.
        fixedTextView.postDelayed(() -> {
            int w = fixedTextView.getWidth();
            int h = fixedTextView.getHeight();
            float aspect = (float) w / h;
            int tw = container.getWidth();
            // The box starts as wide as the container, with its height derived from the aspect.
            int th = (int) (tw / aspect);

            float textSize = 50;
            int tsp = 50;
            // The text is scaled so that the measured width fills 80% of the box. Measured 500 x
            // 100 at size 50 with a 1000 px container gives aspect 5, height 200 and fitSize 50 ×
            // 1000 / 500 × 0.8 = 80.
            float fitSize = textSize * tw / (float) w * 0.8f;
            Log.e(TAG, "asyncTextView: fitSize =" + fitSize + ", height = " + th);
            // A zero measured width makes fitSize non-finite. The callback then runs without
            // rendering.
            if (Float.isNaN(fitSize) || Float.isInfinite(fitSize)) {
                r.run();
                return;
            }

            boolean containEmoji = false;
            try {
                // The usable screen height excludes the status and navigation bars.
                int approach = MyApplication.screenHeight - MyApplication.statusBarHeight - MyApplication.navBarHeight;
                // Text taller than the container's width-to-usable-height ratio triggers the
                // shrink loop below.
                float myTargetRatio = (float) container.getWidth() / approach;
                // 保持文字盒子比例不变

                String text = mapTextView.getText().toString();
                // The width shrinks by a factor of 1.5 until the height fits the usable height or
                // the width drops below 50. For a tall aspect of 0.25 with a 1000 px container:
                // 1000 → 666 → 444, with heights 2664, then 1776, then 1776…
                while (aspect < myTargetRatio && tw >= tsp) {
                    // The compound assignment truncates to int, so 1000 becomes 666.
                    tw /= 1.5;
                    th = (int) (tw / aspect);
                    fitSize = textSize * tw / (float) w * 0.8f;
                    if (th < approach)
                        break;
                }

                // 禁止表情符号过大
                Pattern emoji = Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27ff]");
                // The existing pattern checks the map text for emoji ranges; a match enables the
                // size cap below.
                containEmoji = emoji.matcher(text).find();
            } catch (Exception e) {
            }

            // With emoji present, the width shrinks by 1.5 until fitSize is below 100. For
            // example, fitSize 160 becomes about 106, then about 71.
            while (containEmoji && fitSize >= 100) {
                tw /= 1.5;
                th = (int) (tw / aspect);
                fitSize = textSize * tw / (float) w * 0.8f;
            }


            ViewGroup.LayoutParams layoutParams = mapTextView.getLayoutParams();
            layoutParams.width = tw;
            layoutParams.height = th;

            Log.e(TAG, "asyncTextView: " + mapTextView.getWidth() + ", " + mapTextView.getPaint().getTextSize() + "/" + tw + ", " + fitSize);

            ViewGroup.LayoutParams lpSmall = mapSmallTextView.getLayoutParams();
            int smallWidth = ScreenUtil.dpToPx(100.0f);
            // The small map is at most 100 dp wide, never wider than the main box, and keeps the
            // same aspect.
            lpSmall.width = Math.min(smallWidth, tw);
            lpSmall.height = (int) (lpSmall.width / aspect);

            mapTextView.getPaint().setTextSize(fitSize);
            mapTextView.strokeView.getPaint().setTextSize(fitSize);
            mapTextView.setLayoutParams(layoutParams);
            // The small view's text is scaled by the same width ratio, so both maps lay out
            // identically.
            mapSmallTextView.getPaint().setTextSize(fitSize * lpSmall.width / tw);
            mapSmallTextView.strokeView.getPaint().setTextSize(mapSmallTextView.getPaint().getTextSize());
            mapSmallTextView.setLayoutParams(lpSmall);


            mapSmallFrameLayout.invalidate();
            mapSmallFrameLayout.requestLayout();
            mapFrameLayout.invalidate();
            mapFrameLayout.requestLayout();
            Log.e(TAG, "asyncTextView: 绘制-" + Thread.currentThread().getName());
            // A 32 ms delay gives the new layout params and text sizes time to apply before the
            // frames are snapshotted.
            mapFrameLayout.postDelayed(() -> {
                asyncGenerateBitmap(r);
            }, 32);

        }, 16);
    }

    /**
     * The bitmap currently shown in resultImageView. It is recycled when replaced and in
     * onDestroy.
     */
    Bitmap resultBitmap;

    /**
     * Finds the content bounds in mainBitmap, the small map, by scanning from each edge for the
     * first pixel not close to bgColor. The margins are reduced by 3 dp, scaled by the width ratio
     * and used to crop srcBitmap, the large map. Returns null if either bitmap is missing or
     * recycled.
     */
    private synchronized Bitmap cutoutBitmap(Bitmap mainBitmap, Bitmap srcBitmap, int bgColor, String fontName) {
        if (srcBitmap == null || srcBitmap.isRecycled() || mainBitmap == null || mainBitmap.isRecycled())
            return null;
        // All pixels are read once into an array to keep the edge scans cheap.
        int[] pixels = new int[mainBitmap.getWidth() * mainBitmap.getHeight()];
        mainBitmap.getPixels(pixels, 0, mainBitmap.getWidth(), 0, 0, mainBitmap.getWidth(), mainBitmap.getHeight());

        int firstPixel = pixels[1];
        colorsSimilar(bgColor, firstPixel, true);

        int leftWidth = 0, topHeight = 0, rightWidth = 0, bottomHeight = 0;
        // 检查左侧宽度
        boolean done = false;
        // The left scan covers only the left half of the columns; a column with any non-background
        // pixel ends it.
        for (int i = 0; i < mainBitmap.getWidth() / 2; ++i) {
            for (int j = 0; j < mainBitmap.getHeight(); ++j) {
                int pixel = pixels[j * mainBitmap.getWidth() + i];
                boolean similar = colorsSimilar(pixel, bgColor, false);
                if (!similar) {
                    leftWidth = i;
                    done = true;
                    break;
                }
            }
            if (done)
                break;
        }
        // 检查右侧宽度
        done = false;
        // The right scan runs from the last column down to just past the middle.
        for (int i = mainBitmap.getWidth() - 1; i > mainBitmap.getWidth() / 2; --i) {
            for (int j = 0; j < mainBitmap.getHeight(); ++j) {
                int pixel = pixels[j * mainBitmap.getWidth() + i];
                boolean similar = colorsSimilar(pixel, bgColor, false);
                if (!similar) {
                    rightWidth = mainBitmap.getWidth() - 1 - i;
                    done = true;
                    break;
                }
            }
            if (done)
                break;
        }

        // 检查上侧高度
        done = false;
        for (int j = 0; j < mainBitmap.getHeight(); ++j) {
            for (int i = 0; i < mainBitmap.getWidth(); ++i) {
                int pixel = pixels[j * mainBitmap.getWidth() + i];
                boolean similar = colorsSimilar(pixel, bgColor, false);
                if (!similar) {
                    topHeight = j;
                    done = true;
                    break;
                }
            }
            if (done)
                break;
        }

        // 检查下侧高度
        done = false;
        // The bottom scan stops before row 0, so a blank image leaves the bottom margin at 0.
        for (int j = mainBitmap.getHeight() - 1; j > 0; --j) {
            for (int i = 0; i < mainBitmap.getWidth(); ++i) {
                int pixel = pixels[j * mainBitmap.getWidth() + i];
                boolean similar = colorsSimilar(pixel, bgColor, false);
                if (!similar) {
                    bottomHeight = mainBitmap.getHeight() - 1 - j;
                    done = true;
                    break;
                }
            }
            if (done)
                break;
        }

        // Keeps 3 dp of background around the detected content, so strokes and shadows at the edge
        // are not clipped.
        int totalExpand = ScreenUtil.dpToPx(3.0f);

        // 计算裁剪
        int srcWidth = srcBitmap.getWidth();
        // Both widths are ints, so the ratio is a whole number. A 1000 px map over a 250 px small
        // map gives 4.
        float leftWidthRatio = srcWidth / mainBitmap.getWidth();

        // For example, a 20 px left margin with a 9 px expansion and ratio 4 becomes a 44 px crop.
        leftWidth = (int) ((leftWidth - totalExpand) * leftWidthRatio);
        rightWidth = (int) ((rightWidth - totalExpand) * leftWidthRatio);
        topHeight = (int) ((topHeight - totalExpand) * leftWidthRatio);
        bottomHeight = (int) ((bottomHeight - totalExpand) * leftWidthRatio);

        // Left and right margins are limited to half the width, and top and bottom to the full
        // height. Out-of-range values become 0.
        if (leftWidth < 0 || leftWidth >= srcBitmap.getWidth() / 2)
            leftWidth = 0;
        if (rightWidth < 0 || rightWidth >= srcBitmap.getWidth() / 2)
            rightWidth = 0;
        if (topHeight < 0 || topHeight >= srcBitmap.getHeight())
            topHeight = 0;
        if (bottomHeight < 0 || bottomHeight >= srcBitmap.getHeight())
            bottomHeight = 0;

        // If the vertical margins together exceed the height, neither is cropped.
        if (topHeight + bottomHeight > srcBitmap.getHeight()) {
            topHeight = bottomHeight = 0;
        }

        Log.e(TAG, "asyncCutoutBitmap: " + srcBitmap.getWidth() + ", " + srcBitmap.getHeight() +
                ", " + bgColor + "," + firstPixel + " / " + leftWidth + ", " + topHeight +
                ", " + rightWidth + ", " + bottomHeight);

        // The crop width and height are what remains of the large bitmap after the four margins.
        Bitmap dstBitmap = BitmapUtil2.cropBitmap(srcBitmap, leftWidth, topHeight,
                srcBitmap.getWidth() - leftWidth - rightWidth, srcBitmap.getHeight() - topHeight - bottomHeight);
        return dstBitmap;
    }

    /**
     * Snapshots both map frames and crops the text in the background. It then adds word-art
     * header, footer and bottom images and posts the result to the UI. There resultImageView is
     * updated, editLayer is resized by sizeMode, and run is called.
     */
    private synchronized void asyncGenerateBitmap(Runnable run) {
        Log.e(TAG, "asyncGenerateBitmap:1 " + Thread.currentThread().getName());
        ThreadUtils.runInBackground(() -> {
            // Locking on the TAG string makes overlapping background renders run one after
            // another.
            synchronized (TAG) {
                Log.e(TAG, "asyncGenerateBitmap:2 " + Thread.currentThread().getName());
                // The small frame supplies the crop bounds and the large frame supplies the kept
                // pixels.
                Bitmap colorBitmap = BitmapUtil2.viewToBitmap(mapSmallFrameLayout);
                Bitmap cutoutBitmap = BitmapUtil2.viewToBitmap(mapFrameLayout);

                Log.e(TAG, "asyncGenerateBitmap:2-1 ");
                // The font name is passed for the crop call; bgColor is the value compared against
                // when finding edges.
                Bitmap finalBitmap = cutoutBitmap(colorBitmap, cutoutBitmap, mainTextView.bgColor, mainTextView.fontName);

                Log.e(TAG, "asyncGenerateBitmap:3 ");

                // Both snapshots are recycled only when a crop was produced.
                if (finalBitmap != null) {
                    colorBitmap.recycle();
                    cutoutBitmap.recycle();

                    Log.e(TAG, "asyncGenerateBitmap:3-0 ");

                    int width = finalBitmap.getWidth();


                    Log.e(TAG, "asyncGenerateBitmap:3-1 ");
                    // wordartDirty, set by applyLayer, undo and redo, reloads the decor images at
                    // the cropped width before masking.
                    if (mainTextView.wordartDirty) {
                        // 艺术字实时更换
                        mainTextView.recycleDecorBitmaps();
                        if (!TextUtils.isEmpty(mainTextView.headerImageName)) {
                            // The color is the text RGB with colorAlpha as the alpha byte; & binds
                            // before |. For example, 0xFF336699 with alpha 128 gives 0x80336699.
                            mainTextView.headerBitmap = TextArtHelper.instance.loadDecorBitmap(mainTextView.headerImageName, width, 0x00FFFFFF & mainTextView.textColor | ((int) (mainTextView.colorAlpha) << 24));
                        }
                        if (!TextUtils.isEmpty(mainTextView.footerImageName)) {
                            mainTextView.footerBitmap = TextArtHelper.instance.loadDecorBitmap(mainTextView.footerImageName, width, 0x00FFFFFF & mainTextView.textColor | ((int) (mainTextView.colorAlpha) << 24));
                        }
                        if (!TextUtils.isEmpty(mainTextView.bottomImageName)) {
                            mainTextView.bottomBitmap = TextArtHelper.instance.loadDecorBitmap(mainTextView.bottomImageName, width, mainTextView.bgColor);
                        }
                        mainTextView.wordartDirty = false;
                    }

                    Log.e(TAG, "asyncGenerateBitmap:3-2 ");

                    Bitmap decBitmap = null;
                    // With a header, the text goes below it and an optional footer goes under the
                    // text. Each decor height is the width divided by that image's aspect.
                    if (!TextUtils.isEmpty(mainTextView.headerImageName) && mainTextView.headerBitmap != null) {
                        // 有装饰
                        mainTextView.headerBitmap = TextArtHelper.instance.applyMask(mainTextView.headerBitmap, 0, 0x00FFFFFF & mainTextView.textColor | ((int) (mainTextView.colorAlpha) << 24),
                                mainTextView.colorMode == 0 ? null : mainTextView.fillBitmap);
                        mapTextView.headerBitmap = mainTextView.headerBitmap;
                        if (!TextUtils.isEmpty(mainTextView.footerImageName) && mainTextView.footerBitmap != null) {
                            mainTextView.footerBitmap = TextArtHelper.instance.applyMask(mainTextView.footerBitmap, 1, 0x00FFFFFF & mainTextView.textColor | ((int) (mainTextView.colorAlpha) << 24),
                                    mainTextView.colorMode == 0 ? null : mainTextView.fillBitmap);
                            mapTextView.footerBitmap = mainTextView.footerBitmap;
                            // A 400 x 100 header on a 600 px wide crop gives a 150 px header band.
                            float aspect = (float) mapTextView.headerBitmap.getWidth() / mapTextView.headerBitmap.getHeight();
                            int topHeight = (int) (width / aspect);
                            int footerHeight = (int) (width / ((float) mapTextView.footerBitmap.getWidth() / mapTextView.footerBitmap.getHeight()));
                            decBitmap = Bitmap.createBitmap(width, finalBitmap.getHeight() + topHeight + footerHeight, Bitmap.Config.ARGB_8888);
                            Canvas dc = new Canvas(decBitmap);
                            // The background color fills the canvas only when no bottom image will
                            // frame it.
                            if (TextUtils.isEmpty(mainTextView.bottomImageName) || mainTextView.bottomBitmap == null)
                                dc.drawColor(mainTextView.bgColor);

                            dc.drawBitmap(finalBitmap, 0, topHeight, null);
                            dc.drawBitmap(mainTextView.headerBitmap, 0, 0, null);
                            dc.drawBitmap(mainTextView.footerBitmap, 0, topHeight + finalBitmap.getHeight(), null);
                        } else {
                            float aspect = (float) mapTextView.headerBitmap.getWidth() / mapTextView.headerBitmap.getHeight();
                            int topHeight = (int) (width / aspect);
                            int height = finalBitmap.getHeight() + topHeight;
                            decBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                            Canvas dc = new Canvas(decBitmap);
                            if (TextUtils.isEmpty(mainTextView.bottomImageName) || mainTextView.bottomBitmap == null)
                                dc.drawColor(mainTextView.bgColor);

                            dc.drawBitmap(finalBitmap, 0, topHeight, null);
                            dc.drawBitmap(mainTextView.headerBitmap, 0, 0, null);
                        }
                    } else if (!TextUtils.isEmpty(mainTextView.footerImageName) && mainTextView.footerBitmap != null) {
                        // 有页脚
                        mainTextView.footerBitmap = TextArtHelper.instance.applyMask(mainTextView.footerBitmap, 1, 0x00FFFFFF & mainTextView.textColor | ((int) (mainTextView.colorAlpha) << 24), mainTextView.colorMode == 0 ? null : mainTextView.fillBitmap);
                        mapTextView.footerBitmap = mainTextView.footerBitmap;
                        // Footer only: the text sits at the top and the footer below it.
                        float aspect = (float) mapTextView.footerBitmap.getWidth() / mapTextView.footerBitmap.getHeight();
                        int footerHeight = (int) (width / aspect);

                        int height = finalBitmap.getHeight() + footerHeight;
                        decBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                        Canvas dc = new Canvas(decBitmap);
                        if (TextUtils.isEmpty(mainTextView.bottomImageName) || mainTextView.bottomBitmap == null)
                            dc.drawColor(mainTextView.bgColor);

                        dc.drawBitmap(finalBitmap, 0, 0, null);
                        dc.drawBitmap(mainTextView.footerBitmap, 0, finalBitmap.getHeight(), null);
                    }

                    Log.e(TAG, "asyncGenerateBitmap:3-3 ");

                    // baseBitmap is the decorated bitmap if one was built, otherwise the plain
                    // crop.
                    Bitmap baseBitmap = decBitmap != null ? decBitmap : finalBitmap;
                    if (!TextUtils.isEmpty(mainTextView.bottomImageName) && mainTextView.bottomBitmap != null) {
                        // 底图
                        mainTextView.bottomBitmap = TextArtHelper.instance.applyMask(mainTextView.bottomBitmap, 2, mainTextView.bgColor, null);
                        mapTextView.bottomBitmap = mainTextView.bottomBitmap;
                        float aspect = (float) mapTextView.bottomBitmap.getWidth() / mapTextView.bottomBitmap.getHeight();
                        int tw = 0, th = 0;
                        // The bottom image canvas covers the base. A wider base takes the base
                        // width, a taller base takes the base height, and the other side follows
                        // the bottom image's aspect.
                        if ((float) baseBitmap.getWidth() / baseBitmap.getHeight() >= aspect) {
                            tw = baseBitmap.getWidth();
                            th = (int) (tw / aspect);
                        } else {
                            th = baseBitmap.getHeight();
                            tw = (int) (th * aspect);
                        }

                        Log.e(TAG, "asyncGenerateBitmap:3-4 ");
                        Bitmap creBitmap = Bitmap.createBitmap(tw, th, Bitmap.Config.ARGB_8888);
                        Canvas dc = new Canvas(creBitmap);
                        Matrix matrix = new Matrix();
                        // The bottom image is scaled uniformly by the target width over its own
                        // width.
                        matrix.setScale((float) tw / mapTextView.bottomBitmap.getWidth(), (float) tw / mapTextView.bottomBitmap.getWidth());
                        dc.drawBitmap(mapTextView.bottomBitmap, matrix, null);

                        Log.e(TAG, "asyncGenerateBitmap:3-5 ");
                        // The insets are fractions of the bottom image; indexes 0 and 2 give the
                        // horizontal margins that the text must stay inside.
                        float[] insets = TextArtHelper.instance.findTextArtItem(mainTextView.wordartName).bottomInsets();
                        float insetScale = 1f;
                        if (insets != null) {
                            // Insets 0.2 and 0.2 leave 0.6. Insets 0.3 and 0.3 leave 0.4, which is
                            // below 0.5, so it grows to 0.5.
                            float safeInsetScale = 1 - insets[0] - insets[2];
                            if (((double) safeInsetScale) < 0.5) {
                                // 扩大0.1
                                safeInsetScale += 0.1;
                            }

                            // A scale outside 0..1 falls back to 1 so the text is not enlarged or
                            // mirrored.
                            if (safeInsetScale < 0 || safeInsetScale > 1) {
                                insetScale = 1;
                            } else {
                                insetScale = safeInsetScale;
                            }

                        }

                        Log.e(TAG, "asyncGenerateBitmap: inset scale" + insetScale);
                        Matrix matrix1 = new Matrix();
                        // The scaled text is centered on the bottom image.
                        float offsetX = (tw - baseBitmap.getWidth() * insetScale) / 2;
                        float offsetY = (th - baseBitmap.getHeight() * insetScale) / 2;
                        matrix1.setTranslate(offsetX, offsetY);
                        matrix1.preScale(insetScale, insetScale);

                        Log.e(TAG, "asyncGenerateBitmap:3-6 ");
                        dc.drawBitmap(baseBitmap, matrix1, null);
                        Log.e(TAG, "asyncGenerateBitmap:3-7 ");
                        // The base is recycled only after it has been drawn onto the new canvas.
                        if (baseBitmap != creBitmap) {
                            baseBitmap.recycle();
                        }
                        baseBitmap = creBitmap;
                    }

                    Log.e(TAG, "asyncGenerateBitmap:4 ");
                    // The plain crop is recycled unless it is the bitmap being shown.
                    if (finalBitmap != baseBitmap && !finalBitmap.isRecycled())
                        finalBitmap.recycle();
                    Log.e(TAG, "asyncGenerateBitmap:5 ");

                    Bitmap finalBaseBitmap = baseBitmap;
                    // The view and all bitmap bookkeeping are updated on the UI thread.
                    ThreadUtils.runOnUI(() -> {

                        resultImageView.setImageBitmap(finalBaseBitmap);

                        Log.e(TAG, "asyncGenerateBitmap:6 ");
                        // The old bitmap is recycled only after the new one has been set on the
                        // view.
                        if (resultBitmap != null && !resultBitmap.isRecycled())
                            resultBitmap.recycle();
                        Log.e(TAG, "asyncGenerateBitmap:7 ");
                        resultBitmap = finalBaseBitmap;

                        Log.e(TAG, "asyncGenerateBitmap:8 ");
                        float whScale = (float) resultBitmap.getWidth() / resultBitmap.getHeight();
                        Log.e(TAG, "onCreate: whScale = " + whScale + ", " + editLayer.text);

                        // sizeMode 1 keeps the height: 150 px high at aspect 4 becomes 600 wide.
                        // Otherwise the width is kept: 600 wide at aspect 3 becomes 200 high.
                        if (sizeMode == 1) {
                            // 间距改变
                            editLayer.width = (int) (editLayer.height * whScale);
                        } else {
                            // 保持宽不变
                            editLayer.height = (int) (editLayer.width / whScale);
                        }
                        // The new size also becomes the origin size, the base that the sticker
                        // scales from.
                        editLayer.originWidth = editLayer.width;
                        editLayer.originHeight = editLayer.height;

                        Log.e(TAG, "asyncGenerateBitmap:9 ");
                        // refreshSize receives the mode before it is reset, so word-art renders
                        // (mode 2) reach it.
                        stickerView.refreshSize(sizeMode);
                        Log.e(TAG, "asyncGenerateBitmap:10 ");
                        // Reset so the next render keeps the width unless a handler sets a mode
                        // again.
                        sizeMode = 0;

                        // The callback runs 32 ms after the bitmap is shown. The dialog closes at
                        // once if more than 500 ms have passed, otherwise at 600 ms from the
                        // start.
                        ThreadUtils.runOnUIDelayed(() -> {
                            run.run();
                            Log.e(TAG, "asyncGenerateBitmap:11 ");
                            long currentTimeMillis = System.currentTimeMillis();
                            long timeDiff = currentTimeMillis - startTime;
                            // 不足500ms时，等到600ms再关闭
                            if (timeDiff > 500 || timeDiff < 0) {
                                if (loadingDialog != null)
                                    loadingDialog.dismiss();
                                Log.e(TAG, "asyncGenerateBitmap:12 ");
                            } else {
                                ThreadUtils.runOnUIDelayed(() -> {
                                    if (loadingDialog != null)
                                        loadingDialog.dismiss();
                                    Log.e(TAG, "asyncGenerateBitmap:13 ");
                                }, 600 - timeDiff);
                            }
                        }, 32);

                    });

                } else {
                    // When no crop was produced, the dialog still closes and the callback still
                    // runs.
                    ThreadUtils.runOnUI(() -> {
                        loadingDialog.dismiss();
                        run.run();
                    });
                }
            }
        });
    }

    /**
     * Copies text, typeface, gravity, shadow, spacing and background onto the measuring view; fill
     * colors are not copied. Horizontal scrolling stops line wrapping, so the measured width is
     * the text's natural width.
     */
    private void copyToTextView(FixedTextView stroke, StrokeShadowTextView main) {
        // 用于测量文字宽高比
        stroke.setText(main.getText());
        stroke.setTypeface(stroke.typeface = main.typeface);
        stroke.setGravity(main.getGravity());
        stroke.outlineSize = (main.outlineSize);
        stroke.shadowX = (main.shadowX);
        stroke.shadowY = (main.shadowY);
        stroke.shadowBlur = (main.shadowBlur);
        stroke.shadowRadius = (main.shadowRadius);
        stroke.shadowOpacity = (main.shadowOpacity);
        stroke.setLineSpacing(0, main.getLineSpacingMultiplier());
        stroke.setLetterSpacing(main.getLetterSpacing());
        stroke.bgColor = (main.bgColor);
        // Without wrapping, the measured aspect matches what the maps render.
        stroke.setHorizontallyScrolling(true);
        stroke.invalidate();
    }

    /**
     * Copies the full style onto a stroke view. With backTransparent, for the small map, the
     * stroke is white on a black background so the edge scan sees strong contrast.
     */
    private void copyToStrokeView(FixedStrokeTextView stroke, StrokeShadowTextView main, boolean backTransparent) {
        if (stroke == null) {
            return;
        }

        stroke.setText(main.getText());
        stroke.setTypeface(stroke.typeface = main.typeface);
        stroke.setGravity(main.getGravity());
        // colorAlpha is applied with either the outline color or white.
        stroke.setColorWithAlpha(backTransparent ? Color.WHITE : main.outlineColor,
                main.colorAlpha);
        stroke.colorImg = main.colorImg;
        stroke.colorMode = main.colorMode;
        stroke.fillBitmap = main.fillBitmap;
        stroke.setOutlineSize(main.outlineSize);
        stroke.shadowColor = (main.shadowColor);
        stroke.shadowX = (main.shadowX);
        stroke.shadowY = (main.shadowY);
        stroke.shadowBlur = (main.shadowBlur);
        stroke.shadowRadius = (main.shadowRadius);
        stroke.shadowOpacity = (main.shadowOpacity);
        stroke.setLineSpacing(0, main.getLineSpacingMultiplier());
        stroke.setLetterSpacing(main.getLetterSpacing());
        // Black background on the small map, the real background on the large map.
        stroke.bgColor = (backTransparent ? Color.BLACK : main.bgColor);
        stroke.headerImageName = (main.headerImageName);
        stroke.bottomImageName = (main.bottomImageName);
        stroke.footerImageName = (main.footerImageName);
        stroke.wordartName = (main.wordartName);
        stroke.setHorizontallyScrolling(true);
        stroke.invalidate();
    }

    /**
     * Copies the full style onto a map view. With backTransparent, for the small map, the text is
     * white with a red outline on black, so edge detection is independent of the real colors.
     */
    private void copyToFixedView(FixedTextView fixedView, StrokeShadowTextView main, boolean backTransparent) {
        fixedView.setText(main.getText());
        fixedView.setTypeface(fixedView.typeface = main.typeface);
        fixedView.setGravity(main.getGravity());
        // Small-map text is white at the current alpha; large-map text uses the real color.
        fixedView.setColorWithAlpha(backTransparent ? Color.WHITE : main.textColor,
                main.colorAlpha);
        fixedView.colorImg = main.colorImg;
        fixedView.colorMode = main.colorMode;
        fixedView.fillBitmap = main.fillBitmap;
        fixedView.outlineSize = main.outlineSize;
        // A red outline on the small map keeps the stroke distinct from the black background.
        fixedView.setOutlineColor(backTransparent ? Color.RED : main.outlineColor);
        fixedView.shadowColor = (main.shadowColor);
        fixedView.shadowX = (main.shadowX);
        fixedView.shadowY = (main.shadowY);
        fixedView.shadowBlur = (main.shadowBlur);
        fixedView.shadowRadius = (main.shadowRadius);
        fixedView.shadowOpacity = (main.shadowOpacity);
        fixedView.setLineSpacing(0, main.getLineSpacingMultiplier());
        fixedView.setLetterSpacing(main.getLetterSpacing());
        fixedView.bgColor = (backTransparent ? Color.BLACK : main.bgColor);
        fixedView.headerImageName = (main.headerImageName);
        fixedView.bottomImageName = (main.bottomImageName);
        fixedView.footerImageName = (main.footerImageName);
        fixedView.wordartName = (main.wordartName);
        fixedView.setHorizontallyScrolling(true);
        fixedView.invalidate();
    }

    /**
     * Writes a saved TextLayer's style into mainTextView, without geometry, and reloads the
     * gradient or texture bitmap. Null leaves everything unchanged.
     */
    private void applyLayer(TextLayer layer) {
        if (layer == null)
            return;
        Typeface tfa = Typeface.DEFAULT;
        Typeface baseTypeface = FontDownloadManager.instance.getTypeface(FontDownloadManager.instance.findFontItem(layer.textFont));
        mainTextView.setTypeface(baseTypeface);
        mainTextView.typeface = baseTypeface;
        mainTextView.setText(layer.text);
        mainTextView.setGravity(layer.gravity);
        mainTextView.fontName = layer.textFont;
        mainTextView.textColor = layer.color;
        mainTextView.colorMode = layer.textColorMode;
        mainTextView.colorImg = layer.textColorImg;
        mainTextView.colorAlpha = (int) layer.textColorAlpha;
        // An alpha of 0 is read as fully opaque, so a layer saved with no alpha still renders
        // visibly.
        if (mainTextView.colorAlpha == 0)
            mainTextView.colorAlpha = 255;
        mainTextView.outlineSize = layer.outlineSize;
        mainTextView.outlineColor = layer.outlineColor;
        mainTextView.shadowColor = (layer.shadowColor);
        mainTextView.shadowX = (layer.shadowX);
        mainTextView.shadowY = (layer.shadowY);
        mainTextView.shadowBlur = (layer.shadowBlur);
        mainTextView.shadowRadius = (layer.shadowRadius);
        mainTextView.shadowOpacity = (layer.shadowOpacity);
        mainTextView.bgColor = (layer.backgroundColor);
        mainTextView.setLetterSpacing(layer.letterSpacing);
        float lineSpacingRatio = layer.lineSpacingMult;
        // Written as a negated >= so that NaN, like any value below 0.5, falls back to 1.
        if (!(lineSpacingRatio >= 0.5f))
            lineSpacingRatio = 1;
        mainTextView.setLineSpacing(0, lineSpacingRatio);
        // 更新渐变和纹理
        if (mainTextView.colorMode == 1) {
            // Modes 1 and 2 reload the fill bitmap by name; mode 0 leaves fillBitmap unchanged.
            FillItem f = FillTextureManager.instance.findGradientItem(mainTextView.colorImg);
            mainTextView.fillBitmap = FillTextureManager.instance.getBitmap(f);
        } else if (mainTextView.colorMode == 2) {
            FillItem f = FillTextureManager.instance.findTextureItem(mainTextView.colorImg);
            mainTextView.fillBitmap = FillTextureManager.instance.loadTextureBitmap(f);
        }

        mainTextView.headerImageName = (layer.headerImageName);
        mainTextView.footerImageName = (layer.footerImageName);
        mainTextView.bottomImageName = (layer.bottomImageName);
        mainTextView.wordartName = (layer.wordartName);
        // A named word art marks the decor as stale, so the next render reloads header, footer and
        // bottom images.
        if (!TextUtils.isEmpty(mainTextView.wordartName)) {
            mainTextView.wordartDirty = true;
        }
    }

    /**
     * Builds a TextLayer from mainTextView's style and the sticker layer's geometry, and also
     * copies it into editLayer. Before the sticker has a layer, it returns a default layer and
     * leaves editLayer unchanged.
     */
    private TextLayer captureLayer() {
        TextLayer base = new TextLayer();
        // Handlers that run before initLayers therefore record default layers.
        if (stickerView == null || stickerView.getLayer() == null)
            return base;
        base.text = mainTextView.getText().toString();
        base.textFont = mainTextView.fontName;
        base.gravity = mainTextView.getGravity();
        base.color = mainTextView.textColor;
        base.textColorImg = mainTextView.colorImg;
        base.textColorMode = mainTextView.colorMode;
        base.textColorAlpha = mainTextView.colorAlpha;
        base.outlineSize = mainTextView.outlineSize;
        base.outlineColor = mainTextView.outlineColor;
        base.shadowColor = (mainTextView.shadowColor);
        base.shadowX = (mainTextView.shadowX);
        base.shadowY = (mainTextView.shadowY);
        base.shadowBlur = (mainTextView.shadowBlur);
        base.shadowRadius = (mainTextView.shadowRadius);
        base.shadowOpacity = (float) (mainTextView.shadowOpacity);
        base.lineSpacingMult = mainTextView.getLineSpacingMultiplier();
        base.letterSpacing = mainTextView.getLetterSpacing();
        base.backgroundColor = (mainTextView.bgColor);
        base.x = stickerView.getLayer().x;
        base.y = stickerView.getLayer().y;
        base.width = stickerView.getLayer().width;
        base.height = stickerView.getLayer().height;
        base.rotation = stickerView.getLayer().rotation;
        base.originWidth = stickerView.getLayer().originWidth;
        base.originHeight = stickerView.getLayer().originHeight;

        base.headerImageName = (mainTextView.headerImageName);
        base.footerImageName = (mainTextView.footerImageName);
        base.bottomImageName = (mainTextView.bottomImageName);
        base.wordartName = (mainTextView.wordartName);
        // A side effect: each capture syncs editLayer with the sticker, so later edits start from
        // the on-screen box.
        editLayer.copyFromTextLayer(base);
        return base;
    }

    /**
     * Converts a picker point given as fractions of the image into a source-bitmap pixel, clamped
     * to the edges. On an 800 x 600 bitmap, (0.5, 0.25) reads (400, 150), and (1.2, -0.1) reads
     * (799, 0).
     */
    final int getPixelAt(PointF point) {
        int x = (int) (sourceBitmap.getWidth() * point.x);
        int y = (int) (sourceBitmap.getHeight() * point.y);
        // Clamping keeps a picker dragged past the image edge reading the nearest edge pixel.
        if (x < 0)
            x = 0;
        if (y < 0)
            y = 0;
        if (x >= sourceBitmap.getWidth()) {
            x = sourceBitmap.getWidth() - 1;
        }
        if (y >= sourceBitmap.getHeight()) {
            y = sourceBitmap.getHeight() - 1;
        }
        int pixel = sourceBitmap.getPixel(x, y);
        return pixel;
    }

    /**
     * Child of the image container that holds stickerView. Created once, in initLayers.
     */
    FrameLayout layerContainer;
    /**
     * The "before" state of the edit in progress. Tab clicks and each handler set it before
     * changing mainTextView, and it is paired with a fresh capture in the TextEditAction.
     */
    TextLayer snapshotLayer;
}
