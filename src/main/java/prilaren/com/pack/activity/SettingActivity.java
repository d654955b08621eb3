/*
 * Shows the settings and profile screen and keeps its login, membership and watermark/HD controls
 * in step with the billing, Weixin login and VIP singletons. Each refresh goes through updateUI,
 * which picks one of four layouts from login state (a non-empty union id) and VIP state, then
 * reconciles the two toggles with what the stored preferences and membership allow. Refreshes come
 * from onResume, from EventBus login, logout and VIP events delivered on the main thread, and from
 * a VipManager listener that posts back to the UI thread. Static helpers open agreement pages,
 * trying the web viewer first and falling back to a local agreement screen.
 */
package prilaren.com.pack.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.cerdillac.phototool.cn.R;
import com.prilaren.log.Tracker;
import com.prilaren.feedback.FeedbackSdk;
import com.prilaren.rate.RateDialog;
import com.prilaren.vip.VipManager;
import com.prilaren.vip.UserPrefs;
import com.prilaren.vip.WxPayManager;
import com.prilaren.utils.JsonUtil;
import com.prilaren.wechatpay.bean.UserInfo;
import com.prilaren.wechatpay.bean.WxVipItem;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import prilaren.com.pack.billing.BillingManager;
import prilaren.com.pack.databinding.ActivitySettingBinding;
import prilaren.com.pack.dialog.PrivacyPolicyDialog;
import prilaren.com.pack.dialog.TipsDialog;
import prilaren.com.pack.dialog.RedeemCodeDialog;
import prilaren.com.pack.dialog.RedeemSuccessDialog;
import prilaren.com.pack.dialog.RedeemSuccessVariantTwoDialog;
import prilaren.com.pack.dialog.RedeemSuccessVariantThreeDialog;
import prilaren.com.pack.event.BaseEvent;
import prilaren.com.pack.event.WeixinLoginEvent;
import prilaren.com.pack.event.WeixinLogoutEvent;
import prilaren.com.pack.network.ConnectivityChecker;
import prilaren.com.pack.settings.StatusData;
import prilaren.com.pack.settings.UserData;
import prilaren.com.pack.stats.StatsTracker;
import prilaren.com.pack.util.DateFormatter;
import prilaren.com.pack.util.MarketUtil;
import prilaren.com.pack.util.PermissionHelper;
import prilaren.com.pack.util.ToastUtil;
import prilaren.com.pack.util.PreferenceManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Views are reached two ways: most through ButterKnife fields bound in onCreate, a few (tutorials
 * tab, save-HD tab, toolbox reorder tab, cancel-account button) through the generated binding.
 */
public class SettingActivity extends Activity {

    /**
     * Inflated in onCreate before anything else; checkPermissions and updateUI read views through
     * it, so neither may run before onCreate has set it.
     */
    ActivitySettingBinding binding;

    @BindView(R.id.tabTutorials)
    RelativeLayout tabTutorials;
    @BindView(R.id.tabPrivacySetting)
    RelativeLayout tabPrivacySetting;

    @BindView(R.id.topBar)
    RelativeLayout topBar;
    @BindView(R.id.tabSaveHD)
    RelativeLayout tabSaveHD;
    @BindView(R.id.tabWatermark)
    RelativeLayout tabWatermark;
    @BindView(R.id.tabCollectionList)
    RelativeLayout tabCollectionList;
    @BindView(R.id.tabCommonBill)
    RelativeLayout tabCommonBill;
    @BindView(R.id.tabShare)
    LinearLayout tabShare;
    @BindView(R.id.tabRateUs)
    LinearLayout tabRateUs;
    @BindView(R.id.tabFeedback)
    LinearLayout tabFeedback;

    @BindView(R.id.tagNewFeedback)
    ImageView tagNewFeedback;
    @BindView(R.id.tagCountFeedback)
    TextView tagCountFeedback;

    @BindView(R.id.tvFeedback)
    TextView tvFeedback;
    @BindView(R.id.tvRate)
    TextView tvRate;
    @BindView(R.id.tvSaveHD)
    TextView tvSaveHD;
    @BindView(R.id.tvShare)
    TextView tvShare;
    @BindView(R.id.tvTutorial)
    TextView tvTutorial;
    @BindView(R.id.tvWatermark)
    TextView tvWatermark;

