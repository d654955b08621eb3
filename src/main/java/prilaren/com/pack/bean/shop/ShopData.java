/*
 * Static accessors over one private SharedPreferences file. Each kind of entry gets a fixed key
 * prefix, so follow unlocks, per-key ad times and counters never collide. Every call fetches the
 * preferences through MyApplication.appContext, which must be set first. The setters use apply(),
 * which updates memory at once and writes to disk in the background. Missing keys read as false or
 * 0.
 */
package prilaren.com.pack.bean.shop;

import android.content.Context;
import android.content.SharedPreferences;

import prilaren.com.pack.MyApplication;

/**
 * Stored unlock state of shop items: resources unlocked by following us, and the rewarded-ad
 * counters and times.
 */
public class ShopData {
    private static final String PREFS = "ShopData";

    private static SharedPreferences prefs() {
        return MyApplication.appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean isFollowInsUnlockResource(String resource) {
        return prefs().getBoolean("followIns_" + resource, false);
    }

    public static void setFollowInsUnlockResource(String resource, boolean unlocked) {
        prefs().edit().putBoolean("followIns_" + resource, unlocked).apply();
    }

    public static int getTodayWatchVideoAdRewardTimes() {
        return prefs().getInt("todayWatchVideoAdRewardTimes", 0);
    }

    public static void setTodayWatchVideoAdRewardTimes(int times) {
        prefs().edit().putInt("todayWatchVideoAdRewardTimes", times).apply();
    }

    public static long getLastCanWatchVideoAdRewardTime() {
        return prefs().getLong("lastCanWatchVideoAdRewardTime", 0);
    }

    public static void setLastCanWatchVideoAdRewardTime(long time) {
        prefs().edit().putLong("lastCanWatchVideoAdRewardTime", time).apply();
    }

    public static long getWatchVideoAdRewardTime(String key) {
        // The caller's key is appended to the prefix, so each key keeps its own time and starts at
        // 0.
        return prefs().getLong("watchVideoAdRewardTime_" + key, 0);
    }

    public static void setWatchVideoAdRewardTime(String key, long time) {
        prefs().edit().putLong("watchVideoAdRewardTime_" + key, time).apply();
    }
}
