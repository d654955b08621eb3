/*
 * Shows a finished project's image and lets the user save it to the gallery at normal or full
 * quality, share it, open the purchase screen, or leave, logging analytics events for each action.
 * onCreate reads the intent extras and looks up the cached project by id, finishing at once if
 * none is found; the later handlers all rely on project being set. The activity registers on
 * EventBus in onCreate and unregisters in onDestroy, and a type-1000 event re-runs the watermark
 * and purchase view refresh. Saving and sharing do their file work on a background thread and post
 * the dialog dismissal and toasts back to the main thread.
 */
package prilaren.com.pack.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.cerdillac.phototool.cn.R;
import com.prilaren.ad.admob.banner.BannerAdFragmentActivity;
import com.prilaren.rating.RateDialog;

import lib.dialog.widget.list.ListDialog;

import prilaren.com.pack.bean.CanvasSize;
import prilaren.com.pack.bean.Project;
import prilaren.com.pack.billing.BillingManager;
import prilaren.com.pack.stats.StatsTracker;
import prilaren.com.pack.config.ConfigManager;
import prilaren.com.pack.config.PathManager;
import prilaren.com.pack.config.ProjectManager;
import prilaren.com.pack.dialog.LoadingDialog;
import prilaren.com.pack.dialog.TipsDialog;
import prilaren.com.pack.event.BaseEvent;
import prilaren.com.pack.model.ToolboxConfig;
import prilaren.com.pack.settings.StatusData;
import prilaren.com.pack.util.BitmapUtil2;
import prilaren.com.pack.util.MarketUtil;
import prilaren.com.pack.util.ThreadUtils;
import prilaren.com.pack.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ResultActivity extends BannerAdFragmentActivity {

    @BindView(R.id.ivResult)
    ImageView ivResult;
    @BindView(R.id.tabContent)
    View tabContent;
    @BindView(R.id.ivWatermark)
    ImageView ivWatermark;
    @BindView(R.id.ivWatermarkDelete)
    ImageView ivWatermarkDelete;
    @BindView(R.id.ivPurchase)
    View ivPurchase;
    @BindView(R.id.btnRemoveWatermark)
    View btnRemoveWatermark;
    @BindView(R.id.btnSave)
    View btnSave;

    private int fromCollageType; //1 拼图, 3 模板拼图
    /**
     * A value of 1 or 2 selects extra tutorial labels in the save and share handlers; any other
     * value adds none.
     */
    private int fromTutorialType;
    private Project project;
    /**
     * Set on the background save thread after a successful write and read there so the same
     * quality is not written twice while this activity lives.
     */
    private boolean normalSaved;
    private boolean hdSaved;

    /**
     * 0 means the flow did not start from the toolbox; positive values are passed to
     * ToolboxConfig.getToolName for labels.
     */
    private int toolboxIndex = 0;
    private int haveUseToolboxDemo = 0;
    private String analysisCategory;
    private String featureName;
    private String templateProjectName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);

        ButterKnife.bind(this);
        EventBus.getDefault().register(this);

        fromCollageType = getIntent().getIntExtra("fromCollageType", 0);
        fromTutorialType = getIntent().getIntExtra("fromTutorialType",0);
        toolboxIndex = getIntent().getIntExtra("toolboxIndex",0);
        haveUseToolboxDemo = getIntent().getIntExtra("haveUseToolboxDemo", 0);
        analysisCategory = getIntent().getStringExtra("analysisCategory");
        featureName = getIntent().getStringExtra("featureName");
        templateProjectName = getIntent().getStringExtra("templateProjectName");
        // The id defaults to 0 when absent. The extra is removed once read, so any later
        // getIntent() read in this activity sees that default.
        long projectId = getIntent().getLongExtra("projectId", 0);
        getIntent().removeExtra("projectId");

        // The lookup uses only the in-memory project cache. A miss shows a toast and finishes
        // before any view is filled, but EventBus is already registered, which is why onDestroy
        // always unregisters.
        project = ProjectManager.getInstance().findCachedProjectById(projectId);
        if (project == null) {
            ToastUtil.showTextToast("Project error.");
            finish();
            return;
        }

        initResultView();

        //统计
        StatsTracker.logPageEvent("完成页","点击","进入总次数");
        StatsTracker.logPageEvent("总次数","进入完成页","");
        // Toolbox events are logged only when a tool index was passed; the demo event also needs
        // haveUseToolboxDemo to be positive.
        if (toolboxIndex > 0){
            StatsTracker.logPageEvent("工具箱", "总", "完成");
            StatsTracker.logPageEvent("工具箱", ToolboxConfig.getToolName(toolboxIndex), "完成" );
            if (haveUseToolboxDemo > 0){
                StatsTracker.logPageEvent("首页工具箱", ToolboxConfig.getToolName(toolboxIndex), "模板照片_完成" );
            }
        }
    }

    private void initResultView() {
        loadResultImage();
    }


    @Override
    protected void onResume() {
        // Refreshing on every resume picks up a VIP state that changed elsewhere, such as after
        // returning from VipActivity.
        refreshWatermarkViews();
        super.onResume();
    }

    private void refreshWatermarkViews() {
        updateBanner(false);
        // The purchase entry is hidden for VIP or trial users and whenever StatusData reports the
        // overridden status. The three watermark views below are hidden in every case.
        if (BillingManager.isVipOrTrial() || StatusData.getInstance().isStatusOverridden()) {
            ivPurchase.setVisibility(View.GONE);
        } else {
            ivPurchase.setVisibility(View.VISIBLE);
        }

        ivWatermark.setVisibility(View.GONE);
        ivWatermarkDelete.setVisibility(View.GONE);
        btnRemoveWatermark.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateVipState(BaseEvent baseEvent) {
        // Only event type 1000 is handled. Other events on the bus, such as the 1003 that
        // clickHome posts, are ignored here.
        if (baseEvent.getEventType() == 1000) {
            refreshWatermarkViews();
        }
    }

    private void showRemoveWatermarkDialog() {
        // Users without VIP or trial are sent to the purchase screen instead of seeing the removal
        // dialog.
        if (!BillingManager.isVipOrTrial()) {
            VipActivity.open(ResultActivity.this, false);
            StatsTracker.logPageEvent("内购页","进入","完成页去水印");
            return;
        }

        String[] details = new String[]{getString(R.string.Remove)};
        ListDialog dialog = new ListDialog(this, details, null);
        dialog.setTitle(getString(R.string.sure_remove_watermark));
        dialog.show();
        dialog.setTitleSize(15);
        // The list holds a single entry, so any item click removes the watermark views and closes
        // the dialog.
        dialog.setOnItemClickListener((adapterView, view, position, id) -> {
            ivWatermark.setVisibility(View.GONE);
            ivWatermarkDelete.setVisibility(View.GONE);
            btnRemoveWatermark.setVisibility(View.GONE);
            dialog.dismiss();
            StatsTracker.logPageEvent("完成页","点击","去水印");
        });
    }

    private void loadResultImage() {
        Glide.with(this)
                .load(project.getImagePath())
                .apply(new RequestOptions().signature(new ObjectKey(project.editTime)))
                .into(ivResult);
    }


    //=========================
    // 保存图片
    //=========================

    private void saveImage(boolean saveHD) {
        // The dialog is shown before the background work starts and is dismissed on the main
        // thread in every outcome, including a skipped write.
        LoadingDialog saveDialog = new LoadingDialog(this);
        saveDialog.show();

        ThreadUtils.runInBackground(() -> {
            boolean failed = false;
            // each quality is written to the gallery only once
            if (!(!saveHD && normalSaved || saveHD && hdSaved)) {
                // A millisecond timestamp name keeps each new save from overwriting an earlier
                // file in the DCIM directory.
                String path = PathManager.getInstance().getDcimDir() + System.currentTimeMillis() + ".png";
                try {
                    // A normal save decodes the image to fit a 1080 by 1080 bound, or 720 by 720
                    // when CanvasSize.MEMORY_GB is 1 or less. An HD save copies the original file
                    // byte for byte.
                    int size = 1080;
                    if (CanvasSize.MEMORY_GB <= 1) {
                        size = 720;
                    }
                    if (saveHD) {
                        BitmapUtil2.copyFileAndScan(this, project.getImagePath(), path);
                    } else {
                        Bitmap bitmap = BitmapUtil2.decodeFileFitFlag(project.getImagePath(), size, size, false);
                        BitmapUtil2.saveBitmapAndScan(this, bitmap, path);
                        // The decoded bitmap is needed only for writing, so it is recycled right
                        // after to free memory on the worker thread.
                        if (bitmap != null && !bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                    }

                    // The flags are set only when no exception was thrown, so after a failure the
                    // next tap tries the write again.
                    if (!saveHD) {
                        normalSaved = true;
                    } else {
                        hdSaved = true;
                        StatsTracker.logPageEvent("完成页", "点击", "高清保存成功");
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    // If the decode, write or copy above throws, the original file is copied to
                    // the same path as a fallback. A successful fallback is reported as a success,
                    // but neither flag is set.
                    try {
                        BitmapUtil2.copyFileAndScan(this, project.getImagePath(), path);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        failed = true;
                    }
                }
            }

            // The success toast is not shown when the fallback copy threw too.
            final boolean saveFailed = failed;
            ThreadUtils.runOnMain(() -> {
                saveDialog.dismiss();
                if (saveFailed) {
                    ToastUtil.showToast(R.string.Something_went_wrong);
                    return;
                }
                // This toast also appears when the write was skipped because that quality had
                // already been saved.
                ToastUtil.showToast(R.string.Successfully_Saved);
                // When the status is overridden and the free-limit count is 0, a rating prompt is
                // scheduled 2.5 seconds after the toast. Setting the count to 1 keeps later saves
                // from scheduling it again while the count stays 1.
                if (StatusData.getInstance().isStatusOverridden() && StatusData.getInstance().getFreeLimitTimes() == 0) {
                    ThreadUtils.runOnMainDelayed(() -> {
                        // The delayed task can fire after the user has left, so it checks that the
                        // activity is still alive and the anchor view exists before showing the
                        // dialog.
                        if (!ResultActivity.this.isDestroyed() && !ResultActivity.this.isFinishing() && tabContent != null) {
                            StatsTracker.logPageEvent("完成页","点击","评星弹窗");
                            StatusData.getInstance().setFreeLimitTimes(1);
                            RateDialog rateDialog = new RateDialog(ResultActivity.this);
                            rateDialog.setRateCallback(rated -> {
                                if (rated) {
                                    MarketUtil.openAppStore(ResultActivity.this, getPackageName());
                                    StatsTracker.logPageEvent("完成页","点击","评星");
                                } else {
                                    StatsTracker.logPageEvent("完成页","点击","取消");
                                }
                            });
                            rateDialog.showAt(tabContent);
                        }
                    }, 2500);
                }
            });
        });
    }

    /**
     * Shows a rating prompt on the second normal save. The stored counter is read and incremented,
     * the dialog appears only when the new value is 2, and values above 2 are never stored. For
     * example, stored 0 becomes 1 with no dialog, stored 1 becomes 2 and shows the dialog, and
     * stored 2 yields 3, which is not saved, so the prompt never appears again.
     */
    private void showRateDialogIfNeeded() {
        int newVersionCode = MarketUtil.getVersionCode();
        // The prompt is considered only when the installed version code is lower than the one in
        // the remote config.
        if (newVersionCode >= ConfigManager.getInstance().getConfig().versionCode) {
            return;
        }

        int rateUsFlag = StatusData.getInstance().getSaveRateUsFlag();
        rateUsFlag++;
        if (rateUsFlag == 2) {
            TipsDialog tipsDialog = new TipsDialog(ResultActivity.this, getString(R.string.Rate_PicsKit), getString(R.string.Rate_PicsKit_tips),
                    getString(R.string.Rate_Now), getString(R.string.No_thanks));
            tipsDialog.show();
            tipsDialog.setConfirmCallback(() -> {
                tipsDialog.dismiss();
                MarketUtil.openAppStore(ResultActivity.this, getPackageName());
                StatsTracker.logPageEvent("完成页", "评星弹窗", "rate");
            });
            tipsDialog.setCancelCallback(() -> {
                tipsDialog.dismiss();
                StatsTracker.logPageEvent("完成页", "评星弹窗", "no");
            });
            StatsTracker.logPageEvent("完成页", "评星弹窗", "触发");
        }
        if (rateUsFlag <= 2) {
            StatusData.getInstance().setSaveRateUsFlag(rateUsFlag);
        }
    }

    @OnClick(R.id.ivBack)
    void clickBack() {
        ResultActivity.this.finish();
        StatsTracker.logPageEvent("完成页","点击","返回编辑页");
    }

    @OnClick(R.id.ivHome)
    void clickHome() {
        // Event 1003 is posted for other subscribers before MainActivity starts. This activity
        // does not finish itself here.
        EventBus.getDefault().post(new BaseEvent(1003));
        Intent intent = new Intent(ResultActivity.this, MainActivity.class);
        startActivity(intent);
        StatsTracker.logPageEvent("完成页","点击","返回首页");
    }

    @OnClick(R.id.btnSave)
    void clickSave(View view) {
        // The save runs asynchronously, so the rating check and the stats below run right away and
        // do not depend on whether the save succeeded.
        saveImage(false);
        showRateDialogIfNeeded();

        StatsTracker.logPageEvent("完成页","点击","普通保存");
        // The collage and tutorial checks log on their own, while the toolbox, feature, template
        // and category branches below are exclusive and are tried in that order.
        if (fromCollageType == 1){
            StatsTracker.logEvent("工具箱_拼图_保存");
        }else if (fromCollageType == 3){
            StatsTracker.logEvent("模板_拼图_保存");
        }
        if (fromTutorialType == 1){
            StatsTracker.logPageEvent("工具箱","P图学院","保存");
        }else if (fromTutorialType == 2){
            StatsTracker.logPageEvent("Features","P图学院","保存");
            StatsTracker.logPageEvent("Features","教程","保存");
        }
        if (toolboxIndex > 0){
            StatsTracker.logPageEvent("工具箱", "总", "保存");
            StatsTracker.logPageEvent("工具箱", ToolboxConfig.getToolName(toolboxIndex), "保存");
            if (haveUseToolboxDemo > 0){
                StatsTracker.logPageEvent("首页工具箱", ToolboxConfig.getToolName(toolboxIndex), "模板照片_保存" );
            }
        }else if (featureName != null){
            StatsTracker.logPageEvent("Features", featureName, "保存");
            if (getIntent().getBooleanExtra("haveUseFeatureDemo",false)){
                StatsTracker.logPageEvent("Features",featureName, "模板照片_保存");
            }
            StatsTracker.logPageEvent("Features", "总保存", "");
        }else if (templateProjectName != null){
            // Language index 1 or 2 selects one regional label; every other index falls through to
            // the other label.
            if (MarketUtil.getLanguageIndex() == 1 || MarketUtil.getLanguageIndex() == 2){
                StatsTracker.logPageEvent("中区", "Templates", templateProjectName + "_保存");
                StatsTracker.logPageEvent("中区", "Templates", "总保存");
            }else {
                StatsTracker.logPageEvent("美区", "Templates", templateProjectName + "_保存");
                StatsTracker.logPageEvent("美区", "Templates", "总保存");
            }
        }else if (analysisCategory != null){
            StatsTracker.logPageEvent(analysisCategory,"保存", "");
        }
        StatsTracker.logPageEvent("总次数", "保存", "");
    }

    @OnClick(R.id.btnSaveHD)
    void clickSaveHD(View view) {
        // HD saving is gated the same way as watermark removal. Non-VIP users are routed to the
        // purchase screen and nothing is saved.
        if (!BillingManager.isVipOrTrial()) {
            VipActivity.open(ResultActivity.this, false);
            StatsTracker.logPageEvent("内购页","进入","完成页高清保存");
            return;
        }

        saveImage(true);

        // This event name has CanvasSize.MAX_SIZE appended, so the counts are split by the maximum
        // canvas size.
        StatsTracker.logPageEvent("完成页","点击","高清保存"+ CanvasSize.MAX_SIZE);
        StatsTracker.logPageEvent("完成页","点击","高清保存");
        if (fromCollageType == 1){
            StatsTracker.logEvent("工具箱_拼图_高清保存");
        }else if (fromCollageType == 3){
            StatsTracker.logEvent("模板_拼图_高清保存");
        }
        if (fromTutorialType == 1){
            StatsTracker.logPageEvent("工具箱","P图学院","高清保存");
        }else if (fromTutorialType == 2){
            StatsTracker.logPageEvent("Features","P图学院","高清保存");
            StatsTracker.logPageEvent("Features","教程","高清保存");
        }
        if (toolboxIndex > 0){
            StatsTracker.logPageEvent("工具箱", "总", "高清保存");
            StatsTracker.logPageEvent("工具箱", ToolboxConfig.getToolName(toolboxIndex), "高清保存");
            if (haveUseToolboxDemo > 0){
                StatsTracker.logPageEvent("首页工具箱", ToolboxConfig.getToolName(toolboxIndex), "模板照片_高清保存" );
            }
        }else if (featureName != null){
            StatsTracker.logPageEvent("Features", featureName, "高清保存");
            StatsTracker.logPageEvent("Features", "总高清保存", "");
            if (getIntent().getBooleanExtra("haveUseFeatureDemo",false)){
                StatsTracker.logPageEvent("Features",featureName, "模板照片_高清保存");
            }
        }else if (templateProjectName != null){
            if (MarketUtil.getLanguageIndex() == 1 || MarketUtil.getLanguageIndex() == 2){
                StatsTracker.logPageEvent("中区", "Templates", templateProjectName + "_高清保存");
                StatsTracker.logPageEvent("中区", "Templates", "总高清保存");
            }else {
                StatsTracker.logPageEvent("美区", "Templates", templateProjectName + "_高清保存");
                StatsTracker.logPageEvent("美区", "Templates", "总高清保存");
            }
        }else if (analysisCategory != null){
            StatsTracker.logPageEvent(analysisCategory,"高清保存", "");
        }
        StatsTracker.logPageEvent("总次数", "高清保存", "");
    }

    @OnClick(R.id.ivPurchase)
    void clickPurchase() {
        VipActivity.open(ResultActivity.this, false);
        StatsTracker.logPageEvent("内购页","进入","完成页");
    }

    @OnClick(R.id.btnRemoveWatermark)
    void clickRemoveWatermark(View view) {
        showRemoveWatermarkDialog();
    }

    @OnClick(R.id.ivWatermarkDelete)
    void clickWatermarkDelete(View view) {
        showRemoveWatermarkDialog();
    }

    //分享
    @OnClick(R.id.btnShare)
    void clickShare() {
        LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();
        // Sharing first tries the project's image file. On any Throwable it instead renders
        // tabContent into a bitmap scaled to 1080 and shares that, recycling the bitmap
        // afterwards.
        ThreadUtils.runInBackground(() -> {
            try {
                MarketUtil.createShareDialog(ResultActivity.this).shareImageFile(project.getImagePath());
            } catch (Throwable e) {
                e.printStackTrace();
                Bitmap bitmap = BitmapUtil2.viewToBitmapScaled(tabContent, 1080);
                MarketUtil.createShareDialog(ResultActivity.this).shareBitmap(bitmap);
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            // The dismissal is posted to the main thread because the loading dialog was created
            // there.
            ThreadUtils.runOnMain(dialog::dismiss);
        });
        // The share stats are logged at once, before the background share finishes. The branching
        // here follows the same order as in clickSave.
        StatsTracker.logPageEvent("完成页","点击","分享");
        if (fromCollageType == 1){
            StatsTracker.logEvent("工具箱_拼图_分享");
        }else if (fromCollageType == 3){
            StatsTracker.logEvent("模板_拼图_分享");
        }
        if (fromTutorialType == 1){
            StatsTracker.logPageEvent("工具箱","P图学院","分享");
        }else if (fromTutorialType == 2){
            StatsTracker.logPageEvent("Features","P图学院","分享");
            StatsTracker.logPageEvent("Features","教程","分享");
        }
        if (toolboxIndex > 0){
            StatsTracker.logPageEvent("工具箱", "总", "分享");
            StatsTracker.logPageEvent("工具箱", ToolboxConfig.getToolName(toolboxIndex), "分享");
            if (haveUseToolboxDemo > 0){
                StatsTracker.logPageEvent("首页工具箱", ToolboxConfig.getToolName(toolboxIndex), "模板照片_分享" );
            }
        }else if (featureName != null){
            StatsTracker.logPageEvent("Features", featureName, "分享");
            StatsTracker.logPageEvent("Features", "总分享", "");
            if (getIntent().getBooleanExtra("haveUseFeatureDemo",false)){
                StatsTracker.logPageEvent("Features",featureName, "模板照片_分享");
            }
        }else if (templateProjectName != null){
            if (MarketUtil.getLanguageIndex() == 1 || MarketUtil.getLanguageIndex() == 2){
                StatsTracker.logPageEvent("中区", "Templates", templateProjectName + "_分享");
                StatsTracker.logPageEvent("中区", "Templates", "总分享");
            }else {
                StatsTracker.logPageEvent("美区", "Templates", templateProjectName + "_分享");
                StatsTracker.logPageEvent("美区", "Templates", "总分享");
            }
        }else if (analysisCategory != null){
            StatsTracker.logPageEvent(analysisCategory,"分享", "");
        }
        StatsTracker.logPageEvent("总次数", "分享", "");

    }

    @OnClick(R.id.ivFollowIns)
    void clickFollowIns(View view) {
        // This opens Instagram and logs the click. No VIP state is changed here.
        MarketUtil.openInstagram(this);
        StatsTracker.logPageEvent("完成页","关注解锁vip","点击");
    }

    @OnClick(R.id.ivFollowPinterest)
    void clickFollowPinterest(View view) {
        // This opens Pinterest and logs the click under a category event rather than a page event.
        MarketUtil.openPinterest(this);
        StatsTracker.logCategoryEvent("完成页","点击_关注Pinterest");
    }
}
