/*
 * Lets the user paint particle brushes over a project's image and hands the painting back to the
 * caller as a trimmed PNG. onCreate finds the cached project, and optionally one of its layers,
 * from the intent extras. It loads the project image behind the canvas with Glide, then setupViews
 * wires the brush lists, the seek bar and the undo/redo callback. One shared seek bar drives
 * either the eraser size or one of four brush settings, chosen by the eraser toggle, the settings
 * toggle and the checked tab. On Done, pro brushes are checked before the painting is rendered off
 * the UI thread, saved, and returned with its bounds and brush ids.
 */
package prilaren.com.pack.activity;

import android.animation.Animator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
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
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import prilaren.com.pack.adapter.BrushGroupAdapter;
import prilaren.com.pack.adapter.BrushListAdapter;
import prilaren.com.pack.bean.Brush;
import prilaren.com.pack.bean.BrushGroup;
import prilaren.com.pack.bean.Project;
import prilaren.com.pack.bean.layers.Layer;
import prilaren.com.pack.billing.BillingManager;
import prilaren.com.pack.config.ConfigManager;
import prilaren.com.pack.config.ProjectManager;
import prilaren.com.pack.dialog.FreeLimitDialog;
import prilaren.com.pack.dialog.LoadingDialog;
import prilaren.com.pack.dialog.TipsDialog;
import prilaren.com.pack.settings.StatusData;
import prilaren.com.pack.stats.StatsTracker;
import prilaren.com.pack.util.BitmapUtil2;
import prilaren.com.pack.util.FileUtil;
import prilaren.com.pack.util.LayoutRects;
import prilaren.com.pack.util.ThreadUtils;
import prilaren.com.pack.util.ToastUtil;
import prilaren.com.pack.view.BrushShowView;
import prilaren.com.pack.view.BrushesView;
import prilaren.com.pack.view.CircleColorView;

public class BrushesActivity extends Activity {

    @BindView(R.id.brushShowView)
    BrushShowView brushShowView;
    @BindView(R.id.brushContainer)
    RelativeLayout brushContainer;
    @BindView(R.id.radiusContainer)
    RelativeLayout radiusContainer;
    @BindView(R.id.radiusView)
    CircleColorView radiusView;
    @BindView(R.id.ivRedo)
    View ivRedo;
    @BindView(R.id.ivUndo)
    View ivUndo;
    @BindView(R.id.ivEditEye)
    View ivEditEye;
    @BindView(R.id.rvGroups)
    RecyclerView rvGroups;
    @BindView(R.id.rvList)
    RecyclerView rvList;
    @BindView(R.id.brushesView)
    BrushesView brushesView;
    @BindView(R.id.seekBar)
    SeekBar seekBar;
    @BindView(R.id.ivBrushSetting)
    ImageView ivBrushSetting;
    @BindView(R.id.tabBrushSetting)
    RadioGroup tabBrushSetting;
    @BindView(R.id.btnBrushesSettingDone)
    View btnBrushesSettingDone;
    @BindView(R.id.ivImage)
    ImageView ivImage;
    @BindView(R.id.ivErase)
    View ivErase;
    @BindView(R.id.rlEraserMenu)
    View rlEraserMenu;

    @BindView(R.id.tabLottie)
    View tabLottie;
    @BindView(R.id.animation_view)
    LottieAnimationView animationView;

    /**
     * Set in onCreate from the project cache only; when the lookup gives null the activity
     * finishes before any view setup.
     */
    private Project project;
    /**
     * Stays null unless the intent carries a layerId other than -1; when set, its image is placed
     * into brushesView once the background image has loaded.
     */
    private Layer layer;
    /**
     * Becomes true only when an existing layer image was loaded into brushesView; it is sent back
     * as "isModify" on both the OK and the cancel paths.
     */
    private boolean isModified;

    /**
     * Built in initBrushLists; listAdapter is also rebound from onActivityResult, which checks it
     * for null.
     */
    private BrushGroupAdapter groupAdapter;
    private BrushListAdapter listAdapter;

