/*
 * Passes touches an overlay did not consume on to the eraser screen's main container and returns
 * whether that container handled them.
 */
package prilaren.com.pack.activity;

import android.util.Log;
import android.view.MotionEvent;

import prilaren.com.pack.view.OkStickersLayoutGrand;

class EraserTouchListener implements OkStickersLayoutGrand.TouchConsumeListener {
    final EraserActivity eraserActivity;

    EraserTouchListener(EraserActivity eraserActivity) {
        this.eraserActivity = eraserActivity;
    }

    @Override
    public boolean onUnConsume(MotionEvent ev) {
        boolean dispatchTouch = eraserActivity.mainContainer.dispatchTouchEvent(ev);
        // Logs the touch position and dispatch result tagged ":0", then returns the result
        // unchanged.
        Log.e("EraserActivity", "onUnConsume:0 " + ev.getX() + ", " + ev.getY() + "/" + dispatchTouch);
        return dispatchTouch;
    }
}
