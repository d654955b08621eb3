/*
 * When a listener is set, it replaces this layout's own touch handling. Children still get touches
 * first through normal dispatch. Only what reaches this layout's onTouchEvent goes to the
 * listener, and the listener's return value decides whether the gesture stays here.
 */
package prilaren.com.pack.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * Overlay layout of the tutorial steps: touches that none of its children take are handed to the
 * listener (which passes them on to the editor underneath) instead of being swallowed.
 */
public class OkStickersLayoutGrand extends RelativeLayout {
    private TouchConsumeListener unConsumeListener;

    public OkStickersLayoutGrand(Context context) {
        super(context);
    }

    public OkStickersLayoutGrand(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUnConsumeDispatchTouchEvent(TouchConsumeListener listener) {
        this.unConsumeListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a listener the layout falls back to RelativeLayout's behaviour.
        if (unConsumeListener != null) {
            return unConsumeListener.onUnConsume(event);
        }
        return super.onTouchEvent(event);
    }

    public interface TouchConsumeListener {
        boolean onUnConsume(MotionEvent event);
    }
}
