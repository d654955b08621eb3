/*
 * Sends refund requests to a support service and reports the results to the caller. A lazily
 * created singleton holds the app id and a per-install device token, adds them to each request,
 * and hands the HTTP work to HttpClient. The query methods parse the JSON body into a response
 * type and pass it to a ResultCallback. A network or parse failure becomes null, or 0 for the
 * unread count. setAppId should run before any request, because the field is read when the request
 * is built. Static helpers downscale large images into an app-private compress folder and delete
 * that folder and the media folder.
 */
package com.prilaren.feedback.refund;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.prilaren.crashdebug.ResultCallback;
import com.prilaren.feedback.http.request.WechatRefundApplyRequest;
import com.prilaren.feedback.http.response.ListRefundProgressResponse;
import com.prilaren.feedback.http.response.UnreadResponse;
import com.prilaren.feedback.http.response.UploadResponse;
import com.prilaren.feedback.http.response.WechatRefundReasonResponse;
import com.prilaren.feedback.image.BitmapUtil;
import com.prilaren.feedback.network.HttpClient;
import com.prilaren.feedback.network.HttpError;
import com.prilaren.utils.AppContext;
import com.prilaren.utils.FileUtils;
import com.prilaren.utils.JsonUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class RefundManager {
    /**
     * Set through setAppId and copied into the parameters of every request; nothing here checks
     * that it is non-null.
     */
    private String appId;
    /**
     * In-memory copy of the persisted device token, filled on first use by getDeviceUuid.
     */
    private String deviceUuid;

    /**
     * Volatile so that the double-checked lock in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private volatile static RefundManager instance;

    public static RefundManager getInstance() {
        // The outer check skips locking once the instance exists; the inner check, inside the
        // lock, stops two racing threads from each creating one.
        if (instance == null) {
            synchronized (RefundManager.class) {
                if (instance == null) {
                    instance = new RefundManager();
                }
            }
        }
        return instance;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * Sends appId and the device token and hands the parsed list of this install's refund
     * applications to the callback; both network failure and an unparseable body arrive as null,
     * so callers must handle null.
     */
    public void queryRefundProgress(final ResultCallback<ListRefundProgressResponse> callback) {
        Map<String, String> params = new HashMap<>(2);
        params.put("appId", appId);
        params.put("token", getDeviceUuid());
        HttpClient.getInstance().sendParams("https://support.feedback.example/guest/list/refund/progress", params, new HttpClient.Callback() {
            @Override
            public void onFailure(HttpError error, String msg) {
                if (callback != null) {
                    callback.onResult(null);
                }
            }

            @Override
            public void onSuccess(String response) {
                ListRefundProgressResponse res = null;
                // res stays null when readValue throws, so a malformed body reaches the callback
                // as null rather than as an exception.
                try {
                    res = JsonUtil.readValue(response, ListRefundProgressResponse.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onResult(res);
                }
            }
        });
    }

    /**
     * Only appId is sent here, so the returned reason list cannot vary with the device token;
     * failure again yields null.
     */
    public void queryRefundReasons(final ResultCallback<WechatRefundReasonResponse> callback) {
        Map<String, String> params = new HashMap<>(1);
        params.put("appId", appId);
        HttpClient.getInstance().sendParams("https://support.feedback.example/guest/list/refund/reason", params, new HttpClient.Callback() {
            @Override
            public void onFailure(HttpError error, String msg) {
                if (callback != null) {
                    callback.onResult(null);
                }
            }

            @Override
            public void onSuccess(String response) {
                WechatRefundReasonResponse res = null;
                try {
                    res = JsonUtil.readValue(response, WechatRefundReasonResponse.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onResult(res);
                }
            }
        });
    }

    /**
     * A network failure and an unparseable body both become 0, so a result of 0 can mean either no
     * unread items or a failed request.
     */
    public void queryUnreadCount(final ResultCallback<Integer> callback) {
        Map<String, String> params = new HashMap<>(2);
        params.put("appId", appId);
        params.put("token", getDeviceUuid());
        HttpClient.getInstance().sendParams("https://support.feedback.example/guest/refund/progress/unreadcount", params, new HttpClient.Callback() {
            @Override
            public void onFailure(HttpError error, String msg) {
                // 查询失败，返回0
                if (callback != null) {
                    callback.onResult(0);
                }
            }

            @Override
            public void onSuccess(String response) {
                UnreadResponse res = null;
                try {
                    res = JsonUtil.readValue(response, UnreadResponse.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    // A body parsed with unreadCount 3 yields 3; a null res yields 0.
                    callback.onResult(res == null ? 0 : res.unreadCount);
                }
            }
        });
    }

    /**
     * Overwrites request.appId and request.token with this manager's values, so any values the
     * caller set are discarded; request must be non-null. The raw HttpClient.Callback is passed
     * straight through, so the caller parses the response.
     */
    public void submitRefundApply(final WechatRefundApplyRequest request, HttpClient.Callback callback) {
        request.appId = appId;
        request.token = getDeviceUuid();
        // Values are typed Object and sent with sendObjectParams rather than sendParams, so the
        // fields need not be strings.
        Map<String, Object> params = new HashMap<>();
        params.put("appId", request.appId);
        params.put("token", request.token);
        params.put("wxorderNum", request.wxorderNum);
        params.put("wxorderMoney", request.wxorderMoney);
        params.put("refundReason", request.refundReason);
        params.put("refundReasonDetail", request.refundReasonDetail);
        params.put("dealPics", request.dealPics);
        params.put("otherPics", request.otherPics);
        params.put("wxid", request.wxid);
        //提交退款申请
        HttpClient.getInstance().sendObjectParams("https://support.feedback.example/guest/c/refund/order", params, callback);
    }

    /**
     * An HTTP failure forwards the HttpError to onFailure, but a success whose body fails to parse
     * calls onSuccess with null.
     */
    public void uploadFile(File file, final UploadCallback callback) {
        HttpClient.getInstance().uploadFile("https://support.feedback.example/file/upload/v2", file, new HttpClient.Callback() {
            @Override
            public void onFailure(HttpError error, String msg) {
                if (callback != null) {
                    callback.onFailure(error);
                }
            }

            @Override
            public void onSuccess(String response) {
                UploadResponse res = null;
                try {
                    res = JsonUtil.readValue(response, UploadResponse.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onSuccess(res);
                }
            }
        });
    }

    /**
     * Returns either the path of a downscaled copy or the original path unchanged. decodeBounds
     * supplies the dimensions, and a copy is made only when the shorter side exceeds 720. For
     * example, 1080x1920 has a minimum of 1080 and is copied, while 720x1280 has a minimum of 720
     * and is returned as is. An IOException also falls back to the original path.
     */
    public static String compressImageIfLarge(Context context, String mediaPath) {
        try {
            BitmapFactory.Options options = BitmapUtil.decodeBounds(mediaPath);
            // 压缩图片
            if (Math.min(options.outWidth, options.outHeight) > 720) {
                // The copy keeps the source file name inside the compress folder.
                File media = new File(getCompressDir(context) + "/" + FileUtils.getFileName(mediaPath));
                FileUtils.createFile(media);
                Bitmap targetBmp = BitmapUtil.decodeScaled(mediaPath, 720);
                BitmapUtil.saveBitmap(targetBmp, media);
                return media.getAbsolutePath();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return mediaPath;
    }

    /**
     * Removes both cache folders, first the compress folder and then the media folder.
     */
    public static void clearCompressCache(Context context) {
        clearCompressDir(context);
        clearMediaCache(context);
    }

    public static void clearCompressDir(Context context) {
        File compressDir = new File(getCompressDir(context));
        // The exists check means a folder that was never created is simply skipped.
        if (compressDir.exists()) {
            FileUtils.deleteFile(compressDir);
        }
    }

    public static void clearMediaCache(Context context) {
        File mediaDir = new File(getMediaDir(context));
        if (mediaDir.exists()) {
            FileUtils.deleteFile(mediaDir);
        }
    }

    /**
     * Both folders sit under the app's internal files directory, as siblings under "feedback".
     */
    public static String getCompressDir(Context context) {
        return context.getFilesDir().getAbsolutePath() + "/feedback/compress";
    }

    public static String getMediaDir(Context context) {
        return context.getFilesDir().getAbsolutePath() + "/feedback/media";
    }

    /**
     * onSuccess can receive null when the upload body could not be parsed.
     */
    public interface UploadCallback {

        void onFailure(HttpError error);

        void onSuccess(UploadResponse response);
    }

    /**
     * Synchronized so that concurrent first calls cannot each generate and store a different UUID.
     * The token is kept in the "feedback_config" preferences, so it survives restarts.
     * AppContext.context must be set before the first request.
     */
    private synchronized String getDeviceUuid() {
        if (TextUtils.isEmpty(deviceUuid)) {
            SharedPreferences sp = AppContext.context.getSharedPreferences("feedback_config", Context.MODE_PRIVATE);
            String uuidInSp = sp.getString("device_uuid", null);
            if (TextUtils.isEmpty(uuidInSp)) {
                uuidInSp = UUID.randomUUID().toString();
                // apply() writes asynchronously; the field is set right away, so later calls in
                // this process never reread the preferences.
                sp.edit().putString("device_uuid", uuidInSp).apply();
            }
            deviceUuid = uuidInSp;
        }
        return deviceUuid;
    }
}
