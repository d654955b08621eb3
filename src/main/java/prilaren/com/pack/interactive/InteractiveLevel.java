/*
 * Level entry mapped from JSON: level number, experience value and a localized message, which the
 * panel shows as the level's name.
 */
package prilaren.com.pack.interactive;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;

import prilaren.com.pack.bean.template.LocalizedCategory;
import prilaren.com.pack.util.MarketUtil;

public class InteractiveLevel implements Serializable {
    public int lvl;
    public int exp;
    public LocalizedCategory msg;

    @JsonIgnore
    public String getLocalizedName() {
        return MarketUtil.localizeCategory(msg, null);
    }
}
