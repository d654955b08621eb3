/*
 * Holds a premium filter pack shown in the shop: its name, localized names and an asset thumbnail.
 */
package prilaren.com.pack.bean;

import com.fasterxml.jackson.annotation.JsonIgnore;

import prilaren.com.pack.bean.template.LocalizedCategory;
import prilaren.com.pack.util.MarketUtil;

public class PremiumFilter {

    public LocalizedCategory localizedName;
    // 主名字
    public String name;
    // 缩略图
    public String thumbnail;

    @JsonIgnore
    public String getThumbnailPath() {
        return "file:///android_asset/shop/thumbnail/" + thumbnail;
    }

    @JsonIgnore
    public String getLocalizedCategory() {
        // Passes the localized table and the plain name to MarketUtil.
        return MarketUtil.localizeCategory(localizedName, name);
    }
}
