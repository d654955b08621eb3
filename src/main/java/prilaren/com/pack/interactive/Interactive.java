/*
 * Describes one interactive tutorial read from JSON and handles its on-device pack. The path
 * getters all derive from the images directory and id, e.g. id 7 gives the folder
 * images/interactive/7/ and the zip images/interactive/7.zip. downloadAndLoading fetches the zip
 * from getFileUrl, unzips it beside itself and deletes it. It then reports the result through
 * downloadState on the UI thread. getTemplate reads the unpacked template afterwards.
 */
package prilaren.com.pack.interactive;

import android.content.Context;
import android.util.Log;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.prilaren.resource.ResourceUrlProvider;
import com.prilaren.utils.FileUtils;
import com.prilaren.utils.JsonUtil;

import java.io.File;
import java.util.List;

import prilaren.com.pack.bean.template.LocalizedCategory;
import prilaren.com.pack.bean.template.Template;
import prilaren.com.pack.config.PathManager;
import prilaren.com.pack.dialog.LoadingDialog;
import prilaren.com.pack.stats.ResultCallback;
import prilaren.com.pack.util.DownloadStates.DownloadManager;
import prilaren.com.pack.util.DownloadStates.DownloadState;
import prilaren.com.pack.util.MarketUtil;
import prilaren.com.pack.util.ThreadUtils;

/**
 * One interactive tutorial from config/cfg_interactivetutorial_categories.json: its steps, and a
 * pack (template + assets) downloaded as interactive/<id>.zip into images/interactive/<id>/.
 */
public class Interactive {
    /**
     * Drives every local path and the download URL, so two tutorials sharing an id would share
     * files.
     */
    public int id;
    public String name;
    public String preview;
    public int experience;
    public LocalizedCategory localizedName;
    public List<InteractiveStep> steps;

    @JsonIgnore
    public boolean isFinished;
    @JsonIgnore
    public DownloadState downloadState = DownloadState.FAIL;

    @JsonIgnore
    public String getLcName() {
        // Passes name as the second argument; the step texts below pass null there instead.
        return MarketUtil.localizeCategory(localizedName, name);
    }

    @JsonIgnore
    public String getLcZhName() {
        return MarketUtil.getChineseCategory(localizedName, name);
    }

    @JsonIgnore
    public String getThumbnailPath() {
        // preview is a file name under the app's bundled assets, not a downloaded file.
        return "file:///android_asset/interactive/thumbnail/" + preview;
    }

    public List<InteractiveStep> getSteps() {
        return steps;
    }

    @JsonIgnore
    public String getFileDir() {
        return PathManager.getInstance().getImagesDir() + "interactive/" + id + "/";
    }

    @JsonIgnore
    public String getFileAssetsDir() {
        return getFileDir() + "assets/";
    }

    @JsonIgnore
    public String getFileTemplateDir() {
        return getFileDir() + "template/";
    }

    @JsonIgnore
    public String getFileZipPath() {
        // Sits next to the unpacked folder rather than inside it, so unzipping into the zip's
        // parent can create getFileDir.
        return PathManager.getInstance().getImagesDir() + "interactive/" + id + ".zip";
    }

    @JsonIgnore
    public String getFileUrl() {
        // Uses the same relative path as the zip name on disk, e.g. interactive/7.zip.
        return ResourceUrlProvider.getInstance().getUrl(true, "interactive/" + id + ".zip");
    }

    /** The tutorial's project template (template/template.json of the pack), or null. */
    @JsonIgnore
    public Template getTemplate() {
        // Any failure, including a missing file before the pack is unpacked, is logged and turned
        // into null.
        try {
            return JsonUtil.readValue(FileUtils.readString(getFileTemplateDir() + "template.json"), Template.class);
        } catch (Exception e) {
            Log.e("Interactive", "getTemplate: ", e);
            return null;
        }
    }

