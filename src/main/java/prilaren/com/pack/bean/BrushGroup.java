/*
 * Groups brushes under a category name and gets the display name from MarketUtil.localizeCategory,
 * passing localizedCategory and the raw category.
 */
package prilaren.com.pack.bean;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.List;

import prilaren.com.pack.bean.template.LocalizedCategory;
import prilaren.com.pack.util.MarketUtil;

public class BrushGroup {

    public String category;
    public LocalizedCategory localizedCategory;
    public List<Brush> brushes;

    public BrushGroup() {}

    public BrushGroup(String category, List<Brush> brushes) {
        this.category = category;
        this.brushes = brushes;
    }

    @JsonIgnore
    public String getLocalizedName() {
        return MarketUtil.localizeCategory(localizedCategory, category);
    }
}
