/*
 * Robolectric tests of the app's start-up paths. One test runs a first launch with permissions
 * granted through the guide and consent dialog and back to the splash screen, which then starts
 * the main screen. Another starts without permissions and checks the refusal dialog on the
 * permission screen. A third checks that opening the main screen also loads the configs and posts
 * event 1001. Time only moves when the helpers idle the main looper. Starts made from background
 * threads are polled for with real sleeps between idles.
 */
package prilaren.com.pack.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import com.cerdillac.phototool.cn.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import prilaren.com.pack.config.ConfigManager;
import prilaren.com.pack.event.BaseEvent;

import prilaren.com.pack.dialog.NoPermissionErrorDialog;
import prilaren.com.pack.dialog.PrivacyPolicyDialog;
import prilaren.com.pack.model.AppConfig;
import prilaren.com.pack.settings.StatusData;
import prilaren.com.pack.util.PermissionHelper;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void firstRunWithConsentAndPermissionsStartsMain() throws Exception {
        // Granting every required permission up front keeps the splash screen from diverting to
        // the permission screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionHelper.requiredPermissions);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advancing the clock 100 ms runs the splash screen's delayed start of the guide.
        idle(100);
        ShadowActivity.IntentForResult guideIntent = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(SplashGuideActivity.class.getName(), guideIntent.intent.getComponent().getClassName());
        // Clearing the queue means the later waitForStart sees only the start that follows the
        // guide's result.
        shadowOf(splash).clearNextStartedActivities();

        SplashGuideActivity guide = Robolectric.buildActivity(SplashGuideActivity.class, guideIntent.intent).setup().get();
        idle(0);
        PrivacyPolicyDialog consent = (PrivacyPolicyDialog) ShadowDialog.getLatestDialog();
        // Ticks the agreement, then confirms with OK.
        click(consent.findViewById(R.id.ll_agree));
        click(consent.findViewById(R.id.btnOk));
        // Two taps on Next page through the guide; after the second it finishes with RESULT_OK.
        click(guide.findViewById(R.id.tvNext));
        click(guide.findViewById(R.id.tvNext));
        assertTrue(guide.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(guide).getResultCode());

        // The guide's result is handed back to the splash screen as if the guide had returned.
        shadowOf(splash).receiveResult(guideIntent.intent, Activity.RESULT_OK, null);
        Intent main = waitForStart(splash);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(AppConfig.Mode.initWithTrueMode);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void refusedPermissionStartsThePermissionScreen() throws Exception {
        // Recording the guide version makes the splash screen skip the guide; no permissions were
        // granted, so it goes to the permission screen.
        StatusData.getInstance().setSplashGuideVersion();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle(100);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(ToolboxPermissionActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // The user refuses again: the dialog that leads to the settings, in plain readable words.
        ToolboxPermissionActivity screen = Robolectric.buildActivity(ToolboxPermissionActivity.class, next).setup().get();
        // The permission request shows up as a started-for-result intent, whose extra carries the
        // requested permission names.
        ShadowActivity.IntentForResult ask = shadowOf(screen).getNextStartedActivityForResult();
        String[] names = ask.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        // Every requested permission is answered as denied.
        int[] refused = new int[names.length];
        Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        screen.onRequestPermissionsResult(ask.requestCode, names, refused);
        idle(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof NoPermissionErrorDialog);
        // Each text must show a real string rather than its resource entry name, and must pass
        // MainActivityTest.assertDark.
        for (int id : new int[]{R.id.tv1, R.id.tv2, R.id.tvStep1, R.id.tvStep2, R.id.tvStep3}) {
            TextView text = dialog.findViewById(id);
            assertNotEquals(screen.getResources().getResourceEntryName(id), text.getText().toString());
            MainActivityTest.assertDark(text);
        }
    }

    @Test
    public void openMainPreloadsTheConfigsThenPosts1001() throws Exception {
        ConfigsLoaded subscriber = new ConfigsLoaded();
        EventBus.getDefault().register(subscriber);
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            SplashActivity.openMain(activity, false);
            assertEquals(MainActivity.class.getName(), waitForStart(activity).getComponent().getClassName());
            // Up to 200 waits of 50 ms (about 10 s), idling in between so events posted to the
            // main thread are delivered.
            for (int i = 0; i < 200 && subscriber.loaded.getCount() > 0; i++) {
                subscriber.loaded.await(50, TimeUnit.MILLISECONDS);
                idle(0);
            }
            assertEquals(0, subscriber.loaded.getCount());
            assertFalse(ConfigManager.getInstance().getFeatures().isEmpty());
        } finally {
            // The default bus is static, so the subscriber is removed even when an assertion
            // fails.
            EventBus.getDefault().unregister(subscriber);
        }
    }

    /**
     * Counts its latch down on the first BaseEvent of type 1001; the latch starts at 1, so later
     * events change nothing.
     */
    public static class ConfigsLoaded {
        final CountDownLatch loaded = new CountDownLatch(1);

        @Subscribe
        public void onEvent(BaseEvent event) {
            if (event.getEventType() == 1001) {
                loaded.countDown();
            }
        }
    }

    /**
     * Idles after the click so work the click posted runs before the next step.
     */
    private static void click(android.view.View v) {
        v.performClick();
        idle(0);
    }

    /**
     * Advances the looper clock by ms and runs the tasks that fall due; 0 runs only those already
     * due.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** openMain starts Main from a background task, so the main looper is idled until it has. */
    private static Intent waitForStart(Activity activity) throws InterruptedException {
        // Up to 100 rounds (about 5 s). peekNextStartedActivity does not consume the intent. The
        // sleep gives the background task time, and the idle delivers anything it posted.
        for (int i = 0; i < 100 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            Thread.sleep(50);
            idle(0);
        }
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }
}