    /**
     * Downloads and unpacks the pack behind a loading dialog. The callback gets true when the user
     * closed the dialog before the end (the download still finishes), false otherwise; the
     * outcome is downloadState.
     */
    public void downloadAndLoading(Context context, ResultCallback<Boolean> callback) {
        LoadingDialog loadingDialog = new LoadingDialog(context);
        // Cancelable, so the user can close the dialog with back while the download goes on.
        loadingDialog.setCancelable(true);
        loadingDialog.show();
        downloadState = DownloadState.ING;
        // Creates images/interactive/ first so the download has a folder to write the zip into.
        new File(getFileZipPath()).getParentFile().mkdirs();
        // The tag is "interactive_" plus the id. The lambda is called for every state change,
        // progress included.
        DownloadManager.getInstance().download("interactive_" + id, getFileUrl(), getFileZipPath(), (tag, done, total, state) -> {
            // Progress and other in-between states are ignored; only SUCCESS and FAIL finish the
            // flow.
            if (state != DownloadState.SUCCESS && state != DownloadState.FAIL) {
                return;
            }
            // Unzipping happens only after a successful download, on the thread that delivers the
            // download callback, before the switch to the UI thread.
            boolean success = state == DownloadState.SUCCESS && unZipFile();
            // The state field and the dialog are touched only on the UI thread.
            ThreadUtils.runOnUiThread(() -> {
                downloadState = success ? DownloadState.SUCCESS : DownloadState.FAIL;
                // Must be read before dismiss, since dismiss makes isShowing false and every call
                // would then look user-closed.
                boolean closedByUser = !loadingDialog.isShowing();
                loadingDialog.dismiss();
                if (callback != null) {
                    callback.onResult(closedByUser);
                }
            });
        });
    }

    /**
     * The zip is deleted whether unzipping worked or not. The result needs both a successful unzip
     * into images/interactive/ and the existence of getFileDir afterwards.
     */
    private boolean unZipFile() {
        File zipFile = new File(getFileZipPath());
        boolean success = zipFile.exists() && FileUtils.unzip(zipFile.getAbsolutePath(), zipFile.getParent());
        FileUtils.deleteFile(zipFile);
        return success && new File(getFileDir()).exists();
    }

    /** One step of a tutorial: its title, message and the hints of the step's screens. */
    public static class InteractiveStep {
        public LocalizedCategory name;
        public LocalizedCategory message;
        public LocalizedCategory alternativeMessage;
        public LocalizedCategory hint1;
        public LocalizedCategory hint2;
        public LocalizedCategory hint3;
        public LocalizedCategory hint4;
        public LocalizedCategory hint5;
        public LocalizedCategory hint6;
        public LocalizedCategory hint7;
        public LocalizedCategory hint8;
        public LocalizedCategory hint9;
        public LocalizedCategory hint10;
        public LocalizedCategory alternativeHint1;
        public LocalizedCategory alternativeHint2;

        /**
         * Unlike Interactive.getLcName, passes null as the fallback.
         */
        private static String lc(LocalizedCategory text) {
            return MarketUtil.localizeCategory(text, null);
        }

        @JsonIgnore
        public String getLcName() {
            return lc(name);
        }

        @JsonIgnore
        public String getLcMessage() {
            return lc(message);
        }

        @JsonIgnore
        public String getLcAlternativeMessage() {
            return lc(alternativeMessage);
        }

        @JsonIgnore
        public String getLcHint1() {
            return lc(hint1);
        }

        @JsonIgnore
        public String getLcHint2() {
            return lc(hint2);
        }

        @JsonIgnore
        public String getLcHint3() {
            return lc(hint3);
        }

        @JsonIgnore
        public String getLcHint4() {
            return lc(hint4);
        }

        @JsonIgnore
        public String getLcHint5() {
            return lc(hint5);
        }

        @JsonIgnore
        public String getLcHint6() {
            return lc(hint6);
        }

        @JsonIgnore
        public String getLcHint7() {
            return lc(hint7);
        }

        @JsonIgnore
        public String getLcHint8() {
            return lc(hint8);
        }

        @JsonIgnore
        public String getLcHint9() {
            return lc(hint9);
        }

        @JsonIgnore
        public String getLcHint10() {
            return lc(hint10);
        }

        @JsonIgnore
        public String getLcAlternativeHint1() {
            return lc(alternativeHint1);
        }

        @JsonIgnore
        public String getLcAlternativeHint2() {
            return lc(alternativeHint2);
        }
    }
}
