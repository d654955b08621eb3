/*
 * Represents a sticker tag with a name, a wildcard flag and localized names, and gets its display
 * text from MarketUtil.localizeCategory, passing name as the second argument.
 */
package prilaren.com.pack.feature.text;

import com.fasterxml.jackson.annotation.JsonIgnore;

import prilaren.com.pack.bean.template.LocalizedCategory;
import prilaren.com.pack.util.MarketUtil;

public class StickerTagItem {

    public String name;

    public boolean wildcard;

    public LocalizedCategory localizedName;

    @JsonIgnore
    public String getLocalizedName() {
        return MarketUtil.localizeCategory(this.localizedName, this.name);
    }
}
