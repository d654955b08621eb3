/*
 * Holds one category mapped from JSON, with a preview image name and its Interactive items, and
 * derives the text and thumbnail a group row shows. The @JsonIgnore getters are kept out of JSON
 * mapping; InteractiveGroupAdapter calls them when binding a row.
 */
package prilaren.com.pack.interactive;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.List;

import prilaren.com.pack.bean.template.LocalizedCategory;
import prilaren.com.pack.util.MarketUtil;

public class InteractiveGroup {
    public String category;
    public String preview;
    public List<Interactive> items;
    public LocalizedCategory localizedCategory;

    public InteractiveGroup() {
    }

    public InteractiveGroup(String category, List<Interactive> items) {
        this.category = category;
        this.items = items;
    }

    @JsonIgnore
    public String getFinishTips() {
        // Stays empty when items is null. Otherwise it shows finished over total, so 3 finished
        // items out of 5 give "3/5".
        String tips = "";
        if (items != null) {
            int finishCount = 0;
            for(Interactive interactive:items){
                if( interactive.isFinished){
                    finishCount++;
                }
            }
            tips = finishCount + "/" + items.size();
        }

        return tips;
    }

    @JsonIgnore
    public String getLcName() {
        return MarketUtil.localizeCategory(localizedCategory, category);
    }

    @JsonIgnore
    public String getLcZhName() {
        return MarketUtil.getChineseCategory(localizedCategory, category);
    }

    @JsonIgnore
    public String getThumbnailPath() {
        return "file:///android_asset/interactive/thumbnail" + "/" + preview;
    }
}
