/*
 * Animation that changes no view property and only reports progress: each frame the interpolated
 * time times scale goes to the listener, so a scale of 100 reports 0 to 100 unless the
 * interpolator overshoots. The listener must be non-null.
 */
package prilaren.com.pack.util;

import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ProgressAnimation extends Animation {

    private ProgressListener listener;
    private float scale;

    public ProgressAnimation(long duration, float scale, ProgressListener listener) {
        setDuration(duration);
        setScale(scale);
        this.listener = listener;
    }

    @Override
    public void setDuration(long durationMillis) {
        super.setDuration(durationMillis);
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        listener.onProgress(interpolatedTime * scale);
    }

    public interface ProgressListener {
        void onProgress(float scale);
    }

}
