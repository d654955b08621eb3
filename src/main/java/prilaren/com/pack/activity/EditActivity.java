/*
 * Loads a project from the intent and shows each of its layers as a LayerView on canvasView, in
 * the order of project.layers. Each layer's image file is what bindLayer, compose and the tool
 * screens read. Edits therefore write that file and then rebind the view, and each change is
 * recorded on EditRecorder, which calls apply() back on undo and redo. The art, filter and
 * exposure panels keep the selected layer and the picture it had when the panel opened, so moving
 * a slider re-renders from that picture rather than stacking effects. Tool screens are started
 * with the project saved and the layer box mapped into their view. Their results come back in
 * onActivityResult, which maps the box back to canvas pixels.
 */
package prilaren.com.pack.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.artstyle.sdk.core.ParamSet;
import com.cerdillac.phototool.cn.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import app.effect.EffectContext;
import app.filter.StyleFactory;
import app.filter.preset2.BaseFilter;
import prilaren.com.pack.adapter.ExposureAdapter;
import prilaren.com.pack.adapter.LayerListAdapter;
import prilaren.com.pack.bean.Adjust;
import prilaren.com.pack.bean.ArtStyle;
import prilaren.com.pack.bean.ArtStyleGroup;
import prilaren.com.pack.bean.CanvasSize;
import prilaren.com.pack.bean.Exposure;
import prilaren.com.pack.bean.ExposureFilter;
import prilaren.com.pack.bean.Filter;
import prilaren.com.pack.bean.FilterGroup;
import prilaren.com.pack.bean.FilterOpConfig;
import prilaren.com.pack.bean.Project;
import prilaren.com.pack.bean.face.AgingItem;
import prilaren.com.pack.bean.feature.Feature;
import prilaren.com.pack.bean.feature.FeatureLayer;
import prilaren.com.pack.bean.layers.ImageLayer;
import prilaren.com.pack.bean.layers.Layer;
import prilaren.com.pack.bean.layers.TextLayer;
import prilaren.com.pack.bean.template.TemplateProject;
import prilaren.com.pack.config.ConfigManager;
import prilaren.com.pack.config.PathManager;
import prilaren.com.pack.config.ProjectManager;
import prilaren.com.pack.dialog.FeaturesProgressDialog;
import prilaren.com.pack.dialog.LoadingDialog;
import prilaren.com.pack.dialog.ShowLayersDialog;
import prilaren.com.pack.export.EditRecorder;
import prilaren.com.pack.export.HistoryItem;
import prilaren.com.pack.export.HistoryManager;
import prilaren.com.pack.export.LayerHistoryItem;
import prilaren.com.pack.export.OperateHistoryItem;
import prilaren.com.pack.interactive.Interactive;
import prilaren.com.pack.interactive.InteractiveData;
import prilaren.com.pack.interactive.InteractiveDialog;
import prilaren.com.pack.manager.BillingStickerManager;
import prilaren.com.pack.feature.text.StickerItem;
import prilaren.com.pack.bean.PictureFilterItem;
import prilaren.com.pack.model.FaceDetector;
import prilaren.com.pack.edit.history.aging.AgingAction;
import prilaren.com.pack.model.AgingManager;
import prilaren.com.pack.model.CutoutEraserHelper;
import prilaren.com.pack.model.FeatureHandlerHelper;
import prilaren.com.pack.model.PictureDemoHelper;
import prilaren.com.pack.model.StickerHelper;
import prilaren.com.pack.model.TextUndoManager;
import prilaren.com.pack.stats.ResultCallback;
import prilaren.com.pack.util.BitmapUtil;
import prilaren.com.pack.util.LayoutRects;
import prilaren.com.pack.util.LutFilter;
import prilaren.com.pack.util.ThreadUtils;
import prilaren.com.pack.util.ToastUtil;
import prilaren.com.pack.video.gpuimage.filter.FilterEffect;
import prilaren.com.pack.view.LayerView;
import prilaren.com.pack.view.StickerEditLayout;

/**
 * The editor: the project's layers on a canvas of its canvas size, each a LayerView that is moved,
 * scaled, rotated, flipped, hidden, locked, deleted, duplicated, replaced and reordered (through
 * the layer list and ShowLayersDialog), the tool screens that work on the selected layer or add a
 * layer, undo and redo through EditRecorder, and export of the composed canvas to ResultActivity.
 */
public class EditActivity extends Activity implements EditRecorder.Listener {

    /** The tool screens, started for a result with the extras they read; from FIRST_ADD_TOOL on they add a layer. */
    static final String[] TOOLS = {"BlurActivity", "RetouchActivity", "FeatherActivity", "FillActivity",
            "DispersionActivity", "StampActivity", "EraserActivity", "CutoutEraserActivity", "ShadowActivity",
            "ShapeActivity", "FrameActivity", "DoodleActivity", "DoodleBrushActivity", "BrushesActivity",
            "TextAdvanceActivity"};
    /**
     * Index 11 is DoodleActivity, so Doodle, DoodleBrush, Brushes and TextAdvance (11 to 14) are
     * the tools that add a layer.
     */
    static final int FIRST_ADD_TOOL = 11;
    /**
     * These request codes are above TOOLS.length (15), so onActivityResult can tell them apart
     * from tool indices, which serve as the request codes of tool screens.
     */
    private static final int REQUEST_REPLACE = 100;
    private static final int REQUEST_CUSTOM_STICKER = 101;
    private static final int REQUEST_STICKER_STORE = 102;

    public Project project;
    /**
     * The selected layer's view, or null when nothing is selected. Most panels and tools act on
     * its layer and return early when it is null.
     */
    public LayerView layerView;
    public CanvasSize canvasSize;
    public Feature feature;
    public Dialog progressDialog;
    /**
     * Holds no player; every caller that needs a redraw or a full rebuild of the canvas goes
     * through it.
     */
    public CanvasPlayer videoPlayer;
    /**
     * Shared by the art and filter panels. Each panel sets its own progress and listeners,
     * replacing whatever the other panel left there.
     */
    public SeekBar intensitySeekBar, scaleSeekBar;

    /**
     * container is the area the canvas is fitted into; canvasView holds one LayerView per layer,
     * laid out in canvas pixels.
     */
    private FrameLayout container, canvasView;
    InteractiveDialog tutorialDialog;
    private RecyclerView rvLayers;
    private LayerListAdapter layerListAdapter;
    /**
     * The layer whose image the picked file replaces. It is set before the picker opens and read
     * when REQUEST_REPLACE comes back.
     */
    private Layer replacingLayer;
    private StickerEditLayout stickerLayout;
    /**
     * Art panel state: the layer being styled, its preset, and the picture it had when the style
     * was picked, which every render starts from.
     */
    private Layer artLayer;
    private BaseFilter artPreset;
    private Bitmap artSource;
    /**
     * Filter panel state. filterSource is the layer's picture from before the first filter picked
     * on it, and filterLut is the lookup table image of the current filter.
     */
    private Layer filterLayer;
    private FilterOpConfig filterConfig;
    private Bitmap filterSource, filterLut;
    /**
     * exposureSource is the layer's picture when exposureLayer was first chosen. agingItem is the
     * aging item applied last, passed to AgingManager as the previous item of the next action.
     */
    private Layer exposureLayer;
    private AgingItem agingItem;
    private Bitmap exposureSource;

    /** What the editor redraws its canvas with: the layer views are plain views, so a redraw is an invalidate. */
    public class CanvasPlayer {
        /**
         * Only a layer flagged with isChangeTexture is re-rendered, and each render clears the
         * flag. A second call without a new change only invalidates the canvas.
         */
        public void requestRender() {
            if (artLayer != null && artLayer.isChangeTexture) {
                renderArt();
            }
            if (filterLayer != null && filterLayer.isChangeTexture) {
                renderLut();
            }
            canvasView.invalidate();
        }

        /**
         * Throws the layer views away and creates them again from project.layers.
         */
        public void refresh() {
            rebuildCanvas();
        }
    }

    /** Takes a feature layer's processed bitmap and puts it into its layer on the UI thread. */
    public class FeatureLayerHandler implements FeatureHandlerHelper.BitmapResultCallback {
        final EditActivity editActivity = EditActivity.this;
        final Layer layer;
        final FeatureLayer featureLayer;

        public FeatureLayerHandler(Layer layer, FeatureLayer featureLayer) {
            this.layer = layer;
            this.featureLayer = featureLayer;
        }

