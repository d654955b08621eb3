/*
 * Tracks VIP and free-trial status in static fields, saves it in the SharedPreferences file named
 * by billingKey, and turns VipManager's pay, login, logout, sync and goods callbacks into EventBus
 * events. init must run first. It sets appContext, which every preference access here and
 * VipManager.init rely on, then loads the saved flag and end time and lets an unexpired free trial
 * switch VIP back on. After that, server item lists arrive through handleVipItems and price maps
 * through cacheGoodsPrices.
 */
package prilaren.com.pack.billing;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.cerdillac.phototool.cn.R;
import com.prilaren.vip.VipManager;
import com.prilaren.vip.WxPayManager;
import com.prilaren.wechatpay.bean.WXPayGoodsBrief;
import com.prilaren.wechatpay.bean.WxVipItem;

import java.util.List;
import java.util.Map;

import prilaren.com.pack.MyApplication;
import prilaren.com.pack.event.BaseEvent;
import prilaren.com.pack.event.WeixinGetGoodsEvent;
import prilaren.com.pack.event.WeixinLoginEvent;
import prilaren.com.pack.event.WeixinLogoutEvent;
import prilaren.com.pack.event.WeixinPayEvent;
import prilaren.com.pack.settings.StatusData;
import prilaren.com.pack.util.ElapsedClock;
import prilaren.com.pack.util.ToastUtil;
import prilaren.com.pack.util.PreferenceManager;

import org.greenrobot.eventbus.EventBus;

public class BillingManager {

    public static volatile Context appContext;
    /**
     * Read from MyApplication.context during class initialization, so that context must already
     * exist when this class is first used.
     */
    public static final String billingKey = MyApplication.context.getString(R.string.app_billing_key);
    private static boolean trialActive = false;
    private static boolean vipActive = false;
    /**
     * Compared in milliseconds against the current time; -1 is the default when nothing is saved,
     * and setVipState treats 0 as no expiry.
     */
    public static long vipEndTime = -1;


    public static boolean checkVipAccess(String source) {
        return isVipOrTrial();
    }

    public static boolean isVipOrTrial() {
        return vipActive || trialActive;
    }

    public static void showUnsupported(Activity activity, String source) {
        ToastUtil.showTextToast("暂不支持");
    }

    private static void loadVipState() {
        SharedPreferences sharedPreferences = appContext.getSharedPreferences(billingKey, Context.MODE_PRIVATE);
        vipActive = sharedPreferences.getBoolean("isVip", false);

        vipEndTime = sharedPreferences.getLong("vipEndTime", -1);
        // Any saved end time except 0 that is already past clears the flag and writes false back;
        // the default -1 is always in the past, so a missing end time clears it too.
        if (vipEndTime != 0) {
            if (vipEndTime < System.currentTimeMillis()) {
                vipActive = false;
                sharedPreferences.edit().putBoolean("isVip", vipActive).apply();
            }
        }

    }

    // 体验Vip的过期时间
    private static boolean restoreFreeTrial() {
        SharedPreferences sharedPreferences = appContext.getSharedPreferences(billingKey, Context.MODE_PRIVATE);
        int freeTrial = sharedPreferences.getInt("free_trial", 0);
        long freeTrialTime = sharedPreferences.getLong("free_trial_time", 0);
        int vipFreeDays = sharedPreferences.getInt("vip_free_days", 0);

        if (freeTrial == 1) {
            // Whole days since the trial began, truncated: started at T with 3 days and checked 50
            // hours later, 50/24 gives 2, which is below 3, so VIP is set to end at T +
            // 259,200,000 ms.
            long dTime = (System.currentTimeMillis() - freeTrialTime) / 1000 / 3600 / 24;
            if (dTime < vipFreeDays) {
                long runTime = freeTrialTime + vipFreeDays * 24L * 60 * 60 * 1000;
                setVipState(true, runTime);
                return true;
            }
        }

        return false;
    }

    public static void init(Context context) {
        trialActive = false;        // 每次进入应用，重置Vip试用期
        appContext = context;

        // appContext is set just above because this call and the preference reads need it;
        // restoreFreeTrial comes after loadVipState so a live trial can re-enable VIP that the
        // saved state cleared.
        registerBillingCallbacks();
        loadVipState();
        restoreFreeTrial();
    }

    /**
     * Parses a string cached in the wxgoods preferences, such as a price from cacheGoodsPrices; a
     * missing key falls back to defaultValue through its own string form, and non-numeric text
     * returns defaultValue.
     */
    public static int getCachedInt(String key, int defaultValue) {
        SharedPreferences sharedPreferences = PreferenceManager.getInstance().getPreferenceHelper("wxgoods").getSharedPreferences();
        String string = sharedPreferences.getString(key, "" + defaultValue);
        try {
            return Integer.parseInt(string);
        } catch (Exception ignored) {
        }

        return defaultValue;
    }

