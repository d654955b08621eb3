/*
 * Describes one sticker image, either parsed from short JSON keys or added by the user as a custom
 * sticker built from a file name. From name it derives a remote URL and local image and thumbnail
 * paths. Parsed items start with downloadState FAIL, while the name constructor sets category
 * custom, marks the item downloaded and sets isCustom.
 */
package prilaren.com.pack.feature.text;

import android.util.Log;

import com.alibaba.fastjson.annotation.JSONField;

import prilaren.com.pack.util.DownloadStates.DownloadState;
import prilaren.com.pack.util.FileUtil;
import com.prilaren.resource.ResourceUrlProvider;

public class StickerItem {

    /**
     * Back-reference to the owning group, which BillingStickerManager.isItemAllowed reads; a null
     * group makes the item allowed.
     */
    public StickerGroup group;

    @JSONField(name = "n")
    public String name;

    @JSONField(name = "p")
    public boolean pro;

    @JSONField(name = "w")
    public boolean isWhite;

    @JSONField(name = "b")
    public String blendMode;

    public String category;

    public boolean isCustom;

    public DownloadState downloadState = DownloadState.FAIL;

    public StickerItem() {
    }

    public StickerItem(String name) {
        this.name = name;
        this.pro = false;
        this.isWhite = false;
        this.category = "custom";

        this.downloadState = DownloadState.SUCCESS;
        isCustom = true;
    }

    public String getImageUrl() {
        String url = ResourceUrlProvider.getInstance().getUrl(true, "stickers/" + this.name);
        Log.e("image", "getImageUrl: "+url );
        return url;
    }

    public String getImagePath() {
        return FileUtil.createPicsKitDir(".sticker") + this.name;
    }

    public String getThumbPath() {
        return FileUtil.createPicsKitDir(".sticker/thumb") + this.name;
    }
}
