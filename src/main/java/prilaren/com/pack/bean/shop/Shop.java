/*
 * Describes one shop pack and decides whether it shows as locked. getShowState checks in order:
 * free packs and VIP or trial users, a status override, a purchase or a running ad unlock through
 * isUnlock, and then the follow unlock for state 3. Whatever is left returns the raw state.
 * updateShowState stores the time of a watched ad in ShopData, and isUnlock reads it back, so the
 * two must build the same "shop_" + sku key.
 */
package prilaren.com.pack.bean.shop;

import com.fasterxml.jackson.annotation.JsonIgnore;

import prilaren.com.pack.bean.template.LocalizedCategory;
import prilaren.com.pack.billing.BillingManager;
import prilaren.com.pack.settings.StatusData;
import prilaren.com.pack.util.MarketUtil;

/**
 * A pack of the shop (all filters, all exposures, ...). state: 0 free, 1 paid, 2 unlocked for a
 * day by a rewarded ad, 3 unlocked by following us.
 */
public class Shop {
    /**
     * 24 h in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long AD_UNLOCK_MILLIS = 24 * 60 * 60 * 1000L;

    public int id;
    public String showName;
    public LocalizedCategory localizedName;
    public String thumbnail;
    public String sku;
    public String price;
    public int state;

    public Shop() {
    }

    @JsonIgnore
    public String getLocalizedName() {
        return MarketUtil.localizeCategory(localizedName, showName);
    }

    @JsonIgnore
    public String getThumbnailPath() {
        return "file:///android_asset/shop/thumbnail/" + thumbnail;
    }

    /**
     * Bought (or VIP), or, for state 2, a rewarded ad watched less than a day ago.
     */
    @JsonIgnore
    public boolean isUnlock() {
        if (BillingManager.checkVipAccess(sku)) {
            return true;
        }
        if (state == 2) {
            // A stored 0 means no ad was ever recorded for this sku.
            long watched = ShopData.getWatchVideoAdRewardTime("shop_" + sku);
            long elapsed = System.currentTimeMillis() - watched;
            // A negative elapsed, meaning a stored time later than the clock, keeps the pack
            // locked. Example: an ad watched at t and checked at t + 86,400,000 gives elapsed
            // equal to the limit, so the pack is locked again.
            return watched != 0 && elapsed >= 0 && elapsed < AD_UNLOCK_MILLIS;
        }
        return false;
    }

    @JsonIgnore
    public int getShowState() {
        if (state == 0 || BillingManager.isVipOrTrial()) {
            return 0;
        }
        // Takes precedence over purchases and ad unlocks and returns 4, a value outside the stored
        // states.
        if (StatusData.getInstance().isStatusOverridden()) {
            return 4;
        }
        if (isUnlock()) {
            return 0;
        }
        if (state == 3) {
            // This key is built from the id, while the ad key is built from the sku.
            if (ShopData.isFollowInsUnlockResource("Shop_" + id)) {
                return 0;
            }
            // A state-3 pack that is not yet unlocked shows as state 1 once the follow flag
            // reaches 2.
            if (StatusData.getInstance().getFollowUsFlag() >= 2) {
                return 1;
            }
        }
        return state;
    }

    /**
     * Records a watched rewarded ad, which unlocks a state-2 pack for a day.
     */
    public void updateShowState() {
        long now = System.currentTimeMillis();
        ShopData.setWatchVideoAdRewardTime("shop_" + sku, now);
        ShopData.setTodayWatchVideoAdRewardTimes(ShopData.getTodayWatchVideoAdRewardTimes() + 1);
        // Only the first recorded ad sets this time; later calls leave it unchanged.
        if (ShopData.getLastCanWatchVideoAdRewardTime() == 0) {
            ShopData.setLastCanWatchVideoAdRewardTime(now);
        }
    }
}
