// Stand-in for the native face-landmark engine (a vendor SDK, not served): no engine loads on this
// host, so every detection ends in the listener's onFailure.
package app.helper;

import android.app.Activity;
import android.graphics.Bitmap;

import com.welnolix.perfectme.bean.FaceInfoBean;

import java.util.List;

/**
 * Stand-in for the native face-landmark engine (a vendor SDK that is not available here). No
 * engine is loaded on this host, so every detection ends in the listener's onFailure.
 */
public class NativeFaceDetector {

    public static void detect(Activity activity, Bitmap bitmap, boolean ignoreArea, DetectListener listener) {
        listener.onFailure();
    }

    public interface DetectListener {
        void onFacesDetected(List<FaceInfoBean> faces);

        void onFailure();
    }

    public interface FaceListCallback {
        void onFacesDetected(List<FaceInfoBean> faces);

        void onFailure();
    }
}
