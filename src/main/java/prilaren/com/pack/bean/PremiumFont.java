/*
 * Holds a premium font entry shown in the shop, with its thumbnail read from shop assets.
 */
package prilaren.com.pack.bean;

import com.fasterxml.jackson.annotation.JsonIgnore;

public class PremiumFont {

    // 主名字
    public String name;
    // 缩略图
    public String thumbnail;

    @JsonIgnore
    public String getThumbnailPath() {
        return "file:///android_asset/shop/thumbnail/" + thumbnail;
    }
}