        @Override
        public void onResult(Bitmap bitmap, Dialog dialog) {
            // The dialog is dismissed even when there is no bitmap. A null bitmap ends the call
            // with nothing saved.
            if (dialog != null) {
                dialog.dismiss();
            }
            if (bitmap == null) {
                return;
            }
            // The file name is the current time in milliseconds, so each result gets its own temp
            // PNG. The layer is changed on the UI thread by FeatureLayerRunnable using that path.
            String path = PathManager.getInstance().getTempDir() + System.currentTimeMillis() + ".png";
            saveBitmap(bitmap, path);
            ThreadUtils.runOnUiThread(new FeatureLayerRunnable(this, layer, featureLayer, path));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A project that cannot be opened ends the screen before any layout is set, so none of the
        // later fields are used.
        project = openProject(getIntent());
        if (project == null) {
            ToastUtil.showTextToast("Project error.");
            finish();
            return;
        }
        setContentView(R.layout.activity_edit);
        // The layout is fitted to the canvas before canvasSize is read; everything after works in
        // canvas pixels.
        project.fitLayoutToCanvas();
        canvasSize = project.canvasSize;
        progressDialog = new LoadingDialog(this);
        videoPlayer = new CanvasPlayer();
        container = findViewById(R.id.container);
        canvasView = findViewById(R.id.canvasView);
        intensitySeekBar = findViewById(R.id.intensitySeekBar);
        scaleSeekBar = findViewById(R.id.scaleSeekBar);
        rvLayers = findViewById(R.id.rvLayers);
        findViewById(R.id.ivBack).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.ivUndo).setOnClickListener(v -> undo());
        findViewById(R.id.ivRedo).setOnClickListener(v -> redo());
        findViewById(R.id.btnSave).setOnClickListener(v -> export());
        findViewById(R.id.btnMerge).setOnClickListener(v -> mergeLayers(layerListAdapter.getSelectedLayers()));
        initToolBar();
        initLayerList();

        // canvasView is laid out at the full canvas size in pixels; fitCanvas then scales it down
        // for display.
        canvasView.setLayoutParams(new FrameLayout.LayoutParams(canvasSize.width, canvasSize.height));
        // Posted because the container has no size until its first layout pass, and fitCanvas
        // divides by that size.
        container.post(this::fitCanvas);
        // History is reset for this project and the listener is set before any layer is recorded,
        // so undo and redo reach apply() on this screen.
        HistoryManager.instance.onProjectLoad(project);
        EditRecorder.instance.reset(project);
        EditRecorder.instance.listener = this;
        rebuildCanvas();
        showTutorial();
        // toolboxIndex says which panel or tool to open at once: 4 stickers, 9 magic filters, 11
        // glitch filters, 8 aging, 12 double exposure, 3 art, 5 adjust. 1, 2, 6 and 7 open tools.
        // For example, 2 maps to EraserActivity, which is index 6 in TOOLS.
        int toolboxIndex = getIntent().getIntExtra("toolboxIndex", 0);
        if (toolboxIndex == 4) {
            openStickerPanel(getIntent().getStringExtra("stickerGroup"));
        } else if (toolboxIndex == 9 || toolboxIndex == 11) {
            List<PictureFilterItem> items = toolboxIndex == 9 ? PictureDemoHelper.instance.getFilters() : PictureDemoHelper.instance.getGlitchFilters();
            int index = getIntent().getIntExtra("toolboxSubIndex", 0);
            // A sub index outside the chosen list is ignored, and the editor opens with no filter.
            if (index >= 0 && index < items.size()) {
                applyFaceFilter(items.get(index));
            }
        } else if (toolboxIndex == 8) {
            startAging();
        } else if (toolboxIndex == 12) {
            showExposures();
        } else if (toolboxIndex == 3) {
            showArtStyles();
        } else if (toolboxIndex == 5) {
            showAdjust();
        } else if (toolboxIndex == 1 || toolboxIndex == 2 || toolboxIndex == 6 || toolboxIndex == 7) {
            openTool(Arrays.asList(TOOLS).indexOf(toolboxIndex == 1 ? "CutoutEraserActivity" : toolboxIndex == 2 ? "EraserActivity"
                    : toolboxIndex == 6 ? "BrushesActivity" : "ShapeActivity"));
        }
        // A feature runs only when both the feature and the photo path came with the intent.
        if (getIntent().getSerializableExtra("feature") != null && getIntent().getStringExtra("imagePath") != null) {
            applyFeature((Feature) getIntent().getSerializableExtra("feature"), getIntent().getStringExtra("imagePath"));
        }
    }

    /** Cuts the person out of the picked photo and puts the cut-out into each layer the feature names (Feature.params.ls, by index). */
    void applyFeature(Feature feature, String imagePath) {
        this.feature = feature;
        // The feature is kept even when it names no layers; then nothing is processed and no
        // dialog is shown.
        if (feature.params == null || feature.params.ls == null) {
            return;
        }
        FeaturesProgressDialog dialog = new FeaturesProgressDialog(this, getString(R.string.Auto_processing), false);
        dialog.show();
        FeatureHandlerHelper.processBitmapAsync(imagePath, dialog, (bitmap, d) -> {
            for (FeatureLayer featureLayer : feature.params.ls) {
                if (featureLayer.idx >= 0 && featureLayer.idx < project.layers.size()) {
                    // Each target layer gets its own handler with a null dialog, so the handler
                    // does not dismiss it and the same bitmap is saved once per layer. Indices
                    // outside project.layers are skipped.
                    new FeatureLayerHandler(project.layers.get(featureLayer.idx), featureLayer).onResult(bitmap, null);
                }
            }
            // The progress dialog is dismissed once, after all layers have been handled.
            d.dismiss();
        });
    }

    /** Renders the magic or glitch filter over the selected layer's image, centred on the face when there is one. */
    void applyFaceFilter(PictureFilterItem item) {
        Layer layer = layerView == null ? null : layerView.getLayer();
        Bitmap source = layer == null ? null : BitmapFactory.decodeFile(layer.getImagePath(project.id));
        if (source == null) {
            return;
        }
        // The feature is sized to the canvas. When the item has no params an empty set is used,
        // and a missing name is taken from the item.
        feature = new Feature(item.name, canvasSize.width, canvasSize.height);
        feature.params = item.params != null ? item.params : new Feature.Params();
        if (feature.params.name == null) {
            feature.params.name = item.name;
        }
        progressDialog.show();
        // Face detection runs off the UI thread; FaceBitmapSaveCallback receives the result
        // together with the decoded source.
        ThreadUtils.runBackground(() -> FaceDetector.instance.detectFaceInfo(source, new FaceBitmapSaveCallback(this, source, null)));
    }

    /**
     * Tries the sources in order: a stored project id (the cached project first, then the stored
     * one), then a template, then an interactive tutorial. With none of them it returns null, and
     * onCreate ends the screen.
     */
    private Project openProject(Intent intent) {
        long projectId = intent.getLongExtra("projectId", -1);
        if (projectId != -1) {
            Project cached = ProjectManager.getInstance().findCachedProjectById(projectId);
            return cached != null ? cached : ProjectManager.getInstance().findProjectById(projectId);
        }
        TemplateProject templateProject = (TemplateProject) intent.getSerializableExtra("templateProject");
        if (templateProject != null) {
            return ProjectManager.getInstance().createFromTemplate(templateProject);
        }
        int interactiveId = intent.getIntExtra("interactiveId", 0);
        Interactive interactive = interactiveId > 0 ? InteractiveData.getInstance().getInteractiveById(interactiveId) : null;
        return interactive == null ? null : ProjectManager.getInstance().createFromInteractive(interactive);
    }

    /** A tutorial shows its dialog at its first step; next and back move through its steps, the last next plays the finish animation. */
    private void showTutorial() {
        // Nothing is shown when the intent names no tutorial or the tutorial has no steps.
        int interactiveId = getIntent().getIntExtra("interactiveId", 0);
        Interactive interactive = interactiveId > 0 ? InteractiveData.getInstance().getInteractiveById(interactiveId) : null;
        if (interactive == null || interactive.getSteps() == null || interactive.getSteps().isEmpty()) {
            return;
        }
        tutorialDialog = new InteractiveDialog(this, interactive);
        tutorialDialog.configureStep(0, 0, false);
        tutorialDialog.setCancelListener(() -> {
            tutorialDialog.dismiss();
            finish();
        });
        tutorialDialog.setBackListener(() -> {
            // Back on the first step does nothing, so the index never goes below 0.
            if (tutorialDialog.getStepIndex() > 0) {
                tutorialDialog.configureStep(tutorialDialog.getStepIndex() - 1, 0, false);
            }
        });
        tutorialDialog.setNextListener(() -> {
            // Next moves one step forward. On the last step, for example step index 2 of 3, it
            // plays the finish animation over the container instead.
            if (tutorialDialog.getStepIndex() + 1 < interactive.getSteps().size()) {
                tutorialDialog.configureStep(tutorialDialog.getStepIndex() + 1, 0, false);
            } else {
                tutorialDialog.playFinishAnimation(container);
            }
        });
        tutorialDialog.show();
    }

    /** Shows the canvas, laid out at canvas pixels, scaled to fit the container and centred in it. */
    private void fitCanvas() {
        // The smaller ratio makes the whole canvas fit. For a 1080x1500 container and a 2160x2160
        // canvas, scale = min(0.5, 0.694) = 0.5, the shown canvas is 1080x1080, and it is shifted
        // by (0, 210) to centre it.
        float scale = Math.min((float) container.getWidth() / canvasSize.width, (float) container.getHeight() / canvasSize.height);
        // With the pivot at the top-left corner, the translations below are the on-screen offset
        // of the canvas's corner.
        canvasView.setPivotX(0);
        canvasView.setPivotY(0);
        canvasView.setScaleX(scale);
        canvasView.setScaleY(scale);
        canvasView.setTranslationX((container.getWidth() - canvasSize.width * scale) / 2f);
        canvasView.setTranslationY((container.getHeight() - canvasSize.height * scale) / 2f);
    }

