/*
 * Describes an effect entry read by Jackson, with a runtime GpuFilter kept out of JSON and freed
 * by destroy. getShowTime maps timePercent to a duration. getShowState uses the lock cascade with
 * shop 2 and the key "Effect_<id>", and updateShowState records that key. Two static "Normal"
 * instances provide the default overlay and glitch choices.
 */
package prilaren.com.pack.bean;

import com.fasterxml.jackson.annotation.JsonIgnore;

import com.cerdillac.phototool.cn.R;

import prilaren.com.pack.MyApplication;
import prilaren.com.pack.bean.shop.Shop;
import prilaren.com.pack.bean.shop.ShopData;
import prilaren.com.pack.billing.BillingManager;
import prilaren.com.pack.config.ConfigManager;
import prilaren.com.pack.settings.StatusData;
import prilaren.com.pack.video.gpuimage.GpuFilter;

public class Effect {
    public int id;
    public String title;
    public String name;
    public String thumbnail;
    public int state;


    @JsonIgnore
    public GpuFilter filter;

    public boolean isConstant;

    /**
     * The default 0.5 gives getShowTime 1 + 0.5 * 3 = 2.5.
     */
    public float timePercent = 0.5f;

    public Effect() {}

    public Effect(Effect effect) {
        // The copy holds the same GpuFilter reference as the source, so destroy on either one
        // releases the filter both point to.
        this(effect.id, effect.title, effect.name, effect.thumbnail, effect.state, effect.isConstant,
                effect.timePercent, effect.filter);
    }

    public Effect(int id, String title, String name, String thumbnail, int state, boolean isConstant, float timePercent,
                  GpuFilter filter) {
        this.id = id;
        this.title = title;
        this.name = name;
        this.thumbnail = thumbnail;
        this.state = state;
        this.isConstant = isConstant;
        this.timePercent = timePercent;
        this.filter = filter;
    }

    public void destroy() {
        if (filter != null) {
            filter.release();
            filter = null;
        }
    }


    @JsonIgnore
    public String getThumbnailPath () {
        return "file:///android_asset/effectImg/"+thumbnail;
    }

    @JsonIgnore
    public Shop getShop() {
        return ConfigManager.getInstance().getShopById(2);
    }

    @JsonIgnore
    public int getShowState() {
        // Example: state 2, no VIP, no override, locked shop: the state-3 branch is skipped and 2
        // is returned.
        if (state == 0 || BillingManager.isVipOrTrial()) {
            return 0;
        }

        if(StatusData.getInstance().isStatusOverridden()) {
            return 4;
        }

        Shop shop = getShop();
        if (shop != null && shop.isUnlock()) {
            return 0;
        }

        if (state == 3) {
            if (ShopData.isFollowInsUnlockResource("Effect_" + id)) {
                return 0;
            }

            if (StatusData.getInstance().getFollowUsFlag() >= 2) {
                return 1;
            }
        }

        return state;
    }

    @JsonIgnore
    public float getShowTime() {
        // For example, timePercent 0.25 gives 1 + 0.75 = 1.75.
        return 1 + timePercent * 3; //1.0 - 4.0
    }

    public void updateShowState() {
        // After this, getShowState returns 0 for this effect when its state is 3.
        ShopData.setFollowInsUnlockResource("Effect_" + id, true);
    }

    /**
     * Separate objects with identical values. An empty name and timePercent 0 give a show time of
     * 1.0.
     */
    public static Effect originalOverlay = new Effect(0,
            MyApplication.appContext.getString(R.string.Normal), "",
            "normal.webp",
            0, true, 0.0f, null);

    public static Effect originalGlitch = new Effect(0,
            MyApplication.appContext.getString(R.string.Normal), "",
            "normal.webp",
            0, true, 0.0f, null);
}
