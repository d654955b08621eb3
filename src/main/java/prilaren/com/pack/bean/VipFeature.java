package prilaren.com.pack.bean;

import c.c.a.a.o;

import prilaren.com.pack.bean.template.LocalizedCategory;
import prilaren.com.pack.util.MarketUtil;

/**
 * Feature shown in the VIP screen; thumbnails ship in assets.
 */
public class VipFeature {

    public String name;
    public String thumbnail;

    public LocalizedCategory localizedCategory;

    @o
    public String getThumbnailPath() {
        return "file:///android_asset/vip/features/" + thumbnail;
    }

    @o
    public String getLcName() {
        return MarketUtil.localizeCategory(localizedCategory, name);
    }

}
