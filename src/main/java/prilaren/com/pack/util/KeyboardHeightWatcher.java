/*
 * Reports soft-keyboard show and hide events. It listens to global layout on the activity's first
 * content child and compares the window's visible frame height with the root view height.
 * Instances come only from attach, which registers the layout listener and a tap-to-hide-keyboard
 * click listener; detach removes only the layout listener. On each layout pass the listener is
 * called only if the visible height changed. lastVisibleHeight starts at 0, so the first layout
 * with a nonzero visible height always reports.
 */
package prilaren.com.pack.util;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Utility to get system's keyboard height and listen keyboard state(shown or hidden).
 */
public class KeyboardHeightWatcher {

    public interface OnKeyboardChangeListener {

        /**
         * normalViewHeight is the visible frame height while the keyboard is shown, and the full
         * root height otherwise.
         */
        void onKeyboardStateChanged(int normalViewHeight, boolean isKeyboardShown, View contentView);
    }

    /**
     * 监听键盘回调
     */
    private OnKeyboardChangeListener listener;

    /**
     * contentView
     */
    private View contentView;

    /**
     * last contentView visible height backup
     */
    private int lastVisibleHeight;

    /**
     * content view's onglobalLayoutListener
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            checkKeyboardState();
        }
    };

    /**
     * constructor
     * you need use {@code KeyboardHeightWatcher,attach()} not it.
     *
     * @param activity context
     * @param listener {@see KeyboardHeightWatcher.OnKeyboardChangeListener}
     */
    private KeyboardHeightWatcher(Activity activity, OnKeyboardChangeListener listener) {
        this.listener = listener;
        // Requires setContentView to have run already, so that the content FrameLayout has a
        // child; otherwise getChildAt returns null and the next line throws.
        contentView = ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        // Tapping the content view hides the keyboard. This replaces any click listener already
        // set on that view.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(activity);
            }
        });
    }

    /**
     * get view visible height
     *
     * @return height(px)
     */
    private int getVisibleHeight() {
        Rect rect = new Rect();
        // The visible display frame excludes the area covered by the keyboard and system bars, so
        // its height shrinks when the keyboard opens.
        contentView.getWindowVisibleDisplayFrame(rect);
        return rect.bottom - rect.top;
    }

    private void checkKeyboardState() {
        int visibleHeight = getVisibleHeight();
        if (visibleHeight != lastVisibleHeight) {
            int rootViewHeight = contentView.getRootView().getHeight();
            int heightDifference = rootViewHeight - visibleHeight;
            // The keyboard counts as shown when more than a quarter of the root height is hidden.
            // With a root of 2000, a visible height of 1100 gives a difference of 900 > 500, which
            // reports shown with 1100. A visible height of 1900 gives 100, which reports hidden
            // with 2000.
            if (heightDifference > (rootViewHeight / 4)) {
                listener.onKeyboardStateChanged(rootViewHeight - heightDifference, true, contentView);
            } else {
                listener.onKeyboardStateChanged(rootViewHeight, false, contentView);
            }
            // Updated only after notifying, so the same height never reports twice in a row.
            lastVisibleHeight = visibleHeight;
        }
    }

    /**
     * attach system keyboard change listener to activity
     *
     * @param activity context
     * @param listener {@see KeyboardHeightWatcher.OnKeyboardChangeListener}
     * @return {@code KeyboardHeightWatcher}
     */
    public static KeyboardHeightWatcher attach(Activity activity, OnKeyboardChangeListener listener) {
        return new KeyboardHeightWatcher(activity, listener);
    }

    @SuppressWarnings("deprecation")
    public void detach() {
        if (contentView == null) {
            return;
        }
        // Below Jelly Bean only the older method name exists; both remove the same listener.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            contentView.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        } else {
            contentView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
    }
}
