/*
 * Holds reshaping settings, a ratio and source or fill flags, plus names of three extra images: a
 * clip source, a dripping mask and a lookup image. Each image has two getters, one giving a path
 * in the local templates/extra folder and one the remote resource address. Both end in the stored
 * name.
 */
package prilaren.com.pack.bean.feature;

import com.prilaren.resource.ResourceUrlProvider;

import java.io.File;
import java.io.Serializable;

import prilaren.com.pack.MyApplication;
import prilaren.com.pack.config.PathManager;

public class RemouldParams implements Serializable {
    public float ratio;//重塑比例
    public boolean asSource;
    public boolean aspectFill;

    public String sourceImgName;//clip
    /**
     * Creates the clip folder when missing, so a caller can write the file straight to the
     * returned path; the result is folder plus name, and a null name ends the path in the text
     * null.
     */
    public String getSourceImgLocalPath() {
        String dir = PathManager.getInstance().getImagesDir() + "templates/extra/clip/";
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return dir + sourceImgName;
    }
    /**
     * The URL suffix mirrors the local subfolder, so both sides share the relative path
     * templates/extra/clip/ plus the name.
     */
    public String getSourceImgUrl() {
        String suffix = "templates/extra/clip/" + sourceImgName;
        String url = ResourceUrlProvider.getInstance().getResourceUrl(true, suffix);
        boolean debug = MyApplication.DEBUG;
        return url;
    }

    public String drippingMask;
    /**
     * Same pattern as the clip image, using the dripping folder.
     */
    public String getDrippingMaskLocalPath() {
        String dir = PathManager.getInstance().getImagesDir() + "templates/extra/dripping/";
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return dir + drippingMask;
    }
    public String getDrippingMaskUrl() {
        String suffix = "templates/extra/dripping/" + drippingMask;
        String url = ResourceUrlProvider.getInstance().getResourceUrl(true, suffix);
        boolean debug = MyApplication.DEBUG;
        return url;
    }

    public String lookupImgName;
    /**
     * Same pattern again, using the lookup folder.
     */
    public String getLookupImgLocalPath() {
        String dir = PathManager.getInstance().getImagesDir() + "templates/extra/lookup/";
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return dir + lookupImgName;
    }
    public String getLookupImgUrl() {
        String suffix = "templates/extra/lookup/" + lookupImgName;
        String url = ResourceUrlProvider.getInstance().getResourceUrl(true, suffix);
        boolean debug = MyApplication.DEBUG;
        return url;
    }

}
