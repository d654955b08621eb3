/*
 * A plain fill entry whose download state is screen state only.
 */
package prilaren.com.pack.feature.tool;

import com.alibaba.fastjson.annotation.JSONField;

import prilaren.com.pack.util.DownloadStates.DownloadState;

/**
 * A gradient or pattern fill: img is its picture (bundled under fill/.../source/ or downloaded),
 * thumb its list icon.
 */
public class FillItem {
    public String img;
    public String thumb;
    public boolean pro;

    /**
     * Left out of fastjson in both directions, so every parsed item starts at FAIL.
     */
    @JSONField(serialize = false, deserialize = false)
    public DownloadState downloadState = DownloadState.FAIL;

    public FillItem() {
    }
}
