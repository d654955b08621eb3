/*
 * Tests the main screen: its four-tab pager, the header buttons that start other screens, the
 * select-and-delete flow of the project list, and the dialogs shown on later launches. setUp
 * builds MainActivity through a controller and idles the main looper so posted start-up work has
 * run. tearDown idles again and destroys whichever controller is current, so a test that
 * relaunches must replace the controller field. Robolectric only records started activities, so
 * the tests read the next recorded intent rather than a live screen. Some tests set launch state
 * in StatusData and preferences before relaunching, to reach the tutorial and drafts dialogs.
 */
package prilaren.com.pack.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cerdillac.phototool.cn.R;

import fileserver.LocalFileServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import prilaren.com.pack.bean.Project;
import prilaren.com.pack.config.ProjectManager;
import prilaren.com.pack.event.BaseEvent;
import prilaren.com.pack.event.CustomProjectEvent;
import prilaren.com.pack.fragment.FeaturesFragment;
import prilaren.com.pack.fragment.ProjectsFragment;
import prilaren.com.pack.fragment.TemplatesFragment;
import prilaren.com.pack.fragment.ToolboxFragment;
import prilaren.com.pack.interactive.Interactive;
import prilaren.com.pack.interactive.InteractiveData;
import prilaren.com.pack.interactive.InteractiveTutorialDialog;
import prilaren.com.pack.model.AppConfig;
import prilaren.com.pack.settings.StatusData;
import prilaren.com.pack.util.DownloadStates.DownloadState;
import prilaren.com.pack.util.PermissionHelper;
import prilaren.com.pack.util.PreferenceManager;
import prilaren.com.pack.view.NoScrollViewPager;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Replaced by tests that relaunch, so tearDown destroys the instance that is live.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private NoScrollViewPager pager;

    @Before
    public void setUp() {
        AppConfig.Mode.initWithTrueMode = true;
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
        pager = activity.findViewById(R.id.pageFragment);
    }

    @After
    public void tearDown() {
        // Runs ButterKnife's posted re-enable of clicks, which is shared by all tests.
        idle();
        controller.pause().stop().destroy();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each call removes the intent it returns, so a test sees each started screen once.
     */
    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void showsFourTabsAndSwitchesBetweenThem() {
        // The adapter holds the four tabs in the order checked below, with the toolbox first.
        assertEquals(4, pager.getAdapter().getCount());
        List<Fragment> pages = activity.getSupportFragmentManager().getFragments();
        assertTrue(pages.get(0) instanceof ToolboxFragment);
        assertTrue(pages.get(1) instanceof FeaturesFragment);
        assertTrue(pages.get(2) instanceof TemplatesFragment);
        assertTrue(pages.get(3) instanceof ProjectsFragment);
        assertTrue(activity.findViewById(R.id.tvToolbox).isSelected());
        // The test idles before checking, so any posted part of the tab switch has run.
        activity.findViewById(R.id.tvProjects).performClick();
        idle();
        assertEquals(3, pager.getCurrentItem());
        assertTrue(activity.findViewById(R.id.tvProjects).isSelected());
        assertFalse(activity.findViewById(R.id.tvToolbox).isSelected());
    }

    @Test
    public void eventsSwitchTabs() {
        // The first two events switch tabs while the post is handled, since the pager is checked
        // with no idle; only the last event needs the looper run.
        EventBus.getDefault().post(new BaseEvent(1002));
        assertEquals(2, pager.getCurrentItem());
        // A custom project event moves the pager to the projects tab, index 3.
        EventBus.getDefault().post(new CustomProjectEvent());
        assertEquals(3, pager.getCurrentItem());
        EventBus.getDefault().post(new BaseEvent(1006));
        idle();
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void toolboxTileStartsNewProjectWithItsIndex() {
        // The cut-out banner is toolbox tile 1, and it passes that index to the new-project
        // screen.
        activity.findViewById(R.id.rvBannerCutout).performClick();
        Intent intent = nextStarted();
        assertEquals(NewProjectActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("toolboxIndex", -1));
    }

    @Test
    public void reorderScreenListsTheTilesTheToolboxShows() {
        // The reorder screen must offer one row for each banner the toolbox shows.
        ViewGroup banners = activity.findViewById(R.id.bannerContainer);
        ToolboxReorderActivity reorder = Robolectric.buildActivity(ToolboxReorderActivity.class).setup().get();
        RecyclerView rows = reorder.findViewById(R.id.rvList);
        assertEquals(banners.getChildCount(), rows.getAdapter().getItemCount());
    }

    @Test
    public void addWithPhotoPermissionOpensNewProject() {
        // With the photo permissions already granted, Add opens the new-project screen at once
        // instead of asking for them.
        shadowOf(activity.getApplication()).grantPermissions(PermissionHelper.requiredPermissions);
        activity.findViewById(R.id.ivAdd).performClick();
        assertEquals(NewProjectActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void purchaseButtonOpensVipForAnUnpaidUser() {
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ivPurchase).getVisibility());
        activity.findViewById(R.id.ivPurchase).performClick();
        assertEquals(VipActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void settingsOpensForResultAndOkClosesMain() {
        activity.findViewById(R.id.ivSetting).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
        // Replays an OK result from settings, as if the user had confirmed there.
        shadowOf(activity).receiveResult(intent, android.app.Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void projectLongPressSelectsAndDeleteRemovesIt() throws Exception {
        // A 4 x 4 PNG is enough to create an image project.
        File image = new File(activity.getCacheDir(), "p.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Project project = ProjectManager.getInstance().createImageProject(image.getPath());
        // Posted after the project is created and before the tab is opened, so the list then shows
        // the project at position 0.
        EventBus.getDefault().post(new BaseEvent(1004));
        activity.findViewById(R.id.tvProjects).performClick();
        idle();
        RecyclerView list = activity.findViewById(R.id.rvProjects);
        // A long press enters selection mode with this project selected; the visible bar and the
        // count of 1 confirm it.
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.selectingBar).getVisibility());
        assertEquals("1", ((TextView) activity.findViewById(R.id.tvSelectedNum)).getText().toString());

        activity.findViewById(R.id.tvDelete).performClick();
        idle();
        // The delete confirmation's title must have dark text before OK is pressed.
        assertDark(ShadowDialog.getLatestDialog().findViewById(R.id.tvTitle));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        idle();
        // The project is gone from both the recent projects and the list.
        assertFalse(ProjectManager.getInstance().getRecentProjects().contains(project));
        assertEquals(0, list.getAdapter().getItemCount());
    }

    /** The dialogs have a white ground: their text must be dark. */
    static void assertDark(TextView text) {
        // Luminance runs from 0 for black to 1 for white; below 0.5 counts as dark.
        assertTrue(Color.luminance(text.getCurrentTextColor()) < 0.5f);
    }

    @Test
    public void launchAfterAnOldVersionTellsAboutDraftsInPlainWords() {
        // The activity from setUp is destroyed first, since this test builds its own.
        controller.pause().stop().destroy();
        StatusData.getInstance().setInteractiveInitTimes(1);
        // The last launch was of version 21.
        PreferenceManager.getInstance().getStore(StatusData.getInstance().getStatusKey()).putInt("lastAppVersion", 21);
        // The new controller replaces the field, so tearDown destroys this instance.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        Dialog tip = ShadowDialog.getLatestDialog();
        TextView title = tip.findViewById(R.id.tvTitle);
        assertEquals("About your drafts", title.getText().toString());
        assertDark(title);
        assertDark(tip.findViewById(R.id.tvTips));
    }

    /**
     * Relaunches with the last app version stored and the tutorial counter at 1, runs two seconds
     * of the main looper's clock and returns the tutorial dialog, with the loading mask still up
     * behind it.
     */
    private InteractiveTutorialDialog startSecondLaunch() {
        controller.pause().stop().destroy();
        StatusData.getInstance().setLastAppVersion();
        StatusData.getInstance().setInteractiveInitTimes(1);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // idleFor advances the clock so delayed start-up work runs, where a plain idle runs only
        // tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loadingMask).getVisibility());
        return (InteractiveTutorialDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void secondLaunchOffersTheTutorialAndSkipClosesIt() {
        Dialog dialog = startSecondLaunch();
        dialog.findViewById(R.id.tvSkip).performClick();
        idle();
        // Skip closes the dialog and hides the loading mask behind it.
        assertFalse(dialog.isShowing());
        assertEquals(View.GONE, activity.findViewById(R.id.loadingMask).getVisibility());
    }

    @Test
    public void tryingTheOfferedTutorialDownloadsItsPackThenOpensTheEditor() throws Exception {
        // The tutorial pack is served by the local server at the resource base URL.
        LocalFileServer.start(activity.getString(R.string.resource_base_url));
        startSecondLaunch().findViewById(R.id.tvTry).performClick();
        Interactive tutorial = InteractiveData.getInstance().getInteractiveById(1);
        Intent intent = null;
        // Polls up to 200 rounds of 50 ms while the pack downloads, idling so the download's
        // main-thread callbacks run, until a started activity is recorded.
        for (int i = 0; i < 200 && intent == null; i++) {
            Thread.sleep(50);
            idle();
            intent = nextStarted();
        }
        assertEquals(DownloadState.SUCCESS, tutorial.downloadState);
        // template.json is appended directly, so the path from getFileTemplateDir must end with a
        // separator.
        assertTrue(new File(tutorial.getFileTemplateDir() + "template.json").exists());
        assertEquals(EditActivity.class.getName(), intent.getComponent().getClassName());
        // The editor is told which tutorial to run, id 1 here.
        assertEquals(1, intent.getIntExtra("interactiveId", 0));
    }

    @Test
    public void interactiveButtonOpensTheTutorialPanelAndBackClosesIt() throws Exception {
        activity.findViewById(R.id.ivInteractive).performClick();
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tabInteractive).getVisibility());
        // The panel loads the groups off the main thread (the first JSON read loads Jackson, which
        // takes seconds here): a header row and the two config groups.
        RecyclerView groups = activity.findViewById(R.id.rvInteractive);
        // Allows up to 600 rounds of 50 ms, about 30 s, for the groups to load.
        for (int i = 0; i < 600 && groups.getAdapter().getItemCount() < 3; i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals(3, groups.getAdapter().getItemCount());
        // Back closes the panel and shows the main content again rather than leaving the screen.
        activity.onBackPressed();
        idle();
        assertEquals(View.GONE, activity.findViewById(R.id.tabInteractive).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tabMain).getVisibility());
    }
}
