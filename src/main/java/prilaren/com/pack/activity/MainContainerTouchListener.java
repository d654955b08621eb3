/*
 * Passes touches that the tutorial dialog's overlay leaves unconsumed in step four on to the
 * eraser activity's mainContainer, logs each event's coordinates and whether it was handled, and
 * returns that result.
 */
package prilaren.com.pack.activity;

import android.util.Log;
import android.view.MotionEvent;

import prilaren.com.pack.view.OkStickersLayoutGrand;

class MainContainerTouchListener implements OkStickersLayoutGrand.TouchConsumeListener {
    final StepTwoClickListener stepTwo;
    MainContainerTouchListener(StepTwoClickListener stepTwo){
        this.stepTwo = stepTwo;
    }
    @Override
    public boolean onUnConsume(MotionEvent event) {
        boolean m = stepTwo.setupRunnable.eraserActivity.mainContainer.dispatchTouchEvent(event);
        Log.e("EraserActivity","onUnConsume: "+event.getX()+", "+event.getY()+"/"+m);
        return m;
    }
}
