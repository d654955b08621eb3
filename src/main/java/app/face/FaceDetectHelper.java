/*
 * Runs face detection on a bitmap and hands landmark data back through callbacks. detectOnline
 * fetches a token, sends the request and parses the JSON on the shared executor. It keeps the face
 * nearest the horizontal center and shifts its landmarks so the bitmap center lands on
 * offsetPoint, rejecting any point past ww or hh. Without a network connection, a token or a
 * usable response, it falls back to detectOffline, which runs the on-device NativeFaceDetector and
 * applies the same shift. detectFromDict instead returns every face found by FaceDetector,
 * rescaled to the current bitmap unless morph or local mode is on. The single-face path always
 * reports through notifySuccess or notifyFailure, which update FaceDetectState and show a toast on
 * the UI thread.
 */
package app.face;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.Log;

import app.helper.NativeFaceDetector;
import core.app.base.util.ThreadHelper;

import com.welnolix.perfectme.bean.FaceDetectBean;
import com.welnolix.perfectme.bean.FaceDetectBean.ResultBean;
import com.welnolix.perfectme.bean.FaceInfoBean;
import com.welnolix.perfectme.data.EditManager;
import com.welnolix.perfectme.data.FaceMorphData;
import com.alibaba.fastjson.JSON;
import com.cerdillac.phototool.cn.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import prilaren.com.pack.bean.face.FaceDictBean;
import prilaren.com.pack.model.FaceDetector;
import prilaren.com.pack.network.ConnectivityChecker;
import prilaren.com.pack.util.ToastUtil;

public class FaceDetectHelper {

    /**
     * Passes NativeFaceDetector's result straight to callback on whatever thread the detector
     * reports on, so callback must be non-null.
     */
    public static void detectLocal(Activity activity, Bitmap bitmap, boolean ignoreArea, NativeFaceDetector.FaceListCallback callback) {
        Log.e("FaceDetect", "doBaiduNativeDetect: 本地识别");

        NativeFaceDetector.detect(activity, bitmap, ignoreArea, new NativeFaceDetector.DetectListener() {
            @Override
            public void onFacesDetected(List<FaceInfoBean> faces) {
                callback.onFacesDetected(faces);
            }

            @Override
            public void onFailure() {
                callback.onFailure();
            }
        });
    }

    /**
     * On-device fallback for detectOnline that keeps only the first detected face and maps it with
     * scaleFaceInfo.
     */
    private static void detectOffline(Activity activity, Bitmap bitmap, Point offsetPoint, float scale, int ww, int hh, DetectCallback callback) {
        detectLocal(activity, bitmap, false, new NativeFaceDetector.FaceListCallback() {
            @Override
            public void onFacesDetected(List<FaceInfoBean> faces) {
                // A null or empty list, or a first face with a point beyond ww or hh, ends in
                // notifyFailure.
                if (faces != null && faces.size() > 0) {
                    Log.e("doNotNetworkDetect", ww + "," + hh + "," + Arrays.toString(faces.get(0).getFaceInfos()));
                    FaceInfoBean faceInfoBean = scaleFaceInfo(faces.get(0), offsetPoint, scale, bitmap, ww, hh);
                    if (faceInfoBean != null) {
                        notifySuccess(activity, faceInfoBean, callback);
                        return;
                    }
                }
                notifyFailure(activity, callback);
            }

            @Override
            public void onFailure() {
                notifyFailure(activity, callback);
            }
        });
    }

    /**
     * Returns the detection whose landmark 57 lies nearest the image's horizontal center, so each
     * result must carry at least 58 landmarks.
     */
    private static ResultBean pickClosestFace(FaceDetectBean bean, int width) {
        if (bean.getResult().size() > 0) {
            int d = width;
            int pos = 0;
            for (int i = 0; i < bean.getResult().size(); i++) {
                float x = bean.getResult().get(i).getLandmark72().get(57).getX();
                // width / 2 is integer division and d is truncated to int when stored, so a later
                // face wins only with a smaller distance; e.g. width 800 with landmark 57 x at 100
                // then 450 gives distances 300 then 50, returning index 1.
                if (d > Math.abs(x - width / 2)) {
                    d = (int) Math.abs(bean.getResult().get(i).getLandmark72().get(57).getX() - width / 2);
                    pos = i;
                }
            }
            return bean.getResult().get(pos);
        } else {
            return bean.getResult().get(0);
        }
    }

