/*
 * Describes one shape resource by name, category and pro flag, and derives from its name a remote
 * image URL and two local paths, one for the image and one for its mask. downloadState is
 * runtime-only and excluded from Jackson output.
 */
package prilaren.com.pack.feature.shape;

import android.util.Log;

import com.fasterxml.jackson.annotation.JsonIgnore;

import prilaren.com.pack.util.DownloadStates.DownloadState;
import prilaren.com.pack.util.FileUtil;
import com.prilaren.resource.ResourceUrlProvider;

public class ShapeItem {
    public String name;
    public String category;
    public boolean pro;
    @JsonIgnore
    public DownloadState downloadState;

    public String getImageUrl() {
        String url = ResourceUrlProvider.getInstance().getUrl(true, "shape/" + name);
        Log.e("image", "getImageUrl: "+url );
        return url;
    }

    public String getImagePath() {
        return FileUtil.createPicsKitDir(".shape") + name;
    }

    public String getMaskPath() {
        return FileUtil.createPicsKitDir(".shape/mask") + name;
    }
}
