/*
 * Shared face detection entry point whose calls answer at once: both detect methods report failure
 * with code 4 and no data, and getFaceDicts returns null.
 */
package prilaren.com.pack.model;

import android.graphics.Bitmap;

import java.util.List;

import prilaren.com.pack.bean.face.FaceDictBean;
import prilaren.com.pack.bean.face.FaceInfoBean;

public class FaceDetector {

    public static FaceDetector instance = new FaceDetector();

    private FaceDetector() {

    }

    public void detectFaceInfo(Bitmap image, FaceInfoCallback callback) {
        // The callback fires before this method returns, on the caller's thread.
        callback.onResult(false, 4, null, 0);
    }

    public List<FaceDictBean> getFaceDicts(Bitmap bitmap) {
        return null;
    }

    public void detectFaceImage(Bitmap bitmap, BitmapCallback callback) {
        callback.onResult(false, 4, null);
    }

    public interface BitmapCallback {
        void onResult(boolean success, int retCode, Bitmap bitmap);
    }

    public interface FaceInfoCallback {
        void onResult(boolean success, int retCode, List<FaceInfoBean> faceBeans, float actualScale);
    }
}
