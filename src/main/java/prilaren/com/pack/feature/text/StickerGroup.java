/*
 * Models one sticker group that fastjson fills from short JSON keys, and derives from its fields a
 * display name, remote URLs, local paths and the lock state shown for it. Remote URLs come from
 * ResourceUrlProvider or CdnUrlHelper, and local paths come from FileUtil under the .sticker
 * directory. Most URL and path getters return an empty string when their source field is null or
 * empty. Unlocking combines BillingManager's sku check with a rewarded-ad scheme kept in ShopData:
 * a per-sku timestamp grants 24 hours, and a daily counter shared by all groups caps views at
 * four. getShowState folds all of this into one code: 0 for free or unlocked, 1 for locked, 2 for
 * unlockable by ad, and 4 when StatusData reports an override.
 */
package prilaren.com.pack.feature.text;

import android.util.Log;

import com.alibaba.fastjson.annotation.JSONField;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import prilaren.com.pack.MyApplication;
import prilaren.com.pack.bean.shop.ShopData;
import prilaren.com.pack.billing.BillingManager;
import prilaren.com.pack.helper.CdnUrlHelper;
import prilaren.com.pack.settings.StatusData;
import prilaren.com.pack.util.DateUtil;
import prilaren.com.pack.util.DownloadStates.DownloadState;
import prilaren.com.pack.util.FileUtil;
import prilaren.com.pack.util.MarketUtil;
import com.prilaren.resource.ResourceUrlProvider;

public class StickerGroup {

    private static final String TAG = "StickerGroup";

    @JSONField(name = "c")
    public String category;

    @JSONField(name = "i")
    public List<StickerItem> items;

    //0-free 可视化
    //1-vip 可视化
    //2-ad 可视化
    //3-ins 不可视化
    @JSONField(name = "st")
    public int state;

    @JSONField(name = "s")
    public int storeIndex;

    @JSONField(name = "t")
    public int tabIndex;

    /**
     * Used whenever the JSON has no pri key.
     */
    @JSONField(name = "pri")
    public String price = "0.99";

    @JSONField(name = "sku")
    public String sku;

    @JSONField(name = "sd")
    public String storeDetail;

    @JSONField(name = "sp")
    public String storePreview;

    @JSONField(name = "tbg")
    public String tabBackground;

    @JSONField(name = "sbg")
    public String storeBackground;

    @JSONField(name = "pre")
    public String preview;

    @JSONField(name = "ln")
    public Map<String, String> localizedName;

    @JSONField(name = "tz")
    public String thumbzip;

    @JSONField(name = "tg")
    public List<String> tags;

    @JSONField(name = "ns")
    public boolean isNewSticker;

    @JsonIgnore
    public DownloadState downloadState;

    /**
     * No-argument constructor for JSON parsing; downloadState stays null until something sets it.
     */
    public StickerGroup() {
    }

    /**
     * Builds a group known only by its category and marks it as already downloaded, so no fetch is
     * started for it.
     */
    public StickerGroup(String category) {
        this.category = category;

        this.downloadState = DownloadState.SUCCESS;
    }

    @JsonIgnore
    public String getName() {
        if (this.localizedName == null) {
            return this.category;
        } else {
            // Language index 1 or 2 picks the zh entry and any other index picks en. A missing or
            // empty entry falls back to category, so with {en: Cute} and index 1 the result is
            // category.
            String name = this.localizedName.get(MarketUtil.getLanguageIndex() == 1 || MarketUtil.getLanguageIndex() == 2 ? "zh" : "en");
            return name != null && !name.isEmpty() ? name : this.category;
        }
    }

    @JsonIgnore
    public String getFirebaseCategory() {
        if(category==null){
            return "";
        }
        // Hyphens and spaces become underscores and apostrophes are dropped: "Rock 'n-Roll"
        // becomes "Rock 'n_Roll", then "Rock_'n_Roll", then "Rock_n_Roll".
        return this.category.replace("-", "_").replace(" ", "_").replace("'", "");
    }

    @JsonIgnore
    public String getGroupPath() {
        // Not guarded like the other paths, so a null category ends the path with the text null.
        return FileUtil.createPicsKitDir(".sticker") + this.category;
    }

