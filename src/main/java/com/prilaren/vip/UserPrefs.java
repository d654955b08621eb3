/*
 * Singleton over one SharedPreferences file whose name comes from init. It stores a generated user
 * id, an access token and two Weixin-related strings. Each accessor opens the preferences from the
 * application context if they are not open yet, so init should run first to set prefsName. Writes
 * use apply, so they are persisted asynchronously.
 */
package com.prilaren.vip;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.prilaren.utils.AppContext;

import java.util.UUID;

public class UserPrefs {

    private static UserPrefs instance;
    private SharedPreferences prefs;
    private static String prefsName;

    private UserPrefs() {
    }

    /**
     * Created on first call. The synchronized re-check stops two threads that both saw null from
     * each building an instance.
     */
    public static UserPrefs getInstance() {
        if (instance == null) {
            synchronized (UserPrefs.class) {
                if (instance == null) {
                    instance = new UserPrefs();
                }
            }
        }
        return instance;
    }

    public String getUserUuid() {
        if (prefs == null) {
            prefs = AppContext.context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        }
        String uid = prefs.getString("useruuid", "");
        if (TextUtils.isEmpty(uid)) {
            // The id is a random UUID with its dashes removed followed by the current time in
            // milliseconds, for example 32 hex characters plus a 13-digit count, 45 characters in
            // all. It is stored once and returned unchanged on later calls.
            uid = UUID.randomUUID().toString().replace("-", "") + System.currentTimeMillis();
            prefs.edit().putString("useruuid", uid).apply();
        }
        return uid;
    }

    /**
     * Returns an empty string until setWeixinInfo has stored a value.
     */
    public String getWeixinInfo() {
        if (prefs == null) {
            prefs = AppContext.context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        }
        return prefs.getString("UserWeixinInfo", "");
    }

    /**
     * Returns an empty string until setWeixinUnionId has stored a value.
     */
    public String getWeixinUnionId() {
        if (prefs == null) {
            prefs = AppContext.context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        }
        return prefs.getString("weixinunionid", "");
    }

    /**
     * Records the file name in the static prefsName and opens that file now, replacing any
     * preferences already opened.
     */
    public void init(Context context, String name){
        prefsName = name;
        prefs = AppContext.context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public void setAccessToken(String token) {
        if (prefs == null) {
            prefs = AppContext.context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        }
        prefs.edit().putString("UserAccessToken", token).apply();
    }

    public void setWeixinInfo(String info) {
        if (prefs == null) {
            prefs = AppContext.context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        }
        prefs.edit().putString("UserWeixinInfo", info).apply();
    }

    public void setWeixinUnionId(String unionId) {
        if (prefs == null) {
            prefs = AppContext.context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        }
        prefs.edit().putString("weixinunionid", unionId).apply();
    }
}