    @BindView(R.id.switchSaveHD)
    ImageView switchSaveHD;
    @BindView(R.id.switchWatermark)
    ImageView switchWatermark;

    @BindView(R.id.vip_view)
    View vipView;
    @BindView(R.id.vip_state)
    TextView vipState;
    @BindView(R.id.vip_view_vip_state)
    TextView vipViewVipState;
    @BindView(R.id.user_name)
    TextView userNameView;
    @BindView(R.id.user_avatar)
    ImageView avatarView;
    @BindView(R.id.wechat_login_btn)
    View loginBtn;
    @BindView(R.id.wechat_logout_btn)
    View logoutBtn;
    @BindView(R.id.buy_vip_btn)
    View buyBtn;
    @BindView(R.id.line_wechat_logout_btn)
    View lineLogoutBtn;
    @BindView(R.id.line_wechat_login_btn)
    View lineLoginBtn;
    @BindView(R.id.restore_btn)
    View restoreBtn;

    /**
     * True between onResume and onPause; onWeixinLogin reads it so the restore pay dialog only
     * opens while this screen is in the foreground.
     */
    private boolean resumed;

    /**
     * Runs once from onCreate, so the tabs hidden here stay hidden for this instance even if
     * permissions are granted later. With every required permission granted it returns early and
     * leaves the tabs as laid out.
     */
    private void checkPermissions() {
        String[] permissions = PermissionHelper.requiredPermissions;
        PermissionHelper helper = new PermissionHelper(SettingActivity.this, null);
        boolean hasPermission = helper.hasPermissions(permissions, false);
        if (hasPermission) {
            return;
        }
        binding.tutorialsTab.setVisibility(View.GONE);
        binding.tabSaveHd.setVisibility(View.GONE);
        binding.toolboxReorderTab.setVisibility(View.GONE);
    }

    /**
     * An end time of 0 counts as lifetime, as does one more than ten years away. With now plus 11
     * years the difference is 346,896,000,000 ms, above 315,360,000,000, so true; with now plus
     * one year it is false.
     */
    private boolean isLifetime(long vipEndTimeInMilliseconds) {
        long currentTime = System.currentTimeMillis();

        // 检查是否为 0
        if (vipEndTimeInMilliseconds == 0) {
            return true;
        }

        // 检查是否超过 10 年（以毫秒为单位）
        // 一年约为 31,536,000,000 毫秒
        // 10 年约为 315,360,000,000 毫秒
        long tenYearsInMilliseconds = 10L * 31_536_000_000L;
        // An end time already in the past gives a negative difference, so it falls through to
        // false.
        if (vipEndTimeInMilliseconds - currentTime > tenYearsInMilliseconds) {
            return true;
        }
        return false;
    }

    /**
     * Shared by the restore button and the Weixin restore-login path in onWeixinLogin.
     */
    private void showPayDialog() {
        VipManager.getInstance().showPayDialog(this);
    }

    @OnClick(2131231290)
    void clickBack() {
        finish();
    }

    @OnClick({R.id.tabFeedback, 2131232119})
    void clickFeedback() {
        FeedbackSdk.getInstance().openFeedback(this);
        StatusData.getInstance().setShowFeedbackNew(false);
        StatsTracker.logPageEvent("首页", "设置", "反馈");
    }

    @OnClick(R.id.tabTemplates)
    void clickTemplates(View btn) {
    }

    /**
     * A selected switch means HD saving is on. Turning it off is always allowed; turning it on
     * needs VIP or trial, otherwise the purchase screen opens and the switch stays off.
     */
    @OnClick(R.id.tabSaveHD)
    void clickSaveHD(View btn) {
        if (switchSaveHD.isSelected()) {
            switchSaveHD.setSelected(false);
        } else {
            if (BillingManager.isVipOrTrial()) {
                switchSaveHD.setSelected(true);
            } else {
                VipActivity.open(this, false);
                StatsTracker.logPageEvent("内购页", "进入", "设置页高清保存");
            }
        }
        // Persists whatever state the switch ended in, so a non-VIP tap stores the unchanged
        // value.
        UserData.getInstance().setSaveHdImage(switchSaveHD.isSelected());
        StatsTracker.logPageEvent("首页", "设置", "保存高清");
    }

