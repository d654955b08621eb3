/*
 * Describes one aging face effect: its name, preview, texture and vertices strings and a pro flag.
 * It also holds a download state that JSON skips.
 */
package prilaren.com.pack.bean.face;

import com.fasterxml.jackson.annotation.JsonIgnore;

import prilaren.com.pack.util.DownloadStates.DownloadState;
import prilaren.com.pack.util.FileUtil;
import com.prilaren.resource.ResourceUrlProvider;

public class AgingItem {
    public String name;
    public String preview;
    public String texture;
    public String vertices;
    public boolean pro;

    @JsonIgnore
    public DownloadState downloadState;

    public AgingItem() {
    }

    /**
     * Local and remote locations both end in the texture name: the file sits under the kit's
     * .aging folder, the URL under aging/texture/.
     */
    public String getImagePath() {
        return FileUtil.createPicsKitDir(".aging") + texture;
    }

    public String getImageUrl() {
        return ResourceUrlProvider.getInstance().getResourceUrl(true,"aging/texture/" + texture);
    }
}
