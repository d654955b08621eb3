/*
 * Watches a view's layout passes to tell when the soft keyboard opens or closes, and reports only
 * the changes of state to a listener. The constructor registers the observer at once, and
 * keyboardShown holds the last reported state between callbacks.
 */
package com.prilaren.feedback.keyboard;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardHeightObserver implements ViewTreeObserver.OnGlobalLayoutListener {
    private KeyboardListener listener;
    public boolean keyboardShown;
    private final View view;

    public KeyboardHeightObserver(View view, KeyboardListener listener) {
        this.listener = listener;
        this.view = view;
        keyboardShown = false;
        view.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        view.getWindowVisibleDisplayFrame(r);

        // A gap of more than 200 px between the root view and the visible frame counts as an open keyboard
        int heightDiff = view.getRootView().getHeight() - (r.bottom - r.top);
        // Example: a root height of 2000 and a visible frame 1100 tall give 900, so the listener
        // gets onKeyboardShown(900). The gap also includes any system bars the frame leaves out. A
        // difference of exactly 200 changes neither state.
        if (!keyboardShown && heightDiff > 200) {
            keyboardShown = true;
            if (listener != null) {
                listener.onKeyboardShown(heightDiff);
            }
        } else if (keyboardShown && heightDiff < 200) {
            keyboardShown = false;
            if (listener != null) {
                listener.onKeyboardHidden();
            }
        }
    }

    public interface KeyboardListener {
        void onKeyboardShown(int height);

        void onKeyboardHidden();
    }
}
