/*
 * Entry point that holds one shared instance. init stores the version and hands the app id to both
 * the message config and the refund manager. setUserInfo passes user data to the message config.
 * The remaining methods open the chat screen or query the number of unread replies.
 */
package com.prilaren.feedback;

import android.app.Activity;
import android.content.Intent;

import com.prilaren.crashdebug.ResultCallback;
import com.prilaren.feedback.message.MessageConfig;
import com.prilaren.feedback.message.MessageManager;
import com.prilaren.feedback.message.callback.UserInfo2;
import com.prilaren.feedback.refund.RefundManager;

public class FeedbackSdk {

    /**
     * Static and overwritten by init, so every caller sees the last version passed in; it defaults
     * to VERSION_GP.
     */
    public static FeedbackVersion versionType = FeedbackVersion.VERSION_GP;

    private FeedbackSdk() {

    }

    /**
     * The JVM initialises this holder class only on the first getInstance call, so the instance is
     * created lazily and only once.
     */
    private static class InstanceHolder {
        private static final FeedbackSdk INSTANCE = new FeedbackSdk();
    }

    public static FeedbackSdk getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void init(String appId, FeedbackVersion version) {
        versionType = version;
        MessageConfig.getInstance().setAppId(appId);
        RefundManager.getInstance().setAppId(appId);
    }

    public boolean isChinaVersion() {
        return versionType == FeedbackVersion.VERSION_CN;
    }

    public void setUserInfo(final UserInfo2 userInfo2) {
        MessageConfig.getInstance().setUserInfo(userInfo2);
    }

    public void openFeedback(Activity activity) {
        Intent intent = new Intent(activity, FeedbackActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Counts the support replies the user has not read yet; 0 when the server cannot be reached.
     */
    public void checkNewFeedback(ResultCallback<Integer> callback) {
        // The count is delivered through the callback instead of being returned.
        MessageManager.getInstance().checkUnread(callback);
    }
}
