/*
 * Holds a VIP tip with a view type and a show count, each text resolved through
 * MarketUtil.localizeCategory.
 */
package prilaren.com.pack.bean;

import prilaren.com.pack.bean.template.LocalizedCategory;
import prilaren.com.pack.util.MarketUtil;

public class VipFeatureTip {

    public int viewType;
    public String showCount;

    public LocalizedCategory localizedCategory;
    public LocalizedCategory localizedShowCount;

    public String getLcCategory() {
        // No plain category text exists, so an empty string is passed as the second argument.
        return MarketUtil.localizeCategory(localizedCategory, "");
    }

    public String getLcShowCount() {
        return MarketUtil.localizeCategory(localizedShowCount, showCount);
    }

}
