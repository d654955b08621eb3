/*
 * Passes touches that the tutorial dialog's sticker overlay does not consume on to the eraser
 * activity's container layout, which it reaches through the DialogSetupRunnable that created it.
 */
package prilaren.com.pack.activity;

import android.view.MotionEvent;

import prilaren.com.pack.view.OkStickersLayoutGrand;

class ContainerTouchListener implements OkStickersLayoutGrand.TouchConsumeListener {
    final DialogSetupRunnable setupRunnable;
    ContainerTouchListener(DialogSetupRunnable setupRunnable){
        this.setupRunnable = setupRunnable;
    }
    @Override
    public boolean onUnConsume(MotionEvent event) {
        return setupRunnable.eraserActivity.container.dispatchTouchEvent(event);
    }
}