    /**
     * Flattens the 72-point landmark list into an x,y float array in the caller's ww by hh space
     * and copies the roll as the face angle.
     */
    private static FaceInfoBean buildFaceInfo(ResultBean resultBean, Point offsetPoint, float scale,
                                              Bitmap bitmap, int ww, int hh) {
        if (resultBean != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
            FaceInfoBean faceInfoBean = new FaceInfoBean();
            float[] faceInfo = new float[resultBean.getLandmark72().size() * 2];
            int w = bitmap.getWidth() / 2;
            int h = bitmap.getHeight() / 2;
            for (int i = 0; i < resultBean.getLandmark72().size(); i++) {
                // Moves landmarks so the bitmap center lands on offsetPoint: a 400x300 bitmap
                // gives w 200 and h 150, so with offsetPoint (500, 400) a landmark at (210, 160)
                // becomes (510, 410).
                faceInfo[2 * i] = resultBean.getLandmark72().get(i).getX() - w + offsetPoint.x;
                faceInfo[2 * i + 1] = resultBean.getLandmark72().get(i).getY() - h + offsetPoint.y;
                // One point beyond ww or hh rejects the whole face with null; values below zero
                // are not checked.
                if (faceInfo[2 * i] > ww || faceInfo[2 * i + 1] > hh) {
                    return null;
                }
            }
            FaceDetectState.getInstance().setCurrentFace(faceInfoBean);
            faceInfoBean.setFaceInfos(faceInfo.clone());
            faceInfoBean.setAngle((float) resultBean.getRoll());
            return faceInfoBean;
        }
        return null;
    }

    /**
     * Applies the same center-to-offsetPoint shift as buildFaceInfo to an already flattened x,y
     * array, writing into a new bean so the native result keeps its values; the angle is copied
     * and any point past ww or hh yields null.
     */
    private static FaceInfoBean scaleFaceInfo(FaceInfoBean faceInfoBean, Point offsetPoint,
                                              float scale, Bitmap bitmap, int ww, int hh) {
        if (faceInfoBean != null && bitmap.getWidth() > 0
                && bitmap.getHeight() > 0) {
            FaceInfoBean faceResultBean = new FaceInfoBean();
            float[] faceInfo = new float[faceInfoBean.getFaceInfos().length];
            int w = bitmap.getWidth() / 2;
            int h = bitmap.getHeight() / 2;
            for (int i = 0; i < faceInfoBean.getFaceInfos().length; i += 2) {
                faceInfo[i] = faceInfoBean.getFaceInfos()[i] - w + offsetPoint.x;
                faceInfo[i + 1] = faceInfoBean.getFaceInfos()[i + 1] - h + offsetPoint.y;
                if (faceInfo[i] > ww || faceInfo[i + 1] > hh) {
                    return null;
                }
            }
            faceResultBean.setFaceInfos(faceInfo.clone());
            faceResultBean.setAngle(faceInfoBean.getAngle());
            return faceResultBean;
        }
        return null;
    }

    /**
     * Builds one FaceInfoBean per dictionary entry, each carrying landmarks, roll angle and a face
     * rectangle.
     */
    private static List<FaceInfoBean> convertFaceDicts(List<FaceDictBean> faceDictBeans) {
        List<FaceInfoBean> faceInfoBeans = new ArrayList<>();
        for (FaceDictBean faceDictBean : faceDictBeans) {
            FaceInfoBean faceInfo = new FaceInfoBean();
            float[] landmarkResult = faceDictBean.getLandmarkResult();
            // Rescaling is skipped in face-morph mode and in local mode, where landmarks are kept
            // as returned.
            if (!FaceMorphData.getInstance().isFaceMorphMode() && !FaceDetectState.getInstance().isLocalMode()) {
                // landmarks are stored as x, y pairs
                for (int i = 0; i < landmarkResult.length / 2; i++) {
                    // Scales the array returned by getLandmarkResult in place from
                    // detection-bitmap to current-bitmap pixels: a detect bitmap 500 wide and a
                    // current bitmap 1000 wide give factor 2, turning x 120 into 240.
                    landmarkResult[i * 2] *= EditManager.getInstance().getCurBitmap().getWidth() / (float) EditManager.getInstance().getDetectBitmap().getWidth();
                    landmarkResult[i * 2 + 1] *= EditManager.getInstance().getCurBitmap().getHeight() / (float) EditManager.getInstance().getDetectBitmap().getHeight();
                }
            }
            faceInfo.setFaceInfos(landmarkResult);
            faceInfo.setAngle(faceDictBean.angle.roll);
            FaceDictBean.LocationBean location = faceDictBean.location;
            // The rectangle uses location's left, top, width and height as given, without the
            // rescaling applied to the landmarks.
            faceInfo.setRectF(new RectF(location.left, location.top, location.left + faceDictBean.location.width, location.top + faceDictBean.location.height));
            faceInfoBeans.add(faceInfo);
        }
        return faceInfoBeans;
    }

