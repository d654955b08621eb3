/*
 * Describes one exposure effect: its download and unzip locations, its lock state for display, and
 * a filter list loaded lazily from a JSON file inside its unpacked folder. The built-in entries
 * custom (id -1) and original (id 0) have no filter list. Other entries are normally used in this
 * order: the zip is downloaded to getFileZipPath, unZipFile expands it, and getFilters then reads
 * the result. A GpuFilter may be attached later and is freed by destroy. Copies made with the copy
 * constructor get their own filter objects but start with no GpuFilter.
 */
package prilaren.com.pack.bean;

import com.fasterxml.jackson.annotation.JsonIgnore;

import com.alibaba.fastjson.JSON;
import com.cerdillac.phototool.cn.R;
import com.prilaren.resource.ResourceUrlProvider;
import com.prilaren.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import prilaren.com.pack.MyApplication;
import prilaren.com.pack.bean.shop.Shop;
import prilaren.com.pack.bean.shop.ShopData;
import prilaren.com.pack.bean.template.LocalizedCategory;
import prilaren.com.pack.billing.BillingManager;
import prilaren.com.pack.config.ConfigManager;
import prilaren.com.pack.config.PathManager;
import prilaren.com.pack.settings.StatusData;
import prilaren.com.pack.util.DownloadStates.DownloadState;
import prilaren.com.pack.util.MarketUtil;
import prilaren.com.pack.util.ThreadUtils;
import prilaren.com.pack.video.gpuimage.GpuFilter;

public class Exposure {
    public int id;

    public String name;
    public LocalizedCategory localizedCategory;
    public String thumbnail;

    public int state;

    public int adjustMode;

    /**
     * Default progress value; the nine-argument constructor always overwrites it.
     */
    public float progress = 0.6f;
    public DownloadState downloadState = DownloadState.FAIL;

    /**
     * Both presets read a string resource while the class loads, so MyApplication.instance must be
     * set before Exposure is first touched.
     */
    public static final Exposure custom = new Exposure(
            -1, MyApplication.instance.getString(R.string.Custom), null,
            "custom.png", 0, null, DownloadState.SUCCESS, 0f, 0);
    public static final Exposure original = new Exposure(
            0, MyApplication.instance.getString(R.string.Normal), null,
            "original.png", 0, null, DownloadState.SUCCESS, 0f, 0);

    private List<ExposureFilter> filters;

    @JsonIgnore
    public GpuFilter filter;
    /**
     * Releases the attached GPU filter and clears the field, so a repeat call does nothing.
     */
    public void destroy() {
        if (filter != null) {
            filter.release();
            filter = null;
        }
    }

    @JsonIgnore
    public String getFileDir() {
        return PathManager.getInstance().getImagesDir() + "exposures/" + id + "/";
    }

    @JsonIgnore
    public String getFileZipPath() {
        return PathManager.getInstance().getImagesDir() + "exposures/" + id + ".zip";
    }

    @JsonIgnore
    public String getFileUrl() {
        // Uses the same relative path as getAssetZipDir, "exposures/<id>.zip", resolved to a
        // remote URL.
        return ResourceUrlProvider.getInstance().getResourceUrl(true, "exposures/" + id + ".zip");
    }

    @JsonIgnore
    public String getAssetZipDir() {
        return "exposures/" + id + ".zip";
    }

    /**
     * Extracts the downloaded zip into its own parent folder, imagesDir + "exposures/". Returns
     * false when no zip is present.
     */
    @JsonIgnore
    public boolean unZipFile() {
        File zipFile = new File(getFileZipPath());
        boolean isSuccess = false;
        if (zipFile.exists()) {
            isSuccess = FileUtils.unzip(zipFile.getAbsolutePath(), zipFile.getParent());
            // The zip is deleted in the background whether or not extraction succeeded.
            ThreadUtils.runAsync(() -> FileUtils.deleteFile(zipFile));
        }
        return isSuccess;
    }

    @JsonIgnore
    public Shop getShop() {
        return ConfigManager.getInstance().getShopById(3);
    }

    @JsonIgnore
    public String getThumbnail() {
        return "file:///android_asset/exposures/thumbnail/" + thumbnail;
    }

    @JsonIgnore
    public String getLocalizedName() {
        return MarketUtil.localizeCategory(localizedCategory, name);
    }

    /**
     * Returns 0 for unlocked, 4 when status is overridden, and 1 for a follow-gated item once the
     * follow flag is at least 2; otherwise it returns the raw state. Example: id 7, state 3, not
     * VIP, not overridden, shop 3 locked, not follow-unlocked, flag 2 gives 1.
     */
    @JsonIgnore
    public int getShowState() {
        if (state == 0 || BillingManager.isVipOrTrial()) {
            return 0;
        }
        if (StatusData.getInstance().isStatusOverridden()) {
            return 4;
        }
        //解锁全部
        Shop shop = getShop();
        if (shop != null && shop.isUnlock()) {
            return 0;
        }
        //关注解锁
        if (state != 2 && state == 3) {
            if (ShopData.isFollowInsUnlockResource("Exposure_" + id)) {
                return 0;
            }
            if (StatusData.getInstance().getFollowUsFlag() >= 2) {
                return 1;
            }
        }
        return state;
    }

    public List<ExposureFilter> getFilters() {
        // The custom (-1) and original (0) presets have no filter file.
        if (id == -1) {
            return null;
        }

        if (id == 0) {
            return null;
        }

        if (filters == null) {
            try {
                // For id 12 this reads imagesDir + "exposures/12/12.json".
                filters = JSON.parseArray(FileUtils.readFile(getFileDir() + id + ".json"), ExposureFilter.class);
            } catch (Throwable e) {
                e.printStackTrace();
                // A file that is unreadable or fails to parse causes the whole unpacked folder to
                // be removed and the item to be marked FAIL. filters stays null, so the next call
                // tries to read again.
                FileUtils.deleteFile(getFileDir());
                downloadState = DownloadState.FAIL;
                return null;
            }
        }

        return filters;
    }

    public Exposure() {
    }

    public Exposure(int id, String name, LocalizedCategory localizedCategory, String thumbnail, int state,
                    List<ExposureFilter> filters, DownloadState downloadState, float progress, int adjustMode) {
        this.id = id;
        this.name = name;
        this.localizedCategory = localizedCategory;
        this.thumbnail = thumbnail;
        this.state = state;
        this.progress = progress;
        this.adjustMode = adjustMode;
        // Each filter is copied one by one, so editing a copy never changes the source. A null
        // list keeps filters null, which lets getFilters load it later.
        if (filters != null) {
            this.filters = new ArrayList<>();
            for (ExposureFilter filter : filters) {
                this.filters.add(new ExposureFilter(filter));
            }
        }
        this.downloadState = downloadState;
    }

    public Exposure(Exposure another) {
        this(another.id, another.name, another.localizedCategory, another.thumbnail, another.state,
                another.filters, another.downloadState, another.progress, another.adjustMode);
    }
}
