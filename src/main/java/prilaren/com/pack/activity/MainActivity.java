/*
 * Main home screen that hosts four pages (toolbox, features, templates, projects) in a pager
 * driven by a row of tab labels. onCreate either sets up the pager and startup prompts or sends
 * the user to SplashActivity and finishes. The fragments list ties the tabs, the pager adapter and
 * the projects-page actions together, and index 3 is always treated as the projects page.
 * Selection mode on that page swaps the add button for a top bar and a bottom bar, and back
 * presses, the cancel button and saving or deleting all leave it through exitSelectionMode.
 * EventBus events and onResume refresh the purchase button, the feedback badge, the projects page
 * and the current page.
 */
package prilaren.com.pack.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.bumptech.glide.Glide;
import com.cerdillac.phototool.cn.R;
import com.prilaren.feedback.FeedbackSdk;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import prilaren.com.pack.bean.Project;
import prilaren.com.pack.billing.BillingManager;
import prilaren.com.pack.cache.CacheCleaner;
import prilaren.com.pack.config.ProjectManager;
import prilaren.com.pack.config.PathManager;
import prilaren.com.pack.dialog.TipsDialog;
import prilaren.com.pack.event.BaseEvent;
import prilaren.com.pack.event.CustomProjectEvent;
import prilaren.com.pack.fragment.FeaturesFragment;
import prilaren.com.pack.fragment.ProjectsFragment;
import prilaren.com.pack.fragment.TemplatesFragment;
import prilaren.com.pack.fragment.ToolboxFragment;
import prilaren.com.pack.model.AppConfig;
import prilaren.com.pack.interactive.Interactive;
import prilaren.com.pack.interactive.InteractiveData;
import prilaren.com.pack.interactive.InteractiveListPanel;
import prilaren.com.pack.interactive.InteractiveTutorialDialog;
import prilaren.com.pack.settings.StatusData;
import prilaren.com.pack.stats.StatsTracker;
import prilaren.com.pack.util.DownloadStates.DownloadState;
import prilaren.com.pack.util.PermissionHelper;
import prilaren.com.pack.util.ScreenUtil;
import prilaren.com.pack.util.ThreadUtils;
import prilaren.com.pack.util.ViewAnimUtils;
import prilaren.com.pack.util.MarketUtil;
import prilaren.com.pack.view.NoScrollViewPager;
import prilaren.com.pack.view.anim.SpreadView;
import prilaren.com.pack.view.clippathlayout.transition.TransitionAdapter;
import prilaren.com.pack.view.clippathlayout.transition.TransitionFrameLayout;
import prilaren.com.pack.view.clippathlayout.transition.style.TransitionStyle;
import prilaren.com.pack.view.clip.path.ClipPathFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Field injection happens in ButterKnife.bind inside onCreate, so none of the bound views below
 * can be used before that call.
 */
public class MainActivity extends FragmentActivity {
    @BindView(R.id.pageFragment)
    NoScrollViewPager viewPager;
    @BindView(R.id.ivAdd)
    View ivAdd;
    @BindView(R.id.loadingMask)
    ImageView loadingMask;
    @BindView(R.id.selectingBottom)
    View selectingBottom;
    @BindView(R.id.selectingBar)
    View selectingBar;
    @BindView(R.id.tabInteractive)
    ViewGroup tabInteractive;
    @BindView(R.id.tabMain)
    ViewGroup tabMain;
    @BindView(R.id.tagNewSetting)
    View tagNewSetting;
    @BindView(R.id.tvSelectedNum)
    TextView tvSelectedNum;
    @BindView(R.id.tvDelete)
    View tvDelete;
    @BindView(R.id.tvSave)
    View tvSave;
    @BindView(R.id.tvSelectAll)
    TextView tvSelectAll;
    @BindView(R.id.tvTest)
    View tvTest;
    @BindView(R.id.ivPurchase)
    View ivPurchase;
    @BindView(R.id.spreadView)
    SpreadView spreadView;
    @BindView(R.id.transitionFrameLayout)
    TransitionFrameLayout transitionFrameLayout;
    /**
     * Order matters: the tab at position i here is paired with fragments.get(i) and pager page i,
     * so toolbox is 0 and projects is 3.
     */
    @BindViews({R.id.tvToolbox, R.id.tvFeatures, R.id.tvTemplates, R.id.tvProjects})
    List<TextView> tvList;