    private void initToolBar() {
        // Sticker, Art and Filter come first, then one item per entry of TOOLS, then Adjust.
        LinearLayout toolBar = findViewById(R.id.toolBar);
        addToolBarItem(toolBar, "Sticker", v -> openStickerPanel(null));
        addToolBarItem(toolBar, "Art", v -> showArtStyles());
        addToolBarItem(toolBar, "Filter", v -> showFilters());
        for (int i = 0; i < TOOLS.length; i++) {
            final int index = i;
            // The label drops the word Activity, so DoodleBrushActivity shows as DoodleBrush.
            // index is copied to a final local so each lambda opens its own tool.
            addToolBarItem(toolBar, TOOLS[i].replace("Activity", ""), v -> openTool(index));
        }
        addToolBarItem(toolBar, "Adjust", v -> showAdjust());
    }

    private void addToolBarItem(LinearLayout toolBar, String label, View.OnClickListener listener) {
        TextView item = new TextView(this);
        item.setText(label);
        item.setPadding(20, 20, 20, 20);
        item.setOnClickListener(listener);
        toolBar.addView(item);
    }

    private void initLayerList() {
        // The adapter is given the project's own layer list, so reordering in the adapter works on
        // the same list that rebuildCanvas reads.
        layerListAdapter = new LayerListAdapter(project);
        rvLayers.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvLayers.setAdapter(layerListAdapter);
        layerListAdapter.setLayers(project.layers);
        layerListAdapter.setOnLayerListener(new LayerListAdapter.OnLayerListener() {
            @Override
            public void onLayerSelected(Layer layer) {
                selectLayerById(layer.id);
            }

            @Override
            public void onSelectionChanged(List<Layer> selectedLayers) {
            }

            @Override
            public void onShowMenu(Layer layer, @NonNull int[] position) {
                // Only the vertical coordinate of the item is used, as the menu's top margin.
                showLayerMenu(position[1]);
            }

            @Override
            public void onLayersReordered(List<Layer> layers) {
                // After a drag the project's order has changed, so the views are recreated in the
                // new order, and the new order is one undo step.
                rebuildCanvas();
                EditRecorder.instance.recordLayers();
            }
        });
        new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                // Drags go left and right to match the horizontal list; the swipe flags are 0.
                return makeMovementFlags(ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
            }

            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder src, @NonNull RecyclerView.ViewHolder dst) {
                layerListAdapter.onItemMove(src, dst);
                return true;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
                layerListAdapter.onItemDismiss(viewHolder);
            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                super.onSelectedChanged(viewHolder, actionState);
                if (viewHolder != null && actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                    layerListAdapter.onDragStart(viewHolder);
                }
            }

