/*
 * Wraps VideoView's prepared listener with its own. Every prepared player is therefore muted and
 * has its looping set before the caller's listener runs.
 */
package prilaren.com.pack.view.VideoView;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * VideoView that plays without sound. It loops by itself unless the caller sets its own
 * completion listener (which then decides whether to replay).
 */
public class MutedVideoView extends VideoView {
    private MediaPlayer.OnPreparedListener preparedListener;
    /**
     * Read when the player is prepared, so it takes effect only if it is set before preparation.
     */
    private boolean hasCompletionListener;

    public MutedVideoView(Context context) {
        this(context, null);
    }

    public MutedVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registered through super so that the override below does not replace it; the caller's
        // listener is kept aside and called from here.
        super.setOnPreparedListener(mp -> {
            mp.setVolume(0f, 0f);
            mp.setLooping(!hasCompletionListener);
            if (preparedListener != null) {
                preparedListener.onPrepared(mp);
            }
        });
    }

    @Override
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        preparedListener = l;
    }

    @Override
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
        // Passing null turns looping back on from the next prepare.
        hasCompletionListener = l != null;
        super.setOnCompletionListener(l);
    }

    /** Stops playback and frees the player. */
    public void release() {
        stopPlayback();
    }

    public void releasePlayer() {
        release();
    }
}
