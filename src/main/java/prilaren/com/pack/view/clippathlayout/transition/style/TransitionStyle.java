package prilaren.com.pack.view.clippathlayout.transition.style;

import prilaren.com.pack.view.clip.path.ClipPathFactory;

/**
 * How a transition reveals a view: its clip shape and duration.
 */
public class TransitionStyle {
    private final ClipPathFactory clipPathFactory;
    private long duration = 400;

    public TransitionStyle(ClipPathFactory clipPathFactory) {
        this.clipPathFactory = clipPathFactory;
    }

    public ClipPathFactory getClipPathFactory() {
        return clipPathFactory;
    }

    public long getDuration() {
        return duration;
    }
}
