/*
 * Holds process-wide face-detection flags and a face list in one eagerly created singleton.
 * FaceDetectHelper reads localMode to decide whether to rescale landmarks and clears detected
 * after a failed detection.
 */
package app.face;

import com.welnolix.perfectme.bean.FaceInfoBean;

import java.util.List;

public class FaceDetectState {

    /**
     * Created at class load, so getInstance never returns null and every caller shares one set of
     * flags.
     */
    private static final FaceDetectState INSTANCE = new FaceDetectState();

    private FaceDetectState() {
    }

    public static FaceDetectState getInstance() {
        return INSTANCE;
    }

    /**
     * Null until setFaceInfos is called.
     */
    private List<FaceInfoBean> faceInfos;
    private boolean enabled;
    private boolean detected;
    private boolean loading;
    private boolean ready;
    private boolean detecting;
    private boolean online;
    private boolean localMode;

    public List<FaceInfoBean> getFaceInfos() {
        return faceInfos;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isDetected() {
        return detected;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isReady() {
        return ready;
    }

    public boolean isDetecting() {
        return detecting;
    }

    public boolean isOnline() {
        return online;
    }

    public boolean isLocalMode() {
        return localMode;
    }

    /**
     * Enabling also passes the current wall-clock time to setTimestamp, while disabling does not.
     */
    public void setEnabled(boolean enabled) {
        if (enabled) {
            setTimestamp(System.currentTimeMillis());
        }
        this.enabled = enabled;
    }

    public void setFaceInfos(List<FaceInfoBean> faceInfos) {
        this.faceInfos = faceInfos;
    }

    public void setDetected(boolean detected) {
        this.detected = detected;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public void setDetecting(boolean detecting) {
        this.detecting = detecting;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public void setLocalMode(boolean localMode) {
        this.localMode = localMode;
    }

    public void setPaused(boolean paused) {
    }

    public void setTimestamp(long timestamp) {
    }

    public void setCurrentFace(FaceInfoBean face) {
    }

    public void setShowing(boolean showing) {
    }

    public void setCancelled(boolean cancelled) {
    }

    public void setBusy(boolean busy) {
    }
}
