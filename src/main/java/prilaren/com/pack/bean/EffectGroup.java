/*
 * Groups effects under a category name and gets the display name from MarketUtil.localizeCategory,
 * passing localizedCategory and the raw category.
 */
package prilaren.com.pack.bean;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.List;

import prilaren.com.pack.bean.template.LocalizedCategory;
import prilaren.com.pack.util.MarketUtil;

public class EffectGroup {
    public String category;
    public LocalizedCategory localizedCategory;
    public List<Effect> effects;

    public EffectGroup() {}

    public EffectGroup(String category, List<Effect> effects) {
        this.category = category;
        this.effects = effects;
    }

    @JsonIgnore
    public String getLocalizedName() {
        return MarketUtil.localizeCategory(localizedCategory, category);
    }


}