    /**
     * A selected switch means the watermark is shown. Turning it back on is always allowed;
     * removing it needs VIP or trial, otherwise the purchase screen opens and the switch stays
     * selected.
     */
    @OnClick(R.id.tabWatermark)
    void clickWatermark(View btn) {
        if (!switchWatermark.isSelected()) {
            switchWatermark.setSelected(true);
        } else {
            if (BillingManager.isVipOrTrial()) {
                switchWatermark.setSelected(false);
            } else {
                VipActivity.open(this, false);
                StatsTracker.logPageEvent("内购页", "进入", "设置页去水印");
            }
        }
        UserData.getInstance().setShowWatermark(switchWatermark.isSelected());

        StatsTracker.logPageEvent("首页", "设置", "去水印");
    }

    /**
     * Started for result 8002; onActivityResult closes this screen when the tutorial returns
     * RESULT_OK.
     */
    @OnClick(R.id.tabTutorials)
    void clickTutorials(View btn) {
        Intent intent = new Intent(SettingActivity.this, TutorialAdvanceActivity.class);
        startActivityForResult(intent, 8002);
        StatsTracker.logPageEvent("首页", "设置", "教程");
        StatsTracker.logPageEvent("教程", "设置页面", "");
    }

    @OnClick(R.id.tabCollectionList)
    void clickTabCollectionList(View btn) {
        // The third argument is the agreementType extra passed to the web viewer: 3 here, 2 for
        // the bill page, 1 for privacy, 0 for terms.
        openWebDetail(this, "https://res.guangzhuiyuan.cn/common/web/data_collect_picskit.html", 3);
    }

    @OnClick(R.id.tabCommonBill)
    void clickTabCommonBill(View btn) {
        openWebDetail(this, "https://res.guangzhuiyuan.cn/common/web/sdk_picskit.html", 2);
    }

    @OnClick(R.id.tabShare)
    void clickShare() {
        MarketUtil.createShareDialog(this).show();

        StatsTracker.logPageEvent("首页", "设置", "分享");
    }

    @OnClick(R.id.tabRateUs)
    void clickRateUs(View v) {
        RateDialog rateDlg = new RateDialog(this);
        // The listener opens the store listing for this package only when the rating dialog
        // reports a store result; other results do nothing.
        rateDlg.setOnResultListener(isStore -> {
            if (isStore) {
                MarketUtil.openAppStore(this, getPackageName());
            }
        });
        rateDlg.show(v);

        StatsTracker.logPageEvent("首页", "设置", "评星");
    }

    @OnClick(2131232127)
    void clickToolboxReorder(View v) {
        StatsTracker.logEvent("设置_工具箱排序");

        Intent intent = new Intent(SettingActivity.this, ToolboxReorderActivity.class);
        // Started for result 4000, which onActivityResult has no case for, so its result is
        // ignored.
        startActivityForResult(intent, 4000);
    }

    @OnClick(R.id.tabPrivacySetting)
    void clickTabPrivacySetting(View btn) {
        PrivacySettingActivity.open(this);
    }

    @OnClick(R.id.tabPrivacyPolicy)
    void clickPrivacyPolicy() {
        openPrivacyPolicy(this, false);
    }

    @OnClick(R.id.tabTermOfUse)
    void clickTermOfUse() {
        openTermsOfUse(this, false);
    }

    @OnClick(R.id.tabUserAgreement)
    void clickUserAgreement() {
        openServiceAgreement(this);
    }

