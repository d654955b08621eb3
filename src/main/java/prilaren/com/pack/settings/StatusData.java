/*
 * Keeps per-account status values as typed keys in one PreferenceStore: launch counts, guide and
 * hint counters, rating and follow-us values, and a lucky number. Each value has a getter with a
 * fixed default and a setter that writes straight through, and no value is cached in fields. The
 * single instance is created lazily by getInstance. Its constructor picks the store name from
 * getStatusKey, which appends UserData's token, so the store stays bound to whatever token existed
 * when the instance was first built.
 */
package prilaren.com.pack.settings;

import prilaren.com.pack.util.MarketUtil;
import prilaren.com.pack.util.RandomUtil;
import prilaren.com.pack.util.PreferenceManager;
import prilaren.com.pack.util.PreferenceStore;

/**
 * 只记录状态
 */
public class StatusData {

    private static StatusData instance;

    public static StatusData getInstance() {
        if (instance == null) {
            synchronized (UserData.class) {
                if (instance == null) {
                    instance = new StatusData();
                }
            }
        }
        return instance;
    }

    private PreferenceStore store;

    private StatusData() {
        // Resolved once per process; a later token change does not switch this instance to another
        // store.
        this.store = PreferenceManager.getInstance().getStore(this.getStatusKey());
    }

    public boolean isStatusOverridden() {
        return false;
    }

    //存储文件偏好名称
    public String getStatusKey() {
        // With no token yet, string concatenation makes the key "StatusDatanull".
        return "StatusData" + UserData.getInstance().getToken();
    }

    public void setSplashGuideVersion() {
        // isSplashGuideOutdated compares against the same constant, so both must change together.
        // Raising it makes every stored value outdated again.
        this.store.putInt("showSplashGuideVersion", 35);
    }

    public boolean isSplashGuideOutdated() {
        int version = this.store.getInt("showSplashGuideVersion", 0);
        return version != 35;
    }

    public int getEnterAppTimes() {
        return this.store.getInt("enterAppTimes", 0);
    }

    public void setEnterAppTimes(int v) {
        this.store.putInt("enterAppTimes", v);
    }

    public int getLastAppVersion() {
        return this.store.getInt("lastAppVersion", 0);
    }

    public void setLastAppVersion() {
        this.store.putInt("lastAppVersion", MarketUtil.getVersionCode());
    }

    //关注我们弹窗是否展示
    public int getFollowUsFlag() {
        // BillingStickerManager treats a value of 2 or more as billing enabled.
        return this.store.getInt("followUsFlag", 0);
    }

    public void setFollowUsFlag(int v) {
        this.store.putInt("followUsFlag", v);
    }

    //关注我们弹窗描述
    public void setFollowUsRate(int v) {
        this.store.putInt("followUsRate", v);
    }

    public boolean isShowFeedbackNew() {
        return this.store.getBoolean("showFeedbackNew", true);
    }

    public void setShowFeedbackNew(boolean v) {
        this.store.putBoolean("showFeedbackNew", v);
    }

    public boolean isShowDoodleGuide() {
        return this.store.getBoolean("showDoodleGuide", true);
    }

    public void setShowDoodleGuide(boolean v) {
        this.store.putBoolean("showDoodleGuide", v);
    }

    public void setShowTagNew(boolean v, String tag) {
        // One boolean per tag, stored under "showTagNew_" followed by the tag text.
        this.store.putBoolean("showTagNew_" + tag, v);
    }

    public int getLuckyNum() {
        // The default -1 and any non-positive value trigger a single draw from
        // RandomUtil.nextIntInRange(1, 100). The draw is persisted, so later calls return the same
        // number.
        int num = this.store.getInt("luckyNum", -1);
        if (num <= 0) {
            num = RandomUtil.nextIntInRange(1, 100);
            this.store.putInt("luckyNum", num);
        }
        return num;
    }

    public int getTemplateGuideTimes() {
        return this.store.getInt("templateGuideTimes", 0);
    }

    public void setTemplateGuideTimes(int v) {
        this.store.putInt("templateGuideTimes", v);
    }

    public int getColorSplashLottieTimes() {
        return this.store.getInt("colorSplashLottieTimes", 0);
    }

    public void setColorSplashLottieTimes(int v) {
        this.store.putInt("colorSplashLottieTimes", v);
    }

    public int getRetouchLottieTimes() {
        return this.store.getInt("retouchLottieTimes", 0);
    }

    public void setRetouchLottieTimes(int v) {
        this.store.putInt("retouchLottieTimes", v);
    }

    public int getEraserLottieTimes() {
        return this.store.getInt("eraserLottieTimes", 0);
    }

    public void setEraserLottieTimes(int v) {
        this.store.putInt("eraserLottieTimes", v);
    }

    public int getShowDownScrollHint() {
        return this.store.getInt("showDownScrollHint", 0);
    }

    public void setShowDownScrollHint(int v) {
        this.store.putInt("showDownScrollHint", v);
    }

    public int getExposureCustomTimes() {
        return this.store.getInt("exposureCustomTimes", 0);
    }

    public void setExposureCustomTimes(int v) {
        this.store.putInt("exposureCustomTimes", v);
    }

    public int getSaveRateUsFlag() {
        return this.store.getInt("saveRateUsFlag", 0);
    }

    public void setSaveRateUsFlag(int v) {
        this.store.putInt("saveRateUsFlag", v);
    }

    //评分组与星级
    public void setRateUsFlag(int v) {
        this.store.putInt("rateUsFlag", v);
    }

    public int getRateUsFlag() {
        return this.store.getInt("rateUsFlag", 0);
    }

    public void setRateUsRate(int v) {
        this.store.putInt("rateUsRate", v);
    }

    public int getRateUsRate() {
        return this.store.getInt("rateUsRate", 0);
    }

    public int getFreeLimitTimes() {
        // The default -1 lets callers tell "never set" apart from a stored 0.
        return this.store.getInt("freeLimitTimes", -1);
    }

    public void setFreeLimitTimes(int durationTimes) {
        this.store.putInt("freeLimitTimes", durationTimes);
    }

    public void setFreeLimitRate(int rate) {
        this.store.putInt("freeLimitRate", rate);
    }

    public int getInteractiveDownVersion() {
        return this.store.getInt("interactiveDownVersion", 0);
    }

    public void setInteractiveDownVersion(int interactiveDownVersion) {
        this.store.putInt("interactiveDownVersion", interactiveDownVersion);
    }

    public int getInteractiveInitTimes() {
        return store.getInt("interactiveInitTimes", 0);
    }

    public void setInteractiveInitTimes(int interactiveInitTimes) {
        store.putInt("interactiveInitTimes", interactiveInitTimes);
    }
}