    /**
     * Routes every ButterKnife-bound click. The eraser panel and the settings panel each hide the
     * two brush lists while open, and every path that closes a panel sets rvGroups and rvList back
     * to VISIBLE.
     */
    @OnClick({R.id.ivUndo, R.id.ivRedo, R.id.ivBrushSetting, R.id.btnBrushesSettingDone,
            R.id.ivEditEye, R.id.ivErase, R.id.btnCancel, R.id.btnDone, R.id.btnEraserDone})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivErase:{
                ivErase.setSelected(!ivErase.isSelected());
                // Turning the eraser on also closes the settings panel (deselects ivBrushSetting,
                // hides the tabs and their Done button), so only the eraser controls and the seek
                // bar are shown. setEraser(true) comes before setProgress, and onProgressChanged
                // checks isEraserMode before anything else.
                if (ivErase.isSelected()) {
                    brushesView.setEraser(true);
                    seekBar.setVisibility(View.VISIBLE);
                    seekBar.setProgress(brushesView.getEraserSizeProgress());
                    rlEraserMenu.setVisibility(View.VISIBLE);
                    tabBrushSetting.setVisibility(View.GONE);
                    btnBrushesSettingDone.setVisibility(View.GONE);
                    ivBrushSetting.setSelected(false);
                    rvGroups.setVisibility(View.INVISIBLE);
                    rvList.setVisibility(View.INVISIBLE);
                } else {
                    brushesView.setEraser(false);
                    seekBar.setVisibility(View.GONE);
                    rlEraserMenu.setVisibility(View.GONE);
                    rvGroups.setVisibility(View.VISIBLE);
                    rvList.setVisibility(View.VISIBLE);
                }
                break;
            }
            case R.id.ivEditEye:
                toggleImageVisibility();
                break;
            case R.id.ivBrushSetting:{
                // The settings toggle does nothing while the eraser is selected, so the two panels
                // are never open together.
                if (ivErase.isSelected()) {
                    return;
                }
                ivBrushSetting.setSelected(!ivBrushSetting.isSelected());
                if (ivBrushSetting.isSelected()) {
                    // 展开设置
                    seekBar.setVisibility(View.VISIBLE);
                    // Loads the seek bar with the current tab's value before showing it. Because
                    // ivBrushSetting is already selected, setProgress goes through
                    // onProgressChanged, which writes that value back to brushesView and
                    // brushShowView. If no tab is checked, the id is -1, no case matches and the
                    // bar keeps its previous progress.
                    switch (tabBrushSetting.getCheckedRadioButtonId()){
                        case R.id.rbBrushDensity:
                            seekBar.setProgress(brushesView.getDensityProgress());
                            break;
                        case R.id.rbBrushOpacity:
                            seekBar.setProgress(brushesView.getOpacityProgress());
                            break;
                        case R.id.rbBrushRadius:
                            seekBar.setProgress(brushesView.getRadiusProgress());
                            break;
                        case R.id.rbBrushScale:
                            seekBar.setProgress(brushesView.getScaleProgress());
                            break;
                    }
                    tabBrushSetting.setVisibility(View.VISIBLE);
                    btnBrushesSettingDone.setVisibility(View.VISIBLE);
                    rvGroups.setVisibility(View.INVISIBLE);
                    rvList.setVisibility(View.INVISIBLE);
                } else {
                    // 收起设置
                    seekBar.setVisibility(View.GONE);
                    tabBrushSetting.setVisibility(View.GONE);
                    btnBrushesSettingDone.setVisibility(View.GONE);
                    rvGroups.setVisibility(View.VISIBLE);
                    rvList.setVisibility(View.VISIBLE);
                }
                // Logged on both opening and closing the panel, including when opened by
                // reselecting a brush.
                StatsTracker.logPageEvent("编辑页面", "笔刷", "设置");
                break;}
            // Closes the settings panel like a second tap on ivBrushSetting, but logs no stats
            // event.
            case R.id.btnBrushesSettingDone:
                ivBrushSetting.setSelected(false);
                seekBar.setVisibility(View.GONE);
                tabBrushSetting.setVisibility(View.GONE);
                btnBrushesSettingDone.setVisibility(View.GONE);
                rvGroups.setVisibility(View.VISIBLE);
                rvList.setVisibility(View.VISIBLE);
                break;
            case R.id.ivUndo:
                brushesView.undo();
                break;
            case R.id.ivRedo:
                brushesView.redo();
                break;
            // When brushesView has nothing to undo, Done acts as cancel and no image is exported.
            case R.id.btnDone:{
                //完成笔刷界面
                if (!brushesView.canUndo()) {
                    onBackPressed();
                    return;
                }
                // The set keeps one id per brush even when many particles use it; e.g. particles
                // with brushes 3, 3 and 7 give ids {3, 7}. Export runs from the dismiss listener
                // so that, when a FreeLimitDialog is shown, exporting waits until that dialog is
                // closed.
                final Set<Integer> brushIds = new HashSet<>();
                DialogInterface.OnDismissListener onDismissListener = dialog ->
                        exportBrushImage(new ArrayList<>(brushIds));
                // Records whether any FreeLimitDialog was shown; if none was, export is started
                // directly by calling the listener with a null dialog.
                boolean showAd = false;
                for (BrushParticle particle : brushesView.getParticles()) {
                    Brush brush = particle.getBrush();
                    // Only pro particles checked while the user is neither VIP nor on trial take
                    // this branch. State 4 may show a FreeLimitDialog; any other non-zero state
                    // opens VipActivity and returns, so nothing is exported; state 0 is treated
                    // like a free brush.
                    if (particle.isProBrush() && !BillingManager.isVipOrTrial()) {
                        int state = brush.getShowState();
                        // 免费解锁的
                        if (state == 4){
                            boolean isShow = FreeLimitDialog.showIfFreeLimitWithListener(this, onDismissListener);
                            if (isShow){
                                showAd = true;
                            }
                        } else if (state != 0) {
                            VipActivity.openWithRules(this, true, 4, 2, state, brush.name, brush.getShop(), null);
                            return;
                        }
                    }
                    // Logged once per particle, so a brush used by several particles is logged
                    // several times.
                    StatsTracker.logPageEvent("编辑页面", "笔刷", "使用笔刷" + brush.name);
                    brushIds.add(brush.id);
                }
                StatsTracker.logPageEvent("编辑页面", "笔刷", "笔刷确定");
                if (!showAd) onDismissListener.onDismiss(null);
                break;
            }
            case R.id.btnCancel:
                onBackPressed();
                break;
            // Same as turning the eraser toggle off, reached from the eraser menu's own Done
            // button.
            case R.id.btnEraserDone:{
                brushesView.setEraser(false);
                ivErase.setSelected(false);
                seekBar.setVisibility(View.GONE);
                rlEraserMenu.setVisibility(View.GONE);
                rvGroups.setVisibility(View.VISIBLE);
                rvList.setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    /**
     * Shows a loading dialog, then off the UI thread renders brushesView to a bitmap and trims its
     * border, with rect receiving the kept area. A non-null trimmed bitmap is saved as PNG and its
     * path, rect and brush ids are returned; a null one goes back as cancel. The dialog dismiss is
     * posted to the UI thread.
     */
    private void exportBrushImage(ArrayList<Integer> brushIds) {
        LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();
        ThreadUtils.runOnBackground(() -> {
            Bitmap bitmap = BitmapUtil2.viewToBitmap(brushesView);
            LayoutRects.FloatRect rect = new LayoutRects.FloatRect();
            Bitmap edge = BitmapUtil2.trimBorder(bitmap, rect);
            if (edge != null) {
                // The file name is the current timestamp appended to the ".temp" folder path, with
                // no extension added here.
                String filePath = FileUtil.createPicsKitDir(".temp") + FileUtil.getCurrentTimestamp();
                FileUtil.saveBitmapAsPng(edge, filePath);
                setResultAndFinish(filePath, rect, brushIds);
            } else {
                onBackPressed();
            }
            ThreadUtils.runOnUiThread(dialog::dismiss);
            // The trimmed bitmap is recycled once saved, since only the file path is handed back.
            if (edge != null && !edge.isRecycled()) {
                edge.recycle();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brushes);
        ButterKnife.bind(this);
        StatsTracker.logPageEvent("编辑页面", "笔刷", "点击次数");
        // projectId falls back to 0 when the extra is missing; the project is only looked up in
        // the cache.
        long projectId = getIntent().getLongExtra("projectId", 0);
        project = ProjectManager.getInstance().findCachedProjectById(projectId);
        if (project == null) {
            ToastUtil.showTextToast("Project error.");
            finish();
            return;
        }
        long layerId = getIntent().getLongExtra("layerId", -1);
        if (layerId != -1) {
            this.layer = this.project.getLayerById(layerId);
        }
        // The ObjectKey signature keys Glide's cache on project.editTime, so an image rewritten at
        // the same path after an edit is loaded fresh rather than served from cache.
        Glide.with(this).asBitmap().load(project.getImagePath()).apply(new RequestOptions().signature(new ObjectKey(project.editTime)))
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                     Target<Bitmap> target, boolean isFirstResource) {
                        // Failure is only logged; returning false lets Glide go on with its normal
                        // failure handling for ivImage.
                        if (e != null) {
                            e.printStackTrace();
                        }
                        Log.e("GlideException", model + "");
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model,
                                     Target<Bitmap> target, DataSource dataSource,
                                     boolean isFirstResource) {
                        // The layer image is decoded and placed with its position, size and
                        // rotation only after the background is ready. Returning false lets Glide
                        // still set the bitmap on ivImage.
                        if (layer != null) {
                            Bitmap image = BitmapFactory.decodeFile(layer.getImagePath(projectId));
                            brushesView.setSourceImage(image, layer.x, layer.y, layer.width, layer.height,
                                    layer.rotation);
                            isModified = true;
                        }
                        return false;
                    }
                }).into(ivImage);
        setupViews();
    }

