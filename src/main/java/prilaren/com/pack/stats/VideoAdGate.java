/*
 * Gates rewarded ads behind a static per-process call counter, VIP status and a daily watch cap,
 * reporting false through the callback whenever an ad is not attempted or fails to show.
 */
package prilaren.com.pack.stats;

import android.view.View;

import com.prilaren.ad.RewardAdManager;
import com.prilaren.ad.callback.RewardAdCallback;
import com.prilaren.ad.callback.RewardAdListener;

import prilaren.com.pack.bean.shop.ShopData;
import prilaren.com.pack.billing.BillingManager;

public class VideoAdGate {
    private static int clickCount = 0;

    public static void requestRewardAd(View view, ResultCallback<Boolean> callback) {
        clickCount++;

        if (view == null) {
            callback.onResult(false);
            return;
        }

        // 第6次起不再展示
        if (clickCount >= 6) {
            callback.onResult(false);
            return;
        }

        // 从第2次起，每3次尝试展示1次激励广告
        if ((clickCount - 2) % 3 != 0) {
            callback.onResult(false);
            return;
        }

        if(BillingManager.checkVipAccess("")) {
            // 已是VIP
            callback.onResult(false);
            return;
        }

        // 今日激励广告观看次数已达上限
        if (ShopData.getTodayWatchVideoAdRewardTimes() >= 2) {
            callback.onResult(false);
            return;
        }

        boolean success = RewardAdManager.getInstance().showRewardAd(view, new RewardAdCallback() {

        }, new RewardAdListener(){

        });
        if(!success){
            // 广告未能展示
            callback.onResult(false);
        }
    }
}