    /**
     * After a successful redeem the follow-up depends on login: without a Weixin union id the user
     * is led through up to two dialogs that offer Weixin login; with one a plain success dialog is
     * shown.
     */
    @OnClick(2131232564)
    void clickRedeem(View btn) {
        // 兑换码
        RedeemCodeDialog dialog = new RedeemCodeDialog(this, new RedeemCodeDialog.RedeemSuccessListener() {
            @Override
            public void onRedeemSuccess() {
                if (TextUtils.isEmpty(UserPrefs.getInstance().getWeixinUnionId())) {
                    RedeemSuccessVariantTwoDialog dialog = new RedeemSuccessVariantTwoDialog(SettingActivity.this);
                    // Closing the first prompt opens a second one instead of ending the flow;
                    // closing that second prompt does nothing more.
                    dialog.setCloseClickListener(view -> {
                        RedeemSuccessVariantThreeDialog nextDialog = new RedeemSuccessVariantThreeDialog(SettingActivity.this);
                        nextDialog.setCloseClickListener(v -> {

                        });

                        // Both login buttons start the same privacy-gated login with isRestore
                        // false.
                        nextDialog.setWxLoginClickListener(v -> {
                            setVipEnabledWithPrivacy(false);
                        });
                        nextDialog.show();
                    });

                    dialog.setWxLoginClickListener(v -> {
                        setVipEnabledWithPrivacy(false);
                    });
                    dialog.show();
                } else {
                    RedeemSuccessDialog dialog = new RedeemSuccessDialog(SettingActivity.this);
                    dialog.show();
                }
            }
        });
        dialog.show();
    }

