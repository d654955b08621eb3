/*
 * Holds a named category of filters, with an optional localized-name table used for display.
 */
package prilaren.com.pack.bean;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.ArrayList;
import java.util.List;

import prilaren.com.pack.bean.template.LocalizedCategory;
import prilaren.com.pack.util.MarketUtil;

public class FilterGroup {
    public LocalizedCategory localizedCategory;
    public String category;
    public List<Filter> filters = new ArrayList<>();

    public FilterGroup() {

    }

    /**
     * Stores the given list reference as it is; passing null replaces the default empty list.
     */
    public FilterGroup(String category, List<Filter> filters) {
        this.category = category;
        this.filters = filters;
    }

    @JsonIgnore
    public String getLocalizedName() {
        return MarketUtil.localizeCategory(localizedCategory, category);
    }
}
