/*
 * Describes an advanced tutorial: a preview file named by showName, downloadable materials and
 * guide steps, with localized names. Each file name becomes a remote URL, a local path under the
 * videos directory and an asset path, all under tutorialsAdvance/, with materials under
 * tutorialsAdvance/materials/. isDownloaded checks the local preview file on disk and caches a
 * positive result in a field Jackson ignores, so the flag is runtime state only. The two static
 * path constants are built once when the class loads, so PathManager must be usable by then.
 */
package prilaren.com.pack.bean;

import com.fasterxml.jackson.annotation.JsonIgnore;

import com.prilaren.resource.ResourceUrlProvider;

import java.io.File;
import java.io.Serializable;
import java.util.List;

import prilaren.com.pack.bean.template.LocalizedCategory;
import prilaren.com.pack.config.PathManager;
import prilaren.com.pack.util.MarketUtil;
import prilaren.com.pack.util.DownloadStates.DownloadState;

public class TutorialAdvance implements Serializable {
    public static final int TUTORIAL_IN_FEATURE_ID = 9; //高级教程id -> 贴纸框
    /**
     * Evaluated once at class initialization; a later change of the videos directory is not
     * reflected here.
     */
    public static final String TUTORIAL_IN_FEATURE_VIDEO = PathManager.getInstance().getVideosDir() + "tutorialsAdvance/贴纸框.mp4";
    public static final String TUTORIAL_IN_FEATURE_IMAGE = "file:///android_asset/tutorialsAdvance/img_computerwindow_5.webp";

    public enum Type {IMAGE, VIDEO}

    public int id;
    public String name;
    public String showName;
    public Type showType;
    public List<Material> materials;
    public List<Guide> guides;
    @JsonIgnore
    private boolean isDownloaded;

    public LocalizedCategory localizedCategory;

    public static class Material implements Serializable {
        public String fileName;
        /**
         * Runtime-only download status, starting at FAIL for every parsed material.
         */
        @JsonIgnore
        public DownloadState downloadState = DownloadState.FAIL;

        @JsonIgnore
        public String getFileUrl() {
            return ResourceUrlProvider.getInstance().getUrl(
               true,
                "tutorialsAdvance/materials/" + fileName);
        }

        @JsonIgnore
        public String getFilePath() {
            return PathManager.getInstance().getVideosDir() +
                    "tutorialsAdvance/materials/" + fileName;
        }

        @JsonIgnore
        public String getFileAsset() {
            return "tutorialsAdvance/materials/" + fileName;
        }
    }

    public static class Guide implements Serializable{
        public String guideName;
        public String guideTips;
        public String fileName;
        public Type type;
        public LocalizedCategory localizedCategoryName;
        public LocalizedCategory localizedCategoryTips;

        @JsonIgnore
        public String getLocalizedName() {
            return MarketUtil.localizeCategory(localizedCategoryName, guideName);
        }

        @JsonIgnore
        public String getLocalizedTips() {
            return MarketUtil.localizeCategory(localizedCategoryTips, guideTips);
        }

        @JsonIgnore
        public String getFileUrl() {
            return ResourceUrlProvider.getInstance().getUrl(true, "tutorialsAdvance/" + fileName);
        }

        @JsonIgnore
        public String getFilePath() {
            return PathManager.getInstance().getVideosDir() + "tutorialsAdvance/" + fileName;
        }

        @JsonIgnore
        public String getFileAsset() {
            return "tutorialsAdvance/" + fileName;
        }
    }

    @JsonIgnore
    public String getLocalizedName() {
        return MarketUtil.localizeCategory(localizedCategory, name);
    }

    @JsonIgnore
    public String getLocalizedZhName() {
        // Reads the same localized source as getLocalizedName but resolves it through
        // MarketUtil.getChineseCategory.
        return MarketUtil.getChineseCategory(localizedCategory, name);
    }

    @JsonIgnore
    public String getShowUrl() {
        return ResourceUrlProvider.getInstance().getUrl(true, "tutorialsAdvance/" + showName);
    }

    @JsonIgnore
    public String getShowPath() {
        return PathManager.getInstance().getVideosDir() + "tutorialsAdvance/" + showName;
    }

    @JsonIgnore
    public String getShowAsset() {
        // A full asset URI, unlike the bare asset-relative paths from the Guide and Material
        // getFileAsset methods.
        return "file:///android_asset/tutorialsAdvance/" + showName;
    }

    @JsonIgnore
    public boolean isDownloaded() {
        // Only a false cache triggers the disk check, so each call repeats it until the preview
        // file exists; once true, the result stays true until setDownloaded(false).
        if (!isDownloaded) {
            if (new File(getShowPath()).exists()) {
                isDownloaded = true;
            }
        }
        return isDownloaded;
    }

    @JsonIgnore
    public void setDownloaded(boolean downloaded) {
        // Overrides the cache directly; setting false makes the next isDownloaded call check the
        // file again.
        isDownloaded = downloaded;
    }
}
