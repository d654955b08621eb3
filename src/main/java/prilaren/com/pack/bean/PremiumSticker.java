/*
 * Holds a premium sticker entry in the shop; its name is used as the key to a sticker group.
 */
package prilaren.com.pack.bean;

import com.fasterxml.jackson.annotation.JsonIgnore;

import prilaren.com.pack.feature.text.StickerGroup;
import prilaren.com.pack.model.StickerHelper;

public class PremiumSticker {

    // 主名字
    public String name;
    // 缩略图
    public String thumbnail;

    /**
     * Looks up the sticker group whose category equals name and returns that group's name. Returns
     * an empty string when no group matches.
     */
    public String getName() {
        StickerGroup group = StickerHelper.instance.findGroupByCategory(name);
        if (group == null) {
            return "";
        }
        return group.getName();
    }

    @JsonIgnore
    public String getThumbnailPath() {
        return "file:///android_asset/shop/thumbnail/" + thumbnail;
    }
}
