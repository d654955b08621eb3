/*
 * Describes one downloadable template and manages its files; the zip path, the unpacked folder and
 * the remote URL all derive from name. During JSON reading, setName marks the template as
 * downloaded when its folder already holds template.json. After a fresh download, unZipFile
 * unpacks the zip, and getTemplate then parses and caches the layout. template, downloadState and
 * haveSendShowAnalysis are runtime state kept out of JSON.
 */
package prilaren.com.pack.bean.template;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonSetter;
import com.prilaren.resource.ResourceUrlProvider;
import com.prilaren.utils.FileUtils;
import com.prilaren.utils.JsonUtil;

import java.io.File;
import java.io.Serializable;
import java.util.List;

import prilaren.com.pack.config.PathManager;
import prilaren.com.pack.util.DownloadStates.DownloadState;

/**
 * One template of a template group. Its zip (templates/&lt;name&gt;.zip on the resource server)
 * unpacks to the folder &lt;name&gt;/ with template.json and the layer images.
 */
public class TemplateProject implements Serializable {
    public String name;
    public String preview;
    public boolean pro;
    public int byteCount;
    public List<String> fontNames;
    public boolean isLayerEmpty;
    public int minVerCode;
    public int minVerCodeCN;
    public int minVerCodeHW;

    @JsonIgnore
    public Template template;
    @JsonIgnore
    public DownloadState downloadState = DownloadState.FAIL;
    @JsonIgnore
    public boolean haveSendShowAnalysis;

    public TemplateProject() {
    }

    /**
     * A template unpacked in an earlier run counts as downloaded.
     */
    @JsonSetter("name")
    public void setName(String name) {
        // name is stored before the check because getFileDir builds the folder path from it.
        this.name = name;
        // Jackson calls this setter only when "name" is present, so an entry without a name keeps
        // FAIL.
        if (new File(getFileDir() + "template.json").exists()) {
            downloadState = DownloadState.SUCCESS;
        }
    }

    @JsonIgnore
    public String getPreviewPath() {
        return "file:///android_asset/templates/preview/" + preview;
    }

    @JsonIgnore
    public String getFileDir() {
        return PathManager.getInstance().getImagesDir() + "templates/" + name + "/";
    }

    @JsonIgnore
    public String getFileZipPath() {
        return PathManager.getInstance().getImagesDir() + "templates/" + name + ".zip";
    }

    @JsonIgnore
    public String getFileUrl() {
        return ResourceUrlProvider.getInstance().getUrl(true, "templates/" + name + ".zip");
    }

    /**
     * Unpacks the downloaded zip next to it and deletes the zip; false when the zip is absent or
     * does not unpack.
     */
    public boolean unZipFile() {
        File zipFile = new File(getFileZipPath());
        if (!zipFile.exists()) {
            return false;
        }
        // The zip unpacks into the folder that holds it, so the archive must contain the <name>/
        // folder for the check below to pass.
        boolean isSuccess = FileUtils.unzip(zipFile.getAbsolutePath(), zipFile.getParent());
        // The zip is deleted whether or not unpacking succeeded, so a failed unpack needs a new
        // download.
        FileUtils.deleteFile(zipFile);
        // Success also requires template.json at the expected path, so an archive that unpacks
        // without it still counts as a failure.
        return isSuccess && new File(getFileDir() + "template.json").exists();
    }

    /**
     * Parses template.json of the unpacked folder once; null when it is missing or broken.
     */
    @JsonIgnore
    public Template getTemplate() {
        // A failed parse leaves template null, so the next call tries again; a successful parse is
        // reused without rereading the file.
        if (template == null) {
            try {
                template = JsonUtil.readValue(FileUtils.readFile(getFileDir() + "template.json"), Template.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return template;
    }
}