    /**
     * A missing token or an unparseable or empty response falls back to detectOffline, while a
     * chosen face that falls outside ww by hh ends in notifyFailure.
     */
    public static void detectOnline(Activity activity, Bitmap bitmap, Point offsetPoint, float scale,
                                    int ww, int hh, DetectCallback callback) {
        Log.e("FaceDetect", "onlineDetect: 入口2开始");
        if (!ConnectivityChecker.isNetworkAvailable()) {
            detectOffline(activity, bitmap, offsetPoint, scale, ww, hh, callback);
            return;
        }
        FaceDetectState.getInstance().isDetected();
        // Token fetch, request and parsing run on the shared executor, off the UI thread.
        ThreadHelper.getInstance().getExecutor().submit(() -> {
            String token = AuthKeyProvider.getAuthKey();
            Log.e("FaceDetect", "onlineDetect2: auth=" + (token != null));
            if (token != null) {
                String result = requestDetection(bitmap, token);
                Log.e("FaceDetect", "onlineDetect2: result" + "长度" + (result == null ? "0" : result.length() + ""));
                FaceDetectBean faceDetectBean;
                try {
                    // Any parse exception is logged and handled like an empty response.
                    faceDetectBean = JSON.parseObject(result, FaceDetectBean.class);
                } catch (Exception e) {
                    Log.e("FaceDetect", "onlineDetect: " + e.getLocalizedMessage());
                    faceDetectBean = null;
                }
                Log.e("FaceDetect", "onlineDetect2: " + (faceDetectBean == null ? "true" : "false"));
                if (faceDetectBean != null && faceDetectBean.getResult_num() != 0) {
                    // Copied into a variable assigned once so the lambda below can capture it,
                    // since faceDetectBean is assigned in two places.
                    FaceDetectBean detectBean = faceDetectBean;
                    // Face choice and coordinate mapping happen on the UI thread; with a null
                    // callback the result is dropped here.
                    activity.runOnUiThread(() -> {
                        ResultBean resultBean = pickClosestFace(detectBean, bitmap.getWidth());
                        FaceInfoBean faceInfoBean = buildFaceInfo(resultBean, offsetPoint, scale, bitmap, ww, hh);
                        if (callback != null) {
                            if (faceInfoBean != null) {
                                notifySuccess(activity, faceInfoBean, callback);
                            } else {
                                notifyFailure(activity, callback);
                            }
                        }
                    });
                } else {
                    detectOffline(activity, bitmap, offsetPoint, scale, ww, hh, callback);
                }
            } else {
                detectOffline(activity, bitmap, offsetPoint, scale, ww, hh, callback);
            }
        });
    }

    /**
     * Unlike detectOnline, this path never falls back to the native detector, returns every face,
     * and calls callback on the executor thread rather than the UI thread.
     */
    public static void detectFromDict(Activity activity, Bitmap bitmap, NativeFaceDetector.FaceListCallback callback) {
        // Without a connection or a bitmap it fails at once on the calling thread.
        if (!ConnectivityChecker.isNetworkAvailable() || bitmap == null) {
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }
        Log.e("FaceDetect", "onlineDetect: 开始");
        ThreadHelper.getInstance().getExecutor().submit(() -> {
            List<FaceDictBean> faceDictBeans = FaceDetector.instance.getFaceDicts(bitmap);
            Log.e("FaceDetect", "onlineDetect: 获取result完毕");
            if (faceDictBeans == null) {
                Log.e("FaceDetect", "onlineDetect: faceDetectBean为null");
                callback.onFailure();
                return;
            }
            Log.e("FaceDetect", "onlineDetect: 信息不为空");
            // An empty list counts as failure just like a null one.
            if (faceDictBeans.size() == 0) {
                callback.onFailure();
                return;
            }
            List<FaceInfoBean> faceInfoBeans = convertFaceDicts(faceDictBeans);
            Log.e("FaceDetect", "onlineDetect: " + faceInfoBeans.size());
            if (callback != null) {
                if (faceInfoBeans.size() >= 1) {
                    callback.onFacesDetected(faceInfoBeans);
                } else {
                    callback.onFailure();
                }
            }
        });
    }

    /**
     * Posts to the UI thread, clears the detected flag if set, shows the failure toast and then
     * calls onFailure, so callback must be non-null.
     */
    private static void notifyFailure(Activity activity, DetectCallback callback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (FaceDetectState.getInstance().isDetected()) {
                    FaceDetectState.getInstance().setDetected(false);
                }
                ToastUtil.showTextToast(activity.getResources().getString(R.string.face_failed));
                callback.onFailure();
            }
        });
    }

    /**
     * Posts to the UI thread, sets the showing flag, shows the success toast and then hands the
     * face to onSuccess.
     */
    private static void notifySuccess(Activity activity, FaceInfoBean faceInfoBean, DetectCallback callback) {
        activity.runOnUiThread(() -> {
            FaceDetectState.getInstance().setShowing(true);
            ToastUtil.showTextToast(activity.getResources().getString(R.string.detect_success));
            callback.onSuccess(faceInfoBean);
        });
    }

    /**
     * detectOnline parses the returned text as FaceDetectBean JSON, and a null or unparseable
     * value sends it to detectOffline.
     */
    public static String requestDetection(Bitmap bitmap, String token) {
        return null;
    }

    /**
     * Receives detectOnline's single-face outcome, always invoked on the UI thread through
     * notifySuccess or notifyFailure.
     */
    public interface DetectCallback {
        void onSuccess(FaceInfoBean faceInfoBean);

        void onFailure();
    }
}
