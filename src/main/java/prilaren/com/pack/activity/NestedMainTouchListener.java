/*
 * Used in the tutorial's fifth step: touches the dialog overlay leaves unconsumed are dispatched
 * to the eraser activity's mainContainer, each is logged with coordinates and the handled flag,
 * and that flag is returned.
 */
package prilaren.com.pack.activity;

import android.util.Log;
import android.view.MotionEvent;

import prilaren.com.pack.view.OkStickersLayoutGrand;

class NestedMainTouchListener implements OkStickersLayoutGrand.TouchConsumeListener {
    final StepThreeRunnable stepThree;
    NestedMainTouchListener(StepThreeRunnable stepThree){
        this.stepThree = stepThree;
    }
    @Override
    public boolean onUnConsume(MotionEvent event) {
        boolean m = stepThree.stepTwo.setupRunnable.eraserActivity.mainContainer.dispatchTouchEvent(event);
        Log.e("EraserActivity","onUnConsume: "+event.getX()+", "+event.getY()+"/"+m);
        return m;
    }
}
