/*
 * Describes one sky replacement and where its files go: getFileDir builds a skyfilters/<id>/
 * folder under the images directory. downloadState is FAIL until something sets it, and JSONField
 * keeps the derived path out of fastjson output.
 */
package prilaren.com.pack.bean;

import com.alibaba.fastjson.annotation.JSONField;

import prilaren.com.pack.config.PathManager;
import prilaren.com.pack.util.DownloadStates.DownloadState;

/**
 * A sky replacement; downloaded once its folder exists.
 */
public class SkyFilter {
    public int id;
    public String name;
    public String thumbnail;
    public int state;
    public DownloadState downloadState = DownloadState.FAIL;

    public SkyFilter() {
    }

    @JSONField(serialize = false)
    public String getFileDir() {
        return PathManager.getInstance().getImagesDir() + "skyfilters/" + id + "/";
    }
}