    @JsonIgnore
    public String getTabThumbUrl(boolean isWebp) {
        if (this.preview == null || this.preview.isEmpty()) {
            return "";
        }
        // Every .jpg or .png in the name becomes .webp, so "cat.png" is requested as "cat.webp"
        // when isWebp is true.
        String webp = this.preview.replace(".jpg", ".webp").replace(".png", ".webp");

        return CdnUrlHelper.getUrl("stickers/thumb/" +  (isWebp ? webp : this.preview));
    }

    @JsonIgnore
    public String getStoreDetailUrl() {
        if (this.storeDetail == null || this.storeDetail.isEmpty()) {
            return "";
        }
        String url = ResourceUrlProvider.getInstance().getUrl(true, "stickers/store/" + this.storeDetail);
        Log.e(TAG, "getStoreDetailUrl: "+url );
        return url;
    }

    @JsonIgnore
    public String getStoreZipUrl() {
        // Pairs with getStoreZipPath: both build category + ".zip", one as the remote URL and one
        // as the local download target.
        if (this.category == null || this.category.isEmpty()) {
            return "";
        }
        String url = ResourceUrlProvider.getInstance().getUrl(true, "stickers/zip/" + this.category + ".zip");
        Log.e(TAG, "getStoreZipUrl: "+url );
        return url;
    }

    @JsonIgnore
    public String getStoreZipPath() {
        if (this.category == null || this.category.isEmpty()) {
            return "";
        }
        return FileUtil.createPicsKitDir(".sticker") + this.category + ".zip";
    }

    @JsonIgnore
    public String getThumbZipUrl() {
        // Pairs with getThumbZipPath, and both are keyed by thumbzip rather than category.
        if (this.thumbzip == null || this.thumbzip.isEmpty()) {
            return "";
        }
        String url =ResourceUrlProvider.getInstance().getUrl(true, "stickers/thumbzip/" + this.thumbzip + ".zip");
        Log.e(TAG, "getStoreZipUrl: "+url );
        return url;
    }

    @JsonIgnore
    public String getThumbZipPath() {
        if (this.thumbzip == null || this.thumbzip.isEmpty()) {
            return "";
        }
        return FileUtil.createPicsKitDir(".sticker/thumb") + this.thumbzip + ".zip";
    }

    @JsonIgnore
    public String getStorePreviewUrl() {
        if (this.storePreview == null || this.storePreview.isEmpty()) {
            return "";
        }

        return CdnUrlHelper.getUrl("stickers/storePreview/" + this.storePreview);
    }

    public String getStorePreviewAssetsOrUrl() {
        if (this.storePreview == null) return "";
        String path = "stickers/storePreview/" + this.storePreview;
        try {
            // Opening and closing the asset only tests whether it is bundled. Success yields an
            // android_asset URL; an IOException falls back to the CDN URL.
            MyApplication.appContext.getAssets().open(path).close();
            return "file:///android_asset/" + path;
        } catch (IOException e) {
            e.printStackTrace();
            return getStorePreviewUrl();
        }
    }

    /**
     * Returns true only when four or more views are counted and the last stamp falls on today per
     * DateUtil.isSameDay. It also writes: a stamp from another day resets the count to 0 and
     * re-stamps now, so a count of 4 left from yesterday gives false and a fresh day.
     */
    @JsonIgnore
    private boolean getHasTriggerAdLimit() {
        long currentAdTime = System.currentTimeMillis();
        if (ShopData.getTodayWatchVideoAdRewardTimes() >= 4) {
            if (DateUtil.isSameDay(ShopData.getLastCanWatchVideoAdRewardTime(), currentAdTime)) {//当天次数已经用完
                return true;
            } else {
                ShopData.setTodayWatchVideoAdRewardTimes(0);
                ShopData.setLastCanWatchVideoAdRewardTime(currentAdTime);
            }
        } else {
            if (!DateUtil.isSameDay(ShopData.getLastCanWatchVideoAdRewardTime(), currentAdTime)) {//第一次 初始化时间
                ShopData.setTodayWatchVideoAdRewardTimes(0);
                ShopData.setLastCanWatchVideoAdRewardTime(currentAdTime);
            }
        }
        return false;
    }

