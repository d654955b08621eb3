/*
 * Describes a watercolor effect whose filter list ships as a zip under the images directory and is
 * parsed lazily from JSON. unZipFile extracts the zip next to itself, and getFilters then reads
 * the JSON inside getFileDir into WatercolorFilter objects, resetting downloadState on failure.
 * getShowState folds VIP status, an override flag, a shared shop unlock and follow-based unlocking
 * into one display code. A GpuFilter built for it is held in filter and freed by destroy.
 */
package prilaren.com.pack.bean;

import com.alibaba.fastjson.JSON;
import com.fasterxml.jackson.annotation.JsonIgnore;

import com.cerdillac.phototool.cn.R;
import com.prilaren.resource.ResourceUrlProvider;
import com.prilaren.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import prilaren.com.pack.MyApplication;
import prilaren.com.pack.bean.shop.Shop;
import prilaren.com.pack.bean.shop.ShopData;
import prilaren.com.pack.billing.BillingManager;
import prilaren.com.pack.config.ConfigManager;
import prilaren.com.pack.config.PathManager;
import prilaren.com.pack.settings.StatusData;
import prilaren.com.pack.util.ThreadUtils;
import prilaren.com.pack.util.DownloadStates.DownloadState;
import prilaren.com.pack.video.gpuimage.GpuFilter;

public class Watercolor {

    //original
    public static final Watercolor original = new Watercolor(0,
            MyApplication.meContext.getString(R.string.Normal), "original.png", 0, null,
            DownloadState.SUCCESS);

    public int id;
    public String name;
    public String thumbnail;
    public int state;

    private List<WatercolorFilter> filters;
    @JsonIgnore
    public GpuFilter filter;

    public DownloadState downloadState = DownloadState.FAIL;

    public Watercolor() {
    }

    public Watercolor(int id, String name, String thumbnail, int state,
                      List<WatercolorFilter> filters, DownloadState downloadState) {
        this.id = id;
        this.name = name;
        this.thumbnail = thumbnail;
        this.state = state;
        // Deep-copies the list so per-instance edits such as percent do not leak into the source;
        // a null list stays null and is parsed on demand.
        if (filters != null) {
            this.filters = new ArrayList<>();
            for (WatercolorFilter filter : filters) {
                this.filters.add(new WatercolorFilter(filter));
            }
        }
        this.downloadState = downloadState;
    }

    public Watercolor(Watercolor watercolor) {
        // The copy starts with a null GpuFilter.
        this(watercolor.id, watercolor.name, watercolor.thumbnail, watercolor.state,
                watercolor.filters, watercolor.downloadState);
    }

    public void destroy() {
        if (filter != null) {
            filter.release();
            // Nulling the reference makes a second destroy call skip the release.
            filter = null;
        }
    }

    @JsonIgnore
    public String getFileUrl() {
        return ResourceUrlProvider.getInstance()
                .getUrl(true, "watercolors/" + id + ".zip");
    }

    @JsonIgnore
    public String getFileZipPath() {
        return PathManager.getInstance().getImagesDir() + "watercolors/" + id + ".zip";
    }

    @JsonIgnore
    public String getFileDir() {
        return PathManager.getInstance().getImagesDir() + "watercolors/" + id + "/";
    }

    @JsonIgnore
    public String getAssetZipDir() {
        return "watercolors/" + id + ".zip";
    }

    @JsonIgnore
    public String getThumbnail() {
        return "file:///android_asset/watercolors/thumbnail/" + thumbnail;
    }

    public List<WatercolorFilter> getFilters() {
        // Id 0 is the built-in original, which has no filter files.
        if (id == 0) {
            return null;
        }
        if (filters == null) {
            try {
                // For id 12 this reads <images>/watercolors/12/12.json, the file inside
                // getFileDir.
                String filtersString = FileUtils.readText(getFileDir() + id + ".json");
                filters = JSON.parseArray(filtersString, WatercolorFilter.class);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                // Any read or parse error deletes the unpacked folder and marks the download as
                // failed; filters stays null, so the next call tries again.
                FileUtils.deleteRecursively(getFileDir());
                downloadState = DownloadState.FAIL;
                return null;
            }
        }
        return filters;
    }

    @JsonIgnore
    public int getShowState() {
        // Returns 0 when free, VIP or trial, or shop-unlocked; 4 when status is overridden; 2 for
        // state 2; for state 3, 0 if the follow unlock is recorded, else 1 when the follow-us flag
        // is at least 2 and 3 below that; any other state passes through, e.g. state 1 gives 1.
        if (state == 0 || BillingManager.isVipOrTrial()) {
            return 0;
        }

        if (StatusData.getInstance().isStatusOverridden()) {
            return 4;
        }

        Shop shop = getShop();
        if (shop != null && shop.isUnlock()) {
            return 0;
        }

        if (state == 2) {
            return 2;
        } else if (state == 3) {
            // 判断是否关注Ins
            String productId = "Watercolor_" + id;
            // The product id comes from the watercolor id, e.g. id 7 gives Watercolor_7.
            if (ShopData.isFollowInsUnlockResource(productId)) {
                return 0;
            } else {
                if (StatusData.getInstance().getFollowUsFlag() >= 2) {
                    return 1;
                } else {
                    return 3;
                }
            }
        }

        return state;
    }

    @JsonIgnore
    public Shop getShop() {
        // Every watercolor returns the same shop id 5, so its unlock applies to all of them.
        return ConfigManager.getInstance().getShopById(5);
    }

    @JsonIgnore
    public boolean unZipFile() {
        File file = new File(getFileZipPath());
        if (file.exists()) {
            boolean unZipSuccess = FileUtils
                    .unzip(file.getAbsolutePath(), file.getParent());
            // The zip is deleted in the background whether or not extraction succeeded.
            ThreadUtils.runAsync(() -> FileUtils.deleteFile(file));
            return unZipSuccess;
        } else {
            return false;
        }
    }

}
