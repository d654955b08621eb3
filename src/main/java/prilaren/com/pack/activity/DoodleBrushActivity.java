/*
 * Lets the user paint brush strokes over a project image and returns the strokes as a trimmed PNG
 * layer. onCreate finds the project, and optionally an existing layer, from intent extras, then
 * loads the project image with Glide into ivImage. It keeps the decoded bitmap for colour sampling
 * and, when a layer exists, seeds DoodleBrushView with that layer's image. setupViews connects the
 * brush list, colour swatches, picker, colour panel and size bars to DoodleBrushView, which holds
 * the stroke, undo and eraser state. On done, strokes drawn with locked brushes are checked
 * against membership before a background export saves the image and finishes with RESULT_OK, while
 * back finishes with RESULT_CANCELED.
 */
package prilaren.com.pack.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import lib.brush.particle.BrushParticle;
import lib.dialog.widget.list.ListDialog;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.ObjectKey;
import com.cerdillac.phototool.cn.R;

import java.util.ArrayList;
import java.util.List;

import prilaren.com.pack.adapter.BrushListAdapter;
import prilaren.com.pack.bean.Brush;
import prilaren.com.pack.bean.DoodleGroup;
import prilaren.com.pack.bean.Project;
import prilaren.com.pack.bean.layers.Layer;
import prilaren.com.pack.billing.BillingManager;
import prilaren.com.pack.config.ConfigManager;
import prilaren.com.pack.config.ProjectManager;
import prilaren.com.pack.dialog.LoadingDialog;
import prilaren.com.pack.dialog.TipsDialog;
import prilaren.com.pack.model.FillHelper;
import prilaren.com.pack.settings.StatusData;
import prilaren.com.pack.stats.StatsTracker;
import prilaren.com.pack.util.BitmapUtil2;
import prilaren.com.pack.util.FileUtil;
import prilaren.com.pack.util.LayoutRects;
import prilaren.com.pack.util.ScreenUtil;
import prilaren.com.pack.util.ThreadUtils;
import prilaren.com.pack.util.ToastUtil;
import prilaren.com.pack.view.BrushShowView;
import prilaren.com.pack.view.CircleColorView;
import prilaren.com.pack.view.ColorPicker.ColorPickerCallbacks.ColorPickerDialogBuilder;
import prilaren.com.pack.view.ColorPickerView2;
import prilaren.com.pack.view.DoodleBrushView;

public class DoodleBrushActivity extends Activity {
    @BindView(R.id.mainContainer)
    RelativeLayout mainContainer;
    @BindView(R.id.doodleBrushView)
    DoodleBrushView doodleBrushView;
    @BindView(R.id.ivImage)
    ImageView ivImage;
    @BindView(R.id.ivUndo)
    View ivUndo;
    @BindView(R.id.ivRedo)
    View ivRedo;
    @BindView(R.id.ivEditEye)
    View ivEditEye;
    @BindView(R.id.tabScale)
    View tabScale;
    @BindView(R.id.tabColor)
    View tabColor;
    @BindView(R.id.ivPanel)
    ImageView ivPanel;

    @BindView(R.id.tabBrushSetting)
    RadioGroup tabBrushSetting;
    @BindView(R.id.rvList)
    RecyclerView rvList;
    @BindView(R.id.llLeftColor)
    LinearLayout llLeftColor;
    @BindView(R.id.llRightColor)
    LinearLayout llRightColor;
    @BindView(R.id.seekBar)
    SeekBar seekBar;

    @BindView(R.id.brushContainer)
    RelativeLayout brushContainer;
    @BindView(R.id.brushShowView)
    BrushShowView brushShowView;

    @BindView(R.id.ivErase)
    View ivErase;
    @BindView(R.id.radiusContainer)
    RelativeLayout radiusContainer;
    @BindView(R.id.radiusView)
    CircleColorView radiusView;
    @BindView(R.id.rlEraserMenu)
    View rlEraserMenu;
    @BindView(R.id.btnDone)
    View btnDone;
    @BindView(R.id.btnCancel)
    View btnCancel;
    @BindView(R.id.seekBarEraser)
    SeekBar seekBarEraser;
    @BindView(R.id.rlPickerHint)
    RelativeLayout rlPickerHint;
    @BindView(R.id.ivPicker)
    ImageView ivPicker;
    @BindView(R.id.tabContent)
    RelativeLayout tabContent;
    @BindView(R.id.tabLottie)
    View tabLottie;
    @BindView(R.id.animation_view)
    LottieAnimationView animationView;

