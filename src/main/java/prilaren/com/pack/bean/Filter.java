/*
 * Describes one colour filter: how it blends, where its LUT image lives (downloaded file, bundled
 * asset or remote URL), and whether it is locked. It also has a favourite flag and adjustable
 * strength and grain. The copy constructor copies every field, and since all of them are
 * primitives, enums or strings, the copy stands alone.
 */
package prilaren.com.pack.bean;

import com.fasterxml.jackson.annotation.JsonIgnore;

import com.cerdillac.phototool.cn.R;
import com.prilaren.resource.ResourceUrlProvider;

import prilaren.com.pack.MyApplication;
import prilaren.com.pack.bean.shop.Shop;
import prilaren.com.pack.bean.shop.ShopData;
import prilaren.com.pack.billing.BillingManager;
import prilaren.com.pack.config.ConfigManager;
import prilaren.com.pack.config.PathManager;
import prilaren.com.pack.settings.StatusData;
import prilaren.com.pack.util.DownloadStates.DownloadState;

public class Filter {
    /**
     * LUT applies a lookup image and OVERLAY draws an image; the other constants name blend modes.
     */
    public enum Type {
        //LUT
        LUT,
        //图片
        OVERLAY,

        //混合模式
        NORMAL,
        SOFTLIGHT,
        MULTIPLY,
        HARDLIGHT,
        COLORDODGE,
        SCREEN,
        LIGHTEN,
        DIVIDE,
    }
    public int id;
    public String thumbnail;
    public String lutImage;
    public String tag;
    public Type type = Type.LUT;
    public int state;
    public boolean isFavorite;
    public float lutPercent = 1f;
    public float lutGrain = 0f;

    public DownloadState downloadState = DownloadState.FAIL;

    /**
     * Arguments follow the constructor order: the thumbnail is "normal.webp", the LUT image is
     * "original.png", and the tag is the localized Normal label.
     */
    public static Filter original = new Filter(
            0, "normal.webp", "original.png", MyApplication.instance.getString(R.string.Normal),
            Type.LUT, 0, 0f, 0f, DownloadState.SUCCESS, false);

    /**
     * One LUT name maps to three places: imagesDir + "filter/", the asset "filter/", and the
     * remote "filter/" URL.
     */
    @JsonIgnore
    public String getImagePath() {
        return PathManager.getInstance().getImagesDir() + "filter/" + lutImage;
    }

    @JsonIgnore
    public String getImageAsset() {
        return "filter/" + lutImage;
    }

    @JsonIgnore
    public String getImageUrl() {
        return ResourceUrlProvider.getInstance().getResourceUrl(true, "filter/" + lutImage);
    }

    @JsonIgnore
    public String getThumbnailPath() {
        return "file:///android_asset/filter/thumbnail/" + thumbnail;
    }

    @JsonIgnore
    public Shop getShop() {
        return ConfigManager.getInstance().getShopById(4);
    }

    /**
     * Uses the same rules as the exposure check, but with shop 4 and the unlock key "Filter_<id>".
     * It returns 0 when unlocked, 4 when status is overridden, 1 for a follow-gated item when the
     * follow flag is at least 2, and otherwise the raw state.
     */
    @JsonIgnore
    public int getShowState() {
        if (state == 0 || BillingManager.isVipOrTrial()) {
            return 0;
        }
        if (StatusData.getInstance().isStatusOverridden()) {
            return 4;
        }
        //解锁全部
        Shop shop = getShop();
        if (shop != null && shop.isUnlock()) {
            return 0;
        }
        //关注解锁
        if (state != 2 && state == 3) {
            if (ShopData.isFollowInsUnlockResource("Filter_" + id)) {
                return 0;
            }
            if (StatusData.getInstance().getFollowUsFlag() >= 2) {
                return 1;
            }
        }
        return state;
    }

    public Filter() {
    }

    public Filter(int id, String thumbnail, String lutImage, String tag, Filter.Type type, int state, float lutPercent,
                  float lutGrain, DownloadState downloadState, boolean isFavorite) {
        this.id = id;
        this.thumbnail = thumbnail;
        this.lutImage = lutImage;
        this.tag = tag;
        this.type = type;
        this.state = state;
        this.lutPercent = lutPercent;
        this.lutGrain = lutGrain;
        this.downloadState = downloadState;
        this.isFavorite = isFavorite;
    }

    public Filter(Filter another) {
        this(another.id, another.thumbnail, another.lutImage, another.tag, another.type, another.state,
                another.lutPercent, another.lutGrain, another.downloadState, another.isFavorite);
    }
}
