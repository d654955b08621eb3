package prilaren.com.pack.bean;

import com.fasterxml.jackson.annotation.JsonIgnore;

import prilaren.com.pack.bean.template.LocalizedCategory;
import prilaren.com.pack.util.MarketUtil;

/**
 * Feature shown in the VIP screen; thumbnails ship in assets.
 */
public class VipFeature {

    public String name;
    public String thumbnail;

    public LocalizedCategory localizedCategory;

    @JsonIgnore
    public String getThumbnailPath() {
        return "file:///android_asset/vip/features/" + thumbnail;
    }

    @JsonIgnore
    public String getLcName() {
        return MarketUtil.localizeCategory(localizedCategory, name);
    }

}