    private static void registerBillingCallbacks() {
        // Codes posted: pay event 0 success, 1 cancel, 2 start; login event kind 0 for login and 1
        // for sync; logout event 0 success, 1 failure.
        VipManager.getInstance().setPayCallback(new WxPayManager.PayCallback() {

            @Override
            public void onPaySuccess(String message) {
                EventBus.getDefault().post(new WeixinPayEvent(0));
            }

            // 返回商品VIP信息及到期信息
            @Override
            public void onVipItemsQueried(List<WxVipItem> list) {
                handleVipItems(list);
            }

            // 取消购买
            @Override
            public void onPayCancel(String message) {
                EventBus.getDefault().post(new WeixinPayEvent(1));
            }

            @Override
            public void onPayStart() {
                EventBus.getDefault().post(new WeixinPayEvent(2));
            }

            // 登录结果
            @Override
            public void onLogin(boolean success) {
                EventBus.getDefault().post(new WeixinLoginEvent(0, success));
            }


            // 返回商品价格信息
            @Override
            public void onQueryGoodDetailFinished(Map<String, WXPayGoodsBrief> map) {
                for (Map.Entry<String, WXPayGoodsBrief> item : map.entrySet()) {
                    Log.e("BillingManager", "onQueryGoodDetailFinished: item: " + item.getKey() + "  WXPayGoodsBrief: " + item.getValue().price + "分钱");
                }

                cacheGoodsPrices(map);
                int event_result = 0;
                if (map == null || map.isEmpty()) {
                    event_result = 1;
                }
                EventBus.getDefault().post(new WeixinGetGoodsEvent(event_result));
            }

            @Override
            public void onLogoutFailed() {
                EventBus.getDefault().post(new WeixinLogoutEvent(1));
            }

            // 注销
            @Override
            public void onLogoutSuccess() {
                EventBus.getDefault().post(new WeixinLogoutEvent(0));
            }

            @Override
            public void onSync(boolean success) {
                EventBus.getDefault().post(new WeixinLoginEvent(1, success));
            }
        });

        VipManager.getInstance().init(appContext, StatusData.getInstance().getStatusKey());
    }

    /**
     * Stores each goods price string under its key in one apply; a null or empty map leaves
     * earlier cached prices in place.
     */
    public static void cacheGoodsPrices(Map<String, WXPayGoodsBrief> goods) {
        if (goods == null || goods.isEmpty()) {
            return;
        }
        SharedPreferences sharedPreferences = PreferenceManager.getInstance().getPreferenceHelper("wxgoods").getSharedPreferences();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        for (Map.Entry<String, WXPayGoodsBrief> item : goods.entrySet()) {
            editor.putString(item.getKey(), item.getValue().price);
        }
        editor.apply();
    }


    /**
     * Any item named vip turns VIP on with its expiry, and the last match wins. With no match,
     * including an empty list, VIP is cleared with end time -1 and a running free trial may
     * restore it. BaseEvent 1000 is posted either way.
     */
    public static void handleVipItems(List<WxVipItem> vipItems) {
        boolean hasVip = false;
        for (WxVipItem item : vipItems) {
            if ("vip".equals(item.item)) {
                setVipState(true, item.expiredTime);
                hasVip = true;
            }
        }

        if (!hasVip) {
            setVipState(false, -1);
            restoreFreeTrial();             // 无VIP时尝试恢复免费试用
        }
        EventBus.getDefault().post(new BaseEvent(1000));
    }

    /**
     * End time 0 means unlimited; otherwise VIP holds only while the end is later than
     * ElapsedClock's time, so isVip true with end -1 comes out inactive. The raw end time is saved
     * even then.
     */
    public static void setVipState(boolean isVip, long endtime) {
        vipEndTime = endtime;
        // vip： 当前时间未达到vip结束时间
        vipActive = isVip && (endtime == 0 || endtime > ElapsedClock.getCurrentTime());

        SharedPreferences sharedPreferences = appContext.getSharedPreferences(billingKey, Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean("isVip", vipActive).apply();        // 商品是否启用
        sharedPreferences.edit().putLong("vipEndTime", endtime).apply();    // 商品使用结束时间
    }

    /**
     * Example: 7 days from N ends at N + 604,800,000 ms; saving the start and day count lets
     * restoreFreeTrial rebuild that end on later launches.
     */
    public static void startFreeTrial(int vipDays) {
        long currentTimeMillis = System.currentTimeMillis();
        setVipState(true, (currentTimeMillis + vipDays * 24L * 60 * 60 * 1000));

        SharedPreferences sharedPreferences = appContext.getSharedPreferences(billingKey, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putInt("free_trial", 1);
        edit.putLong("free_trial_time", currentTimeMillis);
        edit.putInt("vip_free_days", vipDays);
        edit.apply();
    }
}