    /**
     * Holds the four pager pages in tab order and stays null when onCreate redirects to the splash
     * screen, which is why every accessor checks for null and a size above 3.
     */
    private List<Fragment> fragments;
    private PermissionHelper permissionRequester;
    /**
     * Created lazily on the first tap of the interactive button and reused after that; onResume
     * only refreshes it once it exists.
     */
    private InteractiveListPanel interactivePanel;

    /**
     * Highlights exactly one tab label. The loop is bounded by the fragment count, so an index
     * outside 0 to 3 leaves every label unselected, and nothing happens before the pager is set
     * up.
     */
    private void selectTab(int index) {
        if (fragments != null) {
            for (int i = 0; i < fragments.size(); i++) {
                if (i == index) {
                    tvList.get(i).setSelected(true);
                } else {
                    tvList.get(i).setSelected(false);
                }
            }
        }
    }

    @OnClick(R.id.tvSelectAll)
    void clickSelectAll() {
        // Each projects-page action uses the same guard: the list must exist, hold a fourth entry,
        // and that entry must be a ProjectsFragment. Otherwise the tap does nothing.
        if (fragments != null && fragments.size() > 3) {
            if (fragments.get(3) instanceof ProjectsFragment) {
                ProjectsFragment fragment = ((ProjectsFragment) fragments.get(3));
                fragment.selectAll();
            }
        }
    }

    @OnClick(R.id.tvSave)
    void clickSave() {
        if (fragments != null && fragments.size() > 3) {
            if (fragments.get(3) instanceof ProjectsFragment) {
                ((ProjectsFragment) fragments.get(3)).saveSelected(saved -> {
                    if (saved) {
                        exitSelectionMode();
                    }
                });
            }
        }
    }

    @OnClick(R.id.tvDelete)
    void clickDelete() {
        if (fragments != null && fragments.size() > 3) {
            if (fragments.get(3) instanceof ProjectsFragment) {
                ProjectsFragment fragment = ((ProjectsFragment) fragments.get(3));
                // After the user confirms, the selection chrome is collapsed and the fragment
                // leaves selection mode before deleteSelected runs. A declined confirmation
                // changes nothing.
                fragment.confirmDelete(confirmed -> {
                    if (confirmed) {
                        exitSelectionMode();
                        fragment.deleteSelected();
                    }
                });
            }
        }
    }

    /**
     * Enters selection mode, or refreshes it, for the given selection. Paging via setScanScroll is
     * turned off here and back on in exitSelectionMode, and the add button and spread view are
     * hidden.
     */
    public void updateSelectionBar(@NonNull List<Project> selectedProjects) {
        viewPager.setScanScroll(false);
        ivAdd.setVisibility(View.GONE);
        if (spreadView.getVisibility() == View.VISIBLE) {
            spreadView.setVisibility(View.INVISIBLE);
        }
        // The expand animations run only from GONE, so repeated calls while the bars are already
        // showing just update the labels instead of animating again.
        if (selectingBar.getVisibility() == View.GONE) {
            ViewAnimUtils.expand(selectingBar, 0, ScreenUtil.dpToPx(45.0f));
        }
        if (selectingBottom.getVisibility() == View.GONE) {
            ViewAnimUtils.expand(selectingBottom, 0, ScreenUtil.dpToPx(50.0f));
        }
        // Compares against the full recent-project count. For example, 5 selected out of 5 recent
        // projects shows Unselect All, and 4 of 5 shows Select All.
        if (selectedProjects.size() == ProjectManager.getInstance().getRecentProjects().size()) {
            tvSelectAll.setText(R.string.Unselect_All);
        } else {
            tvSelectAll.setText(R.string.Select_All);
        }
        // Save and delete are both highlighted and clickable only while at least one project is
        // selected, so an empty selection cannot start either action.
        if (selectedProjects.size() > 0) {
            tvDelete.setSelected(true);
            tvSave.setSelected(true);
            tvDelete.setClickable(true);
            tvSave.setClickable(true);
        } else {
            tvDelete.setSelected(false);
            tvSave.setSelected(false);
            tvDelete.setClickable(false);
            tvSave.setClickable(false);
        }
        tvSelectedNum.setText(selectedProjects.size() + "");
    }