            @Override
            public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                layerListAdapter.onDragEnd(viewHolder);
            }
        }).attachToRecyclerView(rvLayers);
    }

    //=========================
    // Layers
    //=========================

    private LayerView findLayerView(long layerId) {
        // Looks through the canvas children for the LayerView whose layer has the id. Returns null
        // when no view shows that layer.
        for (int i = 0; i < canvasView.getChildCount(); i++) {
            View child = canvasView.getChildAt(i);
            if (child instanceof LayerView && ((LayerView) child).getLayer() != null && ((LayerView) child).getLayer().id == layerId) {
                return (LayerView) child;
            }
        }
        return null;
    }

    /** Puts every layer's view on the canvas again, in the project's order, keeping the selection. */
    private void rebuildCanvas() {
        // The selection is remembered by layer id, because the views are about to be replaced. -1
        // stands for no selection.
        long selectedId = layerView != null && layerView.getLayer() != null ? layerView.getLayer().id : -1;
        // layerView is cleared together with the views, so it never points at a view that is no
        // longer on the canvas.
        canvasView.removeAllViews();
        layerView = null;
        for (Layer layer : project.layers) {
            bindLayer(layer, canvasSize.width, canvasSize.height, this::pickReplaceImage, false);
        }
        // If the selected layer still exists it stays selected. Otherwise the last layer in the
        // list, drawn on top, is selected.
        if (project.getLayerById(selectedId) != null) {
            selectLayerById(selectedId);
        } else if (!project.layers.isEmpty()) {
            selectLayerById(project.layers.get(project.layers.size() - 1).id);
        }
        layerListAdapter.setLayers(project.layers);
    }

    /** Lays the layer out on the canvas, making its view if it has none, and loads its image. */
    public void bindLayer(Layer layer, float width, float height, ResultCallback<Layer> plusCallback, boolean select) {
        // An existing view is reused, so repeated binds of a layer only refresh it.
        LayerView view = findLayerView(layer.id);
        if (view == null) {
            view = new LayerView(this);
            // The new view goes at the layer's index in the project, limited to the current child
            // count. A layer missing from project.layers (index -1) is appended on top.
            int index = Math.min(project.layers.indexOf(layer), canvasView.getChildCount());
            canvasView.addView(view, index < 0 ? canvasView.getChildCount() : index, new FrameLayout.LayoutParams(0, 0));
            view.setOperationListener(operationListener);
            view.setTouchCallback(touchCallback);
            view.setContentView(new ImageView(this));
        }
        ImageView content = (ImageView) view.getContentView();
        content.setScaleType(ImageView.ScaleType.FIT_XY);
        // The picture is decoded from the layer's file on every bind, so anything written to that
        // file shows up after the next bind.
        content.setImageBitmap(BitmapFactory.decodeFile(layer.getImagePath(project.id)));
        content.setVisibility(layer.isHide ? View.INVISIBLE : View.VISIBLE);
        view.bindLayer(layer, width, height);
        view.setHide(layer.isHide);
        view.setShowReplacePlus(plusCallback);
        // The border and icons are shown only when this view is the selected one.
        view.setShowBorderAndIcon(view == layerView);
        if (select) {
            selectLayerById(layer.id);
        }
    }

    /** Places a layer just added to the project: centred on the canvas, at most the canvas's size. */
    public void placeLayer(Layer layer, float width, float height, ResultCallback<Layer> plusCallback, boolean select) {
        // Sets the layer's rect to its own size fitted into the canvas size and centred, then
        // binds it. The list is refreshed so the new layer appears in it.
        layer.init(LayoutRects.fitSizeCentered(width, height, layer.width, layer.height));
        bindLayer(layer, width, height, plusCallback, select);
        layerListAdapter.notifyDataSetChanged();
    }

    /**
     * An id with no view leaves the selection unchanged. Otherwise only the chosen view shows its
     * border and icons, and the list marks its layer.
     */
    public void selectLayerById(long layerId) {
        LayerView view = findLayerView(layerId);
        if (view == null) {
            return;
        }
        layerView = view;
        for (int i = 0; i < canvasView.getChildCount(); i++) {
            View child = canvasView.getChildAt(i);
            if (child instanceof LayerView) {
                ((LayerView) child).setShowBorderAndIcon(child == view);
            }
        }
        layerListAdapter.setCurrentLayer(view.getLayer());
    }

    /**
     * Puts the image into the layer's file, ending an art or filter panel open on it; with record
     * set the change is one undo step.
     */
    public void addImageLayer(Layer layer, String path, boolean record) {
        // The file is copied only when the path is not already the layer's own file. Tools and
        // panels that render in place pass the layer's path.
        if (!path.equals(layer.getImagePath(project.id))) {
            copyFile(path, layer.getImagePath(project.id));
        }
        // New pixels end an open art or filter panel on this layer: both states are cleared and
        // the sliders hidden, so a later slider move cannot overwrite the new image.
        if (layer == artLayer || layer == filterLayer) {
            artLayer = filterLayer = null;
            intensitySeekBar.setVisibility(View.GONE);
            scaleSeekBar.setVisibility(View.GONE);
        }
        bindLayer(layer, canvasSize.width, canvasSize.height, this::pickReplaceImage, false);
        layerListAdapter.notifyDataSetChanged();
        if (record) {
            // The step is recorded after the view was rebound, so it captures the new state.
            EditRecorder.instance.addImageStep(findLayerView(layer.id), layer, null, null);
        }
    }

    /** The same, with the image fitted into the layer's box the way the feature layer asks (aspect fit or fill). */
    public void addImageLayerWithFeature(FeatureLayer featureLayer, Layer layer, String path, boolean record) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if ((featureLayer.aspectFit || featureLayer.aspectFill) && options.outWidth > 0 && options.outHeight > 0) {
            // For a 400x200 layer and a 100x100 image: fit = min(4, 2) = 2 gives 200x200 at x +
            // 100, y; fill = max(4, 2) = 4 gives 400x400 at x, y - 100. The box keeps its centre.
            float fit = Math.min((float) layer.width / options.outWidth, (float) layer.height / options.outHeight);
            float fill = Math.max((float) layer.width / options.outWidth, (float) layer.height / options.outHeight);
            float w = options.outWidth * (featureLayer.aspectFit ? fit : fill), h = options.outHeight * (featureLayer.aspectFit ? fit : fill);
            layer.init(new LayoutRects.FloatRect(layer.x + (layer.width - w) / 2f, layer.y + (layer.height - h) / 2f, w, h));
        }
        addImageLayer(layer, path, record);
    }

    private void deleteLayer(Layer layer) {
        // The layer is taken out of the project list before its view is looked up, so the
        // selection fallback below cannot pick it.
        project.layers.remove(layer);
        LayerView view = findLayerView(layer.id);
        if (view != null) {
            canvasView.removeView(view);
        }
        // Removing the selected layer, or a layer without a view while nothing is selected, moves
        // the selection to the top layer if one is left.
        if (view == layerView) {
            layerView = null;
            if (!project.layers.isEmpty()) {
                selectLayerById(project.layers.get(project.layers.size() - 1).id);
            }
        }
        layerListAdapter.setLayers(project.layers);
        EditRecorder.instance.recordLayers();
    }

    private void duplicateLayer(Layer layer) {
        Layer copy = layer.duplicateLayer(Project.newId());
        // The copy is shifted 30 canvas pixels right and down so it does not hide the original
        // exactly.
        copy.x += 30;
        copy.y += 30;
        // The copy goes directly above the original in the stacking order and is selected by
        // bindLayer.
        project.layers.add(project.layers.indexOf(layer) + 1, copy);
        bindLayer(copy, canvasSize.width, canvasSize.height, this::pickReplaceImage, true);
        layerListAdapter.setLayers(project.layers);
        EditRecorder.instance.recordLayers();
    }

    private void pickReplaceImage(Layer layer) {
        // The layer is remembered here because the picked image only arrives later, in
        // onActivityResult.
        replacingLayer = layer;
        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_REPLACE);
    }

    void showLayerMenu(int topMargin) {
        if (layerView == null) {
            return;
        }
        // Touching a row of the dialog selects the layer at that position of project.layers.
        // Positions past the end are ignored.
        new ShowLayersDialog(this, layerView, rvLayers, topMargin, new ShowLayersDialog.OnLayerActionListener() {
            @Override
            public void onLayerTouched(int offsetY, int position) {
                if (position < project.layers.size()) {
                    selectLayerById(project.layers.get(position).id);
                }
            }

            @Override
            public void onMenuAction(int actionId) {
                onLayerMenuAction(actionId);
            }
        }).show();
    }

    /** 0 duplicate, 1 replace, 2 merge, 3 delete, 4 lock, 5 edit, 6 hide. */
    void onLayerMenuAction(int actionId) {
        if (layerView == null || layerView.getLayer() == null) {
            return;
        }
        Layer layer = layerView.getLayer();
        switch (actionId) {
            case 0:
                duplicateLayer(layer);
                break;
            case 1:
                pickReplaceImage(layer);
                break;
            case 2:
                layerListAdapter.setMultiSelectMode(true);
                findViewById(R.id.btnMerge).setVisibility(View.VISIBLE);
                break;
            case 3:
                deleteLayer(layer);
                break;
            case 4:
                // The lock is a view state only and is not recorded for undo.
                layerView.setLock(!layerView.isLocked());
                break;
            case 5:
                // The last entry of TOOLS is the text tool.
                openTool(TOOLS.length - 1);
                break;
            case 6:
                // Hiding toggles the flag, rebinds the view so its content is shown or made
                // invisible, and records one undo step.
                layer.isHide = !layer.isHide;
                bindLayer(layer, canvasSize.width, canvasSize.height, this::pickReplaceImage, false);
                layerListAdapter.notifyDataSetChanged();
                EditRecorder.instance.record(layerView);
                break;
        }
    }

    private final LayerView.OperationListener operationListener = new LayerView.OperationListenerAdapter() {
        @Override
        public void onDeleteClick(LayerView view) {
            deleteLayer(view.getLayer());
        }

        @Override
        public void onEditClick(LayerView view) {
            // The edit icon opens the text tool for a text layer. For any other layer it flips the
            // layer horizontally as one undo step.
            if (view.getLayer() instanceof TextLayer) {
                openTool(TOOLS.length - 1);
            } else {
                view.setHFlip(!view.getLayer().isHFlip);
                EditRecorder.instance.record(view);
            }
        }

        @Override
        public void onTap(LayerView view, float downRawX, float downRawY) {
            selectLayerById(view.getLayer().id);
        }
    };

    private final LayerView.TouchCallback touchCallback = new LayerView.TouchCallback() {
        @Override
        public void onTransform(Layer layer, boolean snappedX, boolean snappedY) {
        }

        @Override
        public void onTouchUp(Layer layer) {
            // Every finished gesture on a layer becomes one undo step.
            EditRecorder.instance.record(findLayerView(layer.id));
        }

        @Override
        public void onLayerChanged(Layer layer) {
        }

        @Override
        public void onTouchEnd(Layer layer) {
        }

        @Override
        public void onPointerUp(Layer layer) {
        }
    };

    //=========================
    // Stickers
    //=========================

    /** Shows the sticker panel over the editor, at the group of the category when one is given. */
    void openStickerPanel(String category) {
        // The panel is created once and kept; later calls only attach it again and select the
        // group.
        if (stickerLayout == null) {
            stickerLayout = StickerEditLayout.create(this, findViewById(R.id.rootView));
            // Done only detaches the panel; the stickers already added stay on the canvas.
            stickerLayout.ivDone.setOnClickListener(v -> stickerLayout.detach());
            stickerLayout.ivStore.setOnClickListener(v -> startActivityForResult(new Intent(this, StickerStoreActivity.class), REQUEST_STICKER_STORE));
            stickerLayout.listener = new StickerEditLayout.StickerActionListener() {
                @Override
                public void onStickerPicked(StickerItem item) {
                    // A sticker that BillingStickerManager does not allow opens the purchase
                    // screen and is not added.
                    if (!BillingStickerManager.getInstance().isItemAllowed(item)) {
                        VipActivity.open(EditActivity.this, false);
                        return;
                    }
                    ThreadUtils.runBackground(() -> {
                        // A sticker bundled in assets is copied out; one that is not comes with its group's zip.
                        if (new File(item.getImagePath()).exists()
                                || StickerHelper.instance.getItemDownloadState(item) == 1 && StickerHelper.instance.downloadItem(item)) {
                            ThreadUtils.runOnUiThread(() -> addSticker(item));
                            return;
                        }
                        // When the single item cannot be used, its whole group is downloaded. The
                        // sticker is added only on success, and on the UI thread.
                        StickerHelper.instance.downloadGroup(item.group, new StickerHelper.DownloadCallback() {
                            @Override
                            public void onFinished(boolean success) {
                                ThreadUtils.runOnUiThread(() -> {
                                    if (success) {
                                        addSticker(item);
                                    } else {
                                        ToastUtil.showToast(R.string.Network_error_Please_try_again);
                                    }
                                });
                            }

                            @Override
                            public void onProgress(int index, int total, float p) {
                            }
                        });
                    });
                }

                @Override
                public void onFirstSlotClick() {
                    // Both the first and the third slot let the user pick an image from the device
                    // as a custom sticker.
                    startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_CUSTOM_STICKER);
                }

                @Override
                public void onThirdSlotClick() {
                    onFirstSlotClick();
                }
            };
        }
        stickerLayout.attachToParent();
        if (category != null) {
            ThreadUtils.runDelayed(() -> stickerLayout.selectGroupByCategory(category), 100);
        }
    }

    /** Adds the sticker as a new layer, fitted and then halved on the canvas, and keeps it in the history list. */
    void addSticker(StickerItem item) {
        // A sticker whose file is missing is ignored, so no layer without an image is created.
        if (!new File(item.getImagePath()).exists()) {
            return;
        }
        // The project's new image layer is placed centred and selected. The sticker's name and
        // scale type are stored on the layer.
        ImageLayer layer = project.addImageLayer(item.getImagePath());
        layer.stickerName = item.name;
        layer.stickerScaleType = 1;
        placeLayer(layer, canvasSize.width, canvasSize.height, this::pickReplaceImage, true);
        StickerHelper.instance.addHistoryItem(item);
        // The new layer list is one undo step.
        EditRecorder.instance.recordLayers();
    }

    //=========================
    // Art styles
    //=========================

    private void showArtStyles() {
        if (layerView == null || layerView.getLayer() == null) {
            return;
        }
        List<ArtStyle> styles = new ArrayList<>();
        for (ArtStyleGroup group : ConfigManager.getInstance().getArtStyleGroups()) {
            styles.addAll(group.artStyles);
        }
        String[] names = new String[styles.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = styles.get(i).displayName;
        }
        // The layer is read when an item is tapped, so the style goes to whatever layer is
        // selected at that moment.
        new AlertDialog.Builder(this).setItems(names, (d, which) -> applyArtStyle(layerView.getLayer(), styles.get(which))).show();
    }

    /**
     * Gives the layer the art style and shows its sliders: intensity mixes the picture back in,
     * abstractness goes to the style. A locked style opens the purchase screen instead.
     */
    void applyArtStyle(Layer layer, ArtStyle style) {
        // Any nonzero show state counts as not available, and the purchase screen opens instead.
        if (style.getShowState() != 0) {
            VipActivity.open(this, false);
            return;
        }
        // The layer's current picture becomes the base that every later render of this style
        // starts from.
        artSource = BitmapFactory.decodeFile(layer.getImagePath(project.id));
        if (artSource == null) {
            return;
        }
        EffectContext options = new EffectContext();
        // The preset works at the picture's own size, for input and output alike.
        options.width = options.outputWidth = artSource.getWidth();
        options.height = options.outputHeight = artSource.getHeight();
        artPreset = StyleFactory.createPreset(style.name, this, options);
        if (artPreset == null) {
            return;
        }
        // Only outline and abstractness are taken from the preset's defaults into the parameter
        // set that the abstractness slider changes.
        app.filter.ParamSet defaults = artPreset.getDefaultParams();
        ParamSet params = new ParamSet();
        params.put("outline", defaults.get("outline"));
        params.put("abstractness", defaults.get("abstractness"));
        artPreset.applyParams(params);
        layer.artStyle = new ArtStyle(style);
        // Clearing filterLayer ensures that only the art panel renders on the next requestRender.
        filterLayer = null;
        artLayer = layer;
        // The flag makes requestRender run renderArt now; the render writes the layer file before
        // the step is recorded.
        layer.isChangeTexture = true;
        videoPlayer.requestRender();
        EditRecorder.instance.addImageStep(layerView, layer, null, null);
        // The intensity slider shows the inverse. An intensity of 0.25 puts the slider at 75.
        intensitySeekBar.setProgress(Math.round((1 - layer.artStyle.intensity) * 100));
        // Abstractness is shown doubled: a value of 0.5 puts the slider at 100.
        scaleSeekBar.setProgress(Math.round(params.get("abstractness") * 200));
        intensitySeekBar.setOnSeekBarChangeListener(new IntensitySeekListener(this, layer, null));
        scaleSeekBar.setOnSeekBarChangeListener(new AbstractnessSeekListener(this, layer, params, artPreset));
        intensitySeekBar.setVisibility(View.VISIBLE);
        scaleSeekBar.setVisibility(View.VISIBLE);
    }

    /** The style over the layer's picture as it was when the style was picked, mixed back by the intensity. */
    private void renderArt() {
        artLayer.isChangeTexture = false;
        // The style is always rendered from artSource, so moving a slider never applies the style
        // on top of an earlier result.
        Bitmap art = artPreset.render(artSource);
        Bitmap result = art.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        // Intensity, clamped to 0..1, is the alpha of the original drawn over the styled picture.
        // Intensity 0.4 gives alpha round(102.0) = 102, so about 40 percent of the original shows
        // through.
        paint.setAlpha(Math.round(255 * Math.max(0, Math.min(1, artLayer.artStyle.intensity))));
        new Canvas(result).drawBitmap(artSource, null, new RectF(0, 0, result.getWidth(), result.getHeight()), paint);
        // The result is written to the layer's file and shown at once, without a rebind.
        saveBitmap(result, artLayer.getImagePath(project.id));
        LayerView view = findLayerView(artLayer.id);
        if (view != null) {
            ((ImageView) view.getContentView()).setImageBitmap(result);
        }
        intensitySeekBar.setEnabled(true);
        scaleSeekBar.setEnabled(true);
    }

    //=========================
    // Filters
    //=========================

    private void showFilters() {
        if (layerView == null || layerView.getLayer() == null) {
            return;
        }
        List<Filter> filters = new ArrayList<>();
        for (FilterGroup group : ConfigManager.getInstance().getFilterGroups()) {
            filters.addAll(group.filters);
        }
        String[] names = new String[filters.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = filters.get(i).tag;
        }
        // As in the art panel, the filter goes to the layer that is selected when the item is
        // tapped.
        new AlertDialog.Builder(this).setItems(names, (d, which) -> applyFilter(layerView.getLayer(), filters.get(which))).show();
    }

    /**
     * Draws the filter's lookup table over the selected layer at its percent (over the picture as it
     * was before the first filter picked on it); the slider sets the percent. Normal (Filter.original,
     * no lookup table) puts that picture back.
     */
    void applyFilter(Layer layer, Filter filter) {
        if (filter.getShowState() != 0) {
            VipActivity.open(this, false);
            return;
        }
        // Normal writes back the picture saved before the first filter, but only when the filter
        // panel is open on this same layer. Otherwise it does nothing.
        if (filter.id == Filter.original.id) {
            if (filterLayer == layer && filterSource != null) {
                saveBitmap(filterSource, layer.getImagePath(project.id));
                addImageLayer(layer, layer.getImagePath(project.id), true);
            }
            return;
        }
        // The base picture is decoded again only for a new layer or when there is none. Choosing
        // another filter on the same layer therefore starts from the unfiltered picture.
        if (filterLayer != layer || filterSource == null) {
            filterSource = BitmapFactory.decodeFile(layer.getImagePath(project.id));
        }
        // A downloaded lookup table file is used first; otherwise it is read from the app's
        // assets. Any read error leaves filterLut null, and nothing is applied.
        try (InputStream in = new File(filter.getImagePath()).exists() ? new FileInputStream(filter.getImagePath()) : getAssets().open(filter.getImageAsset())) {
            filterLut = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            filterLut = null;
        }
        if (filterSource == null || filterLut == null) {
            return;
        }
        filterConfig = new FilterOpConfig("LUT", filter.tag, filter.lutImage, false, filter.lutPercent, filter.lutGrain);
        FilterEffect effect = new FilterEffect(filterLut);
        effect.setPercent(filterConfig.percent);
        // Clearing artLayer ensures that only the filter panel renders on the next requestRender.
        artLayer = null;
        filterLayer = layer;
        layer.isChangeTexture = true;
        videoPlayer.requestRender();
        EditRecorder.instance.addFilterStep(layerView);
        // Percent and process are shown as slider values out of 100; a percent of 0.8 puts the
        // intensity slider at 80.
        intensitySeekBar.setProgress(Math.round(filterConfig.percent * 100));
        intensitySeekBar.setOnSeekBarChangeListener(new PercentSeekListener(this, layer, filterConfig, effect));
        scaleSeekBar.setProgress(Math.round(filterConfig.process * 100));
        scaleSeekBar.setOnSeekBarChangeListener(new ProcessSeekListener(this, layer, filterConfig, effect));
        intensitySeekBar.setVisibility(View.VISIBLE);
        scaleSeekBar.setVisibility(View.VISIBLE);
    }

    /**
     * The lookup table over the layer's picture as it was when the filter was picked, mixed by the
     * percent, with the process's grain added (the noise FilterEffect's shader adds).
     */
    private void renderLut() {
        filterLayer.isChangeTexture = false;
        // The lookup table is always applied to filterSource, so a new percent or process value
        // re-renders from the unfiltered picture.
        Bitmap result = LutFilter.applyLut(filterSource, filterLut).copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        // The original is drawn over the filtered picture at alpha 255 × (1 - percent), so percent
        // 1 shows only the filter and 0 only the original.
        paint.setAlpha(Math.round(255 * (1 - Math.max(0, Math.min(1, filterConfig.percent)))));
        new Canvas(result).drawBitmap(filterSource, 0, 0, paint);
        // Grain is added only when process is above 0.
        if (filterConfig.process > 0) {
            int w = result.getWidth(), h = result.getHeight();
            int[] pixels = new int[w * h];
            result.getPixels(pixels, 0, w, 0, 0, w, h);
            for (int i = 0; i < pixels.length; i++) {
                // The fractional part of v is a value in 0..1 that depends only on the pixel's
                // column and row, so the same grain comes back on every render.
                double v = Math.sin((i % w) / (double) w * 12.9898 + (i / w) / (double) h * 78.233) * 43758.5453;
                // d = (fraction - 0.5) × process × 0.2 × 255. With process 1 it lies between about
                // -26 and +26; with process 0.5, between about -13 and +13.
                int d = (int) Math.round(((v - Math.floor(v)) - 0.5) * filterConfig.process * 0.2 * 255);
                int c = pixels[i];
                // Alpha is kept, and the same d is added to red, green and blue, each clamped to
                // 0..255.
                pixels[i] = (c & 0xff000000) | clamp(((c >> 16) & 0xff) + d) << 16 | clamp(((c >> 8) & 0xff) + d) << 8 | clamp((c & 0xff) + d);
            }
            result.setPixels(pixels, 0, w, 0, 0, w, h);
        }
        saveBitmap(result, filterLayer.getImagePath(project.id));
        LayerView view = findLayerView(filterLayer.id);
        if (view != null) {
            ((ImageView) view.getContentView()).setImageBitmap(result);
        }
    }

    private static int clamp(int value) {
        // Keeps a colour channel in 0..255: 250 + 20 becomes 255, and 10 - 26 becomes 0.
        return Math.max(0, Math.min(255, value));
    }

    //=========================
    // Adjust
    //=========================

    /**
     * The adjust panel over the selected layer: a slider per Adjust field; each release redraws the
     * layer's picture as it was when the panel opened through BitmapUtil.renderAdjust, one undo step.
     */
    void showAdjust() {
        Layer layer = layerView == null ? null : layerView.getLayer();
        // The picture is decoded once, when the panel opens, and every release renders from it, so
        // adjustments do not stack.
        Bitmap source = layer == null ? null : BitmapFactory.decodeFile(layer.getImagePath(project.id));
        if (source == null) {
            return;
        }
        Adjust adjust = new Adjust();
        // The panel layout's first child holds the sliders; the dialog shows its parent.
        ViewGroup sliders = (ViewGroup) ((ViewGroup) getLayoutInflater().inflate(R.layout.panel_adjust, null)).getChildAt(0);
        for (int i = 0; i < sliders.getChildCount(); i++) {
            if (!(sliders.getChildAt(i) instanceof SeekBar)) {
                continue;
            }
            SeekBar seekBar = (SeekBar) sliders.getChildAt(i);
            java.lang.reflect.Field field;
            try {
                // Each slider's tag is the name of a public int field of Adjust. A slider without
                // a tag, or with a name that is not such a field, is skipped and keeps no
                // listener.
                field = Adjust.class.getField((String) seekBar.getTag());
                seekBar.setProgress(field.getInt(adjust));
            } catch (Exception e) {
                continue;
            }
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    try {
                        // Only the field changes while dragging; rendering waits for the release.
                        field.setInt(adjust, progress);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    Bitmap result = BitmapUtil.renderAdjust(source, adjust);
                    saveBitmap(result, layer.getImagePath(project.id));
                    result.recycle();
                    // The rendered file is already the layer's own file, so addImageLayer copies
                    // nothing and only rebinds and records.
                    addImageLayer(layer, layer.getImagePath(project.id), true);
                }
            });
        }
        new AlertDialog.Builder(this).setView((View) sliders.getParent()).show();
    }

    //=========================
    // Aging
    //=========================

    /**
     * Finds the faces in the selected layer's picture (closing the toolbox preview); with faces, lists
     * the aging items and puts a picked one on every face, recorded on AgingManager's stacks.
     */
    void startAging() {
        Layer layer = layerView == null ? null : layerView.getLayer();
        // The picture is decoded once; every apply and revert renders from it, so each aging
        // result replaces the one before.
        Bitmap source = layer == null ? null : BitmapFactory.decodeFile(layer.getImagePath(project.id));
        if (source == null) {
            return;
        }
        AgingManager manager = AgingManager.getInstance();
        // The detection result is handled on the UI thread because it shows toasts and dialogs.
        FaceDetector.instance.detectFaceInfo(source, (success, code, faces, scale) -> ThreadUtils.runOnUiThread(() -> {
            if (manager.callback != null) {
                manager.callback.onCallback();
            }
            if (!success || faces == null || faces.isEmpty()) {
                ToastUtil.showRes(R.string.face_failed);
                return;
            }
            // The manager's earlier faces and actions are cleared before the new faces are set,
            // with the picture's size for the points.
            manager.clear();
            manager.setFaceInfos(faces, source.getWidth(), source.getHeight());
            manager.listener = new AgingManager.AgingActionListener() {
                // Undo through AgingManager renders the item the action replaced, and redo renders
                // the action's own item. A null previous item shows the picture without aging.
                @Override
                public void apply(AgingAction action) {
                    renderAging(layer, source, action.filter);
                }

                @Override
                public void revert(AgingAction action) {
                    renderAging(layer, source, action.prevFilter);
                }
            };
            List<AgingItem> items = manager.getAgingItems();
            String[] names = new String[items.size()];
            for (int i = 0; i < names.length; i++) {
                names[i] = items.get(i).name;
            }
            new AlertDialog.Builder(this).setItems(names, (d, which) -> {
                // The action is recorded with the item shown so far as the previous one before
                // agingItem moves on, so a revert can bring that item back.
                manager.recordAction(agingItem, items.get(which), 0, 0, 1, 0);
                agingItem = items.get(which);
                renderAging(layer, source, agingItem);
            }).show();
        }));
    }

    /** The item's texture on every face: the box of its vertices fitted onto the box of the face's points, laid over in overlay mode. */
    private void renderAging(Layer layer, Bitmap source, AgingItem item) {
        Bitmap result = source.copy(Bitmap.Config.ARGB_8888, true);
        Bitmap texture = item == null ? null : AgingManager.getInstance().getTexture(item);
        if (texture != null) {
            PointF[] vertices = AgingManager.getInstance().loadVertices(item);
            PointF[] face = AgingManager.getInstance().getFacePoints();
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            // OVERLAY combines the texture with the face pixels under it instead of covering them.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.OVERLAY));
            // The face points hold one group of vertices.length points per face. With 4 vertices
            // and 12 points, faces start at 0, 4 and 8; a shorter trailing group is ignored.
            for (int i = 0; vertices.length > 0 && i + vertices.length <= face.length; i += vertices.length) {
                Matrix matrix = new Matrix();
                // FILL stretches the vertex box onto the face box on both axes, without keeping
                // its aspect.
                matrix.setRectToRect(bounds(vertices, 0, vertices.length, texture.getWidth(), texture.getHeight()),
                        bounds(face, i, vertices.length, result.getWidth(), result.getHeight()), Matrix.ScaleToFit.FILL);
                new Canvas(result).drawBitmap(texture, matrix, paint);
            }
        }
        saveBitmap(result, layer.getImagePath(project.id));
        LayerView view = findLayerView(layer.id);
        if (view != null) {
            ((ImageView) view.getContentView()).setImageBitmap(result);
        }
    }

    /** The box around count normalized points from start, in pixels of a width x height picture. */
    private static RectF bounds(PointF[] points, int start, int count, int width, int height) {
        // The box starts at the first point and grows by union with each further point.
        RectF box = new RectF(points[start].x, points[start].y, points[start].x, points[start].y);
        for (int i = start; i < start + count; i++) {
            box.union(points[i].x, points[i].y);
        }
        // Points are fractions of the picture size: a box from (0.2, 0.3) to (0.6, 0.7) in a
        // 1000x800 picture becomes (200, 240) to (600, 560).
        return new RectF(box.left * width, box.top * height, box.right * width, box.bottom * height);
    }

    //=========================
    // Double exposure
    //=========================

    /** The double exposure presets (the original first); a picked preset is blended over the selected layer. */
    void showExposures() {
        if (layerView == null || layerView.getLayer() == null) {
            return;
        }
        List<Exposure> exposures = new ArrayList<>();
        // The original comes first so it is the first item of the list.
        exposures.add(Exposure.original);
        exposures.addAll(ConfigManager.getInstance().getExposures());
        RecyclerView rvExposures = new RecyclerView(this);
        rvExposures.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        ExposureAdapter adapter = new ExposureAdapter();
        adapter.setExposures(exposures);
        adapter.setListener(new ExposureAdapter.ExposureSelectListener() {
            @Override
            public void onExposureSelected(Exposure exposure) {
                applyExposure(layerView.getLayer(), exposure);
            }

            @Override
            public void onExposureReselected(Exposure exposure) {
            }
        });
        rvExposures.setAdapter(adapter);
        new AlertDialog.Builder(this).setView(rvExposures).show();
    }

    /**
     * Draws each image of the preset over the layer's picture as it was when the panel opened, in the
     * blend mode the step names, at the step's percent of the preset's progress. A locked preset opens
     * the purchase screen instead.
     */
    void applyExposure(Layer layer, Exposure exposure) {
        if (exposure.getShowState() != 0) {
            VipActivity.open(this, false);
            return;
        }
        // The source is taken again only when the layer changes, so picking another preset on the
        // same layer starts from the same picture.
        if (exposureLayer != layer) {
            exposureLayer = layer;
            exposureSource = BitmapFactory.decodeFile(layer.getImagePath(project.id));
        }
        if (exposureSource == null) {
            return;
        }
        // Every preset is drawn onto a fresh copy of the source, so presets never stack.
        Bitmap result = exposureSource.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        for (ExposureFilter step : exposure.getFilters() == null ? new ArrayList<ExposureFilter>() : exposure.getFilters()) {
            Bitmap image = BitmapFactory.decodeFile(exposure.getFileDir() + step.image);
            if (image == null) {
                continue;
            }
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            // The step's percent times the preset's progress, clamped to 0..1, is the alpha. 0.8 ×
            // 0.5 = 0.4 gives alpha 102.
            paint.setAlpha(Math.round(255 * Math.max(0, Math.min(1, step.percent * exposure.progress))));
            try {
                // The step name is read as a PorterDuff mode name in upper case, such as screen
                // giving SCREEN. A name that is not a mode falls back to SCREEN.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.valueOf(step.name.toUpperCase(Locale.ROOT))));
            } catch (Exception e) {
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
            }
            // Each step image is stretched over the whole picture.
            canvas.drawBitmap(image, null, new RectF(0, 0, result.getWidth(), result.getHeight()), paint);
        }
        saveBitmap(result, layer.getImagePath(project.id));
        LayerView view = findLayerView(layer.id);
        if (view != null) {
            ((ImageView) view.getContentView()).setImageBitmap(result);
        }
        // Each pick is one undo step.
        EditRecorder.instance.addImageStep(view, layer, null, null);
    }

    //=========================
    // Undo / redo
    //=========================

    private void undo() {
        // EditRecorder reports false when there is nothing to undo, and a toast says so.
        if (!EditRecorder.instance.undo()) {
            ToastUtil.showToast(R.string.No_more_undos);
        }
    }

    private void redo() {
        if (!EditRecorder.instance.redo()) {
            ToastUtil.showToast(R.string.No_more_redos);
        }
    }

    @Override
    public void apply(HistoryItem item, boolean undo) {
        // A layer-list step replaces the whole list with EditRecorder.copy of each stored layer,
        // not with the stored objects, and rebuilds the canvas.
        if (item instanceof EditRecorder.LayersItem) {
            EditRecorder.LayersItem layersItem = (EditRecorder.LayersItem) item;
            project.layers.clear();
            for (Layer layer : undo ? layersItem.before : layersItem.after) {
                project.layers.add(EditRecorder.copy(layer));
            }
            rebuildCanvas();
            return;
        }
        // A step for a layer that no longer exists is ignored.
        Layer layer = project.getLayerById(item.layerId);
        if (layer == null) {
            return;
        }
        Layer state = null;
        // Undo takes the state from before the step, redo the one from after.
        if (item instanceof LayerHistoryItem) {
            state = undo ? ((LayerHistoryItem) item).beforeLayer : ((LayerHistoryItem) item).afterLayer;
        } else if (item instanceof OperateHistoryItem) {
            state = undo ? ((OperateHistoryItem) item).beforeLayer : ((OperateHistoryItem) item).afterLayer;
            // Operation steps also put back the layer's image file, which the bindLayer below then
            // loads.
            EditRecorder.restoreImage((OperateHistoryItem) item, undo, layer.getImagePath(project.id));
        }
        // A text state goes to a text layer through copyFromTextLayer; any other state through
        // copyFromLayer.
        if (state instanceof TextLayer && layer instanceof TextLayer) {
            ((TextLayer) layer).copyFromTextLayer((TextLayer) state, false);
        } else if (state != null) {
            layer.copyFromLayer(state, false);
        }
        LayerView view = findLayerView(layer.id);
        // The view's scale is set back to 1 before bindLayer lays it out again from the restored
        // layer.
        if (view != null) {
            view.setScaleX(1);
            view.setScaleY(1);
        }
        bindLayer(layer, canvasSize.width, canvasSize.height, this::pickReplaceImage, false);
        layerListAdapter.notifyDataSetChanged();
    }

    //=========================
    // Tools
    //=========================

    /** Starts a tool screen with the extras the tools read; a tool before FIRST_ADD_TOOL works on the selected layer. */
    void openTool(int index) {
        Layer layer = layerView == null ? null : layerView.getLayer();
        // Tools before FIRST_ADD_TOOL need a selected layer; without one nothing opens.
        if (layer == null && index < FIRST_ADD_TOOL) {
            return;
        }
        // The project and its composed image are saved first, so the tool reads the current state.
        saveProject();
        // The class is found by name in this class's package. The tool's index is the request
        // code, which onActivityResult maps back to TOOLS.
        Intent intent = new Intent().setClassName(this, getClass().getPackage().getName() + "." + TOOLS[index]);
        intent.putExtra("projectId", project.id);
        intent.putExtra("projectImagePath", project.getImagePath());
        intent.putExtra("interactiveId", getIntent().getIntExtra("interactiveId", 0));
        intent.putExtra("stepIdx", tutorialDialog == null ? 0 : tutorialDialog.getStepIndex());
        // -1 means the tool gets no layer, and this is what the add tools see unless a text layer
        // is being edited.
        intent.putExtra("layerId", -1L);
        TextUndoManager.instance.currentLayer = null;
        // Layer extras go to the editing tools, and to the text tool when the selected layer is
        // text.
        if (layer != null && (index < FIRST_ADD_TOOL || layer instanceof TextLayer && index == TOOLS.length - 1)) {
            String path = layer.getImagePath(project.id);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            intent.putExtra("imagePath", path);
            intent.putExtra("backImagePath", path);
            intent.putExtra("layerId", layer.id);
            intent.putExtra("layerIndex", project.layers.indexOf(layer));
            // The layer's box is given in the tool's view coordinates when the tool has its own
            // canvas box, otherwise in canvas pixels.
            intent.putExtra("rect", mapBox(new LayoutRects.FloatRect(layer.x, layer.y, layer.width, layer.height), toolCanvasBox(index), true));
            intent.putExtra("rotation", layer.rotation);
            intent.putExtra("imageWidth", options.outWidth);
            intent.putExtra("imageHeight", options.outHeight);
            // True only when an add tool edits the selected layer, which here is the text tool on
            // a text layer.
            intent.putExtra("isModify", index >= FIRST_ADD_TOOL);
            if (layer instanceof TextLayer && index == TOOLS.length - 1) {
                // Set only when a text layer is edited. It was cleared above, so onActivityResult
                // finds a layer here only in that case.
                TextUndoManager.instance.currentLayer = (TextLayer) layer;
                intent.putExtra("text", ((TextLayer) layer).text);
                intent.putExtra("gravity", ((TextLayer) layer).gravity);
            }
        }
        if (TOOLS[index].equals("CutoutEraserActivity")) {
            // The cutout eraser gets the selected layer's picture before it starts. The layer is
            // set here because the tool's index, 7, is below FIRST_ADD_TOOL.
            CutoutEraserHelper.instance.init(BitmapFactory.decodeFile(layer.getImagePath(project.id)));
        }
        startActivityForResult(intent, index);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without data are ignored for every request.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_REPLACE) {
            replaceImage(data.getData());
            return;
        }
        if (requestCode == REQUEST_CUSTOM_STICKER) {
            // A custom sticker is copied under a name made from the current time. It is added to
            // the custom list and placed on the canvas only if the copy worked.
            StickerItem item = new StickerItem(System.currentTimeMillis() + ".png");
            if (copyUri(data.getData(), item.getImagePath())) {
                StickerHelper.instance.addCustomItem(item);
                stickerLayout.refreshCustomStickers();
                addSticker(item);
            }
            return;
        }
        if (requestCode == REQUEST_STICKER_STORE) {
            // The store answers with a group name, and the sticker panel opens at that group.
            openStickerPanel(data.getStringExtra("stickerGroupName"));
            return;
        }
        String path = data.getStringExtra("imagePath");
        // Only tool results are left. Without an existing image file nothing changes.
        if (requestCode >= TOOLS.length || path == null || !new File(path).exists()) {
            return;
        }
        // resultRect is used if present, otherwise rect. Either is mapped from the tool's view
        // back to canvas pixels.
        LayoutRects.FloatRect rect = mapBox((LayoutRects.FloatRect) data.getSerializableExtra(data.hasExtra("resultRect") ? "resultRect" : "rect"), toolCanvasBox(requestCode), false);
        Layer layer = layerView == null ? null : layerView.getLayer();
        // A text result is recognised by the layer openTool stored for the text tool.
        TextLayer text = requestCode == TOOLS.length - 1 ? TextUndoManager.instance.currentLayer : null;
        // A new layer is made when nothing is selected, or when an add tool or the frame tool
        // returns without isModify. Otherwise the result goes into the selected layer.
        if (layer == null || (requestCode >= FIRST_ADD_TOOL || TOOLS[requestCode].equals("FrameActivity")) && !data.getBooleanExtra("isModify", false)) {
            Layer newLayer = text != null ? addTextLayer(text, path) : project.addImageLayer(path);
            if (rect != null) {
                // A returned rect places the new layer exactly, with its rotation; without one the
                // layer is centred by placeLayer.
                newLayer.init(rect);
                newLayer.rotation = data.getFloatExtra("rotation", 0);
                bindLayer(newLayer, canvasSize.width, canvasSize.height, this::pickReplaceImage, true);
            } else {
                placeLayer(newLayer, canvasSize.width, canvasSize.height, this::pickReplaceImage, true);
            }
            layerListAdapter.setLayers(project.layers);
            EditRecorder.instance.recordLayers();
            return;
        }
        // An edited text layer takes the text tool's settings before its box and image change.
        if (text != null && layer instanceof TextLayer) {
            ((TextLayer) layer).copyFromTextLayer(text, false);
        }
        if (rect != null) {
            layer.init(rect);
        }
        // A rotation extra replaces the layer's rotation; without one the rotation stays.
        layer.rotation = data.getFloatExtra("rotation", layer.rotation);
        // A positive outline means the returned image has that many extra pixels on each side, so
        // the layer box grows to match.
        int outline = data.getIntExtra("outline", 0);
        if (outline > 0) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            // With outline 10, layer width 200 and image width 220: grow = 10 × 200 / max(1, 200)
            // = 10. The box gets 10 canvas pixels more on every side. max(1, …) keeps the division
            // away from zero.
            float grow = outline * (float) layer.width / Math.max(1, options.outWidth - 2 * outline);
            layer.init(new LayoutRects.FloatRect(layer.x - grow, layer.y - grow, layer.width + 2 * grow, layer.height + 2 * grow));
        }
        // A shape result without a rect is fitted into the layer's box, keeping its aspect,
        // instead of being stretched over it.
        if (rect == null && TOOLS[requestCode].equals("ShapeActivity")) {
            FeatureLayer fit = new FeatureLayer();
            fit.aspectFit = true;
            addImageLayerWithFeature(fit, layer, path, true);
            return;
        }
        addImageLayer(layer, path, true);
    }

    /**
     * Where the canvas lies in the tool screen's own view, in that view's pixels, as the tool lays
     * itself out in a window of this screen's size: Doodle, DoodleBrush and Brushes stretch it over
     * their drawing view, Eraser fits it into its container, and so does Frame, whose rects are relative
     * to the fitted box (tabContent). Null for the tools that work in canvas pixels.
     */
    private RectF toolCanvasBox(int tool) {
        String name = TOOLS[tool];
        // Only Doodle, DoodleBrush, Brushes, Eraser and Frame have a canvas box; every other tool
        // gets 0, which means canvas pixels.
        int layout = name.equals("DoodleActivity") ? R.layout.activity_doodle : name.equals("DoodleBrushActivity") ? R.layout.activity_doodle_brush
                : name.equals("BrushesActivity") ? R.layout.activity_brushes : name.equals("EraserActivity") ? R.layout.activity_eraser
                : name.equals("FrameActivity") ? R.layout.activity_frame : 0;
        int viewId = name.equals("DoodleActivity") ? R.id.doodleView : name.equals("DoodleBrushActivity") ? R.id.doodleBrushView
                : name.equals("BrushesActivity") ? R.id.brushesView : R.id.container;
        View content = findViewById(android.R.id.content);
        // Before this screen's content is laid out its size is 0, and no box can be worked out.
        if (layout == 0 || content.getWidth() == 0 || content.getHeight() == 0) {
            return null;
        }
        // The tool's layout is inflated off screen and measured at this screen's content size, to
        // find where its drawing view would be.
        View screen = getLayoutInflater().inflate(layout, (ViewGroup) content, false);
        screen.measure(View.MeasureSpec.makeMeasureSpec(content.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(content.getHeight(), View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, content.getWidth(), content.getHeight());
        View view = screen.findViewById(viewId);
        // Doodle, DoodleBrush and Brushes stretch the canvas over their whole drawing view.
        if (layout != R.layout.activity_eraser && layout != R.layout.activity_frame) {
            return new RectF(0, 0, view.getWidth(), view.getHeight());
        }
        LayoutRects.FloatRect fit = LayoutRects.fitToAspectOfSize(new LayoutRects.FloatSize(view.getWidth(), view.getHeight()), (float) canvasSize.width / canvasSize.height);
        // Frame's rects start at the fitted box itself, so its offset is 0; Eraser's box keeps the
        // offset inside its container.
        float x = layout == R.layout.activity_frame ? 0 : fit.x, y = layout == R.layout.activity_frame ? 0 : fit.y;
        return new RectF(x, y, x + fit.width, y + fit.height);
    }

    /** A box of the tool's view (its canvas at box) in canvas pixels; toTool the other way, without the box's offset, which the tool adds itself. */
    private LayoutRects.FloatRect mapBox(LayoutRects.FloatRect rect, RectF box, boolean toTool) {
        // With no rect, or with no usable box, the rect is returned unchanged, so tools without a
        // box work in canvas pixels.
        if (rect == null || box == null || box.isEmpty()) {
            return rect;
        }
        // For a 1000x1000 canvas and a 500x500 box at (0, 100), sx = sy = 2. Toward the tool,
        // (200, 200, 400, 400) becomes (100, 100, 200, 200). Back from the tool, (150, 350, 100,
        // 100) becomes (300, 500, 200, 200).
        float sx = canvasSize.width / box.width(), sy = canvasSize.height / box.height();
        if (toTool) {
            return new LayoutRects.FloatRect(rect.x / sx, rect.y / sy, rect.width / sx, rect.height / sy);
        }
        return new LayoutRects.FloatRect((rect.x - box.left) * sx, (rect.y - box.top) * sy, rect.width * sx, rect.height * sy);
    }

    /** A new text layer with the text tool's settings and its rendered image, at the image's size. */
    private TextLayer addTextLayer(TextLayer text, String path) {
        TextLayer layer = new TextLayer();
        layer.copyFromTextLayer(text, false);
        layer.id = Project.newId();
        layer.homeId = project.id;
        // The rendered text image is copied into the new layer's own file.
        copyFile(path, layer.getImagePath(project.id));
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // The layer takes the image's pixel size, and at least 1x1 when the file cannot be read.
        layer.width = Math.max(1, options.outWidth);
        layer.height = Math.max(1, options.outHeight);
        // Added at the end of the list, so it is drawn on top.
        project.layers.add(layer);
        return layer;
    }

    private void replaceImage(Uri uri) {
        if (replacingLayer == null || uri == null) {
            return;
        }
        // The picked content is copied to a temp file first; addImageLayer then copies it into the
        // layer's file.
        String path = PathManager.getInstance().getTempDir() + System.currentTimeMillis() + ".png";
        if (!copyUri(uri, path)) {
            return;
        }
        // The layer now has a real image, so its replace plus is no longer shown.
        replacingLayer.showPlus = false;
        addImageLayer(replacingLayer, path, true);
    }

    private boolean copyUri(Uri uri, String path) {
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(path)) {
            byte[] buffer = new byte[8192];
            // Copies in 8 KB blocks until read returns no more bytes. Any exception returns false,
            // and callers then add nothing.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    //=========================
    // Export
    //=========================

    /** Composes the visible layers, bottom first, onto the project image at canvas size. */
    void saveProjectImage() {
        // The composed picture becomes the project image, and the edit time is updated.
        Bitmap result = compose(project.layers);
        saveBitmap(result, project.getImagePath());
        result.recycle();
        project.editTime = System.currentTimeMillis();
    }

    /** The visible layers drawn in their places on a bitmap of the canvas size. */
    private Bitmap compose(List<Layer> layers) {
        Bitmap result = Bitmap.createBitmap(canvasSize.width, canvasSize.height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // Layers are drawn in list order, so later layers cover earlier ones. Hidden layers and
        // unreadable files are skipped.
        for (Layer layer : layers) {
            Bitmap image = layer.isHide ? null : BitmapFactory.decodeFile(layer.getImagePath(project.id));
            if (image == null) {
                continue;
            }
            // Rotation and flips use the layer box's centre as pivot, so the box stays in place; a
            // flip is a scale of -1 on that axis.
            float cx = layer.x + layer.width / 2f, cy = layer.y + layer.height / 2f;
            canvas.save();
            canvas.rotate(layer.rotation, cx, cy);
            canvas.scale(layer.isHFlip ? -1 : 1, layer.isVFlip ? -1 : 1, cx, cy);
            canvas.drawBitmap(image, null, new RectF(layer.x, layer.y, layer.x + layer.width, layer.y + layer.height), paint);
            canvas.restore();
            // Each decoded image is freed as soon as it is drawn, so at most one layer image is in
            // memory besides the result.
            image.recycle();
        }
        return result;
    }

    /** Replaces the picked layers (two or three) by one canvas-sized layer of them, where the topmost was. */
    private void mergeLayers(List<Layer> layers) {
        // Multi-select ends whether or not the merge happens; fewer than two layers merge nothing.
        layerListAdapter.setMultiSelectMode(false);
        findViewById(R.id.btnMerge).setVisibility(View.GONE);
        if (layers.size() < 2) {
            return;
        }
        ImageLayer merged = new ImageLayer(project.id, "merge");
        Bitmap bitmap = compose(layers);
        saveBitmap(bitmap, merged.getImagePath(project.id));
        bitmap.recycle();
        // The merged layer covers the whole canvas, because compose drew every layer at its canvas
        // position.
        merged.init(new LayoutRects.FloatRect(0, 0, canvasSize.width, canvasSize.height));
        // The merged layer is inserted after the last layer of the selection before the originals
        // are removed, while that index is still valid.
        project.layers.add(project.layers.indexOf(layers.get(layers.size() - 1)) + 1, merged);
        project.layers.removeAll(layers);
        // Rebuilt because several views are gone at once. The layer-list change is one undo step.
        rebuildCanvas();
        selectLayerById(merged.id);
        EditRecorder.instance.recordLayers();
    }

    /** Leaving the editor keeps the project as it is now among the recent projects. */
    @Override
    public void onBackPressed() {
        // The project is saved before the screen closes, so the recent projects show the latest
        // image.
        saveProject();
        super.onBackPressed();
    }

    private void saveProject() {
        saveProjectImage();
        project.saveProjectInfo();
        // The project is added to the manager only when it is not cached already, so a project is
        // never listed twice.
        if (ProjectManager.getInstance().findCachedProjectById(project.id) == null) {
            ProjectManager.getInstance().addProject(project);
        }
    }

    private void export() {
        saveProject();
        // The edit history is cleaned up before the result screen opens.
        HistoryManager.instance.cleanup(true);
        Intent intent = new Intent(this, ResultActivity.class);
        // All of this screen's extras are passed on, and projectId is then set to this project's
        // id.
        intent.putExtras(getIntent());
        intent.putExtra("projectId", project.id);
        TemplateProject templateProject = (TemplateProject) getIntent().getSerializableExtra("templateProject");
        if (templateProject != null) {
            intent.putExtra("templateProjectName", templateProject.name);
        }
        startActivity(intent);
    }

    static void saveBitmap(Bitmap bitmap, String path) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            // Always written as PNG, so transparency in layer images is kept. Write errors are
            // only logged.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void copyFile(String src, String dst) {
        try {
            // An existing file at dst is overwritten; errors are only logged.
            java.nio.file.Files.copy(new File(src).toPath(), new File(dst).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
