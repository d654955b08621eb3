/*
 * Describes a downloadable brush: its image file names, where its zip lives remotely and locally,
 * and a lock state. Decoded bitmaps are cached in imageBitmaps. The expected flow is that the zip
 * sits at getFileZipPath, unZipFile extracts it beside itself and deletes the archive on a worker
 * thread, and getImageBitmaps then decodes each image from getFileDir. Lock state follows the same
 * cascade as the other resources, using shop 11 and the key "Brush_<id>".
 */
package prilaren.com.pack.bean;

import android.graphics.Bitmap;

import com.fasterxml.jackson.annotation.JsonIgnore;

import com.prilaren.resource.ResourceUrlProvider;
import com.prilaren.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import prilaren.com.pack.bean.shop.Shop;
import prilaren.com.pack.bean.shop.ShopData;
import prilaren.com.pack.bean.template.LocalizedCategory;
import prilaren.com.pack.billing.BillingManager;
import prilaren.com.pack.config.ConfigManager;
import prilaren.com.pack.config.PathManager;
import prilaren.com.pack.settings.StatusData;
import prilaren.com.pack.util.BitmapUtil2;
import prilaren.com.pack.util.DownloadStates.DownloadState;
import prilaren.com.pack.util.MarketUtil;
import prilaren.com.pack.util.ThreadUtils;

/**
 * 图片风格的笔刷
 */
public class Brush {
    @JsonIgnore
    public List<Bitmap> imageBitmaps;

    public int id;
    public String name;
    public String thumbnail;
    public List<String> images;
    public boolean isUpright;
    public String zipPath;
    public LocalizedCategory localizedCategory;

    public int state;
    public DownloadState downloadState = DownloadState.FAIL;

    public Brush(){}

    public Brush(int id, String name, String thumbnail, List<String> images, int state) {
        this.id = id;
        this.name = name;
        this.thumbnail = thumbnail;
        this.images = images;
        this.state = state;
    }

    public Brush(Brush obj) {
        // The images list reference is shared with the source, but imageBitmaps is not copied, so
        // the copy decodes its own bitmaps.
        this(obj.id, obj.name, obj.thumbnail, obj.images, obj.state);
        this.isUpright = obj.isUpright;
        this.zipPath = obj.zipPath;
        this.localizedCategory = obj.localizedCategory;
        this.downloadState = obj.downloadState;
    }

    @JsonIgnore
    public String getFileDir() {
        return PathManager.getInstance().getImagesDir() + "brush/";
    }

    @JsonIgnore
    public String getFileUrl() {
        // A null zipPath yields an empty string instead of a URL.
        if (zipPath == null) return "";
        return ResourceUrlProvider.getInstance().getUrl(true, "brush/" + zipPath);
    }

    @JsonIgnore
    public String getAssetDir() {
        return "brushes/";
    }

    @JsonIgnore
    public String getAssetZipDir() {
        return "brush/" + name + ".zip";
    }

    @JsonIgnore
    public String getFileZipPath() {
        // Without zipPath, the path falls back to the brush name; for example, name "Ink" gives
        // images dir + "brush/Ink.zip".
        if (zipPath == null) {
            return PathManager.getInstance().getImagesDir() + "brush/" + name + ".zip";
        }
        return PathManager.getInstance().getImagesDir() + "brush/" + zipPath;
    }


    @JsonIgnore
    public List<Bitmap> getImageBitmaps(int color) {
        // Color is unused here and only matters in the Doodle override. Decoding happens only
        // while the cache is null or empty. Files that fail to decode are skipped, so the list can
        // be shorter than images. If every file fails, the next call tries again.
        if (imageBitmaps == null || imageBitmaps.size() <= 0) {
            imageBitmaps = new ArrayList<>();
            for (String imageStr : images) {
                Bitmap bitmap = BitmapUtil2.decodeScaledFile(getFileDir() + imageStr);
                if (bitmap != null) {
                    imageBitmaps.add(bitmap);
                }
            }
        }
        return imageBitmaps;
    }

    @JsonIgnore
    public String getThumbnailPath () {
        return "file:///android_asset/brushes/thumbnail/"+thumbnail;
    }

    @JsonIgnore
    public String getLocalizedName() {
        return MarketUtil.localizeCategory(localizedCategory, name);
    }

    @JsonIgnore
    public Shop getShop() {
        return ConfigManager.getInstance().getShopById(11);
    }

    @JsonIgnore
    public int getShowState() {
        // Same order of checks as the other resources: state 0 or VIP/trial first, then the
        // override, then shop 11, then the follow unlock.
        if (state == 0 || BillingManager.isVipOrTrial()) {
            return 0;
        }

        if(StatusData.getInstance().isStatusOverridden()) {
            return 4;
        }

        Shop shop = getShop();
        if (shop != null && shop.isUnlock()) {
            return 0;
        }

        if (state == 3) {
            if (ShopData.isFollowInsUnlockResource("Brush_" + id)) {
                return 0;
            }

            if (StatusData.getInstance().getFollowUsFlag() >= 2) {
                return 1;
            }
        }

        return state;
    }

    @JsonIgnore
    public boolean unZipFile() {
        File file = new File(getFileZipPath());
        boolean b = false;
        // Returns false when the zip is absent. Otherwise the zip is extracted into its own
        // folder, and deletion is queued on ThreadUtils whatever unzip returns.
        if (file.exists()) {
            b = FileUtils.unzip(file.getAbsolutePath(), file.getParent());
            ThreadUtils.execute(() -> FileUtils.delete(file));
        }
        return b;
    }

}
