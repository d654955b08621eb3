/*
 * Advances a sequential download batch on the UI thread. FAIL reports false to the batch callback.
 * SUCCESS drops the finished head task and starts the next through
 * FeatureHandlerHelper.downloadNext, and any other state does nothing.
 */
package prilaren.com.pack.model;

import android.util.Log;

import prilaren.com.pack.util.DownloadStates.DownloadState;

class FeatureBatchUpdater implements Runnable {
    final FeatureBatchCallback owner;
    final DownloadState state;

    FeatureBatchUpdater(FeatureBatchCallback owner, DownloadState state) {
        this.owner = owner;
        this.state = state;
    }

    @Override
    public void run() {
        if (state == DownloadState.FAIL) {
            owner.callback.onResult(false, owner.dialog);

        } else if (state == DownloadState.SUCCESS) {
            try {
                // Must run before downloadNext, which always downloads element 0; without the
                // removal the same task would start again.
                owner.tasks.remove(0);
                FeatureHandlerHelper.downloadNext(owner.tasks, owner.fromTemplate, owner.dialog, owner.callback);

            } catch (Exception exception) {
                // An exception is only logged, so the batch callback gets no result in that case.
                Log.e("FeatureHandlerHelper", "update: " + exception);

            }
        }
    }
}
