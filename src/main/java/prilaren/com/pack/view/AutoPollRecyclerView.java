/*
 * Scrolls itself right by 2 pixels every 16 milliseconds, about 125 pixels per second, from attach
 * until no further rightward scroll is possible; detaching cancels it, and only a new attach
 * starts it again.
 */
package prilaren.com.pack.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/** A horizontal strip that scrolls its items by itself while it is shown, until its end. */
public class AutoPollRecyclerView extends RecyclerView {

    private static final long POLL_INTERVAL = 16;

    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            // Stops rescheduling once the end is reached, so the loop ends by itself.
            if (canScrollHorizontally(1)) {
                scrollBy(2, 0);
                postDelayed(this, POLL_INTERVAL);
            }
        }
    };

    public AutoPollRecyclerView(Context context) {
        super(context);
    }

    public AutoPollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        postDelayed(poll, POLL_INTERVAL);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removed before detaching so the runnable does not keep scrolling a view that has left
        // the window.
        removeCallbacks(poll);
        super.onDetachedFromWindow();
    }
}
