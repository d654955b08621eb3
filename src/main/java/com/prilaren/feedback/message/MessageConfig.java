/*
 * Process-wide holder of the request identity. appId and userInfo are plain fields set from
 * outside, while the token is read lazily from the feedback_config preferences and, on first use,
 * generated and persisted so it stays the same across launches.
 */
package com.prilaren.feedback.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.prilaren.feedback.message.callback.UserInfo2;
import com.prilaren.utils.AppContext;

import java.util.UUID;

/**
 * What the chat sends with each request: the app id from FeedbackSdk.init, the host's user and the
 * per-install token (the same UUID RefundManager sends).
 */
public class MessageConfig {
    private static final MessageConfig instance = new MessageConfig();
    private String appId;
    private UserInfo2 userInfo;
    private String token;

    public static MessageConfig getInstance() {
        return instance;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public void setUserInfo(UserInfo2 userInfo) {
        this.userInfo = userInfo;
    }

    public UserInfo2 getUserInfo() {
        return userInfo;
    }

    /**
     * synchronized so two threads asking at once cannot each generate a different UUID; needs
     * AppContext.context set first.
     */
    public synchronized String getToken() {
        if (TextUtils.isEmpty(token)) {
            SharedPreferences sp = AppContext.context.getSharedPreferences("feedback_config", Context.MODE_PRIVATE);
            token = sp.getString("device_uuid", null);
            if (TextUtils.isEmpty(token)) {
                token = UUID.randomUUID().toString();
                // apply writes in the background, but the field already holds the value, so this
                // process never reads it back.
                sp.edit().putString("device_uuid", token).apply();
            }
        }
        return token;
    }
}
