/*
 * Gates both touch paths on one flag. When the flag is off, the pager neither intercepts nor
 * handles touches, so they stay with its children or go back to its parent.
 */
package prilaren.com.pack.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose swipe paging can be switched off; setCurrentItem still pages.
 */
public class NoScrollViewPager extends ViewPager {
    /**
     * Defaults to true, so swipe paging works until it is switched off.
     */
    private boolean scanScroll = true;

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScanScroll(boolean scanScroll) {
        this.scanScroll = scanScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When paging is disabled, the short-circuit keeps the event from the superclass entirely,
        // so no drag state starts.
        return scanScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scanScroll && super.onTouchEvent(ev);
    }
}
