// Stand-in for the maker's WeChat login and payment client (a sign-in and billing service that
// cannot be had). It answers as a user who is not logged in and has paid nothing: no goods, no
// purchase records, payments cancelled, gift codes not checked (network failure). Plain HTTP
// requests (the server-time sync) go to the server named by the vip_server_url setting.
package com.prilaren.vip;

import android.content.Context;

import com.prilaren.wechatpay.bean.WXPayGoodsBrief;
import com.prilaren.wechatpay.bean.WxVipItem;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import com.cerdillac.phototool.cn.R;

import prilaren.com.pack.covert.CovertCodeCallback;

public class WxPayManager {

    private static final WxPayManager instance = new WxPayManager();

    private final OkHttpClient client = new OkHttpClient();
    private Context context;
    private IWXAPI wxApi;
    private PayCallback callback;

    public static WxPayManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        wxApi = WXAPIFactory.createWXAPI(this.context, null, false);
    }

    public IWXAPI getWxApi() {
        return wxApi;
    }

    public void setCallback(PayCallback callback) {
        this.callback = callback;
    }

    /** GET on the VIP server; path is relative to vip_server_url, params go in the query. */
    public void httpGet(String path, Map<String, String> params, Callback cb) {
        HttpUrl.Builder url = HttpUrl.get(context.getString(R.string.vip_server_url)).newBuilder(path);
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                url.addQueryParameter(e.getKey(), e.getValue());
            }
        }
        client.newCall(new Request.Builder().url(url.build()).build()).enqueue(cb);
    }

    /** No goods are on sale. */
    public void loadGoods() {
    }

    /** No purchase records. */
    public void queryRecords(VipManager.VipListener listener) {
        if (listener != null) {
            listener.onItemsLoaded(new ArrayList<WxVipItem>());
        }
    }

    /** Payment cannot be made. */
    public void pay(String goodsId) {
        if (callback != null) {
            callback.onPayCancel(goodsId);
        }
    }

    /** WeChat is not available, so no login happens. */
    public void sendAuthRequest(boolean isRestore) {
    }

    public void logout() {
        if (callback != null) {
            callback.onLogoutSuccess();
        }
    }

    public void convertGiftCode(String code, CovertCodeCallback cb) {
        cb.onNetworkFail();
    }

    public interface PayCallback {
        void onPaySuccess(String message);

        void onVipItemsQueried(List<WxVipItem> list);

        void onPayCancel(String message);

        void onPayStart();

        void onLogin(boolean success);

        void onQueryGoodDetailFinished(Map<String, WXPayGoodsBrief> map);

        void onLogoutFailed();

        void onLogoutSuccess();

        void onSync(boolean success);
    }
}
