/*
 * Describes one film effect: a LUT image bundled in assets, an overlay image that is downloaded to
 * local storage, and an asset thumbnail.
 */
package prilaren.com.pack.bean;

import com.fasterxml.jackson.annotation.JsonIgnore;

import com.cerdillac.phototool.cn.R;
import com.prilaren.resource.ResourceUrlProvider;

import prilaren.com.pack.MyApplication;
import prilaren.com.pack.config.PathManager;
import prilaren.com.pack.util.DownloadStates.DownloadState;

public class Film {
    public int id;

    public String title;
    public String thumbnail;
    public String lutImg;
    public String innerImg;
    public String overImg;
    /**
     * The constructor never sets this, so every instance starts at 0.3 unless JSON supplies a
     * value.
     */
    public float alphaPercent = 0.3f;

    public int state;
    
    public DownloadState downloadState = DownloadState.FAIL;

    public static Film original = new Film(
            0, MyApplication.instance.getString(R.string.Normal),
            "original.png", "original.png", null, null, 0, DownloadState.SUCCESS);

    @JsonIgnore
    public String getLutPath() {
        // Asset-relative path; only the overlay image has a download location and URL.
        return "film/lutImg/" + lutImg;
    }

    @JsonIgnore
    public String getImagePath() {
        // The overlay image is stored under imagesDir + "film/" and fetched from the URL with the
        // same "film/" prefix.
        return PathManager.getInstance().getImagesDir() + "film/" + overImg;
    }

    @JsonIgnore
    public String getImageUrl() {
        return ResourceUrlProvider.getInstance().getResourceUrl(true, "film/" + overImg);
    }

    @JsonIgnore
    public String getThumbnailPath() {
        return "file:///android_asset/film/thumbnail/" + thumbnail;
    }

    public Film() {
    }

    public Film(int id, String title, String thumbnail, String lutImg,
                String innerImg, String overImg, int state, DownloadState downloadState) {
        this.id = id;

        this.title = title;
        this.thumbnail = thumbnail;
        this.lutImg = lutImg;
        this.innerImg = innerImg;
        this.overImg = overImg;
        this.state = state;
        this.downloadState = downloadState;
    }
}
