/*
 * Groups art styles under a category name and gets the display name from
 * MarketUtil.localizeCategory, passing localizedCategory and the raw category.
 */
package prilaren.com.pack.bean;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.List;

import prilaren.com.pack.bean.template.LocalizedCategory;
import prilaren.com.pack.util.MarketUtil;

public class ArtStyleGroup {

    public String category;
    public LocalizedCategory localizedCategory;
    public List<ArtStyle> artStyles;

    public ArtStyleGroup() {}

    public ArtStyleGroup(String category, List<ArtStyle> artStyles) {
        this.category = category;
        this.artStyles = artStyles;
    }

    @JsonIgnore
    public String getLocalizedName() {
        return MarketUtil.localizeCategory(localizedCategory, category);
    }
}
