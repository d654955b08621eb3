/*
 * Plain holder that groups sky filters under a category name and its localized form, created empty
 * and filled through its public fields.
 */
package prilaren.com.pack.bean;

import java.util.List;

import prilaren.com.pack.bean.template.LocalizedCategory;

/**
 * A category of sky filters.
 */
public class SkyFilterGroup {
    public String category;
    public LocalizedCategory localizedCategory;
    public List<SkyFilter> skyFilters;

    public SkyFilterGroup() {
    }
}