    @OnClick(R.id.tvCancel)
    void clickCancel() {
        exitSelectionMode();
    }

    @OnClick(R.id.ivInteractive)
    void clickInteractive() {
        // The first open hides the spread view and builds the panel inside tabInteractive; later
        // opens only replay the reveal transition.
        if (interactivePanel == null) {
            spreadView.setVisibility(View.GONE);
            interactivePanel = new InteractiveListPanel(this, tabInteractive);
        }
        // Relies on the transition adapter that showStartupTips installs during onCreate.
        transitionFrameLayout.show(tabInteractive).start();
        StatsTracker.logEventWithParam("编辑页面", "交互式教程_点击");
    }

    @OnClick(R.id.tvCloseInteractive)
    void clickCloseInteractive() {
        // Animates back to the main tab. onBackPressed and the 1006 event both reuse this to close
        // the panel.
        transitionFrameLayout.hide(tabMain, true).start();
        StatsTracker.logEventWithParam("编辑页面", "交互式教程_点击_关闭");
    }

    @OnLongClick(R.id.ivTitleView)
    public boolean onTitleLongClick() {
        return false;
    }

    @OnClick(R.id.ivPurchase)
    void clickPurchase() {
        VipActivity.open(this, false);
        StatsTracker.logPageEvent("内购页", "进入", "首页");
    }

