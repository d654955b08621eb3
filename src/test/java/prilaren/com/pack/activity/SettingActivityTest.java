/*
 * Checks that every row and button of the settings screen leads to the right screen or dialog, and
 * that an unpaid user cannot turn on Save HD or turn off the watermark. setUp grants the required
 * permissions, removes the active network, initialises the SDK and billing, and only then builds a
 * new SettingActivity for each test. click performs a tap and idles the main looper, and
 * clickTarget adds reading and consuming the next started intent, so each assertion sees only the
 * intent started by its own tap.
 */
package prilaren.com.pack.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.cerdillac.phototool.cn.R;
import com.prilaren.SdkInitializer;
import com.prilaren.feedback.FeedbackActivity;
import com.prilaren.vip.dialog.WxLoginDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import prilaren.com.pack.BuildInfo;
import prilaren.com.pack.billing.BillingManager;
import prilaren.com.pack.dialog.RedeemCodeDialog;
import prilaren.com.pack.settings.UserData;
import prilaren.com.pack.util.PermissionHelper;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * Rebuilt in setUp before every test, so no state is carried over from one test to the next.
     */
    private SettingActivity activity;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // The screen runs with every permission in PermissionHelper.requiredPermissions already
        // held.
        shadowOf(app).grantPermissions(PermissionHelper.requiredPermissions);
        // Offline: the agreements open their local screens.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // The SDK and billing must be initialised before buildActivity runs, because the activity
        // is created and started right after them.
        SdkInitializer.init(app, BuildInfo.get());
        BillingManager.init(app);
        activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    /** Taps like a user: ButterKnife ignores a tap until the previous one has been handled. */
    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Class<?> clickTarget(int id) {
        click(id);
        try {
            // getNextStartedActivity removes the intent it returns; if the tap started nothing it
            // returns null and this line throws, while an unknown class name becomes an
            // AssertionError.
            return Class.forName(shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Every row opens its screen (offline, the privacy policy and terms open the local agreement). */
    @Test
    public void eachRowReachesItsTarget() {
        assertEquals(TutorialAdvanceActivity.class, clickTarget(R.id.tabTutorials));
        assertEquals(WebDetailActivity.class, clickTarget(R.id.tabCollectionList));
        assertEquals(WebDetailActivity.class, clickTarget(R.id.tabCommonBill));
        assertEquals(FeedbackActivity.class, clickTarget(R.id.tabFeedback));
        assertEquals(ToolboxReorderActivity.class, clickTarget(R.id.tabToolboxReorder));
        assertEquals(PrivacySettingActivity.class, clickTarget(R.id.tabPrivacySetting));
        assertEquals(SettingAgreementItemActivity.class, clickTarget(R.id.tabPrivacyPolicy));
        assertEquals(SettingAgreementItemActivity.class, clickTarget(R.id.tabTermOfUse));
        assertEquals(MembershipServiceAgreementActivity.class, clickTarget(R.id.tabUserAgreement));
        assertEquals(VipActivity.class, clickTarget(R.id.buy_vip_btn));

        // Share starts a chooser rather than a named activity, so only the intent's action is
        // checked.
        click(R.id.tabShare);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());

        // Rate Us first shows an AlertDialog, and only its positive button starts the ACTION_VIEW
        // intent.
        click(R.id.tabRateUs);
        AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
        rate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());

        // Redeem opens a dialog rather than an activity, so the latest dialog's type is checked.
        click(R.id.wechat_redeem_btn);
        assertTrue(ShadowDialog.getLatestDialog() instanceof RedeemCodeDialog);
    }

    /** Restore finds no purchase for a user who is not logged in: the dialog offers the WeChat login and feedback. */
    @Test
    public void restoreWithoutPurchasesOffersLoginAndFeedback() {
        // With no purchase found and no logged-in user, restore shows a WxLoginDialog.
        click(R.id.restore_btn);
        WxLoginDialog dialog = (WxLoginDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The feedback button must both close the dialog and start FeedbackActivity.
        dialog.findViewById(R.id.btn_feedback).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(FeedbackActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** An unpaid user's Save-HD and watermark taps open VipActivity and change nothing. */
    @Test
    public void switchesForUnpaidUserOpenVip() {
        // Tapping the Save HD row opens VIP, and both the switch and the stored setting stay off.
        assertEquals(VipActivity.class, clickTarget(R.id.tabSaveHD));
        assertFalse(activity.findViewById(R.id.switchSaveHD).isSelected());
        assertFalse(UserData.getInstance().isSaveHdImage());

        // The watermark switch starts selected, and tapping its row opens VIP without turning the
        // stored setting off.
        assertTrue(activity.findViewById(R.id.switchWatermark).isSelected());
        assertEquals(VipActivity.class, clickTarget(R.id.tabWatermark));
        assertTrue(UserData.getInstance().isShowWatermark());
    }
}
