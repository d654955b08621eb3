/*
 * Builds a photo collage from a list of image paths, optionally bound to a template whose slots
 * hold fixed or empty images, and hands the result to the edit screen as a new project. A shared
 * Collage holds the current layout, canvas size, frame and background, while imagePaths holds one
 * entry per cell, indexed by layer id. A canvas size change flows through updateFrameRect and
 * showLayout into applyLayout, which sizes the cell area and builds one CollageLayerView per
 * layer. Every user change is recorded in HistoryManager, whose listener replays undo and redo
 * through the same apply methods.
 */
package prilaren.com.pack.activity.collage;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cerdillac.phototool.cn.R;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import prilaren.com.pack.activity.EditActivity;
import prilaren.com.pack.activity.VipActivity;
import prilaren.com.pack.adapter.CanvasSizeAdapter;
import prilaren.com.pack.adapter.FillGradientListAdapter;
import prilaren.com.pack.adapter.FillPatternListAdapter;
import prilaren.com.pack.adapter.TextTextureListAdapter;
import prilaren.com.pack.adapter.collage.ColorListAdapter;
import prilaren.com.pack.adapter.collage.LayoutListAdapter;
import prilaren.com.pack.adapter.collage.StringGroupAdapter;
import prilaren.com.pack.bean.CanvasSize;
import prilaren.com.pack.bean.Project;
import prilaren.com.pack.bean.collage.Collage;
import prilaren.com.pack.bean.collage.CollageBackground;
import prilaren.com.pack.bean.collage.CollageFrame;
import prilaren.com.pack.bean.collage.CollageGroup;
import prilaren.com.pack.bean.collage.CollageLayer;
import prilaren.com.pack.bean.collage.CollageLayout;
import prilaren.com.pack.bean.layers.Layer;
import prilaren.com.pack.bean.template.TemplateProject;
import prilaren.com.pack.billing.BillingManager;
import prilaren.com.pack.config.ConfigManager;
import prilaren.com.pack.config.ProjectManager;
import prilaren.com.pack.dialog.FreeLimitDialog;
import prilaren.com.pack.dialog.TipsDialog;
import prilaren.com.pack.event.BaseEvent;
import prilaren.com.pack.feature.tool.FillItem;
import prilaren.com.pack.history.collage.BackgroundChangeEvent;
import prilaren.com.pack.history.collage.CanvasSizeChangeEvent;
import prilaren.com.pack.history.collage.FrameChangeEvent;
import prilaren.com.pack.history.collage.HistoryManager;
import prilaren.com.pack.history.collage.ImagePathChangeEvent;
import prilaren.com.pack.history.collage.ImagesChangeEvent;
import prilaren.com.pack.history.collage.LayerAdjustEvent;
import prilaren.com.pack.history.collage.LayoutChangeEvent;
import prilaren.com.pack.history.collage.LayoutImageEvent;
import prilaren.com.pack.history.collage.MatrixChangeEvent;
import prilaren.com.pack.history.collage.SwapLayersEvent;
import prilaren.com.pack.history.collage.TransformEvent;
import prilaren.com.pack.model.FillHelper;
import prilaren.com.pack.model.FillTextureManager;
import prilaren.com.pack.model.RecentColors;
import prilaren.com.pack.settings.StatusData;
import prilaren.com.pack.stats.StatsTracker;
import prilaren.com.pack.util.FileUtil;
import prilaren.com.pack.util.BitmapUtil2;
import prilaren.com.pack.util.LayoutRects;
import prilaren.com.pack.util.LayoutRects.FloatRect;
import prilaren.com.pack.util.ThreadUtils;
import prilaren.com.pack.util.ToastUtil;
import prilaren.com.pack.util.ViewAnimUtils;
import prilaren.com.pack.view.ImageView.CollageImageView;
import prilaren.com.pack.view.OkCollageStickersLayout;
import prilaren.com.pack.view.CollageLayerView;
import prilaren.com.pack.view.ColorPickerView2;

import lib.dialog.widget.list.ListDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * require "imagePaths" (ArrayList<String>) in the intent input
 * passes "projectId" to the edit page on export
 * 1.can add, delete, or copy images if not template
 * 2.replace image if template
 */
public class CollageActivity extends Activity {
    /**
     * Request code for the picker in add mode; the returned paths become new cells in a free
     * collage or fill empty slots in a template.
     */
    private final int REQUEST_SELECT_PHOTO_FOR_ADD = 2001;
    /**
     * Request code for the single-photo picker whose result replaces the selected cell's image.
     */
    private final int REQUEST_SELECT_PHOTO_FOR_REPLACE = 2002;

    /**
     * Outer area whose measured size bounds the canvas; updateFrameRect fits the canvas aspect
     * inside it, so it must be laid out before the first build.
     */
    @BindView(R.id.container)
    RelativeLayout container;
    /**
     * Canvas view: updateFrameRect sets its margins and size from frameRect, and export uses its
     * width and height as the project size.
     */
    @BindView(R.id.tabContent)
    RelativeLayout tabContent;
    /**
     * Shown by refreshLayout when no layout group exists for the current image count; tapping it
     * opens the photo picker.
     */
    @BindView(R.id.contentMask)
    View contentMask;
    /**
     * Per-image edit bar, slid in and out by setSelectedLayerView only when its visibility has to
     * change.
     */
    @BindView(R.id
            .bottomEdit)
    View bottomEdit;
    @BindView(R.id
            .btnAdd)
    View btnAdd;
    @BindView(R.id
            .btnCopy)
    View btnCopy;
    @BindView(R.id.btnDone)
    View btnDone;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    /**
     * Hidden by readIntentData in template mode.
     */
    @BindView(R.id.btnLayout)
    View btnLayout;
    @BindView(R.id.groupMenu)
    View groupMenu;
    @BindView(R.id.frameMenu)
    View frameMenu;
    @BindView(R.id.bottomFunction)
    View bottomFunction;
    @BindView(R.id.bottomMenu)
    RadioGroup bottomMenu;
    /**
     * Draws the current background fill; it is also the source bitmap for the colour picker and
     * for the background layer on export.
     */
    @BindView(R.id.ivBackground)
    ImageView ivBackground;
    /**
     * Covers the bottom bar while refreshLayout finds no layout group.
     */
    @BindView(R.id.bottomMask)
    View bottomMask;
    @BindView(R.id.loading_view_group)
    RelativeLayout loadingGroup;

    @BindView(R.id.rvGroups)
    RecyclerView rvGroups;
    /**
     * Holds one CollageLayerView per layer of the current layout and is placed by updateLayerArea
     * at exportRect; its child order is the order cells are searched, sampled and exported.
     */
    @BindView(R.id.tabOverLayer)
    OkCollageStickersLayout tabOverLayer;
    @BindView(R.id.loading_view)
    AVLoadingIndicatorView loadingView;
    /**
     * The three frame sliders edit the overall, part and round values of collage.collageFrame; see
     * initSeekBars.
     */
    @BindView(R.id.seekOverall)
    SeekBar seekOverall;
    @BindView(R.id.seekPart)
    SeekBar seekPart;
    @BindView(R.id.seekRound)
    SeekBar seekRound;
    /**
     * Buttons of the edit bar; updateEditControls hides all of them while the selected template
     * slot is empty.
     */
    @BindView(R.id.tabEdit)
    LinearLayout tabEdit;
    @BindView(R.id.rvList)
    RecyclerView rvList;
    /**
     * Controls of the colour-picker overlay; their click handlers are set again each time the
     * picker opens.
     */
    @BindView(R.id.ivMovePickBack)
    ImageView ivMovePickBack;
    @BindView(R.id.ivMovePickDone)
    ImageView ivMovePickDone;
    @BindView(R.id.ivMovePickColor)
    ImageView ivMovePickColor;
    @BindView(R.id.rlPickerHint)
    RelativeLayout rlPickerHint;
    @BindView(R.id.tvMovePickHint)
    TextView tvMovePickHint;

    /**
     * Current editing state read by all apply methods. applyBackground, applyFrame and showLayout
     * store copies of what they receive, while applyCanvasSize stores the object it is given.
     */
    private Collage collage = new Collage();
    /**
     * Background lists for the four fill kinds; the group tab index 0 to 3 chooses among them and
     * equals CollageBackground.type.
     */
    private ColorListAdapter colorAdapter;
    private FillGradientListAdapter gradientAdapter;
    private FillPatternListAdapter patternAdapter;
    private TextTextureListAdapter textureAdapter;
    private CanvasSizeAdapter canvasSizeAdapter;
    private LayoutListAdapter layoutAdapter;
    private StringGroupAdapter groupAdapter;
    /**
     * Cell chosen for per-image edits, or null. addLayerView also points it at each cell while
     * building so initLayerImage can reach it, and applyLayout clears it afterwards.
     */
    private CollageLayerView selectedLayerView;