    @OnClick(R.id.ivSetting)
    void clickSetting() {
        // Request code 2002 is matched in onActivityResult below.
        startActivityForResult(new Intent(this, SettingActivity.class), 2002);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Non-OK results are ignored. An OK result from the settings screen finishes this
        // activity.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 2002) {
            finish();
            return;
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the interactive panel first, then leaves selection mode. Only when neither
        // applies does the default back behaviour run.
        if (tabInteractive.getVisibility() == View.VISIBLE) {
            clickCloseInteractive();
        } else if (!exitSelectionMode()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        // Registration happens before the redirect branch, so even the early-finish path has a
        // matching unregister in onDestroy.
        EventBus.getDefault().register(this);
        boolean isInitWithTrueMode = AppConfig.Mode.initWithTrueMode;
        Log.e("MainActivity", "onCreate: isInitWithTrueMode=" + isInitWithTrueMode);

        // Only the true-mode path builds the pager and startup prompts. The other path starts
        // SplashActivity and returns before the cache clearing and locale logging below.
        if (isInitWithTrueMode) {
            hideTestButton();
            initViewPager();
            showStartupTips();
        } else {
            startActivity(new Intent(this, SplashActivity.class));
            finish();
            return;
        }

        //清理无用缓存
        Glide.get(this).clearMemory();
        PathManager.getInstance().clearTempDir();
        boolean logOnScreen = false;
        // The flag is false here, so this call only writes the locale line to the log and never
        // opens the info dialog.
        logDeviceLocale(logOnScreen);
    }

    @Override
    protected void onDestroy() {
        // Clears the same memory cache and temp directory that onCreate clears, then drops the
        // EventBus subscription so no event reaches a destroyed activity.
        Glide.get(this).clearMemory();
        PathManager.getInstance().clearTempDir();
        EventBus.getDefault().unregister(this);
        CacheCleaner.clear();
        super.onDestroy();
    }

    @OnClick(R.id.ivAdd)
    void onProjectAdd() {
        // Builds a new helper on every tap. A denial shows the settings dialog with the
        // photos-permission tip, and a grant opens the new-project screen.
        permissionRequester = new PermissionHelper(this, granted -> {
            if (!granted) {
                permissionRequester.showSettingsDialog(R.string.no_photos_permission_tip);
                return;
            }
            StatsTracker.logPageEvent("首页", "新建", "点击次数");
            openNewProject();
        });
        permissionRequester.requestPermissions(PermissionHelper.requiredPermissions);
        // These two events are logged on every tap whatever the permission result, while the ones
        // inside the callback are logged only after a grant.
        StatsTracker.logPageEvent("新建", "点击", "");
        StatsTracker.logPageEvent("首页", "新建按钮", "点击次数");
    }

    private void openInteractiveEditor(Interactive interactive) {
        Intent intent = new Intent(this, EditActivity.class);
        // The editor receives only the tutorial's id, under the extra key interactiveId.
        intent.putExtra("interactiveId", interactive.id);
        startActivity(intent);
    }

    private void openNewProject() {
        Intent intent = new Intent(this, NewProjectActivity.class);
        startActivity(intent);

        StatsTracker.logPageEvent("首页", "新建项目", "点击新建项目");
    }

    @Override
    protected void onResume() {
        // Looks up page 0 by its pager tag and calls its onResume directly. Any exception from
        // that is logged and swallowed, so the rest of the refresh still runs.
        try {
            super.onResume();
            if (findFragmentAt(0) != null) {
                Fragment fragment = findFragmentAt(0);
                fragment.onResume();
            }
        } catch (Exception e) {
            Log.e("MainActivity", "onResume: ", e);
        }

        if (interactivePanel != null) {
            interactivePanel.refreshProgress();
        }

        // A stored flag shows the settings badge at once. Otherwise the badge is hidden and the
        // feedback service is asked for new replies.
        if (StatusData.getInstance().isShowFeedbackNew()) {
            tagNewSetting.setVisibility(View.VISIBLE);
        } else {
            tagNewSetting.setVisibility(View.INVISIBLE);
            FeedbackSdk.getInstance().checkNewFeedback(feedbackCount -> {
                // The count callback is posted to the UI thread, so the badge can be shown
                // whichever thread delivers it; a count of 0 keeps it hidden.
                runOnUiThread(() -> {
                    if (feedbackCount > 0) {
                        tagNewSetting.setVisibility(View.VISIBLE);
                    }
                });
            });
        }
        updatePurchaseButton();
    }

    private void refreshProjectsFragment() {
        if (fragments != null && fragments.size() > 3) {
            if (fragments.get(3) instanceof ProjectsFragment) {
                ((ProjectsFragment) fragments.get(3)).refresh();
            }
        }
    }

    private void updatePurchaseButton() {
        // The purchase entry is hidden for VIP or trial users and when the status override is set,
        // and shown in every other case.
        if (BillingManager.isVipOrTrial() || StatusData.getInstance().isStatusOverridden()) {
            ivPurchase.setVisibility(View.GONE);
        } else {
            ivPurchase.setVisibility(View.VISIBLE);
        }
    }

    /**
     * This handler and updateTemplatePreference both take BaseEvent, so each posted BaseEvent
     * reaches both and each acts only on its own type codes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateVipState(BaseEvent event) {
        if (event.getEventType() == 1004) {
            refreshProjectsFragment();
        } else if (event.getEventType() == 1000) {
            updatePurchaseButton();
        } else if (event.getEventType() == 1006) {
            // Type 1006 closes the interactive panel and jumps to the toolbox page. The viewPager
            // check skips it when the views are not bound.
            if (viewPager != null) {
                clickCloseInteractive();
                viewPager.setCurrentItem(0);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateTemplatePreference(BaseEvent event) {
        if (event.getEventType() == 1002) {
            if (viewPager != null) {
                // Type 1002 moves the pager to page 2, the templates tab.
                viewPager.setCurrentItem(2);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void customProjectBack(CustomProjectEvent event) {
        if (viewPager != null) {
            // Any CustomProjectEvent moves the pager to page 3, the projects tab.
            viewPager.setCurrentItem(3);
        }
    }

    public void switchToToolbox() {
        if (viewPager != null) {
            viewPager.setCurrentItem(0);
        }
    }

    /**
     * Returns true only when the projects page was in selection mode and has now left it.
     * onBackPressed uses false to fall through to the default back handling.
     */
    private boolean exitSelectionMode() {
        if (fragments != null && fragments.size() > 3) {
            if (fragments.get(3) instanceof ProjectsFragment) {
                ProjectsFragment fragment = ((ProjectsFragment) fragments.get(3));
                if (!fragment.isSelectionMode()) {
                    return false;
                }
                viewPager.setScanScroll(true);
                ivAdd.setVisibility(View.VISIBLE);
                // Undoes updateSelectionBar: it restores paging, the add button and the spread
                // view, and the bars collapse from their current height to 0 before the fragment
                // clears its selection.
                if (spreadView.getVisibility() == View.INVISIBLE) {
                    spreadView.setVisibility(View.VISIBLE);
                }
                if (selectingBar.getVisibility() == View.VISIBLE) {
                    ViewAnimUtils.collapse(selectingBar, selectingBar.getHeight(), 0);
                }
                if (selectingBottom.getVisibility() == View.VISIBLE) {
                    ViewAnimUtils.collapse(selectingBottom, selectingBottom.getHeight(), 0);
                }
                fragment.exitSelection();
                return true;
            }
        }
        return false;
    }

    /**
     * Finds a page fragment that the FragmentManager already holds, for example one restored after
     * the activity is recreated. Returns null before the pager is bound or when no such fragment
     * exists.
     */
    private Fragment findFragmentAt(int position) {
        if (viewPager == null) {
            return null;
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager == null) {
            return null;
        }
        // Rebuilds the tag FragmentPagerAdapter gives its pages, where the default item id equals
        // the position; for pager id X and position 3 this is android:switcher:X:3.
        String fragmentTag = "android:switcher:" + viewPager.getId() + ":" + position;
        return fragmentManager.findFragmentByTag(fragmentTag);
    }

    private void showStartupTips() {
        // This launch counter drives which prompt appears. 0 shows nothing, 1 leads to the
        // tutorial, 2 to the spread view, and 3 or more to nothing.
        int interactiveInitTimes = StatusData.getInstance().getInteractiveInitTimes();

        int lastVersion;
        boolean showImportantDialog = false;
        // The draft-loss notice appears only on a launch after the first, when the stored version
        // differs from the current version code and is below 22. For example, stored 21 with
        // current 25 shows it.
        if (interactiveInitTimes != 0
                && (lastVersion = StatusData.getInstance().getLastAppVersion()) != MarketUtil.getVersionCode()
                && lastVersion < 22) {
            showImportantDialog = true;
            // 提示数据丢失
            TipsDialog dialog = new TipsDialog(this, getString(R.string.dialog_draft_loss_tip_title), getString(R.string.dialog_draft_loss_tip_message), getString(R.string.dialog_draft_loss_tip_done));
            dialog.setCancelOnTouchOutside(true);
            dialog.show();
        }

        // A launch that showed the notice skips the tutorial steps and leaves the counter
        // unchanged, so the next launch gets the step this one skipped.
        if (interactiveInitTimes < 3 && !showImportantDialog) {
            StatusData.getInstance().setInteractiveInitTimes(interactiveInitTimes + 1);

            if (interactiveInitTimes == 1) {
                // 交互教程
                ThreadUtils.runOnMainThread(() -> {
                    Interactive interactiveWarm = InteractiveData.getInstance().getInteractiveById(1);
                    Interactive interactiveSea = InteractiveData.getInstance().getInteractiveById(2);

                    // The tutorial prompt runs only if interactives 1 and 2 both exist and neither
                    // is finished. The loading mask is shown first, and the dialog opens about
                    // 1000 ms later.
                    if (interactiveWarm != null && interactiveSea != null
                            && !interactiveWarm.isFinished && !interactiveSea.isFinished) {
                        spreadView.post(() -> {
                            loadingMask.setVisibility(View.VISIBLE);

                            ThreadUtils.runOnMainThread(() ->
                                    spreadView.postDelayed(() -> {
                                        // If the mask view is null when the delayed task runs, it
                                        // returns early and no dialog is shown.
                                        if (loadingMask == null) {
                                            return;
                                        }
                                        showInteractiveTutorial();
                                    }, 1000));
                        });
                    }
                });
            } else if (interactiveInitTimes == 2) {
                // On the third counted launch the spread view becomes visible after a 1000 ms
                // delay, unless the view is null by then.
                spreadView.postDelayed(() -> {
                    if (spreadView == null) {
                        return;
                    }
                    spreadView.setVisibility(View.VISIBLE);
                }, 1000);

            }
        }

        // The version is stored only after the check above, so that check always compares against
        // the value from the previous launch.
        StatusData.getInstance().setLastAppVersion();
        StatusData.getInstance().setEnterAppTimes(StatusData.getInstance().getEnterAppTimes() + 1);

        // transition
        TransitionStyle transitionStyle = new TransitionStyle(new ClipPathFactory());
        TransitionAdapter adapter = new TransitionAdapter(transitionStyle);
        // The reveal and hide transitions of the interactive panel are clipped around a point 67.5
        // dp right and 22.5 dp down from the layout origin.
        adapter.setCenter(ScreenUtil.dpToPx(67.5f), ScreenUtil.dpToPx(22.5f));
        transitionFrameLayout.setAdapter(adapter);
    }

    private void showInteractiveTutorial() {
        // 弹窗
        String confirmText = getString(R.string.interactive_tutorial_tips);
        InteractiveTutorialDialog dialog = new InteractiveTutorialDialog(this, confirmText,
                getString(R.string.Try_Now), getString(R.string.Skip));

        if (dialog.getWindow() != null) {
            dialog.getWindow().setWindowAnimations(R.style.pop_interactive_tutorial_anim_style);
        }
        // With cancel disabled, the dialog can only close through its confirm or skip buttons.
        dialog.setCancelable(false);
        dialog.show();

        // 事件
        dialog.setOnConfirmListener(id -> {
            StatsTracker.logEventWithParam("编辑页面", "交互式教程_弹窗_体验");

            // The confirm id selects the tutorial: id 0 maps to interactive 1 and any other id
            // maps to interactive 2.
            Interactive interactive = InteractiveData.getInstance().getInteractiveById(id == 0 ? 1 : 2);
            //  消失
            dialog.dismiss();

            // 跳转编辑页
            if (interactive != null) {
                // 未完成交互教程
                // - 当前已下载  跳转编辑页
                // - 未下载     跳转下载界面
                if (interactive.downloadState != DownloadState.SUCCESS) {
                    // A tutorial that is not yet downloaded is downloaded first. The editor opens
                    // only if the download ended in SUCCESS and the user did not close the loading
                    // screen.
                    interactive.downloadAndLoading(this, closedByUser -> {
                        if (interactive.downloadState == DownloadState.SUCCESS
                                && !closedByUser) {
                            openInteractiveEditor(interactive);
                        }
                    });
                } else {
                    // 直接进编辑页
                    openInteractiveEditor(interactive);
                }
            }
        });
        dialog.setOnSkipListener(id -> {
            StatsTracker.logEventWithParam("编辑页面", "交互式教程_弹窗_跳过");
            dialog.dismiss();
        });
        // Both confirm and skip dismiss the dialog, so this listener always hides the loading mask
        // that showStartupTips made visible.
        dialog.setOnDismissListener(v -> loadingMask.setVisibility(View.GONE));

        StatsTracker.logEventWithParam("编辑页面", "交互式教程_弹窗");
    }

    private void setTabClickListeners() {
        for (int i = 0; i < tvList.size(); i++) {
            // A per-iteration copy of the loop index, since the click lambda can only capture an
            // effectively final variable.
            int currentIndex = i;
            tvList.get(i).setOnClickListener(v -> {
                // Tapping a tab only moves the pager. The highlight then follows through the
                // page-change listener set up in initViewPager.
                viewPager.setCurrentItem(currentIndex);
                if (currentIndex == 0) {
                    StatsTracker.logPageEvent("首页", "toolbox", "点击");
                    StatsTracker.logPageEvent("首页", "底部工具箱", "点击次数");
                } else if (currentIndex == 1) {
                    StatsTracker.logPageEvent("首页", "features", "点击");
                    StatsTracker.logPageEvent("首页", "底部特效", "点击次数");
                } else if (currentIndex == 2) {
                    StatsTracker.logPageEvent("首页", "templates", "点击");
                    StatsTracker.logPageEvent("首页", "底部模板", "点击次数");
                } else if (currentIndex == 3) {
                    StatsTracker.logPageEvent("首页", "projects", "点击");
                    StatsTracker.logPageEvent("首页", "底部项目", "点击次数");
                }
            });
        }
    }

    private void hideTestButton() {
        tvTest.setVisibility(View.GONE);
    }

    private void initViewPager() {
        // The tab listeners are attached before the adapter exists; they only take effect when a
        // tab is tapped.
        setTabClickListeners();

        fragments = new ArrayList<>();
        // At each position a fragment restored by the FragmentManager is reused if it has the
        // expected type, and a new one is created otherwise. This keeps the list pointing at the
        // instances the pager actually shows after recreation.
        Fragment fragment1 = findFragmentAt(0);
        if (fragment1 != null && fragment1 instanceof ToolboxFragment) {
            fragment1 = fragment1;
        } else {
            fragment1 = new ToolboxFragment();
        }
        fragments.add(fragment1);

        Fragment fragment2 = findFragmentAt(1);
        if (fragment2 != null && fragment2 instanceof FeaturesFragment) {
            fragment2 = fragment2;
        } else {
            fragment2 = new FeaturesFragment();
        }
        fragments.add(fragment2);

        Fragment fragment3 = findFragmentAt(2);
        if (fragment3 != null && fragment3 instanceof TemplatesFragment) {
            fragment3 = fragment3;
        } else {
            fragment3 = new TemplatesFragment();
        }
        fragments.add(fragment3);

        Fragment fragment4 = findFragmentAt(3);
        if (fragment4 != null && fragment4 instanceof ProjectsFragment) {
            fragment4 = fragment4;
        } else {
            fragment4 = new ProjectsFragment();
        }
        fragments.add(fragment4);

        // A limit of 4 keeps all four pages alive at once, so calls on fragments.get(3) reach an
        // attached page even while another tab is showing.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter calls this only for a position that has no fragment stored
                // under its tag yet, so a reused fragment is never replaced.
                return fragments.get(position);
            }

            @Override
            public long getItemId(int position) {
                return super.getItemId(position);
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                return super.instantiateItem(container, position);
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab highlight in step with the current page after swipes and after
                // programmatic setCurrentItem calls.
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // load state
        int tabMenu = getIntent().getIntExtra("tabMenu", 0);
        selectTab(tabMenu);
        viewPager.setCurrentItem(tabMenu);
        viewPager.setScanScroll(true);
        tvSelectAll.setSelected(true);
    }

    // 弹窗显示或打印出来：语言和地区信息
    protected void logDeviceLocale(boolean show) {
        try {
            StringBuilder sb = new StringBuilder();
            String cpuAbi = MarketUtil.execCommand("getprop ro.product.cpu.abi");
            // An empty result from the getprop command falls back to Build.CPU_ABI; a null result
            // is kept as null.
            if (cpuAbi != null) {
                if (cpuAbi.length() == 0) {
                    cpuAbi = Build.CPU_ABI;
                }
            }

            String info1 = Build.MANUFACTURER + "_" + Build.BRAND + "_" + Build.MODEL;

            String toLanguageTag = Locale.getDefault().toLanguageTag();
            String getDisplayLanguage = Locale.getDefault().getDisplayLanguage();
            String getLanguage = Locale.getDefault().getLanguage();
            String getCountry = Locale.getDefault().getCountry();
            String getDisplayCountry = Locale.getDefault().getDisplayCountry();
            // When show is true, the locale fields and the language index and suffix are shown in
            // a dialog that is told to dismiss after 3, scheduled 100 ms after it opens.
            if (show) {
                sb.append("toLanguageTag: ").append(toLanguageTag).append("\n");
                sb.append("getDisplayLanguage: ").append(getDisplayLanguage).append("\n");
                sb.append("getLanguage: ").append(getLanguage).append("\n");
                sb.append("getCountry: ").append(getCountry).append("\n");
                sb.append("getDisplayCountry: ").append(getDisplayCountry).append("\n");
                sb.append("AppUtil.lngCode= ").append(MarketUtil.getLanguageIndex()).append(" ").append(MarketUtil.getLanguageSuffix());


                final TipsDialog dialog = new TipsDialog(this, "语言和地区信息查看中心", sb.toString(), "OK");
                dialog.show();
                ThreadUtils.runOnMainThreadDelayed(() -> dialog.dismissAfter(3), 100);
            }

            // The locale line is logged on every call whether or not the dialog is shown, and any
            // exception while gathering the values is only printed.
            Log.e("Language", "testLocale: " + toLanguageTag
                            + " / " + getDisplayLanguage
                            + " / " + getLanguage
                            + " / " + getCountry
                            + " / " + getDisplayCountry);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
