package prilaren.com.pack.view.clippathlayout.transition;

import android.graphics.Path;

import prilaren.com.pack.view.clippathlayout.transition.style.TransitionStyle;

/**
 * Gives a TransitionFrameLayout the clip of a reveal from a fixed centre: at progress 0 nothing
 * shows, at 1 the circle covers the whole view.
 */
public class TransitionAdapter {
    private final TransitionStyle style;
    private float centerX;
    private float centerY;

    public TransitionAdapter(TransitionStyle style) {
        this.style = style;
    }

    public void setCenter(float centerX, float centerY) {
        this.centerX = centerX;
        this.centerY = centerY;
    }

    public long getDuration() {
        return style.getDuration();
    }

    public Path getClipPath(Path path, int width, int height, float progress) {
        // The farthest corner from the centre bounds the full radius.
        float dx = Math.max(centerX, width - centerX);
        float dy = Math.max(centerY, height - centerY);
        float maxRadius = (float) Math.hypot(dx, dy);
        return style.getClipPathFactory().createClipPath(path, centerX, centerY, maxRadius * progress);
    }
}
