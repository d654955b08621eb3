/*
 * Describes a picture frame: its image file, insets, thickness, opacity, fill settings and layer.
 * It resolves the frame image to a downloaded file, an asset or a remote URL, and the preview to a
 * bundled asset.
 */
package prilaren.com.pack.bean;

import com.fasterxml.jackson.annotation.JsonIgnore;

import com.prilaren.resource.ResourceUrlProvider;

import java.io.Serializable;

import prilaren.com.pack.config.PathManager;
import prilaren.com.pack.feature.tool.FillItem;
import prilaren.com.pack.util.DownloadStates.DownloadState;

public class Frame implements Serializable {

    public String frame;

    public boolean fitCanvas;

    public String type;

    public Point point;

    // 边框厚度
    public int thickness;

    // 图片预览
    public String preview;

    // 边框透明度
    public int opacity;

    public boolean fill = false;

    public boolean hasSetColor = false;

    public int id;

    /**
     * Used together with fill and hasSetColor.
     */
    public int fillColor = -1;

    public FillItem fillItem;

    // 图层信息
    public long layer;

    @JsonIgnore
    public DownloadState downloadState = DownloadState.FAIL;

    /**
     * 文件路径
     */
    @JsonIgnore
    public String getFramePath() {
        return PathManager.getInstance().getImagesDir() + "frame/" + frame;
    }

    /**
     * 资源路径
     */
    @JsonIgnore
    public String getAssetPath() {
        return "frame/src/" + frame;
    }

    /**
     * Url路径
     */
    public String getFrameUrl() {
        return ResourceUrlProvider.getInstance().getResourceUrl(true, "frame/src/" + frame);
    }

    /**
     * Url路径
     */
    @JsonIgnore
    public String getPreviewPath() {
        return "file:///android_asset/frame/preview/" + preview;
    }

    /**
     * Four insets of the frame, stored in the order right, bottom, left, top.
     */
    public static class Point implements Serializable {
        public int right;
        public int bottom;
        public int left;
        public int top;
    }
}