    /**
     * Shows the Lottie guide only while StatusData says it should. When the animation ends it is
     * hidden for this opening only; tapping it also clears the flag, so it is not shown on later
     * openings.
     */
    private void showTabLottieTip() {
        if(StatusData.getInstance().isShowDoodleGuide()) {
            animationView.playAnimation();
            tabLottie.setVisibility(View.VISIBLE);
            animationView.addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {}

                @Override
                public void onAnimationEnd(Animator animator) {
                    tabLottie.setVisibility(View.INVISIBLE);
                    animationView.cancelAnimation();
                }

                @Override
                public void onAnimationCancel(Animator animator) {}

                @Override
                public void onAnimationRepeat(Animator animator) {}
            });

            tabLottie.setOnClickListener(view -> {
                StatusData.getInstance().setShowDoodleGuide(false);
                tabLottie.setVisibility(View.INVISIBLE);
                animationView.cancelAnimation();
            });

        } else {
            tabLottie.setVisibility(View.INVISIBLE);
            animationView.cancelAnimation();
        }
    }

    /**
     * Flattens all groups' brushes, in group order, into one horizontal list, so a brush's list
     * position is the total size of the groups before it plus its index in its own group.
     */
    private void initBrushLists() {
        rvGroups.setHasFixedSize(true);
        rvGroups.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        rvList.setHasFixedSize(true);
        rvList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        // new ArrayList copies the group list, so the adapter and the click lambda walk the same
        // snapshot.
        List<BrushGroup> brushGroups = new ArrayList<>(ConfigManager.getInstance().getBrushGroups());
        List<Brush> brushes = new ArrayList<>();
        for (BrushGroup brushGroup : brushGroups) {
            brushes.addAll(brushGroup.brushes);
        }
        groupAdapter = new BrushGroupAdapter();
        groupAdapter.setOnGroupClickListener(group -> {
            // Sums the sizes of the groups before the clicked one to find its first brush; e.g.
            // groups of 5, 8 and 3 brushes give index 13 for the third group. A group not in the
            // list leaves index at the total count.
            int index = 0;
            for (BrushGroup brushGroup : brushGroups) {
                if (brushGroup == group) {
                    break;
                }
                index += brushGroup.brushes.size();
            }
            ((LinearLayoutManager) rvList.getLayoutManager()).scrollToPositionWithOffset(index, 0);
        });
        groupAdapter.setData(brushGroups);
        rvGroups.setAdapter(groupAdapter);

        List<Brush> infos = new ArrayList<>();
        infos.addAll(brushes);
        listAdapter = new BrushListAdapter();
        listAdapter.setOnBrushClickListener(new BrushListAdapter.OnBrushClickListener() {
            @Override
            public void onBrushSelected(Brush brush) {
                brushesView.setBrush(brush);
                brushShowView.setBrush(brush);
                StatsTracker.logPageEvent("编辑页面", "笔刷", "选择笔刷" + brush.name);

            }

            @Override
            public void onBrushReselected(Brush brush) {
                // Tapping the selected brush again goes through the same path as a tap on
                // ivBrushSetting, including the eraser check and the stats event.
                ivBrushSetting.callOnClick();
            }
        });
        listAdapter.setData(infos);
        rvList.setAdapter(listAdapter);
        // Clearing first keeps a single scroll listener on rvList.
        rvList.clearOnScrollListeners();
        rvList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    // Passes the flat-list position of the last completely visible brush;
                    // LinearLayoutManager gives -1 when no item is fully visible.
                    int pos = ((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition();
                    groupAdapter.setSelectedGroupIndex(pos);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int i, int i1) {
                super.onScrolled(recyclerView, i, i1);
            }
        });

        // The first brush of the first non-empty group is the default; an empty config makes
        // get(0) throw IndexOutOfBoundsException.
        Brush inBrush = brushes.get(0);
        brushesView.setBrush(inBrush);
        brushShowView.setBrush(inBrush);
        listAdapter.setSelectedBrush(inBrush);

        // Eraser mode takes priority and only changes the eraser size and its preview circle.
        // Otherwise progress is applied only while the settings panel is open, to the setting of
        // the checked tab. The preview is fed the value read back from brushesView, so it shows
        // what the drawing view stored.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (brushesView.isEraserMode()) {
                    brushesView.setEraserSizeProgress(progress);
                    radiusView.setSize(brushesView.getEraserSize());
                    return;
                }
                if (!ivBrushSetting.isSelected()) {
                    return;
                }
                switch (tabBrushSetting.getCheckedRadioButtonId()){
                    case R.id.rbBrushDensity:
                        brushesView.setDensityProgress(progress);
                        brushShowView.setDensityProgress(brushesView.getDensityProgress());
                        break;
                    case R.id.rbBrushOpacity:
                        brushesView.setOpacityProgress(progress);
                        brushShowView.setOpacityProgress(brushesView.getOpacityProgress());
                        break;
                    case R.id.rbBrushRadius:
                        brushesView.setRadiusProgress(progress);
                        brushShowView.setRadiusProgress(brushesView.getRadiusProgress());
                        break;
                    case R.id.rbBrushScale:
                        brushesView.setScaleProgress(progress);
                        brushShowView.setScaleProgress(brushesView.getScaleProgress());
                        break;
                }
            }

            // The previews show only during a drag: the radius circle in eraser mode, the brush
            // preview while the settings panel is open.
            @Override public void onStartTrackingTouch(SeekBar seekBar) {
                if (brushesView.isEraserMode()) {
                    radiusContainer.setVisibility(View.VISIBLE);
                    return;
                }
                if (ivBrushSetting.isSelected()) {
                    brushContainer.setVisibility(View.VISIBLE);
                }
            }

            @Override public void onStopTrackingTouch(SeekBar seekBar) {
                if (brushesView.isEraserMode()) {
                    radiusContainer.setVisibility(View.INVISIBLE);
                    return;
                }
                if (ivBrushSetting.isSelected()) {
                    brushContainer.setVisibility(View.INVISIBLE);
                }
            }
        });

        // Set after the listener, so it passes through onProgressChanged; with the settings toggle
        // unselected it changes nothing unless eraser mode is already on.
        seekBar.setProgress(20);
        brushContainer.setVisibility(View.INVISIBLE);
        radiusContainer.setVisibility(View.INVISIBLE);
        // The eraser preview is a filled white circle without a stroke, sized to the current
        // eraser size.
        radiusView.color = 0xffffffff;
        radiusView.showStroke = false;
        radiusView.setSize(brushesView.getEraserSize());

        // Switching tabs reloads the seek bar with that setting's stored value, so a drag starts
        // from it; setProgress again writes the value back through the listener.
        tabBrushSetting.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i){
                    case R.id.rbBrushRadius:
                        seekBar.setProgress(brushesView.getRadiusProgress());
                        break;
                    case R.id.rbBrushOpacity:
                        seekBar.setProgress(brushesView.getOpacityProgress());
                        break;
                    case R.id.rbBrushScale:
                        seekBar.setProgress(brushesView.getScaleProgress());
                        break;
                    case R.id.rbBrushDensity:
                        seekBar.setProgress(brushesView.getDensityProgress());
                        break;
                }
            }
        });
    }

    /**
     * Undo and redo start disabled and are refreshed from canUndo and canRedo whenever brushesView
     * calls back. The callback is set after initBrushLists.
     */
    private void setupViews() {
        showTabLottieTip();
        initBrushLists();
        ivUndo.setEnabled(false);
        ivRedo.setEnabled(false);
        brushesView.setCallback(() -> {
            ivUndo.setEnabled(brushesView.canUndo());
            ivRedo.setEnabled(brushesView.canRedo());
        });
    }

    /**
     * A selected eye means the background image is hidden; INVISIBLE keeps its layout space, so
     * the canvas does not move.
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
     * Returns RESULT_OK with the PNG path, its bounds in rect, the used brush ids and the isModify
     * flag. Nothing is set and the activity stays open when project is null.
     */
    private void setResultAndFinish(String imagePath, LayoutRects.FloatRect rect, ArrayList<Integer> brushIds) {
        if (project != null) {
            Intent intent = new Intent();
            intent.putExtra("isModify", this.isModified);
            intent.putExtra("imagePath", imagePath);
            intent.putExtra("rect", rect);
            intent.putIntegerArrayListExtra("brushIds", brushIds);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Handles only RESULT_OK with request code 2000. If the user is now VIP or on trial, a success
     * tip is shown and every row of the brush list is rebound. Otherwise a one-item dialog offers
     * to remove every pro brush particle from the painting.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode != RESULT_OK) {
            return;
        }
        if(requestCode == 2000) {
            if(BillingManager.isVipOrTrial()) {
                TipsDialog d = new TipsDialog(this, null, getString(R.string.unlock_successfully), getString(R.string.ok));
                d.show();
                if(listAdapter != null) {
                    listAdapter.notifyDataSetChanged();
                }
                return;
            }

            String []items = new String[]{getString(R.string.Remove)};
            ListDialog listDialog = new ListDialog(this, items, null);
            listDialog.setTitle(getString(R.string.Remove_all_Pro_brushes));
            listDialog.show();
            listDialog.setTitleSize(15.0F);
            listDialog.setOnItemClickListener((adapterView, view, i, l) -> {
                brushesView.removeProBrushes();
                //移除所有需付费笔刷
                listDialog.dismiss();
                StatsTracker.logPageEvent("编辑页面", "笔刷", "移除付费笔刷");
            });
        }
    }

    /**
     * Returns RESULT_CANCELED but still carries isModify, so the caller learns whether a layer was
     * loaded even on cancel. It is also the path for Done with nothing to undo and for a failed
     * trim during export.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, EditActivity.class);
        intent.putExtra("isModify", this.isModified);
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    /**
     * Also runs after the early finish in onCreate; brushesView is bound by then, because
     * ButterKnife.bind comes before the project check.
     */
    @Override
    protected void onDestroy() {
        brushesView.release();
        super.onDestroy();
    }
}