    /**
     * Stamps now as this sku's reward time, which opens the 24-hour window, and adds one view to
     * the shared daily count. The day stamp is set only if it has never been written.
     */
    @JsonIgnore
    public void updateShowState() {
        long currentAdTime = System.currentTimeMillis();
        setWatchVideoAdRewardTime(currentAdTime);
        ShopData.setTodayWatchVideoAdRewardTimes(ShopData.getTodayWatchVideoAdRewardTimes() + 1);
        if (ShopData.getLastCanWatchVideoAdRewardTime() == 0) {
            ShopData.setLastCanWatchVideoAdRewardTime(currentAdTime);
        }
    }

    @JsonIgnore
    public long getWatchVideoAdRewardTime() {
        // Keyed by sku, so groups sharing an sku share one unlock window, and a null sku makes the
        // key "sticker_null".
        return ShopData.getWatchVideoAdRewardTime("sticker_" + this.sku);
    }

    @JsonIgnore
    public void setWatchVideoAdRewardTime(long time) {
        ShopData.setWatchVideoAdRewardTime("sticker_" + this.sku, time);
    }

    /**
     * Unlocked when the sku has access or, for state 2 only, when the stored reward time is 0 or
     * more and less than 86,400,000 ms (24*60*60*1000) old. A reward 23 hours ago gives 82,800,000
     * and counts; a clock set back so the interval is negative does not.
     */
    @JsonIgnore
    public boolean isAdUnlocked() {
        if (BillingManager.checkVipAccess(this.sku)) return true;
        // 判断广告时长是否没过期
        if (this.state == 2) {
            long currentAdTime = System.currentTimeMillis();
            long watchVideoAdRewardTime = this.getWatchVideoAdRewardTime();
            if (watchVideoAdRewardTime != 0) {
                long timeInterval = currentAdTime - watchVideoAdRewardTime;
                if (timeInterval >= 0 && timeInterval < 24 * 60 * 60 * 1000) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Differs from isAdUnlocked in two ways: state 0 is always open, and for state 2 it also
     * accepts BillingManager.checkVipAccess with an empty sku.
     */
    @JsonIgnore
    public boolean showAdUnlocked() {
        if (this.state == 0 || BillingManager.checkVipAccess(this.sku)) return true;
        if (this.state == 2) {
            if (BillingManager.checkVipAccess("")) return true;

            // 24小时内看过激励广告则视为已解锁
            long currentAdTime = System.currentTimeMillis();
            long watchVideoAdRewardTime = this.getWatchVideoAdRewardTime();
            if (watchVideoAdRewardTime != 0) {
                long timeInterval = currentAdTime - watchVideoAdRewardTime;
                if (timeInterval >= 0 && timeInterval < 24 * 60 * 60 * 1000) {
                    return true;
                }
            }
        }
        return false;
    }

    @JsonIgnore
    public int getShowState() {
        if (this.state == 0) {//免费的资源
            return 0;
        }
        // Checked after the free case, so free groups return 0 even under an override.
        if (StatusData.getInstance().isStatusOverridden()) {
            return 4;
        }
        switch (this.state) {
            case 1:
                if (BillingManager.checkVipAccess(this.sku)) {//会员或限时折扣显示
                    return 0;
                } else {
                    return 1;
                }
            case 2:
                if (BillingManager.checkVipAccess(this.sku)) {//会员或限时折扣显示
                    return 0;
                } else {
                    // The 24-hour reward window is tested before the daily limit.
                    // getHasTriggerAdLimit therefore runs, and may reset the counters, only for
                    // groups still locked. Example: state 2, no reward, four views today gives 1;
                    // three views gives 2.
                    if (showAdUnlocked()) {   //获得过24小时权限
                        return 0;
                    }
                    if (getHasTriggerAdLimit()) {   //广告次数已达上限，显示锁
                        return 1;
                    }
                    return 2;
                }
            // State 3 and any unknown state show as 0 here; state 3 is reported through showIns
            // instead.
            default:
                return 0;
        }
    }

    @JsonIgnore
    public boolean showIns() {
        return this.state == 3;
    }
}
