/*
 * Describes a blend option: id, name, BlendMode, asset thumbnail, lock state and category
 * localization, read by Jackson. getShowState works out visibility from billing, status override,
 * the shop with id 10 and the per-blend "Blend_<id>" follow unlock.
 */
package prilaren.com.pack.bean;

import com.fasterxml.jackson.annotation.JsonIgnore;

import com.cerdillac.phototool.cn.R;

import prilaren.com.pack.MyApplication;
import prilaren.com.pack.bean.shop.Shop;
import prilaren.com.pack.bean.shop.ShopData;
import prilaren.com.pack.bean.template.LocalizedCategory;
import prilaren.com.pack.billing.BillingManager;
import prilaren.com.pack.config.ConfigManager;
import prilaren.com.pack.video.gpuimage.BlendMode;
import prilaren.com.pack.settings.StatusData;

public class Blend {

    public int id;
    public String name;
    public BlendMode blendMode;
    public String thumbnail;
    public int state;
    public LocalizedCategory localizedCategory;

    public Blend() {
    }

    public Blend(Blend blend) {
        // The copy holds the same blendMode and localizedCategory references as the source.
        this(blend.id, blend.name, blend.blendMode, blend.thumbnail, blend.state, blend.localizedCategory);
    }

    public Blend(int id, String name, BlendMode blendMode, String thumbnail, int state, LocalizedCategory localizedCategory) {
        this.id = id;
        this.name = name;
        this.blendMode = blendMode;
        this.thumbnail = thumbnail;
        this.state = state;
        this.localizedCategory = localizedCategory;
    }


    @JsonIgnore
    public String getThumbnailPath () {
        return "file:///android_asset/blends/thumbnail/"+thumbnail;
    }

    @JsonIgnore
    public Shop getShop() {
        return ConfigManager.getInstance().getShopById(10);
    }

    @JsonIgnore
    public int getShowState() {
        // State 0 or VIP/trial returns 0 before any other check. For example, state 3 with a
        // locked shop, no "Blend_<id>" unlock and follow flag 1 falls through and returns 3.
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
            if (ShopData.isFollowInsUnlockResource("Blend_" + id)) {
                return 0;
            }

            if (StatusData.getInstance().getFollowUsFlag() >= 2) {
                return 1;
            }
        }

        return state;
    }

    /**
     * Created at class load through MyApplication.appContext. With state 0, its getShowState
     * returns 0 at once.
     */
    public static Blend original = new Blend(0, MyApplication.appContext.getString(R.string.Normal),
            BlendMode.NORMAL, "Normal.png", 0, null);
}