    /**
     * Canvas rectangle inside container, fitted to the canvas aspect; setting it to null makes the
     * next updateFrameRect rebuild even if the size is unchanged.
     */
    private FloatRect frameRect;
    /**
     * Cell area inside tabContent after the layout aspect fit and the overall frame inset; every
     * cell is sized against its width and height.
     */
    private FloatRect exportRect;     //if layout has frame. this is the real export rect
    /**
     * Layouts offered to the user: built from the template, or in free mode looked up by image
     * count and looked up again whenever the count changes.
     */
    private CollageGroup collageGroup;
    /**
     * One entry per cell, indexed by layer id. In template mode the size stays fixed and null
     * marks an empty slot; in free mode entries are inserted and removed and the list size selects
     * the layout group.
     */
    private ArrayList<String> imagePaths;
    /**
     * Non-null switches to template mode: slots are replaced instead of added or removed, and the
     * copy and layout buttons are hidden.
     */
    private TemplateProject templateProject;
    /**
     * From the fromType intent extra; values 3 and 4 change the analytics names, the page title
     * prefix and the fromCollageType passed to the edit screen.
     */
    private int sourceType;
    /**
     * Prefix for analytics event names; replaced in onCreate when sourceType is 4.
     */
    private String pageTitle = "拼图页";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collage);
        // Views must be bound before readIntentData, which sets the title and hides the layout
        // button in template mode.
        ButterKnife.bind(this);

        // Registered before the intent check; onDestroy unregisters even when the activity
        // finishes straight away.
        EventBus.getDefault().register(this);

        // Runs before readIntentData, which compares imagePaths with the restored list so template
        // slots are not added a second time.
        restoreState(savedInstanceState);

        // False means no layout group exists for the given images, so the page cannot be built and
        // closes.
        if (!readIntentData()) {
            ToastUtil.show("Images error.");
            finish();
            return;
        }

        initViews();

        // Only the analytics event differs for sources 0 and 3; source 4 changes the prefix used
        // by later events.
        if (sourceType == 0) {
            StatsTracker.logEvent("工具箱_拼图_进入拼图页");
        } else if (sourceType == 3) {
            StatsTracker.logEvent("模板_拼图_进入拼图页");
        } else if (sourceType == 4) {
            pageTitle = "Ins拼图页";
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the layout and texture lists each time the page returns to the foreground, for
        // example after the purchase page.
        refreshAdapters();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saved so a recreated activity keeps its slot list and canvas rectangles; readIntentData
        // then skips re-adding template slots.
        outState.putSerializable("frameRect", frameRect);
        outState.putSerializable("exportRect", exportRect);
        outState.putStringArrayList("imagePaths", imagePaths);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateVipState(BaseEvent event) {
        // Only event type 1000 triggers a list refresh; other event types are ignored.
        if (event.getEventType() == 1000) {
            refreshAdapters();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Result for request code 2000. With VIP or trial now active the user is only told the
            // unlock worked; otherwise, unless the status is overridden, a one-item dialog offers
            // to switch the pro content to free content.
            case 2000:
                if (resultCode == RESULT_OK && BillingManager.isVipOrTrial()) {
                    new TipsDialog(this, null, getString(R.string.unlock_successfully), getString(R.string.ok))
                            .show();
                    break;
                }

                boolean isStatusOverridden = StatusData.getInstance().isStatusOverridden();
                if (isStatusOverridden) {
                    break;
                }

                final String[] items = new String[]{getString(R.string.Switch)};
                final ListDialog dialog = new ListDialog(this, items, null);
                dialog.setTitle(getString(R.string.Switch_to_free));
                dialog.show();
                dialog.setTextSize(15f);
                dialog.setOnItemClick((parent, view, position, id) -> {
                    //layout
                    if (collage.collageLayout != null && collage.collageLayout.getShowState() != 0 && collageGroup != null && collageGroup.items != null) {
                        for (CollageLayout collageLayout : collageGroup.items) {
                            if (collageLayout.getShowState() == 0) {
                                // Copied before showLayout replaces collage.collageLayout, so the
                                // history entry keeps the previous state.
                                CollageLayout oldLayout = new CollageLayout(collage.collageLayout);
                                showLayout(collageLayout);
                                HistoryManager.instance.recordLayout(oldLayout, collageLayout);
                                break;
                            }
                        }
                    } else if (collage.collageBackground != null && collage.collageBackground.hasPro()) {
                        //background
                        CollageBackground oldBg = new CollageBackground(collage.collageBackground);
                        CollageBackground newBg = new CollageBackground(CollageBackground.Original);
                        applyBackground(newBg);
                        HistoryManager.instance.recordBackground(oldBg, newBg);
                    }
                    dialog.dismiss();

                    StatsTracker.logPageEvent("编辑页面", "混合", "恢复默认");
                });
                break;
            case REQUEST_SELECT_PHOTO_FOR_ADD:
                if (resultCode == RESULT_OK) {
                    // Captured before addImages; showLayout installs a new layout object, so this
                    // reference still names the previous layout for undo.
                    CollageLayout oldLayout = collage.collageLayout;
                    ArrayList<String> paths = data.getStringArrayListExtra("imagePaths");
                    // Null indexes make addImages choose the slots itself and report them, so
                    // history can later replay the add into the same slots.
                    ArrayList<Integer> indexes = addImages(paths, null, null);

                    CollageLayout newLayout = collage.collageLayout;
                    HistoryManager.instance.recordImages(paths, indexes, oldLayout, newLayout);

                    StatsTracker.logEvent(pageTitle + "_出现图片tab_添加_添加成功");
                }
                break;
            case REQUEST_SELECT_PHOTO_FOR_REPLACE:
                // Needs a selected cell with a layer and an image view; an empty returned path
                // leaves everything unchanged.
                if (resultCode == RESULT_OK && selectedLayerView != null && selectedLayerView.getLayer() != null
                        && selectedLayerView.collageImage != null) {

                    String newPath = data.getStringExtra("imagePath");
                    if (TextUtils.isEmpty(newPath)) {
                        break;
                    } else {
                        // Read before replaceImage overwrites the cell's path, so undo can put it
                        // back.
                        String oldPath = selectedLayerView.collageImage.getImagePath();
                        replaceImage(newPath);
                        HistoryManager.instance.recordImagePath(selectedLayerView.getLayer(), oldPath, newPath);
                    }
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving is confirmed first; finish runs only from the OK button of this dialog.
        final TipsDialog dialog = new TipsDialog(this, null, getString(R.string.give_up_all_modifications), getString(R.string.cancel), getString(R.string.ok));
        dialog.setOnOkClick(() -> {
            dialog.dismiss();
            finish();
        });
        dialog.show();
    }

    @OnClick({R.id.ivBack, R.id.btnDone, R.id.btnEditDown, R.id.btnLayout, R.id.btnSize, R.id.btnFrame, R.id.btnBackground
            , R.id.btnReplace, R.id.btnDelete, R.id.btnCopy, R.id.btnHFlip, R.id.btnVFlip, R.id.btnAnticlockwise, R.id.btnRestore
            , R.id.btnClockwise, R.id.btnAdd, R.id.rootView, R.id.tabOverLayer, R.id.ivUndo, R.id.ivRedo
            , R.id.contentMask})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;
            case R.id.btnDone:
                checkProAndExport();
                break;
            // Tapping outside the cells or the collapse button clears the selection, which also
            // slides the edit bar away.
            case R.id.btnEditDown:
            case R.id.rootView:
            case R.id.tabOverLayer:
                setSelectedLayerView(null);
                break;

            // Menu index 0 to 3 maps to layout, size, frame and background in showMenu.
            case R.id.btnLayout:
                showMenu(0);
                StatsTracker.logEvent("拼图页_布局");
                break;
            case R.id.btnSize:
                showMenu(1);
                StatsTracker.logEvent("拼图页_尺寸");
                break;
            case R.id.btnFrame:
                showMenu(2);
                StatsTracker.logEvent("拼图页_边框");
                break;
            case R.id.btnBackground:
                showMenu(3);
                StatsTracker.logEvent("拼图页_背景");
                break;

            //Edit Image
            case R.id.contentMask:
                openPhotoPicker();

                StatsTracker.logEvent(pageTitle + "_添加图片");
                break;
            case R.id.btnAdd:
                openPhotoPicker();

                StatsTracker.logEvent(pageTitle + "_出现图片tab_添加");
                break;
            case R.id.btnReplace:
                pickReplacePhoto();

                StatsTracker.logEvent(pageTitle + "_出现图片tab_替换");
                break;
            case R.id.btnDelete:
                // Template mode empties the slot and the cell falls back to the template image;
                // free mode removes the slot, which makes refreshLayout select the group for one
                // fewer image.
                if (selectedLayerView != null && selectedLayerView.getLayer() != null && selectedLayerView.collageImage != null) {
                    if (templateProject != null) {
                        String oldPath = selectedLayerView.collageImage.getImagePath();
                        replaceImage(null);
                        HistoryManager.instance.recordImagePath(selectedLayerView.getLayer(), oldPath, null);
                    } else {
                        // The layout reference is taken before removal so history can restore the
                        // layout that held this image.
                        CollageLayout collageLayout = collage.collageLayout;
                        CollageLayer layer = selectedLayerView.getLayer();
                        String path = selectedLayerView.collageImage.getImagePath();
                        removeImage(layer.id, null);
                        HistoryManager.instance.recordDelete(layer, path, collageLayout, collage.collageLayout);
                    }

                    StatsTracker.logEvent(pageTitle + "_出现图片tab_删除");
                }
                break;
            case R.id.btnCopy:
                if (selectedLayerView != null && selectedLayerView.collageImage != null) {
                    // Copying counts against the same ten-image limit as adding.
                    if (imagePaths.size() >= 10) {
                        ToastUtil.show(getString(R.string.choose_pictures_num_limit, 10));
                        break;
                    }
                    CollageLayout oldLayout = collage.collageLayout;

                    // The selected cell's path is appended as a new image through addImages, so
                    // the duplicate gets its own cell in the next layout.
                    ArrayList<String> paths = new ArrayList<>();
                    paths.add(selectedLayerView.collageImage.getImagePath());
                    ArrayList<Integer> indexes = addImages(paths, null, null);

                    CollageLayout newLayout = collage.collageLayout;
                    HistoryManager.instance.recordImages(paths, indexes, oldLayout, newLayout);
                    StatsTracker.logEvent(pageTitle + "_出现图片tab_复制");
                }
                break;
            case R.id.btnHFlip:
                if (selectedLayerView != null && selectedLayerView.getLayer() != null) {
                    CollageLayer layer = selectedLayerView.getLayer();
                    // Rotation and both flip flags are captured before and after, so undo restores
                    // the whole transform even though only one flag changes.
                    TransformEvent.TransformState oldState = new TransformEvent.TransformState(layer.rotation, layer.isHFlip, layer.isVFlip);
                    selectedLayerView.flipHorizontal(!layer.isHFlip);
                    TransformEvent.TransformState newState = new TransformEvent.TransformState(layer.rotation, layer.isHFlip, layer.isVFlip);
                    HistoryManager.instance.recordTransform(layer, oldState, newState);

                    StatsTracker.logEvent(pageTitle + "_出现图片tab_左右翻转");
                }
                break;
            case R.id.btnVFlip:
                if (selectedLayerView != null && selectedLayerView.getLayer() != null) {
                    CollageLayer layer = selectedLayerView.getLayer();
                    TransformEvent.TransformState oldState = new TransformEvent.TransformState(layer.rotation, layer.isHFlip, layer.isVFlip);
                    selectedLayerView.flipVertical(!layer.isVFlip);
                    TransformEvent.TransformState newState = new TransformEvent.TransformState(layer.rotation, layer.isHFlip, layer.isVFlip);
                    HistoryManager.instance.recordTransform(layer, oldState, newState);

                    StatsTracker.logEvent(pageTitle + "_出现图片tab_上下翻转");
                }
                break;
            case R.id.btnRestore:
                if (selectedLayerView != null && selectedLayerView.collageImage != null) {
                    // Resets the image's placement inside the cell; this step is not recorded in
                    // history.
                    selectedLayerView.collageImage.resetMatrix(true);

                    StatsTracker.logEvent(pageTitle + "_出现图片tab_重置");
                }
                break;
            case R.id.btnAnticlockwise:
                if (selectedLayerView != null && selectedLayerView.getLayer() != null) {
                    CollageLayer layer = selectedLayerView.getLayer();
                    TransformEvent.TransformState oldState = new TransformEvent.TransformState(layer.rotation, layer.isHFlip, layer.isVFlip);
                    // Turns 90 degrees from the current value, e.g. 0 becomes -90; no wrapping
                    // into a fixed range is done here.
                    selectedLayerView.rotateLayer(layer.rotation - 90);
                    HistoryManager.instance.recordTransform(layer, oldState, new TransformEvent.TransformState(layer.rotation, layer.isHFlip, layer.isVFlip));

                    StatsTracker.logEvent(pageTitle + "_出现图片tab_逆时针");
                }
                break;
            case R.id.btnClockwise:
                if (selectedLayerView != null && selectedLayerView.getLayer() != null) {
                    CollageLayer layer = selectedLayerView.getLayer();
                    TransformEvent.TransformState oldState = new TransformEvent.TransformState(layer.rotation, layer.isHFlip, layer.isVFlip);
                    // Turns 90 degrees the other way, e.g. 270 becomes 360; no wrapping is done
                    // here either.
                    selectedLayerView.rotateLayer(layer.rotation + 90);
                    HistoryManager.instance.recordTransform(layer, oldState, new TransformEvent.TransformState(layer.rotation, layer.isHFlip, layer.isVFlip));

                    StatsTracker.logEvent(pageTitle + "_出现图片tab_顺时针");
                }
                break;
            case R.id.ivRedo:
                // Undo and redo call back into the listener installed by setupEditCallbacks.
                HistoryManager.instance.redo();
                break;
            case R.id.ivUndo:
                HistoryManager.instance.undo();
                break;
        }
    }

    /**
     * Clears all history and installs the listener that replays events. Each callback takes the
     * event's after state on redo and its before state on undo, then runs the same apply methods
     * as a live edit. Because it runs after the first build, the reset drops anything recorded
     * while building.
     */
    private void setupEditCallbacks() {
        HistoryManager.instance.reset();
        HistoryManager.instance.listener = new HistoryManager.HistoryListener() {

            @Override
            public void onImagePathChange(@NonNull ImagePathChangeEvent event, boolean isRedo) {
                CollageLayerView layerView = findLayerViewById(event.layerId);
                if (layerView == null || layerView.collageImage == null) {
                    return;
                }
                String path = isRedo ? event.after : event.before;
                // The slot list is indexed by layer id, so the path is mirrored there before the
                // cell reloads its image.
                if (imagePaths != null && layerView.getLayer() != null) {
                    imagePaths.set(layerView.getLayer().id, path);
                }

                layerView.collageImage.setImagePath(path, false);
            }

            @Override
            public void onCanvasSizeChange(@NonNull CanvasSizeChangeEvent event, boolean isRedo) {
                CanvasSize size = isRedo ? event.after : event.before;
                applyCanvasSize(size);
            }

            @Override
            public void onLayoutImage(@NonNull LayoutImageEvent event, boolean isRedo) {
                // Recorded on delete: undo puts the picture back, redo removes it again.
                String path = event.imagePath;
                if (!isRedo) {
                    insertImage(event.index, path, event.insertLayout);
                } else {
                    removeImage(event.index, event.removeLayout);
                }
            }

            @Override
            public void onSwapLayers(@NonNull SwapLayersEvent event, boolean isRedo) {
                CollageLayerView layerView1 = findLayerViewById(event.layerId1);
                CollageLayerView layerView2 = findLayerViewById(event.layerId2);
                if (layerView1 == null || layerView1.collageImage == null || layerView2 == null || layerView2.collageImage == null) {
                    return;
                }
                // Swapping is its own inverse, so undo swaps again; redo additionally sets the two
                // matrices stored in the event.
                if (isRedo) {
                    CollageLayerView.swapLayers(layerView1, layerView2);
                    layerView1.collageImage.setMatrix(event.matrix1);
                    layerView2.collageImage.setMatrix(event.matrix2);
                } else {
                    CollageLayerView.swapLayers(layerView1, layerView2);
                }
            }

            @Override
            public void onBackgroundChange(@NonNull BackgroundChangeEvent event, boolean isRedo) {
                CollageBackground bg = isRedo ? event.after : event.before;
                applyBackground(bg);
            }

            @Override
            public void onTransform(@NonNull TransformEvent event, boolean isRedo) {
                CollageLayerView layerView = findLayerViewById(event.layerId);
                if (layerView == null) {
                    return;
                }
                TransformEvent.TransformState state = isRedo ? event.after : event.before;
                if (state == null) {
                    return;
                }
                // Rotation first, then both flips, each set to the stored absolute value rather
                // than toggled.
                layerView.rotateLayer(state.rotation);
                layerView.flipHorizontal(state.hFlip);
                layerView.flipVertical(state.vFlip);
            }

            @Override
            public void onFrameChange(@NonNull FrameChangeEvent event, boolean isRedo) {
                CollageFrame frame = isRedo ? event.after : event.before;
                applyFrame(frame);

                // The sliders are synced here because this frame came from history, not from
                // dragging them.
                syncFrameSeekBars();
            }

            @Override
            public void onLayoutChange(@NonNull LayoutChangeEvent event, boolean isRedo) {
                CollageLayout layout = isRedo ? event.after : event.before;
                showLayout(layout);
            }

            // Recorded on add: on redo these images are added back into their recorded slots
            // using the event's new layout; on undo they are removed using the old layout.
            @Override
            public void onImagesChange(@NonNull ImagesChangeEvent event, boolean isRedo) {
                ArrayList<String> paths = event.images;
                ArrayList<Integer> indexes = event.indexes;
                if (isRedo) {
                    CollageLayout layout = event.newLayout;
                    addImages(paths, indexes, layout);
                } else {
                    CollageLayout layout = event.oldLayout;
                    removeImages(paths, indexes, layout);
                }
            }

            @Override
            public void onMatrixChange(@NonNull MatrixChangeEvent event, boolean isRedo) {
                CollageLayerView layerView = findLayerViewById(event.layerId);
                if (layerView == null || layerView.collageImage == null) {
                    return;
                }
                Matrix m = isRedo ? event.after : event.before;
                // A missing matrix for the chosen direction leaves the cell as it is.
                if (m == null) {
                    return;
                }
                layerView.collageImage.setMatrix(m);
            }

            @Override
            public void onLayerAdjust(@NonNull LayerAdjustEvent event, boolean isRedo) {
                // Each item restores one cell's four adjustment values and its position; items
                // whose cell no longer exists are skipped.
                for (LayerAdjustEvent.AdjustItem item : (isRedo ? event.after : event.before)) {
                    CollageLayerView layerView = findLayerViewById(item.layerId);
                    if (layerView == null || layerView.getLayer() == null) {
                        continue;
                    }
                    CollageLayer collageLayer = layerView.getLayer();
                    collageLayer.initAdjust(item.adjust1, item.adjust2, item.adjust3, item.adjust4);
                    layerView.setLayerPosition(collageLayer, item.posX, item.posY);
                }
            }

        };
    }

    /**
     * Fills sourceType, imagePaths, templateProject and collageGroup from the intent and any
     * restored state, returning false when no layout group is available.
     */
    private boolean readIntentData() {
        Intent intent = getIntent();
        sourceType = intent.getIntExtra("fromType", 0);
        // Kept to tell afterwards whether imagePaths still holds the restored list.
        ArrayList<String> restoredPaths = imagePaths;

        ArrayList<String> paths = getIntent().getStringArrayListExtra("imagePaths");
        // A non-empty intent list replaces any restored list; an empty or missing one keeps it.
        if (paths != null && !paths.isEmpty()) {
            imagePaths = paths;
        }

        templateProject = (TemplateProject) getIntent().getSerializableExtra("templateProject");
        if (templateProject != null) {
            collageGroup = new CollageGroup(templateProject);
            if (imagePaths == null) {
                imagePaths = new ArrayList<>();
            }
            // Template slots are appended only when the list is not the restored one, which
            // already holds them. Slots cover every layer of every layout in order: a fixed (ina)
            // layer gets the template's image and any other layer a null slot. E.g. one layout
            // with layers [ina, plain, plain] adds [its image, null, null].
            if (imagePaths != restoredPaths) {
                for (int index = 0; index < collageGroup.items.size(); index++) {
                    for (int j = 0; j < collageGroup.items.get(index).layers.size(); j++) {
                        if (collageGroup.items.get(index).layers.get(j).ina) {
                            imagePaths.add(collageGroup.items.get(index).layers.get(j).image);
                        } else {
                            imagePaths.add(null);
                        }
                    }
                }
            }
            // Pads with empty slots up to showPlusLayerCount.
            while (imagePaths.size() < collageGroup.showPlusLayerCount) {
                imagePaths.add(null);
            }
            tvTitle.setText(R.string.Instagram_Story);
            btnLayout.setVisibility(View.GONE);
        } else {
            if (imagePaths == null) {
                imagePaths = new ArrayList<>();
            }
            // Free mode: the group depends only on how many images there are; null here means no
            // group exists for that count.
            collageGroup = ConfigManager.getInstance().getCollageGroupByLayerCount(imagePaths.size());
        }

        return collageGroup != null;
    }

    private void initViews() {
        rvGroups.setHasFixedSize(true);
        rvGroups.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        rvList.setHasFixedSize(true);
        rvList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));

        // The layout and canvas size menus set collage fields that the posted first build reads.
        initLayoutMenu();
        initCanvasSizeList();

        initSeekBars();
        initAdapters();

        // Posted so container has been measured; updateFrameRect fits the canvas into its width
        // and height.
        container.post(() -> {
            // The first pass always sizes tabContent and builds the cells.
            frameRect = null;
            applyCanvasSize(collage.canvasSize);
            applyBackground(collage.collageBackground);

            // Template start: zero frame, size menu open, and the cell whose layer id is 0
            // selected.
            if (templateProject != null) {
                applyFrame(new CollageFrame(0f, 0f, 0f));
                showMenu(1);
                setSelectedLayerView(findLayerViewById(0));
            } else {
                showMenu(0);
            }

            // History is installed last, after the first build.
            setupEditCallbacks();
        });

    }

    private void initLayoutMenu() {
        layoutAdapter = new LayoutListAdapter(templateProject);
        layoutAdapter.setOnLayoutSelected(layout -> {
            // Copied before showLayout replaces collage.collageLayout, so the undo entry holds the
            // old state.
            CollageLayout oldLayout = new CollageLayout(collage.collageLayout);
            showLayout(layout);
            HistoryManager.instance.recordLayout(oldLayout, layout);
        });
        List<CollageLayout> layouts = collageGroup.items;
        layoutAdapter.setLayouts(layouts);

        // collageLayoutId is used as a list index into the group, defaulting to the first layout;
        // showLayout later stores a copy of it.
        int index = getIntent().getIntExtra("collageLayoutId", 0);
        collage.collageLayout = layouts.get(index);
    }

    private void initCanvasSizeList() {
        canvasSizeAdapter = new CanvasSizeAdapter();
        canvasSizeAdapter.setOnSizeSelected(size -> {
            CanvasSize oldSize = new CanvasSize(collage.canvasSize);
            applyCanvasSize(size);
            HistoryManager.instance.recordCanvasSize(oldSize, size);
        });
        List<CanvasSize> allSizes = (ConfigManager.getInstance()).getCanvasSizes();
        List<CanvasSize> collageSizes = new ArrayList<>(allSizes);
        // The last two configured sizes are dropped from the collage list.
        collageSizes.remove(collageSizes.size() - 1);
        collageSizes.remove(collageSizes.size() - 1);

        // Template mode puts an Original size built from the template's width and height first and
        // selects it; free mode starts on the eleventh entry (index 10) of the trimmed list.
        if (templateProject != null) {
            collageSizes.add(0, new CanvasSize(0, getString(R.string.Original), templateProject.getTemplate().width, templateProject.getTemplate().height, "canvassize_btn_original.png", 0, null));
            collage.canvasSize = collageSizes.get(0);
        } else {
            collage.canvasSize = collageSizes.get(10);
        }
        canvasSizeAdapter.setSizes(collageSizes);
    }

    private void initSeekBars() {
        // Each slider follows one pattern: copy the frame on touch start, apply changes live while
        // dragging, and record one history entry from that copy to the current frame on release.
        seekOverall.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            private CollageFrame startFrame;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // setProgress calls from syncFrameSeekBars arrive with fromUser false and are
                // ignored, so syncing never re-applies the frame.
                if (!fromUser || collage.collageFrame == null) {
                    return;
                }
                collage.collageFrame.setOverallProgress(progress);
                // applyFrame stores a copy, so collage.collageFrame is a new object after each
                // step while startFrame stays the pre-drag copy.
                applyFrame(collage.collageFrame);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (collage.collageFrame == null) {
                    return;
                }
                startFrame = new CollageFrame(collage.collageFrame);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                HistoryManager.instance.recordFrame(startFrame, collage.collageFrame);

                StatsTracker.logEvent("拼图页_边框_调整整体");
            }
        });
        seekPart.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            private CollageFrame startFrame;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!fromUser || collage.collageFrame == null) {
                    return;
                }
                // Same pattern as the overall slider, for the part value.
                collage.collageFrame.setPartProgress(progress);
                applyFrame(collage.collageFrame);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (collage.collageFrame == null) {
                    return;
                }
                startFrame = new CollageFrame(collage.collageFrame);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                HistoryManager.instance.recordFrame(startFrame, collage.collageFrame);

                StatsTracker.logEvent("拼图页_边框_调整局部");
            }
        });
        seekRound.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            private CollageFrame startFrame;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!fromUser || collage.collageFrame == null) {
                    return;
                }
                // Same pattern again, for the corner rounding value.
                collage.collageFrame.setRoundProgress(progress);
                applyFrame(collage.collageFrame);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (collage.collageFrame == null) {
                    return;
                }
                startFrame = new CollageFrame(collage.collageFrame);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                HistoryManager.instance.recordFrame(startFrame, collage.collageFrame);

                StatsTracker.logEvent("拼图页_边框_调整圆角");
            }
        });
    }

    private void initAdapters() {
        //group list
        final List<String> groupNames = new ArrayList<>(Arrays.asList(
                getString(R.string.Color),
                getString(R.string.Gradient),
                getString(R.string.Pattern),
                getString(R.string.Texture)));
        groupAdapter = new StringGroupAdapter();
        groupAdapter.setOnGroupSelected((index, name) -> setListAdapterForType(index));
        groupAdapter.setGroups(groupNames);

        //Color list
        colorAdapter = new ColorListAdapter(this);
        colorAdapter.setActionListener(new ColorListAdapter.OnColorActionListener() {
            @Override
            public void onPickerRequested() {
                //capture
                Bitmap bitmap = BitmapUtil2.viewToBitmap(ivBackground);
                if (bitmap == null) {
                    return;
                }
                Canvas canvas = new Canvas(bitmap);
                for (int i = 0; i < tabOverLayer.getChildCount(); i++) {
                    View child = tabOverLayer.getChildAt(i);
                    if (child instanceof CollageLayerView) {
                        CollageImageView imageView = ((CollageLayerView) child).collageImage;
                        if (imageView == null) {
                            return;
                        }
                        canvas.save();
                        // The offset sums the overlay's, the cell's and the image's positions so
                        // the image lands where the user sees it.
                        canvas.translate(tabOverLayer.getX() + child.getX() + imageView.getX(), tabOverLayer.getY() + child.getY() + imageView.getY());
                        imageView.draw(canvas);
                        canvas.restore();
                    }
                }

                //picker
                rlPickerHint.setVisibility(View.VISIBLE);
                final ColorPickerView2 picker = new ColorPickerView2(CollageActivity.this);
                RelativeLayout.LayoutParams pickerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // The picker fills tabContent and is removed by either button, and both buttons
                // recycle the snapshot.
                tabContent.addView(picker, pickerParams);
                ivMovePickBack.setOnClickListener(v -> {
                    rlPickerHint.setVisibility(View.GONE);
                    tabContent.removeView(picker);
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                });
                ivMovePickDone.setOnClickListener(v -> {
                    tabContent.removeView(picker);
                    rlPickerHint.setVisibility(View.GONE);
                    // Done hands the picker's last colour to the colour adapter; Back discards it.
                    int pickedColor = picker.pickedColor;
                    colorAdapter.selectColor(pickedColor, true);
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                });
                picker.pickListener = new ColorPickerView2.PickListener() {
                    @Override
                    public void onPickStart(Point pickPoint, PointF pickPointPct) {
                        // The percentage point is scaled onto the snapshot by getPixelColor, and
                        // the swatch shows the sampled colour.
                        int color = getPixelColor(bitmap, pickPointPct);
                        picker.setColor(color);
                        ivMovePickColor.setBackgroundColor(color);
                    }

                    @Override
                    public void onPickMove(Point pickPoint, PointF pickPointPct) {
                        int color = getPixelColor(bitmap, pickPointPct);
                        picker.setColor(color);
                        ivMovePickColor.setBackgroundColor(color);
                    }

                    @Override
                    public void onPickEnd(Point pickPoint, PointF pickPointPct) {
                        int color = getPixelColor(bitmap, pickPointPct);
                        picker.setColor(color);
                        ivMovePickColor.setBackgroundColor(color);
                    }
                };
                // Posted so tabContent has its size; the picker starts at the centre with the
                // colour sampled at (0.5, 0.5).
                tabContent.post(() -> {
                    picker.position = new Point(tabContent.getWidth() / 2, tabContent.getHeight() / 2);
                    int color = getPixelColor(bitmap, new PointF(0.5f, 0.5f));
                    picker.setColor(color);
                    ivMovePickColor.setBackgroundColor(color);
                });
            }

            @Override
            public void onColorSelected(int color, boolean fromPicker) {
                // With fromPicker true the colour becomes the background and is recorded;
                // otherwise only ivBackground shows it, and collage.collageBackground and history
                // stay unchanged.
                if (fromPicker) {
                    CollageBackground oldValue = new CollageBackground(collage.collageBackground);
                    CollageBackground newValue = new CollageBackground(0, color, null);
                    applyBackground(newValue);
                    HistoryManager.instance.recordBackground(oldValue, newValue);
                } else {
                    ivBackground.setImageDrawable(new ColorDrawable(color));
                }
            }
        });
        // The colour lists are read on a worker thread and given to the adapter on the main
        // thread; the other three lists load the same way.
        ThreadUtils.runAsync(() -> {
            int[] recentColors = RecentColors.getInstance().getColors();
            int[] basicColors = FillHelper.instance.getColorInts();
            ThreadUtils.runOnMain(() -> {
                colorAdapter.setColors(recentColors, basicColors);
            });
        });

        //Gradient
        gradientAdapter = new FillGradientListAdapter();
        gradientAdapter.setItemSelectListener(item -> {
            CollageBackground oldBg = new CollageBackground(collage.collageBackground);
            // Type 1 with colour 0 makes a gradient background; the pattern and texture lists
            // below use types 2 and 3.
            CollageBackground newBg = new CollageBackground(1, 0, item);
            applyBackground(newBg);
            HistoryManager.instance.recordBackground(oldBg, newBg);
        });
        ThreadUtils.runAsync(() -> {
            List<FillItem> gradientItems = FillHelper.instance.getGradientItems();
            ThreadUtils.runOnMain(() -> {
                gradientAdapter.setItems(gradientItems);
            });
        });

        //Pattern
        patternAdapter = new FillPatternListAdapter();
        patternAdapter.setItemSelectListener(item -> {
            CollageBackground oldBg = new CollageBackground(collage.collageBackground);
            CollageBackground newBg = new CollageBackground(2, 0, item);
            applyBackground(newBg);
            HistoryManager.instance.recordBackground(oldBg, newBg);
        });
        ThreadUtils.runAsync(() -> {
            List<FillItem> patternItems = FillHelper.instance.getPatternItems();
            ThreadUtils.runOnMain(() -> {
                patternAdapter.setItems(patternItems);
            });
        });

        //Texture
        textureAdapter = new TextTextureListAdapter();
        textureAdapter.setOnItemSelected(item -> {
            CollageBackground oldBg = new CollageBackground(collage.collageBackground);
            CollageBackground newBg = new CollageBackground(3, 0, item);
            applyBackground(newBg);
            HistoryManager.instance.recordBackground(oldBg, newBg);
        });
        ThreadUtils.runAsync(() -> {
            List<FillItem> textureItems = FillTextureManager.instance.getTextureItems();
            ThreadUtils.runOnMain(() -> {
                textureAdapter.setItems(textureItems);
            });
        });
    }

    /**
     * Re-derives the layout list after the slot list changed and rebuilds the cells. Free mode
     * looks up the group for the new image count; template mode keeps its group and only refreshes
     * the edit buttons. Without a group, export is hidden, masks cover the bottom bar and canvas
     * and all cells are removed; otherwise selectTarget, or else the group's first layout, is
     * shown.
     */
    private void refreshLayout(@Nullable CollageLayout selectTarget) {
        if (templateProject == null)
            collageGroup = ConfigManager.getInstance().getCollageGroupByLayerCount(imagePaths.size());
        else
            updateEditControls();
        if (collageGroup == null) {
            btnDone.setVisibility(View.GONE);
            bottomMask.setVisibility(View.VISIBLE);
            contentMask.setVisibility(View.VISIBLE);
            tabOverLayer.removeAllViews();
        } else {
            btnDone.setVisibility(View.VISIBLE);
            bottomMask.setVisibility(View.GONE);
            contentMask.setVisibility(View.GONE);

            List<CollageLayout> list = collageGroup.items;
            layoutAdapter.setLayouts(list);
            if (selectTarget == null) {
                showLayout(list.get(0));
            } else {
                showLayout(selectTarget);
            }
        }
    }

    /**
     * Puts paths into imagePaths, rebuilds the layout and returns the slot index each path took.
     */
    private ArrayList<Integer> addImages(ArrayList<String> paths, ArrayList<Integer> indexes, @Nullable CollageLayout selectTarget) {
        ArrayList<Integer> realIndexes = new ArrayList<>();
        if (paths == null || paths.isEmpty()) {
            return realIndexes;
        }
        if (imagePaths == null) {
            imagePaths = new ArrayList<>();
        }
        // Replay from history: each path goes back to its recorded index. Template slots are
        // overwritten when the index exists, free mode inserts when the index is at most the size,
        // and this branch returns an empty list.
        if (indexes != null) {
            for (int i = 0; i < paths.size(); i++) {
                int index = indexes.get(i);
                if (templateProject != null) {
                    if (index < imagePaths.size()) {
                        imagePaths.set(index, paths.get(i));
                    }
                } else {
                    if (index <= imagePaths.size()) {
                        imagePaths.add(index, paths.get(i));
                    }
                }
            }
        } else {
            // Template mode: the selected cell's slot is filled first if empty, then each
            // remaining path takes the first null slot, and paths beyond the free slots are
            // dropped. E.g. slots [a, null, null] with id 2 selected and paths [x, y] give [a, y,
            // x] and indexes [2, 1].
            if (templateProject != null) {
                int iStart = 0;
                if (selectedLayerView != null && selectedLayerView.getLayer() != null) {
                    CollageLayer layer = selectedLayerView.getLayer();
                    int index = layer.id;
                    if (imagePaths.get(index) == null) {
                        String path = paths.get(0);
                        imagePaths.set(index, path);
                        realIndexes.add(index);

                        iStart++;
                    }
                }
                for (int i = iStart; i < paths.size(); i++) {
                    String path = paths.get(i);
                    for (int t = 0; t < imagePaths.size(); t++) {
                        if (imagePaths.get(t) == null) {
                            imagePaths.set(t, path);
                            realIndexes.add(t);
                            break;
                        }
                    }
                }
            } else {
                // Free mode appends; e.g. three images plus two new ones return indexes [3, 4].
                for (String path : paths) {
                    imagePaths.add(path);
                    realIndexes.add(imagePaths.size() - 1);
                }
            }
        }
        // The rebuild runs even when no slot changed.
        refreshLayout(selectTarget);
        return realIndexes;
    }

    private void removeImages(ArrayList<String> paths, ArrayList<Integer> indexes, @Nullable CollageLayout selectTarget) {
        if (paths == null || paths.isEmpty()) {
            return;
        }
        if (imagePaths == null) {
            imagePaths = new ArrayList<>();
        }
        if (indexes != null) {
            // Indexes are applied in reverse list order with no re-sorting. In a free collage each
            // removal shifts later slots down, so ascending indexes are removed from the end first.
            for (int i = paths.size() - 1; i >= 0; i--) {
                // E.g. [a, b, c, d] with indexes [1, 3] removes d and then b, leaving [a, c].
                // Template mode clears the slot to null instead of removing it.
                int index = indexes.get(i);
                if (templateProject != null) {
                    if (index < imagePaths.size()) {
                        imagePaths.set(index, null);
                    }
                } else {
                    if (index < imagePaths.size()) {
                        imagePaths.remove(index);
                    }
                }
            }
        } else {
            // Without indexes each path removes only its last matching entry, so a path that
            // occurs twice in the list needs to appear twice in paths to go twice.
            for (int i = 0; i < paths.size(); i++) {
                for (int j = imagePaths.size() - 1; j >= 0; j--) {
                    if (paths.get(i).equals(imagePaths.get(j))) {
                        if (templateProject != null) {
                            imagePaths.set(j, null);
                        } else {
                            imagePaths.remove(j);
                        }
                        break;
                    }
                }
            }
        }
        refreshLayout(selectTarget);
    }

    /**
     * Used by undo of a delete. The index is clamped to the list size, e.g. index 5 in a list of 2
     * inserts at position 2.
     */
    private void insertImage(int index, String path, @Nullable CollageLayout selectTarget) {
        if (imagePaths == null) {
            imagePaths = new ArrayList<>();
        }
        imagePaths.add(Math.min(index, imagePaths.size()), path);
        refreshLayout(selectTarget);
    }

    private void removeImage(int index, @Nullable CollageLayout selectTarget) {
        // A null or empty list shows the cannot-delete message instead of removing anything.
        if (imagePaths == null || imagePaths.size() <= 0) {
            ToastUtil.showRes(R.string.cannot_delete_last_image);
            return;
        }
        // An index past the end changes nothing and skips the rebuild.
        if (index < imagePaths.size()) {
            imagePaths.remove(index);
            refreshLayout(selectTarget);
        }
    }

    /**
     * Requires selectedLayerView with a layer. The slot at the layer's id takes the new path; a
     * null path clears the slot and the cell shows the layer's own template image again, with the
     * second setImagePath argument true as for template images in initLayerImage.
     */
    private void replaceImage(String path) {
        CollageLayer editLayer = selectedLayerView.getLayer();
        if (imagePaths != null) {
            imagePaths.set(editLayer.id, path);
        }
        if (path == null) {
            selectedLayerView.collageImage.setImagePath(selectedLayerView.getLayer().image, true);
        } else {
            selectedLayerView.collageImage.setImagePath(path, false);
        }
        updateEditControls();
    }

    /**
     * Works out how many more photos may be picked. Free mode allows ten images in all, so seven
     * present leave three. Template mode allows as many as there are empty slots, and the limit in
     * the message counts the non-fixed layers of all layouts. With nothing left the limit is shown
     * and the picker is not opened.
     */
    private void openPhotoPicker() {
        int max = 10;
        int lf = 10 - imagePaths.size();
        if (templateProject != null) {
            max = 0;
            for (int index = 0; index < collageGroup.items.size(); index++) {
                for (int t = 0; t < collageGroup.items.get(index).layers.size(); t++) {
                    if (!collageGroup.items.get(index).layers.get(t).ina) {
                        max++;
                    }
                }
            }
            lf = 0;
            for (String path : imagePaths) {
                if (path == null) {
                    lf++;
                }
            }
        }
        if (lf <= 0) {
            ToastUtil.show(getString(R.string.choose_pictures_num_limit, max));
            return;
        }

        Intent intent = new Intent(this, CollagePhotosActivity.class);
        // fromType 2 marks the add picker and fromType 1 the replace picker.
        intent.putExtra("fromType", 2);
        intent.putExtra("selectPhotosCount", lf);
        startActivityForResult(intent, REQUEST_SELECT_PHOTO_FOR_ADD);
    }

    /**
     * Asks the picker for exactly one photo; the result is handled under
     * REQUEST_SELECT_PHOTO_FOR_REPLACE.
     */
    private void pickReplacePhoto() {
        Intent intent = new Intent(this, CollagePhotosActivity.class);
        intent.putExtra("fromType", 1);
        intent.putExtra("selectPhotosCount", 1);
        startActivityForResult(intent, REQUEST_SELECT_PHOTO_FOR_REPLACE);
    }

    /**
     * Checks pro content before export for users without VIP or trial. A pro layout (showState not
     * 0) or a background with pro content opens VipActivity, with last argument 1 or 2, and stops,
     * unless the status is overridden, in which case FreeLimitDialog may appear and export runs
     * when it is dismissed. The layout is checked before the background; if neither check stops,
     * export starts at once.
     */
    private void checkProAndExport() {
        if (!BillingManager.isVipOrTrial()) {
            boolean isOverrideStatus = StatusData.getInstance().isStatusOverridden();
            DialogInterface.OnDismissListener onDismissListener = dialog -> exportCollage();
            if (collage.collageLayout != null && collage.collageLayout.getShowState() != 0) {
                if (!isOverrideStatus) {
                    VipActivity.open(this, true, -1, 1);
                    return;
                }
                if (FreeLimitDialog.showIfFreeLimitWithListener(this, onDismissListener)) {
                    return;
                }
            }
            if (collage.collageBackground != null && collage.collageBackground.hasPro()) {
                if (!isOverrideStatus) {
                    VipActivity.open(this, true, -1, 2);
                    return;
                }
                if (FreeLimitDialog.showIfFreeLimitWithListener(this, onDismissListener)) {
                    return;
                }
            }
        }
        exportCollage();
    }

    private void exportCollage() {
        showLoading();
        // Builds a Project the size of tabContent on a worker thread, then opens EditActivity with
        // its id on the main thread.
        ThreadUtils.runAsync(() -> {
            Project project = ProjectManager.getInstance().createProject(
                    tabContent.getWidth(),
                    tabContent.getHeight());
            project.canvasSize = collage.canvasSize;

            if (collage.canvasSize != null && collage.canvasSize.name != null) {
                // The size name goes into the event name with its full-width colon replaced by an
                // underscore.
                StatsTracker.logEvent("拼图页_比例_确定" + collage.canvasSize.name.replace('：', '_') + "比例");
            }
            if (collage.collageLayout != null) {
                StatsTracker.logEvent("拼图页_布局_确定" + collage.collageLayout.name + "布局");
            }

            //copy background
            final CollageBackground bg = collage.collageBackground;
            // The background is flattened to a PNG in a temp folder and becomes the first layer,
            // filling the full ivBackground size.
            if (bg != null && bg.hasBackground()) {
                Bitmap bitmap = BitmapUtil2.viewToBitmap(ivBackground);
                if (bitmap != null) {
                    String path = FileUtil.createPicsKitDir(".temp") + FileUtil.getCurrentTimestamp();
                    FileUtil.saveBitmapAsPng(bitmap, path);
                    bitmap.recycle();

                    Layer newLayer = project.addImageLayer(path);
                    newLayer.init(new FloatRect(0, 0, ivBackground.getWidth(), ivBackground.getHeight()));
                }
            }

            //copy images
            for (int i = 0; i < tabOverLayer.getChildCount(); i++) {
                View view = tabOverLayer.getChildAt(i);
                if (view instanceof CollageLayerView) {
                    CollageLayerView collageLayerView = (CollageLayerView) view;
                    CollageImageView childImage = collageLayerView.collageImage;
                    if (childImage == null) {
                        return;
                    }
                    Layer newLayer = project.addImageLayer(collageLayerView.getCollageImage());
                    newLayer.init(new FloatRect(
                            tabOverLayer.getX() + collageLayerView.getX() + childImage.getX(),
                            tabOverLayer.getY() + collageLayerView.getY() + childImage.getY(),
                            childImage.getWidth(),
                            childImage.getHeight()
                    ));
                    // A cell with no image path becomes a placeholder layer with showPlus set and
                    // zero offsets.
                    if (childImage.getImagePath() == null) {
                        newLayer.showPlus = true;
                        newLayer.sprOffsetX = 0;
                        newLayer.sprOffsetY = 0;
                    }
                }
            }

            ThreadUtils.runOnMain(() -> {
                hideLoading();
                Intent intent = new Intent(this, EditActivity.class);
                intent.putExtra("projectId", project.id);
                // The fromCollageType extra is 2 for sourceType 3, 3 for sourceType 4 and 1
                // otherwise.
                if (sourceType == 3) {
                    intent.putExtra("fromCollageType", 2);

                    StatsTracker.logEvent("模板_拼图_进入编辑页");
                } else if (sourceType == 4) {
                    intent.putExtra("fromCollageType", 3);
                } else {
                    intent.putExtra("fromCollageType", 1);

                    StatsTracker.logEvent("工具箱_拼图_进入编辑页");
                }
                startActivity(intent);
            });
        });

    }

    /**
     * Shows the spinner overlay during export; hideLoading undoes it once the project is built.
     */
    private void showLoading() {
        if (loadingGroup != null && loadingView != null) {
            loadingGroup.setVisibility(View.VISIBLE);
            loadingView.show();
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    private void hideLoading() {
        if (loadingGroup != null && loadingView != null) {
            loadingGroup.setVisibility(View.GONE);
            loadingView.hide();
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Hides all sub-panels, then shows those for the tab: 0 layout list, 1 size list, 2 frame
     * sliders, 3 background groups plus list. The matching radio button is checked too, so the bar
     * stays in step when this is called from code.
     */
    private void showMenu(int index) {
        groupMenu.setVisibility(View.GONE);
        rvGroups.setVisibility(View.GONE);
        rvList.setVisibility(View.GONE);
        frameMenu.setVisibility(View.GONE);

        switch (index) {
            case 0:
                bottomMenu.check(R.id.btnLayout);
                groupMenu.setVisibility(View.VISIBLE);
                rvList.setVisibility(View.VISIBLE);

                showLayoutList();
                break;
            case 1:
                bottomMenu.check(R.id.btnSize);
                groupMenu.setVisibility(View.VISIBLE);
                rvList.setVisibility(View.VISIBLE);

                showSizeMenu();
                break;
            case 2:
                bottomMenu.check(R.id.btnFrame);
                frameMenu.setVisibility(View.VISIBLE);

                syncFrameSeekBars();
                break;
            case 3:
                bottomMenu.check(R.id.btnBackground);
                groupMenu.setVisibility(View.VISIBLE);
                rvGroups.setVisibility(View.VISIBLE);
                rvList.setVisibility(View.VISIBLE);

                showBackgroundMenu();
                break;
        }
    }

    /**
     * Moves the highlight to view, or removes it for null. The edit bar slides only when its
     * visibility must change: out when clearing a visible bar, in when selecting with the bar
     * hidden, so moving between cells leaves it in place.
     */
    private void setSelectedLayerView(@Nullable CollageLayerView view) {
        if (selectedLayerView != null) {
            selectedLayerView.setShowBorderAndIcon(false);
        }
        if (view != null) {
            view.setShowBorderAndIcon(true);
        }
        selectedLayerView = view;
        if (view == null && bottomEdit.getVisibility() == View.VISIBLE) {
            ViewAnimUtils.slideOut(bottomEdit, bottomFunction.getHeight(), 0);
            StatsTracker.logEvent(pageTitle + "_收起图片tab");
        } else if (view != null && bottomEdit.getVisibility() != View.VISIBLE) {
            ViewAnimUtils.slideIn(bottomEdit, 0, bottomFunction.getHeight());
            StatsTracker.logEvent(pageTitle + "_出现图片tab");
        }
        updateEditControls();
    }

    /**
     * Always false in free mode. In template mode it is true when the selected cell's slot is
     * null, or when the list is null, empty or holds only null slots.
     */
    private boolean isPhotoSlotsEmpty() {
        if (templateProject == null) {
            return false;
        }
        if (imagePaths != null && imagePaths.size() > 0) {
            boolean selectedImageEmpty = selectedLayerView != null &&
                    selectedLayerView.getLayer() != null &&
                    imagePaths.get(selectedLayerView.getLayer().id) == null;
            if (selectedImageEmpty) {
                return true;
            }
            for (String path : imagePaths) {
                if (path != null) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * With an empty template slot every edit button is hidden. btnAdd and btnCopy are set after
     * the loop, so whatever it did to them is replaced: add is always visible and copy is hidden
     * in template mode.
     */
    private void updateEditControls() {
        boolean isEmptyTab = isPhotoSlotsEmpty();
        for (int i = 0; i < tabEdit.getChildCount(); i++) {
            tabEdit.getChildAt(i).setVisibility(isEmptyTab ? View.GONE : View.VISIBLE);
        }
        btnAdd.setVisibility(View.VISIBLE);
        btnCopy.setVisibility(templateProject != null ? View.GONE : View.VISIBLE);
    }

    private void showLayoutList() {
        rvList.setAdapter(layoutAdapter);
        rvList.smoothScrollToPosition(layoutAdapter.getSelectedPosition());
    }

    private void setListAdapterForType(int type) {
        switch (type) {
            // default covers type 0 and any unknown type by showing the colour list.
            default:
                rvList.setAdapter(colorAdapter);
                rvList.smoothScrollToPosition(colorAdapter.getSelectedPosition());
                break;
            case 1:
                rvList.setAdapter(gradientAdapter);
                rvList.smoothScrollToPosition(gradientAdapter.getSelectedPosition());
                break;
            case 2:
                rvList.setAdapter(patternAdapter);
                rvList.smoothScrollToPosition(patternAdapter.getSelectedPosition());
                break;
            case 3:
                rvList.setAdapter(textureAdapter);
                rvList.smoothScrollToPosition(textureAdapter.getSelectedPosition());
                break;
        }
    }

    /**
     * Re-applies the current background so adapter selections match it, then opens the group tab
     * and the list for its type.
     */
    private void showBackgroundMenu() {
        applyBackground(collage.collageBackground);
        rvGroups.setAdapter(groupAdapter);
        int type = collage.collageBackground.type;
        groupAdapter.setSelectedIndex(type);
        setListAdapterForType(type);
    }

    /**
     * Re-applying the current size only syncs the adapter selection; updateFrameRect returns early
     * when the rectangle is unchanged, so the cells are not rebuilt.
     */
    private void showSizeMenu() {
        rvList.setAdapter(canvasSizeAdapter);
        applyCanvasSize(collage.canvasSize);
        rvList.smoothScrollToPosition(canvasSizeAdapter.getSelectedPosition());
    }

    /**
     * Stores a copy of layout, so later cell edits change neither the group's instance nor the
     * caller's. All cells are removed and rebuilt, then the current frame is applied to the new
     * cells. A null layout or a missing overlay does nothing.
     */
    private void showLayout(CollageLayout layout) {
        if (tabOverLayer == null || layout == null) {
            return;
        }
        CollageLayout newLayout = new CollageLayout(layout);
        collage.collageLayout = newLayout;
        layoutAdapter.setSelectedLayout(newLayout);
        tabOverLayer.removeAllViews();
        applyLayout(newLayout);
        applyFrame(collage.collageFrame);
    }

    /**
     * Null falls back to the shared CollageBackground.Original; other values are copied. All three
     * fill adapters lose their selection first, then only the one matching the type is selected,
     * and the colour type and any unknown type paint a solid ColorDrawable.
     */
    private void applyBackground(CollageBackground background) {
        collage.collageBackground = background == null ? CollageBackground.Original : new CollageBackground(background);
        CollageBackground current = collage.collageBackground;

        gradientAdapter.setSelectedItem(null);
        patternAdapter.setSelectedItem(null);
        textureAdapter.setSelectedItem(null);
        switch (current.type) {
            default:
                colorAdapter.setSelectedColor(current.color);
                ivBackground.setImageDrawable(new ColorDrawable(current.color));
                break;
            case 1:
                colorAdapter.setSelectedColor(null);
                gradientAdapter.setSelectedItem(current.fillItem);
                FillHelper.instance.showGradient(current.fillItem, ivBackground);
                break;
            case 2:
                colorAdapter.setSelectedColor(null);
                patternAdapter.setSelectedItem(current.fillItem);
                FillHelper.instance.showPattern(current.fillItem, ivBackground);
                break;
            case 3:
                colorAdapter.setSelectedColor(null);
                textureAdapter.setSelectedItem(current.fillItem);
                FillTextureManager.instance.displayTexture(current.fillItem, ivBackground);
                break;
        }
    }

    /**
     * Null means CanvasSize.Original. The aspect is width over height, e.g. 1080 by 1920 gives
     * 0.5625, and updateFrameRect turns it into the canvas rectangle.
     */
    private void applyCanvasSize(CanvasSize size) {
        if (size == null) {
            size = CanvasSize.Original;
        }

        collage.canvasSize = size;
        canvasSizeAdapter.setSelectedSize(size);

        float aspect = (float) size.width / (float) size.height;
        updateFrameRect(aspect);
    }

    /**
     * The cell area is computed first so every layer is sized against the current exportRect.
     * Scale links are set in a second pass because each link needs the full layer list. Selection
     * is cleared at the end, since addLayerView left selectedLayerView on the last cell built.
     */
    private void applyLayout(CollageLayout layout) {
        updateLayerArea();
        for (int index = 0; index < layout.layers.size(); index++) {
            CollageLayer layer = layout.layers.get(index);
            addLayerView(layer, exportRect.width, exportRect.height, index);
        }

        for (int index = 0; index < layout.layers.size(); index++) {
            layout.layers.get(index).initScaleLink(layout.layers);
        }

        setSelectedLayerView(null);
    }

    /**
     * Null means a default CollageFrame; otherwise a copy is stored. The cell area and frame
     * limits are recomputed before each cell applies the frame at the new exportRect size.
     */
    private void applyFrame(CollageFrame frame) {
        CollageFrame selfFrame = frame == null ? new CollageFrame() : new CollageFrame(frame);
        collage.collageFrame = selfFrame;
        updateLayerArea();
        for (int i = tabOverLayer.getChildCount() - 1; i >= 0; i--) {
            View child = tabOverLayer.getChildAt(i);
            if (child instanceof CollageLayerView) {
                CollageLayerView layerView = (CollageLayerView) child;
                layerView.applyFrame(selfFrame, exportRect.width, exportRect.height);
            }
        }
    }

    /**
     * Maps a fractional point to a pixel and clamps it into the bitmap; e.g. x 1.0 on a 1000-pixel
     * width gives 1000, clamped to 999, and negative values clamp to 0.
     */
    private int getPixelColor(Bitmap bitmap, PointF pointF) {
        int px = (int) (pointF.x * bitmap.getWidth());
        int py = (int) (pointF.y * bitmap.getHeight());
        if (px < 0) {
            px = 0;
        }
        if (py < 0) {
            py = 0;
        }
        if (px >= bitmap.getWidth()) {
            px = bitmap.getWidth() - 1;
        }
        if (py >= bitmap.getHeight()) {
            py = bitmap.getHeight() - 1;
        }
        return bitmap.getPixel(px, py);
    }

    /**
     * Fits the aspect into container's measured size. An unchanged rectangle returns early; a new
     * one becomes tabContent's margins and size, truncated to whole pixels, and the layout is
     * rebuilt. A canvas size change reaches the cells only through this path.
     */
    private void updateFrameRect(float aspect) {
        FloatRect newFrameRect = LayoutRects.fitToAspect(container.getWidth(), container.getHeight(), aspect);
        if (newFrameRect.equals(frameRect)) {
            return;
        }

        frameRect = newFrameRect;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tabContent.getLayoutParams();
        params.leftMargin = (int) frameRect.x;
        params.topMargin = (int) frameRect.y;
        params.width = (int) frameRect.width;
        params.height = (int) frameRect.height;
        tabContent.setLayoutParams(params);
        showLayout(collage.collageLayout);
    }

    //calculate the export rect
    private void updateLayerArea() {
        // The layout's own aspect, when non-zero, is fitted inside frameRect; otherwise the whole
        // frameRect is used. The overall frame width then insets all four sides, e.g. 1000 by 1000
        // with overall 20 gives x and y 20 and a size of 960 by 960.
        FloatRect layerRect;
        if (collage.collageLayout != null && collage.collageLayout.aspect != 0) {
            layerRect = LayoutRects.fitToAspect(frameRect.width, frameRect.height, collage.collageLayout.aspect);
        } else {
            layerRect = new FloatRect(0, 0, frameRect.width, frameRect.height);
        }
        if (collage.collageFrame != null && collage.collageFrame.overall != 0) {
            float overall = collage.collageFrame.overall;
            layerRect.x += overall;
            layerRect.y += overall;
            layerRect.width -= overall * 2;
            layerRect.height -= overall * 2;
        }
        exportRect = layerRect;

        // The frame limits depend on the smallest cell: both ratios start at 1.0 and take the
        // minimum of each layer's w and h.
        float minWidthRatio = 1.0f;
        float minHeightRatio = 1.0f;
        if (collage.collageLayout != null) {
            for (int i = 0; i < collage.collageLayout.layers.size(); i++) {
                CollageLayer layer = collage.collageLayout.layers.get(i);
                minWidthRatio = Math.min(minWidthRatio, layer.w);
                minHeightRatio = Math.min(minHeightRatio, layer.h);
            }
        }

        // E.g. a smallest cell of 0.5 by 0.5 in 960 by 960 gives cornerBaseSize 480, a round limit
        // of 240, and overall and part limits of 480 minus half of BORDER, divided by 4 and capped
        // at 100. These limits are static fields on CollageFrame, shared by every frame.
        float cornerBaseSize = Math.min(minWidthRatio * layerRect.width, minHeightRatio * layerRect.height);
        float sQuality = (cornerBaseSize - CollageLayerView.BORDER / 2) / 4f;
        CollageFrame.MAX_OVERALL = Math.min(sQuality, 100);
        CollageFrame.MAX_PART = Math.min(sQuality, 100);
        CollageFrame.MAX_ROUND = cornerBaseSize / 2f;

        // The overlay is placed over the cell area inside tabContent.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tabOverLayer.getLayoutParams();
        params.leftMargin = (int) layerRect.x;
        params.topMargin = (int) layerRect.y;
        params.width = (int) layerRect.width;
        params.height = (int) layerRect.height;
        tabOverLayer.setLayoutParams(params);
    }

    /**
     * The null checks cover calls that arrive before initViews has created the adapters.
     */
    private void refreshAdapters() {
        if (layoutAdapter != null) {
            layoutAdapter.notifyDataSetChanged();
        }
        if (textureAdapter != null) {
            textureAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reads back the values written in onSaveInstanceState; with no saved state nothing changes.
     */
    private void restoreState(Bundle inState) {
        if (inState == null) {
            return;
        }
        frameRect = (FloatRect) inState.getSerializable("frameRect");
        exportRect = (FloatRect) inState.getSerializable("exportRect");
        imagePaths = inState.getStringArrayList("imagePaths");
    }

    /**
     * Creates the cell for one layer, wires its callbacks and attaches it to the overlay.
     * selectedLayerView is pointed at the new cell because initLayerImage and the lines below work
     * on it. index is the layer's position in the layout and is kept by onImageChanged.
     */
    private void addLayerView(CollageLayer layer, float maxWidth, float maxHeight, int index) {
        selectedLayerView = new CollageLayerView(this);

        selectedLayerView.setOperationListener(new CollageLayerView.OperationListener() {
            @Override
            public void onLayerTouched(CollageLayerView layerView) {
                super.onLayerTouched(layerView);
            }

            @Override
            public void onLayerReleased(CollageLayerView layerView, float pressX, float pressY) {
                super.onLayerReleased(layerView, pressX, pressY);

                // When the overlay view is gone there is nothing to select against.
                boolean overlayGone = tabOverLayer == null;
                if (overlayGone) {
                    return;
                }
                // Releasing the already selected, active cell first tries to select another cell
                // under the press point; failing that, an empty slot opens the picker and a filled
                // one is deselected.
                if (selectedLayerView == layerView && layerView.isActive()) {
                    //try selecting other layer
                    if (selectLayerAt(pressX, pressY)) {
                        return;
                    }
                    // A slot counts as empty when the view has no image path or when the slot at
                    // the layer's id is null.
                    if (layerView.collageImage != null && layerView.collageImage.getImagePath() == null) {
                        openPhotoPicker();
                    } else if (layerView.collageImage != null && imagePaths != null && imagePaths.size() > layerView.getLayer().id && imagePaths.get(layerView.getLayer().id) == null) {
                        openPhotoPicker();
                    } else {
                        setSelectedLayerView(null);
                    }
                } else {
                    // Releasing any other cell selects it and opens the picker when its slot is
                    // empty.
                    setSelectedLayerView(layerView);

                    if (layerView.collageImage != null && layerView.collageImage.getImagePath() == null) {
                        openPhotoPicker();
                    } else if (layerView.collageImage != null && imagePaths != null && imagePaths.size() > layerView.getLayer().id && imagePaths.get(layerView.getLayer().id) == null) {
                        openPhotoPicker();
                    }
                }
            }

            @Override
            public void onLayerDragStart(CollageLayerView layerView) {
                super.onLayerDragStart(layerView);
            }

            @Override
            public void onLayerLongPress(CollageLayerView layerView) {
                if (layerView != null && layerView.getLayer() != null && layerView.isTouchable()) {
                }
            }

            @Override
            public void onImageChanged(String path) {
                if (imagePaths == null) {
                    return;
                }
                // Writes into the slot at the layout position captured when the cell was built.
                if (index < imagePaths.size()) {
                    imagePaths.set(index, path);
                }
            }

        });

        selectedLayerView.setTouchCallback(new CollageLayerView.TouchCallback() {
            @Override
            public void onTransformChanged(CollageLayer layer, boolean changedTranslate, boolean changedScale) {

            }

            @Override
            public void onDragStart(CollageLayer layer) {

            }

            @Override
            public void onDragMove(CollageLayer layer) {

            }

            @Override
            public void onDragEnd(CollageLayer layer) {
                Log.e("CollageActivity", "onDragEnd: " + layer.w + "/" + layer.h);
            }

        });

        tabOverLayer.addView(selectedLayerView);
        initLayerImage(layer, maxWidth, maxHeight, index);

        // Fixed template layers (ina) are disabled along with their image view; selectLayerAt also
        // passes over disabled cells.
        if (layer.ina) {
            Log.e("CollageActivity", "onAddLayer: 该图层不能交互");
            selectedLayerView.setEnabled(false);
            selectedLayerView.collageImage.setEnabled(false);
        }
    }

    /**
     * Hit-tests from the top-most cell down. The first cell hit decides: it is selected only if
     * not already active, interactive and enabled, and any other hit returns false without looking
     * at the cells beneath. Returns false when nothing is hit.
     */
    private boolean selectLayerAt(float posX, float posY) {
        for (int i = tabOverLayer.getChildCount() - 1; i >= 0; i--) {
            View child = tabOverLayer.getChildAt(i);
            if (child instanceof CollageLayerView) {
                CollageLayerView layerView = (CollageLayerView) child;
                if (OkCollageStickersLayout.hitTest(layerView, posX, posY)) {
                    if (!layerView.isActive() && layerView.isInteractive() && layerView.isEnabled()) {
                        setSelectedLayerView(layerView);
                        return true;
                    } else {
                        return false;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Places the cell in the maxWidth by maxHeight area and loads its image: a null slot shows the
     * layer's own image with the flag true, a filled slot shows that path with the flag false.
     * imagePaths must hold an entry at index for every layer. The current frame is applied last.
     */
    private void initLayerImage(CollageLayer layer, float maxWidth, float maxHeight, int index) {
        if (layer == null || selectedLayerView == null) {
            return;
        }
        layer.initSticker(selectedLayerView, maxWidth, maxHeight);
        selectedLayerView.setLayerPosition(layer, maxWidth, maxHeight);
        if (imagePaths.get(index) == null) {
            selectedLayerView.setImage(layer.image, true);
        } else {
            selectedLayerView.setImage(imagePaths.get(index), false);
        }
        selectedLayerView.applyFrame(collage.collageFrame, maxWidth, maxHeight);
    }

    /**
     * Linear scan of the overlay for the first cell whose layer id matches; returns null when none
     * matches or the overlay is gone.
     */
    private CollageLayerView findLayerViewById(long id) {
        if (tabOverLayer == null) {
            return null;
        }
        for (int i = 0; i < tabOverLayer.getChildCount(); i++) {
            View child = tabOverLayer.getChildAt(i);
            if (child instanceof CollageLayerView) {
                CollageLayerView layerView = (CollageLayerView) child;
                CollageLayer layer = layerView.getLayer();
                if (layer != null && layer.id == id) {
                    return layerView;
                }
            }
        }
        return null;
    }

    /**
     * Moves the sliders to the current frame's values; these calls reach the listeners with
     * fromUser false, so they leave the frame unchanged.
     */
    private void syncFrameSeekBars() {
        if (collage.collageFrame == null) {
            return;
        }
        seekOverall.setProgress(collage.collageFrame.getOverallProgress());
        seekPart.setProgress(collage.collageFrame.getPartProgress());
        seekRound.setProgress(collage.collageFrame.getRoundProgress());
    }
}
