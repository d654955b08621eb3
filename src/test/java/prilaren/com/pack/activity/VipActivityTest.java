/*
 * Tests the VIP offer screen and the redeem code dialog against the billing state. setUp
 * initialises the SDK and BillingManager, then marks a shop item as a pro pack. Its show state
 * reflects VIP status: asserted 1 while unpaid and 0 once paid. A WeChat purchase that never
 * completes must leave everything unchanged. A VIP item injected into BillingManager must close
 * the offer with RESULT_OK. The dialog must refuse an empty code before making any request.
 */
package prilaren.com.pack.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cerdillac.phototool.cn.R;
import com.prilaren.SdkInitializer;
import com.prilaren.wechatpay.bean.WxVipItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import prilaren.com.pack.BuildInfo;
import prilaren.com.pack.bean.shop.Shop;
import prilaren.com.pack.billing.BillingManager;
import prilaren.com.pack.dialog.RedeemCodeDialog;

@RunWith(RobolectricTestRunner.class)
public class VipActivityTest {

    /**
     * A pro pack whose show state is read after each scenario; it is only configured in setUp.
     */
    private final Shop proPack = new Shop();

    @Before
    public void setUp() {
        // What SplashActivity.initSdk does at start.
        SdkInitializer.init(RuntimeEnvironment.getApplication(), BuildInfo.get());
        BillingManager.init(RuntimeEnvironment.getApplication());
        // state 1 plus a sku is what ties this pack to the VIP status.
        proPack.state = 1;
        proPack.sku = "pro_pack";
    }

    /** Buy goes to WeChat, whose payment does not complete: the user stays unpaid, the offer stays and a pro pack stays locked. */
    @Test
    public void buyLeavesUserUnpaid() {
        VipActivity activity = Robolectric.buildActivity(VipActivity.class).setup().get();
        // Starts a WeChat payment that never completes in the test, so nothing changes after
        // idling.
        activity.findViewById(R.id.tabWechatPay).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(BillingManager.isVipOrTrial());
        assertFalse(activity.isFinishing());
        assertEquals(1, proPack.getShowState());
    }

    /** A paid state (set by the test itself) closes the offer with RESULT_OK and opens the pro pack. */
    @Test
    public void paidStateClosesOfferAndOpensGate() {
        VipActivity activity = Robolectric.buildActivity(VipActivity.class).setup().get();
        WxVipItem vip = new WxVipItem();
        vip.item = "vip";
        // Expires one day (86,400,000 ms) from now, so the item counts as active.
        vip.expiredTime = System.currentTimeMillis() + 86_400_000L;
        BillingManager.handleVipItems(Collections.singletonList(vip));
        // The offer reacts to the new VIP state through posted work, so the looper is idled before
        // checking.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(0, proPack.getShowState());
    }

    /** An empty redeem code is refused before any request: the hint says so and the dialog stays. */
    @Test
    public void emptyRedeemCodeIsRefused() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The callback fails the test if a redemption is ever reported.
        RedeemCodeDialog dialog = new RedeemCodeDialog(activity, () -> fail("redeemed"));
        dialog.show();
        dialog.findViewById(R.id.ok_btn).performClick();

        TextView hint = dialog.findViewById(R.id.tv_hint);
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertEquals(activity.getString(R.string.兑换码不能为空), hint.getText().toString());
        // The loading view staying gone shows no request was started.
        assertEquals(View.GONE, dialog.findViewById(R.id.loading_view_group).getVisibility());
        assertTrue(dialog.isShowing());
    }
}
