/*
 * Receives state changes for the one download task at the head of a sequential batch and posts
 * each of them to the UI thread as a FeatureBatchUpdater. The updater carries this object's batch
 * context: the result callback, the dialog, the shared task queue and the template flag.
 */
package prilaren.com.pack.model;

import java.util.List;

import prilaren.com.pack.dialog.FeaturesProgressDialog;
import prilaren.com.pack.util.DownloadStates.DownloadManager;
import prilaren.com.pack.util.DownloadStates.DownloadState;
import prilaren.com.pack.util.ThreadUtils;

class FeatureBatchCallback implements DownloadManager.DownloadListener {
    final FeatureHandlerHelper.BoolResultCallback callback;
    final FeaturesProgressDialog dialog;
    /**
     * The same mutable queue is shared by every callback in the batch; its element 0 is the task
     * now downloading.
     */
    final List tasks;
    final Boolean fromTemplate;

    FeatureBatchCallback(FeatureHandlerHelper.BoolResultCallback callback, FeaturesProgressDialog dialog, List tasks, Boolean fromTemplate) {
        this.callback = callback;
        this.dialog = dialog;
        this.tasks = tasks;
        this.fromTemplate = fromTemplate;
    }

    @Override
    public void onDownloadStateChanged(String id, long current, long total, DownloadState state) {
        // Posted for every state change, including progress; the updater acts only on FAIL and
        // SUCCESS.
        ThreadUtils.runUI(new FeatureBatchUpdater(this, state));
    }
}
