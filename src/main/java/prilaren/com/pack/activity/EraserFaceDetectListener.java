/*
 * Turns a face-detection result into EraserActivity.hintState and logs the time since startTime
 * with the probability.
 */
package prilaren.com.pack.activity;

import android.util.Log;

import java.util.List;

import prilaren.com.pack.bean.face.FaceInfoBean;
import prilaren.com.pack.model.FaceDetector;

class EraserFaceDetectListener implements FaceDetector.FaceInfoCallback {
    final EraserActivity eraserActivity;
    /**
     * Clock value in milliseconds, used only for the elapsed time in the log.
     */
    final long startTime;

    EraserFaceDetectListener(EraserActivity eraserActivity, long startTime) {
        this.eraserActivity = eraserActivity;
        this.startTime = startTime;
    }

    @Override
    public void onResult(boolean faceExist, int orderId, List<FaceInfoBean> faceInfoBeans, float faceProbability) {
        // hintState becomes 1 only for a face above 0.8 while it is still 0; anything else sets 2.
        // For example, 0.85 from state 0 gives 1, and exactly 0.8 gives 2.
        if (faceExist && faceProbability > 0.8d && eraserActivity.hintState == 0) {
            eraserActivity.hintState = 1;
        } else {
            eraserActivity.hintState = 2;
        }
        Log.e("EraserActivity", "onFaceDetectListener: " + (System.currentTimeMillis() - startTime) + " / probability =" + faceProbability);
    }
}
