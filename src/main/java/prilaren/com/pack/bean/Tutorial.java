/*
 * Describes a tutorial entry and its guide steps as a JSON-mapped bean. Each tutorial and each
 * Guide keeps plain and localized texts, and the getters pass both to MarketUtil.localizeCategory
 * to get the shown text. A guide's fileName becomes three locations under tutorials/: a remote URL
 * from ResourceUrlProvider, a local path under the videos directory and a bare asset-relative
 * path. The @JsonIgnore getters keep these derived values out of Jackson output.
 */
package prilaren.com.pack.bean;

import com.fasterxml.jackson.annotation.JsonIgnore;

import com.prilaren.resource.ResourceUrlProvider;

import java.io.Serializable;
import java.util.List;

import prilaren.com.pack.bean.template.LocalizedCategory;
import prilaren.com.pack.config.PathManager;
import prilaren.com.pack.util.MarketUtil;

public class Tutorial implements Serializable {
    public enum Type {IMAGE, VIDEO}

    public int id;
    public String name;
    public String title;
    public String image;
    public boolean willHideFromTutorial;

    public List<Guide> guides;
    public LocalizedCategory localizedName;
    public LocalizedCategory localizedTitle;

    @JsonIgnore
    public String getLcName() {
        return MarketUtil.localizeCategory(localizedName, name);
    }

    @JsonIgnore
    public String getLcTitle() {
        return MarketUtil.localizeCategory(localizedTitle, title);
    }

    @JsonIgnore
    public String getImagePath() {
        return "file:///android_asset/tutorials/" + image;
    }

    public static class Guide implements Serializable{
        public String guideName;
        public String guideTips;
        public String fileName;
        public Type type;
        public LocalizedCategory localizedName;
        public LocalizedCategory localizedTips;

        @JsonIgnore
        public String getFileUrl() {
            return ResourceUrlProvider.getInstance().getUrl(true, "tutorials/" + fileName);
        }

        @JsonIgnore
        public String getFilePath() {
            return PathManager.getInstance().getVideosDir() + "tutorials/" + fileName;
        }

        @JsonIgnore
        public String getFileAsset() {
            return "tutorials/" + fileName;
        }

        @JsonIgnore
        public String getLcName() {
            return MarketUtil.localizeCategory(localizedName, guideName);
        }

        @JsonIgnore
        public String getLcTips() {
            return MarketUtil.localizeCategory(localizedTips, guideTips);
        }
    }

}
