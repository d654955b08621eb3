/*
 * Holds one sticker entry from the catalog. It derives the local file path and the remote URL from
 * the category typeId (2 for abs, 5 for tattoo), found through DataManager.categoryList at index
 * type. File names always use the webp form of imageName.
 */
package com.welnolix.perfectme.data;

import android.util.Log;

import com.prilaren.resource.ResourceUrlProvider;

import prilaren.com.pack.util.FileUtil;

public class BodySticker {
    public int id;
    public int type;
    public String category;
    public String categoryTag;
    public String imageName;
    public boolean pro;
    public String thumbnail;

    public BodySticker() {

    }

    public BodySticker(int type, int id, String category, String categoryTag, String imageName, String thumbnail, boolean pro) {
        this.type = type;
        this.id = id;
        this.category = category;
        this.categoryTag = categoryTag;
        this.imageName = imageName;
        // An empty thumbnail falls back to the image name. A null thumbnail would throw here.
        this.thumbnail = thumbnail.length() == 0 ? imageName : thumbnail;
        this.pro = pro;
    }

    /**
     * type must be a valid index into categoryList. Categories other than abs and tattoo give an
     * empty path.
     */
    public String getImagePath() {
        String path = "";
        BodyCategory category = DataManager.getInstance().categoryList.get(type);
        if (category.typeId == 2) {
            path = FileUtil.createPicsKitDir(".perfectme/abs/") + getWebpName();
        } else if (category.typeId == 5) {
            path = FileUtil.createPicsKitDir(".perfectme/tattoo") + getWebpName();
        }
        return path;
    }

    public String getImageUrl() {
        String baseUrl = "";
        BodyCategory category = DataManager.getInstance().categoryList.get(type);
        if (category.typeId == 2) {
           // Both types ask ResourceUrlProvider with true and a relative path under perfectme/.
           // Other types return an empty string.
           baseUrl = ResourceUrlProvider.getInstance().getUrl(true,"perfectme/abs/" + getWebpName());
        } else if (category.typeId == 5) {
            baseUrl = ResourceUrlProvider.getInstance().getUrl(true,"perfectme/tattoo/" + getWebpName());
        }
        Log.e(TAG, "getImageUrl: " + baseUrl);
        return baseUrl;
    }

    private static final String TAG = "BodySticker";

    /**
     * Example: "abs_03.png" becomes "abs_03.webp". replace changes every occurrence of the
     * extension text, not just the suffix.
     */
    public String getWebpName() {
        if (imageName == null) {
            return "";
        }
        String name = imageName.replace(".png", ".webp");
        name = name.replace(".jpg", ".webp");
        return name;
    }

    /**
     * This constructor leaves type at 0, so path and URL lookups use the first category.
     */
    public BodySticker(String category, String imageName) {
        this.category = category;
        this.imageName = imageName;
    }

}