    /**
     * Resolved once in onCreate from the cached projects; when it is null the activity finishes
     * before any view is wired.
     */
    private Project project;
    /**
     * Stays null when no layerId extra is passed or the project has no layer with that id.
     */
    private Layer layer;
    /**
     * Project image set by the Glide callback; until it arrives it is null, so colour sampling
     * falls back to white.
     */
    private Bitmap bitmap;
    private BrushListAdapter brushAdapter;
    /**
     * Palette colours from FillHelper, one right-hand swatch per entry.
     */
    int [] colors;
    int colorSize;
    CircleColorView colorView;

    /**
     * Becomes true only after an existing layer is loaded into the doodle view, and is sent back
     * as isModify in both the cancel and the OK result.
     */
    private boolean modified;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doodle_brush);
        ButterKnife.bind(this);

        StatsTracker.logPageEvent("编辑页面","涂鸦","点击次数");
        colorSize = CircleColorView.defaultSize;
        // -1 is the default returned when the extra is missing, so it means no project was passed.
        final long projectId = getIntent().getLongExtra("projectId", -1);
        if (projectId != -1) {
            project = ProjectManager.getInstance().findCachedProjectById(projectId);
        }
        // Returning right after finish() skips the image load and initAll, because every later
        // step reads project.
        if (project == null) {
            ToastUtil.showTextToast("Project error.");
            finish();
            return;
        }
        final long layerId = getIntent().getLongExtra("layerId", -1);
        if (layerId != -1) {
            layer = project.getLayerById(layerId);
        }

        // Keying the cache on editTime means a cached decode is reused only while the project's
        // edit time stays the same, so an edited image is loaded again instead of showing a stale
        // copy.
        RequestOptions requestOptions = new RequestOptions()
                .signature(new ObjectKey(project.editTime));
        Glide.with(this)
                .asBitmap()
                .load(project.getImagePath())
                .apply(requestOptions)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        if (e != null) {
                            e.printStackTrace();
                        }
                        Log.e("GlideException", model + "");
                        // Returning false lets Glide go on with its normal failure handling for
                        // the target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        bitmap = resource;
                        if (layer != null) {
                            // The layer file is decoded and placed with its stored position, size
                            // and rotation, so editing resumes where it left off.
                            Bitmap bmLayer = BitmapFactory.decodeFile(layer.getImagePath(projectId));
                            doodleBrushView.setLayerImage(bmLayer, layer.x, layer.y, layer.width, layer.height, layer.rotation);
                            modified = true;
                        }
                        // Returning false lets Glide still put the bitmap into ivImage.
                        return false;
                    }
                })
                .into(ivImage);

        // Runs before the image load finishes, so any handler set up here may run while bitmap is
        // still null.
        initAll();
    }

    @OnClick({R.id.ivBack,R.id.ivDone, R.id.ivEditEye, R.id.ivErase, R.id.ivUndo, R.id.ivRedo})
    public void onClick(View view) {
        switch (view.getId()) {
            // While the eraser menu is open, back only leaves eraser mode through the cancel
            // button's listener and does not leave the page.
            case R.id.ivBack:{
                if (ivErase.isSelected()) {
                    btnCancel.callOnClick();
                }else {
                    onBackPressed();
                }
            }
            break;
            case R.id.ivUndo: {
                doodleBrushView.undo();
            }
            break;
            case R.id.ivRedo: {
                doodleBrushView.redo();
            }
            break;
            case R.id.ivEditEye: {
                toggleEyeView();
            }
            break;
            case R.id.ivErase: {
                // Each press flips eraser mode. The cancel and done listeners are set again every
                // time eraser mode is entered, and both turn the eraser off and hide the menu.
                ivErase.setSelected(!ivErase.isSelected());
                if (ivErase.isSelected()) {
                    doodleBrushView.setEraser(true);
                    // Syncs the eraser bar with the view's current eraser size before the menu is
                    // shown.
                    seekBarEraser.setProgress(doodleBrushView.getEraserSizeProgress());
                    rlEraserMenu.setVisibility(View.VISIBLE);
                    btnCancel.setOnClickListener(v -> {
                        doodleBrushView.setEraser(false);
                        ivErase.setSelected(false);
                        // Setting the brush bar's progress fires its listener, which applies the
                        // scale to the doodle view and the preview again.
                        seekBar.setProgress(doodleBrushView.getScaleProgress());
                        rlEraserMenu.setVisibility(View.GONE);
                    });
                    btnDone.setOnClickListener(v -> {
                        doodleBrushView.setEraser(false);
                        ivErase.setSelected(false);
                        seekBar.setProgress(doodleBrushView.getScaleProgress());
                        rlEraserMenu.setVisibility(View.GONE);
                    });
                } else {
                    doodleBrushView.setEraser(false);
                    seekBar.setProgress(doodleBrushView.getScaleProgress());
                    rlEraserMenu.setVisibility(View.GONE);
                }
            }
            break;
            case R.id.ivDone: {
                // Done while erasing only closes the eraser menu, in the same way as the menu's
                // own done button.
                if (ivErase.isSelected()) {
                    btnDone.callOnClick();
                    break;
                }
                // 离开本页面
                if (!doodleBrushView.canUndo()) {
                    onBackPressed();
                    break;
                }
                // Checks every stroke particle in order. The first locked one, for a user without
                // membership and with a show state other than 0 or 4, opens the membership page
                // and returns, so nothing is exported. Usage stats are logged for each particle
                // checked before that point.
                List<BrushParticle> list = doodleBrushView.getParticles();
                for (BrushParticle particle : list) {
                    Brush brush = particle.getBrush();
                    if (particle.isLocked() && !BillingManager.isVipOrTrial()) {
                        int showState = brush.getShowState();
                        if (showState != 0 && showState != 4) {
                            VipActivity.openWithRules(this, true, 4,2,
                                    showState, brush.name, brush.getShop(), null
                            );
                            return;
                        }
                    }
                    StatsTracker.logPageEvent("编辑页面","笔刷","使用笔刷" + brush.name);
                }
                exportAndFinish();
                StatsTracker.logPageEvent("编辑页面","涂鸦","涂鸦确定");
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The result is RESULT_CANCELED but still carries the isModify flag.
        Intent intent = new Intent(DoodleBrushActivity.this, EditActivity.class);
        intent.putExtra("isModify", modified);
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    private void exportAndFinish() {
        final LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        // Capture, trimming and saving run off the UI thread behind a loading dialog. The dialog
        // is dismissed on the UI thread once the work is done.
        ThreadUtils.runInBackground(() -> {
            Bitmap viewBitmap = BitmapUtil2.viewToBitmap(doodleBrushView);
            LayoutRects.FloatRect rect = new LayoutRects.FloatRect();
            // trimBorder fills rect with the bounds it kept. A null result is handled as a cancel
            // instead of saving an empty layer.
            Bitmap bmOut = BitmapUtil2.trimBorder(viewBitmap, rect);
            if (bmOut != null) {
                // The file goes into the .temp folder, named by the current timestamp.
                String workingPath = FileUtil.createPicsKitDir(".temp") + FileUtil.getCurrentTimestamp();
                FileUtil.saveBitmapAsPng(bmOut, workingPath);
                returnResult(workingPath, rect);
            } else {
                onBackPressed();
            }
            ThreadUtils.runOnUiThread(loadingDialog::dismiss);
            // After saving, only the file path is passed on, so the trimmed bitmap can be recycled
            // here.
            if (bmOut != null && !bmOut.isRecycled()) {
                bmOut.recycle();
            }
        });
    }

    private void returnResult(String imagePath, LayoutRects.FloatRect rect) {
        // Without a project no result is set and the activity does not finish here.
        if (project == null) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("isModify", modified);
        intent.putExtra("imagePath", imagePath);
        // rect gives the caller the trimmed area's bounds to place the saved image.
        intent.putExtra("rect", rect);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than OK are ignored.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 2000) {
            // If membership is now active, an unlock message is shown and the brush list is
            // redrawn. Otherwise a one-item dialog is offered whose only action clears every
            // stroke from the doodle view.
            if (BillingManager.isVipOrTrial()) {
                new TipsDialog(this, null, getString(R.string.unlock_successfully), getString(R.string.ok)).show();
                if (brushAdapter != null) brushAdapter.notifyDataSetChanged();
            } else {
                ListDialog dialog = new ListDialog(this, new String[]{getString(R.string.Remove)}, null);
                dialog.setTitle(getString(R.string.Remove_all_Pro_brushes));
                dialog.show();
                dialog.setTitleSize(15.0F);
                dialog.setOnItemClickListener((parent, itemView, pos, id) -> {
                    doodleBrushView.clearAll();
                    dialog.dismiss();
                    StatsTracker.logPageEvent("编辑页面","涂鸦","移除付费涂鸦");
                });
            }
        }
    }

    private void initAll() {
        setupLottieTab();
        setupViews();
    }

    private void setupLottieTab() {
        // The guide animation plays until its tab is tapped once. That tap stores the flag as
        // false, so later visits hide it at once.
        if (StatusData.getInstance().isShowDoodleGuide()) {
            animationView.playAnimation();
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

    private void setupViews() {
        colors = FillHelper.instance.getColorInts();
        rvList.setHasFixedSize(true);
        rvList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        brushAdapter = new BrushListAdapter();
        brushAdapter.setOnBrushListener(new BrushListAdapter.OnBrushListener() {
            @Override
            public void onBrushPreview(Brush brush) {
            }

            @Override
            public void onBrushSelected(Brush brush) {
                doodleBrushView.setBrush(brush);
            }
        });
        // Uses only the first doodle group and copies its brushes. At least one group and one
        // brush are needed, because get(0) on an empty list throws.
        DoodleGroup doodleGroup = ConfigManager.getInstance().getDoodleGroups().get(0);
        List<Brush> brushes = new ArrayList<>(doodleGroup.doodles);
        brushAdapter.setData(brushes);
        rvList.setAdapter(brushAdapter);
        // The first brush is set as the default in the view, the size preview and the list, so all
        // three agree before the user picks.
        Brush defaultBrush = brushes.get(0);
        doodleBrushView.setBrush(defaultBrush);
        brushShowView.setBrushAndColor(defaultBrush, doodleBrushView.getPenColor());
        brushAdapter.setSelectedBrush(defaultBrush);

        // Both buttons start disabled. The callback turns them on or off from the view's undo and
        // redo state after each change.
        ivUndo.setEnabled(false);
        ivRedo.setEnabled(false);
        doodleBrushView.setCallback(() -> {
            ivUndo.setEnabled(doodleBrushView.canUndo());
            ivRedo.setEnabled(doodleBrushView.canRedo());
        });

        // Each radio tab shows one of the brush list, the colour panel or the scale panel and
        // hides the other two.
        tabBrushSetting.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.rbBrushStripe:
                    tabColor.setVisibility(View.GONE);
                    tabScale.setVisibility(View.GONE);
                    rvList.setVisibility(View.VISIBLE);
                    break;
                case R.id.rbBrushColor:
                    tabColor.setVisibility(View.VISIBLE);
                    tabScale.setVisibility(View.GONE);
                    rvList.setVisibility(View.GONE);
                    break;
                case R.id.rbBrushScale:
                    tabColor.setVisibility(View.GONE);
                    tabScale.setVisibility(View.VISIBLE);
                    rvList.setVisibility(View.GONE);
                    break;
            }
        });

        // Shared by the swatches, the picker and the colour panel, so selecting a colour always
        // goes through this one place. The colorView parameter hides the field of the same name.
        CircleColorView.ColorSelectListener colorSelectListener = new CircleColorView.ColorSelectListener() {
            @Override
            public void onColorSelected(CircleColorView colorView) {
                //从左边考虑已选颜色变化
                for (int i = 2; i < llLeftColor.getChildCount() -1; i++) {
                    CircleColorView childView = (CircleColorView) llLeftColor.getChildAt(i);
                    if (childView.selected) {
                        childView.selected = false;
                        childView.invalidate();
                    }
                }
                for (int i = 0; i < llRightColor.getChildCount(); i++) {
                    CircleColorView childView = (CircleColorView) llRightColor.getChildAt(i);
                    if (childView.selected) {
                        childView.selected = false;
                        childView.invalidate();
                    }
                }
                // The chosen view is marked after the others are cleared, so only one swatch is
                // left selected, and its colour becomes the pen colour.
                colorView.selected = true;
                colorView.invalidate();
                doodleBrushView.setPenColor(colorView.color);
            }
        };

        // Each palette colour gets a fixed-size swatch with a 4dp right margin. Only the first is
        // created selected.
        for (int i = 0; i < colors.length; i++) {
            CircleColorView colorView = new CircleColorView(DoodleBrushActivity.this);
            colorView.color = colors[i];
            colorView.selected = (i == 0);
            colorView.listener = colorSelectListener;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(colorSize, colorSize);
            params.rightMargin = ScreenUtil.dpToPx(4.0F);
            llRightColor.addView(colorView, params);
        }

        //橡皮擦大小调节
        seekBarEraser.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                doodleBrushView.setEraserSizeProgress(progress);
                radiusView.setSize(doodleBrushView.getEraserSize());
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

        // The brush scale bar drives both the doodle view and the preview. The preview container
        // is shown while dragging, refreshed with the current brush and pen colour when dragging
        // starts.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                doodleBrushView.setScaleProgress(progress);
                brushShowView.setScaleProgress(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                brushContainer.setVisibility(View.VISIBLE);
                brushShowView.setBrushAndColor(doodleBrushView.getBrush(), doodleBrushView.getPenColor());
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                brushContainer.setVisibility(View.INVISIBLE);
            }
        });
        // Moving from the default progress of 0 to 50 fires the listener above, which applies the
        // starting scale to both views.
        seekBar.setProgress(50);
        brushContainer.setVisibility(View.INVISIBLE);
        radiusContainer.setVisibility(View.INVISIBLE);
        // The eraser preview is drawn as an unselected white circle at the current eraser size.
        radiusView.color = Color.WHITE;
        radiusView.selected = false;
        radiusView.setSize(doodleBrushView.getEraserSize());

        brushShowView.setDensityProgress(0);
        brushShowView.setRadiusProgress(0);

        //取色器
        ivPicker.setOnClickListener((view)-> {
            rlPickerHint.setVisibility(View.VISIBLE);
            ivErase.setVisibility(View.INVISIBLE);
            ColorPickerView2 colorPickerView = new ColorPickerView2(this);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    tabContent.getWidth(), tabContent.getHeight()
            );
            tabContent.addView(colorPickerView, params);
            colorPickerView.pickListener = new DoodlePickerCallback(this, colorPickerView, colorSelectListener);

            // Posted so the overlay is centred after layout. Its first colour is sampled from the
            // image centre, so a 1000x800 bitmap gives pixel (500, 400), and the colour is white
            // when no image is loaded yet.
            tabContent.post(()->{
                colorPickerView.position = new Point(tabContent.getWidth()/2, tabContent.getHeight()/2);
                colorPickerView.setPickedColor(bitmap == null ? Color.WHITE : bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2));
            });
        });
        // The panel dialog starts from the current pen colour, shows a preview, hides alpha and
        // reports back through the shared colour listener.
        ivPanel.setOnClickListener(v -> {
            int penColor = doodleBrushView.getPenColor();
            ColorPickerDialogBuilder builder = new ColorPickerDialogBuilder(this, penColor);
            builder.setShowPreview(true);
            builder.setShowAlpha(false);
            builder.setPanelCallback(new DoodlePanelCallback(this, colorSelectListener));
            builder.build().show();
        });
    }

    @Override
    protected void onDestroy() {
        // The doodle view is released before the superclass teardown.
        doodleBrushView.release();
        super.onDestroy();
        System.gc();
    }

    // Returns the image pixel at a relative position, clamped to the bitmap bounds
    final int getPixelColorAt(PointF pf) {
        int color = Color.WHITE;
        if (bitmap != null) {
            // The fraction is scaled to pixels and then clamped. For width 1000, pf.x 0.5 gives
            // 500, 1.0 gives 1000 which is clamped to 999, and -0.2 gives -200 which is clamped to
            // 0.
            int x = ((int) (bitmap.getWidth() * pf.x));
            x = x < 0 ? 0 : x;
            x = x >= bitmap.getWidth() ? bitmap.getWidth() - 1 : x;
            int y = ((int) (bitmap.getHeight() * pf.y));
            y = y < 0 ? 0 : y;
            y = y >= bitmap.getHeight() ? bitmap.getHeight() - 1 : y;
            color = bitmap.getPixel(x,y);
        }
        return color;
    }

    private void toggleEyeView() {
        // Toggles the base image so the strokes can be seen alone. INVISIBLE keeps ivImage's place
        // in the layout.
        if (ivEditEye.isSelected()) {
            ivEditEye.setSelected(false);
            ivImage.setVisibility(View.VISIBLE);
        } else {
            ivEditEye.setSelected(true);
            ivImage.setVisibility(View.INVISIBLE);
        }
    }

}