    /**
     * Results other than RESULT_OK are dropped before any request code is checked. For 8000 and
     * 8001 the switch is only changed once VIP or trial is active, then stored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 8000: {
                if (BillingManager.isVipOrTrial()) {
                    switchWatermark.setSelected(false);
                    UserData.getInstance().setShowWatermark(switchWatermark.isSelected());
                }
                break;
            }
            case 8001: {
                if (BillingManager.isVipOrTrial()) {
                    switchSaveHD.setSelected(true);
                    UserData.getInstance().setSaveHdImage(switchSaveHD.isSelected());
                }
                break;
            }
            // Returning RESULT_OK from the tutorial (request 8002) also closes this screen.
            case 8002:
                finish();
                break;
        }
    }

    /**
     * Handles the account area: the cancel-account button asks for confirmation first, while
     * logout releases VIP at once.
     */
    @OnClick({R.id.buy_vip_btn, R.id.restore_btn, R.id.user_view, R.id.wechat_login_btn, R.id.wechat_logout_btn, R.id.wechat_zhuxiao_btn})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.wechat_zhuxiao_btn:
                showCancelAccountDialog();
                break;
            // This case does not refresh the screen itself; onWeixinLogout redraws it when a
            // logout event arrives.
            case R.id.wechat_logout_btn:
                // 登出
                releaseVip();
                break;
            // Tapping the user area and tapping the login button both start a login that is not a
            // restore. setVipEnabledWithPrivacy returns at once if a union id is already stored.
            case R.id.user_view:
            case R.id.wechat_login_btn:
                // 登录
                setVipEnabledWithPrivacy(false);
                StatsTracker.logPageEvent("Profile", "wechat", "");
                break;
            case R.id.restore_btn:
                showPayDialog();
                StatsTracker.logPageEvent("Profile", "restore", "");
                break;
            case R.id.buy_vip_btn:
                VipActivity.open(this, false);
                StatsTracker.logPageEvent("Profile", "VIP", "");
                break;
        }
    }

    /**
     * The order matters: setContentView must come before ButterKnife.bind so the bound views
     * exist, and binding must exist before checkPermissions uses it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivitySettingBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        ButterKnife.bind(this);
        // Registered here and unregistered in onDestroy, so events can arrive while the screen is
        // paused; updateUI is still called then.
        EventBus.getDefault().register(this);

        StatsTracker.logPageEvent("首页", "设置", "进入总次数");

        StatsTracker.logPageEvent("Profile", "enter", "");

        checkPermissions();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    /**
     * Every resume redraws the screen and sets the VIP listener again, so changes made on other
     * screens (purchase, login) appear on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Re-initialises the SDK when the Weixin API handle is missing, so the login and pay
        // buttons have something to call.
        if (WxPayManager.getInstance().getWxApi() == null) {
            SplashActivity.initSdk();
        }
        resumed = true;
        updateUI();

        // The feedback badges are hidden on every resume, whatever their layout default.
        tagNewFeedback.setVisibility(View.INVISIBLE);
        tagCountFeedback.setVisibility(View.INVISIBLE);
        registerVipListener();
    }

    /**
     * Only resultCode 0 is handled; other codes are silently ignored. A restore login opens the
     * pay dialog if the screen is in the foreground, and any other login sets the VIP listener
     * again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWeixinLogin(WeixinLoginEvent event) {
        if (event.resultCode == 0) {
            updateUI();

            if (event.isRestore) {
                if (resumed) {
                    showPayDialog();
                }
            } else {
                registerVipListener();
            }

            StatsTracker.logPageEvent("Profile", "wechat", "success");
        }
    }

    /**
     * On success the screen is redrawn in its logged-out layout; on failure only a toast is shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWeixinLogout(WeixinLogoutEvent event) {
        if (event.resultCode == 0) {
            updateUI();
            registerVipListener();
        } else {
            ToastUtil.showTextToast("退出登录失败");
        }
    }

    /**
     * Redraws only for event type 1000; every other BaseEvent type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateVipState(BaseEvent event) {
        if (event.getEventType() == 1000) {
            updateUI();
        }
    }


    public static void openServiceAgreement(Activity activity) {
        Intent intent = new Intent(activity, MembershipServiceAgreementActivity.class);
        activity.startActivity(intent);
    }

    /**
     * With a connection, the web page is tried first; the local agreement screen (type 1) opens
     * when offline or when starting the web viewer throws. needUpdate does not change this path.
     */
    public static void openPrivacyPolicy(Activity activity, boolean needUpdate) {
        if (ConnectivityChecker.isConnected()) {
            if (openWebDetail(activity, "https://res.guangzhuiyuan.cn/common/web/privacy_picskit.html", 1)) {
                return;
            }
        }
        Intent intent = new Intent(activity, SettingAgreementItemActivity.class);
        intent.putExtra("agreementType", 1);
        activity.startActivity(intent);
    }

    /**
     * needUpdate true skips the web page and goes straight to the local terms screen (type 0);
     * otherwise the web page is tried first with the same offline and failure fallback as the
     * privacy policy.
     */
    public static void openTermsOfUse(Activity activity, boolean needUpdate) {
        if (!needUpdate) {
            try {
                URLEncoder.encode(MarketUtil.getAppName(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if (ConnectivityChecker.isConnected()) {
                if (openWebDetail(activity, "https://res.guangzhuiyuan.cn/common/web/agreement_picskit.html", 0)) {
                    return;
                }
            }
        }
        Intent intent = new Intent(activity, SettingAgreementItemActivity.class);
        intent.putExtra("agreementType", 0);
        activity.startActivity(intent);
    }

    /**
     * Returns true once startActivity returns without throwing, and false if it throws, which
     * tells the callers to fall back to the local screen.
     */
    public static boolean openWebDetail(Context c, String link, int agreementType) {
        try {
            Intent intent = new Intent(c, WebDetailActivity.class);
            intent.putExtra("URL", link);
            intent.putExtra("agreementType", agreementType);
            c.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /*************************** 以下是微信登录和VIP相关功能 ****************************/

    private void registerVipListener() {
        // Each change in loaded VIP items, or a failed load, redraws the screen; the callbacks may
        // arrive off the main thread, hence runOnUiThread.
        VipManager.getInstance().setListener(new VipManager.VipListener() {
            @Override
            public void onItemsLoaded(List<WxVipItem> items) {
                runOnUiThread(() -> updateUI());
            }

            @Override
            public void onLoadFailed() {
                runOnUiThread(() -> updateUI());
            }
        });
    }

    /**
     * Picks one of four layouts. Logged out: the login button is shown, while logout and cancel
     * account are hidden. Logged in: the reverse. Within each, VIP or trial shows the membership
     * panel and hides restore; otherwise the panel is hidden and restore is shown. The buy button
     * is hidden only for a lifetime membership. Always ends by reconciling the toggles.
     */
    private void updateUI() {
        String unionId = UserPrefs.getInstance().getWeixinUnionId();

        if (TextUtils.isEmpty(unionId)) {
            // 未登录
            userNameView.setText(R.string.un_login);
            avatarView.setImageResource(R.drawable.pay_setting_user);
            if (BillingManager.isVipOrTrial()) {
                // A VIP whose end time is, say, two months away gets the vip_state_to text plus
                // the formatted date, and the buy button stays visible for renewal.
                if (isLifetime(BillingManager.vipEndTime)) {
                    vipViewVipState.setText(R.string.all_life_vip);
                    buyBtn.setVisibility(View.GONE);
                } else {
                    String dateStr = DateFormatter.formatDate(BillingManager.vipEndTime);
                    vipViewVipState.setText(getString(R.string.vip_state_to) + dateStr);
                    buyBtn.setVisibility(View.VISIBLE);
                }

                vipState.setText(R.string.vip_user);
                vipView.setVisibility(View.VISIBLE);

                loginBtn.setVisibility(View.VISIBLE);
                logoutBtn.setVisibility(View.GONE);
                lineLogoutBtn.setVisibility(View.GONE);
                lineLoginBtn.setVisibility(View.GONE);
                binding.wechatZhuxiaoBtn.setVisibility(View.GONE);
                restoreBtn.setVisibility(View.GONE);
            } else {
                // A positive end time with no active VIP means the membership has lapsed; 0 means
                // the user never had one.
                vipState.setText((BillingManager.vipEndTime > 0) ? R.string.out_of_vip_time : R.string.custom_user);
                vipViewVipState.setText((BillingManager.vipEndTime > 0) ? R.string.out_of_vip_time : R.string.custom_user);
                vipView.setVisibility(View.GONE);
                loginBtn.setVisibility(View.VISIBLE);
                logoutBtn.setVisibility(View.GONE);
                lineLogoutBtn.setVisibility(View.GONE);
                lineLoginBtn.setVisibility(View.GONE);
                binding.wechatZhuxiaoBtn.setVisibility(View.GONE);
                restoreBtn.setVisibility(View.VISIBLE);
                buyBtn.setVisibility(View.VISIBLE);
            }
        } else {
            // 已登录
            String userJson = UserPrefs.getInstance().getWeixinInfo();
            UserInfo userInfo = null;
            // A parse failure leaves userInfo null, and the name and avatar then keep whatever
            // they showed before.
            try {
                userInfo = JsonUtil.readValue(userJson, UserInfo.class);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (userInfo != null) {
                // Glide rejects loads tied to a finishing or destroyed activity, which an event
                // can reach after the screen is closing.
                if (!isFinishing() && !isDestroyed()) {
                    Log.e("SettingActivity", "updateUI: " + userInfo.avatar);
                    Glide.with(this)
                            .load(userInfo.avatar)
                            .placeholder(R.drawable.pay_setting_user)
                            .into(avatarView);
                }
                userNameView.setText(userInfo.nickname);
            }
            if (BillingManager.isVipOrTrial()) {
                if (isLifetime(BillingManager.vipEndTime)) {
                    vipViewVipState.setText(R.string.all_life_vip);
                    buyBtn.setVisibility(View.GONE);
                } else {
                    String dateStr = DateFormatter.formatDate(BillingManager.vipEndTime);
                    vipViewVipState.setText(getString(R.string.vip_state_to) + dateStr);
                    buyBtn.setVisibility(View.VISIBLE);
                }

                vipState.setText(R.string.vip_user);
                vipView.setVisibility(View.VISIBLE);
                loginBtn.setVisibility(View.GONE);
                logoutBtn.setVisibility(View.VISIBLE);
                lineLogoutBtn.setVisibility(View.VISIBLE);
                lineLoginBtn.setVisibility(View.VISIBLE);
                binding.wechatZhuxiaoBtn.setVisibility(View.VISIBLE);
                restoreBtn.setVisibility(View.GONE);
            } else {
                vipState.setText((BillingManager.vipEndTime > 0) ? R.string.out_of_vip_time : R.string.custom_user);
                vipViewVipState.setText((BillingManager.vipEndTime > 0) ? R.string.out_of_vip_time : R.string.custom_user);
                vipView.setVisibility(View.GONE);
                loginBtn.setVisibility(View.GONE);
                logoutBtn.setVisibility(View.VISIBLE);
                lineLogoutBtn.setVisibility(View.VISIBLE);
                lineLoginBtn.setVisibility(View.VISIBLE);
                binding.wechatZhuxiaoBtn.setVisibility(View.VISIBLE);
                restoreBtn.setVisibility(View.VISIBLE);
                buyBtn.setVisibility(View.VISIBLE);
            }
        }

        // Runs on every branch, so each redraw also brings the toggles in line with the current
        // membership.
        updateWatermarkAndSaveHd();
    }

    /**
     * Without VIP or trial the watermark is forced on and HD forced off, whatever was stored; with
     * VIP the stored values stand. Example: stored watermark off and HD on, user not VIP, gives
     * watermark on and HD off.
     */
    private void updateWatermarkAndSaveHd() {
        if (!UserData.getInstance().isShowWatermark()) {
            if (BillingManager.isVipOrTrial()) {
                switchWatermark.setSelected(false);
            } else {
                switchWatermark.setSelected(true);
            }
        } else {
            switchWatermark.setSelected(true);
        }

        if (UserData.getInstance().isSaveHdImage()) {
            if (BillingManager.isVipOrTrial()) {
                switchSaveHD.setSelected(true);
            } else {
                switchSaveHD.setSelected(false);
            }
        } else {
            switchSaveHD.setSelected(false);
        }

        // Writing the reconciled values back means a lapsed membership also clears the stored HD
        // setting and re-enables the watermark.
        UserData.getInstance().setShowWatermark(switchWatermark.isSelected());
        UserData.getInstance().setSaveHdImage(switchSaveHD.isSelected());
    }

    /**
     * Already logged in (non-empty union id) means nothing to do. Otherwise the privacy dialog is
     * shown until it is accepted once; after that login starts directly.
     */
    private void setVipEnabledWithPrivacy(boolean isRestore) {
        String unionId = UserPrefs.getInstance().getWeixinUnionId();
        boolean hasAgree = !TextUtils.isEmpty(unionId);
        if (hasAgree) {
            return;
        }

        // The flag defaults to true, so a fresh install always sees the dialog the first time.
        boolean isPopPrivacy = PreferenceManager.getInstance().getPrefs().getBoolean("isPopPrivacyPolicy", true);
        if (isPopPrivacy) {
            PrivacyPolicyDialog dialog = new PrivacyPolicyDialog(this);
            dialog.show();
            dialog.setCancelText("暂不使用");

            // Only acceptance clears the flag and starts login with the given restore mode.
            dialog.setOkListener(() -> {
                VipManager.getInstance().setEnabled(isRestore);
                dialog.dismiss();

                PreferenceManager.getInstance().getPrefs().putBoolean("isPopPrivacyPolicy", false);

                StatsTracker.logEvent("permission_yes");
            });

            // Declining only closes the dialog; the flag stays true, so the next login attempt
            // shows the dialog again.
            dialog.setCancelListener(() -> {
                dialog.dismiss();

                Tracker.logEvent("permission_no");
            });

            StatsTracker.logEvent("permission_popup");
        } else {
            VipManager.getInstance().setEnabled(isRestore);
        }
    }

    private void releaseVip() {
        VipManager.getInstance().release();
    }

    /**
     * Confirming does the same release as the logout button; cancelling only closes the dialog.
     */
    private void showCancelAccountDialog() {
        TipsDialog dialog = new TipsDialog(this, getString(R.string.zhuxiao_title), getString(R.string.zhuxiao_hint),
                getString(R.string.zhuxiao_sure), getString(R.string.cancel));
        dialog.setCancelListener(new TipsDialog.ConfirmListener() {
            @Override
            public void onClick() {
                dialog.dismiss();
            }
        });

        dialog.setOkListener(new TipsDialog.ConfirmListener() {
            @Override
            public void onClick() {
                dialog.dismiss();
                releaseVip();
            }
        });

        dialog.show();
    }
}
