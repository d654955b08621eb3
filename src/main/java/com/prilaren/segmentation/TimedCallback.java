/*
 * Wraps the caller's ResultCallback for the OpenCV path of segmentWithOpenCvOrHuman and drops
 * results whose task is no longer the helper's activeTask. On the UI thread, a success within 5000
 * ms of startTime clears the helper's failure count and local-only flag. A non-null bitmap is
 * forwarded with code 0 only while resultState is 0.
 */
package com.prilaren.segmentation;

import android.graphics.Bitmap;
import android.util.Log;

import prilaren.com.pack.util.PreferenceManager;
import prilaren.com.pack.util.ThreadUtils;

class TimedCallback implements SegmentHelper.ResultCallback {
    final SegmentHelper helper;
    final long startTime;

    final SegmentHelper.ResultCallback callback;

    TimedCallback(SegmentHelper segmentHelper, long startTime, SegmentHelper.ResultCallback resultCallback) {
        this.helper = segmentHelper;
        this.startTime = startTime;
        this.callback = resultCallback;
    }

    @Override 
    public void onResult(Bitmap bitmap, SegmentHelper.SegTask segTask, int i) {
        if (this.helper.activeTask != segTask) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("onOpenCVHandlerFinish: ");
        sb.append(bitmap != null);
        Log.e("SegHelper", sb.toString());
        final long startTime = this.startTime;
        final SegmentHelper.ResultCallback callback = this.callback;
        ThreadUtils.runOnUiThread(() -> {
            if (bitmap != null && System.currentTimeMillis() - startTime < 5000) {
                this.helper.failCount = 0;
                this.helper.useLocalOnly = false;
                PreferenceManager.getInstance().getPrefs().putBoolean(this.helper.ignoreBaiduKey, false);
            }
            // Null bitmaps are never forwarded, so after an OpenCV failure only the helper's timer
            // can deliver a result.
            if (bitmap != null && this.helper.resultState == 0) {
                this.helper.resultState = 2;
                SegmentHelper.getInstance().failCount = 0;
                if (callback != null) {
                    callback.onResult(bitmap, segTask, 0);
                }
            }
        });
    }
}
