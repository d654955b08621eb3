/*
 * Singleton facade that forwards member and payment operations to WxPayManager. init configures
 * WxPayManager and UserPrefs, then requests the server time, loads goods and queries records
 * without a listener. showPayDialog shows a loading dialog and queries again with a
 * VipPayCallback, which later dismisses that dialog and shows a result dialog. The server-time
 * reply sets ElapsedClock.startTime.
 */
package com.prilaren.vip;

import android.app.Activity;
import android.content.Context;

import com.prilaren.vip.dialog.LoadingDialog2;
import com.prilaren.wechatpay.bean.WxVipItem;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;
import java.util.List;

import prilaren.com.pack.util.ElapsedClock;

import org.json.JSONException;
import org.json.JSONObject;

public class VipManager {

    /**
     * Class initialization of Holder runs once, on the first getInstance call, so every caller
     * gets the same instance without locking.
     */
    private static class Holder {
        private static final VipManager instance = new VipManager();
    }

    public static VipManager getInstance() {
        return Holder.instance;
    }

    public void refresh() {
        WxPayManager.getInstance().loadGoods();
    }

    public void syncServerTime() {
        WxPayManager.getInstance().httpGet("", null, new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A body that fails to parse or lacks a data field falls through to this local
                // value. getLong on non-numeric data also throws JSONException and is caught the
                // same way.
                long time = System.currentTimeMillis();

                if (response.body() != null) {
                    String json = response.body().string();

                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        if (jsonObject.has("data")) {
                            time = jsonObject.getLong("data");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                //服务器未返回时间时使用本地时间
                ElapsedClock.startTime = time;
            }

            // On a network failure ElapsedClock.startTime is left unchanged.
            @Override
            public void onFailure(Call call, IOException e) {

            }
        });
    }

    /**
     * WxPayManager.init runs before the three calls that use it, and the product id becomes the
     * UserPrefs file name.
     */
    public void init(Context context, String productId) {
        WxPayManager.getInstance().init(context);
        UserPrefs.getInstance().init(context, productId);
        syncServerTime();
        refresh();
        setListener(null);
    }

    /**
     * Hands the token to WxPayManager.pay. It does not call UserPrefs.setAccessToken.
     */
    public void setAccessToken(String token) {
        WxPayManager.getInstance().pay(token);
    }

    /**
     * 设置会员列表监听器
     */
    public void setListener(VipListener l) {
        WxPayManager.getInstance().queryRecords(l);
    }

    /**
     * The loading dialog is passed into the callback, which dismisses it on the main thread in
     * both onItemsLoaded and onLoadFailed.
     */
    public void showPayDialog(Activity activity) {
        LoadingDialog2 loadingDialog = new LoadingDialog2(activity);
        loadingDialog.show();

        VipManager.getInstance().setListener(new VipPayCallback(this, loadingDialog, activity));
    }

    public void setPayCallback(WxPayManager.PayCallback callback) {
        WxPayManager.getInstance().setCallback(callback);
    }

    public void setEnabled(boolean b) {
        WxPayManager.getInstance().sendAuthRequest(b);
    }

    public void release() {
        WxPayManager.getInstance().logout();
    }

    public interface VipListener {

        /**
         * 获取会员列表成功
         */
        void onItemsLoaded(List<WxVipItem> items);

        /**
         * 获取会员列表失败
         */
        void onLoadFailed();
    }
}
