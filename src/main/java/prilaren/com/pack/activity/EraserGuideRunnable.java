/*
 * Runs one step of the interactive eraser tutorial. It clears the activity's pendingAction,
 * configures the dialog for the activity's current step, and routes touches the dialog leaves
 * unconsumed to the main container. When the guide finishes it dismisses the dialog, starts saving
 * and logs a stats event.
 */
package prilaren.com.pack.activity;

import android.util.Log;
import android.view.MotionEvent;

import prilaren.com.pack.interactive.InteractiveDialog;
import prilaren.com.pack.stats.StatsTracker;
import prilaren.com.pack.view.OkStickersLayoutGrand;

class EraserGuideRunnable implements Runnable {
    final EraserActivity eraserActivity;
    final InteractiveDialog interactiveDialog;

    EraserGuideRunnable(EraserActivity eraserActivity, InteractiveDialog interactiveDialog) {
        this.eraserActivity = eraserActivity;
        this.interactiveDialog = interactiveDialog;
    }

    @Override
    public void run() {
        eraserActivity.pendingAction = null;
        interactiveDialog.configureStep(eraserActivity.stepIdx, 4, eraserActivity.isUseSelfPic);
        // Unconsumed touches are dispatched to mainContainer, and its result is returned as
        // whether the touch was handled. The ":1" log tag separates this path from
        // EraserTouchListener's ":0".
        interactiveDialog.setOkStickersUnConsumeDispatch(eraserActivity.mainContainer,
                new OkStickersLayoutGrand.TouchConsumeListener() {
            @Override
            public boolean onUnConsume(MotionEvent ev) {
                boolean dispatchTouch = eraserActivity.mainContainer.dispatchTouchEvent(ev);
                Log.e("EraserActivity", "onUnConsume:1 " + ev.getX() + ", " + ev.getY() + "/" + dispatchTouch);
                return dispatchTouch;
            }
        });
        // On guide completion the dialog closes before saving starts, and the event is logged
        // last.
        interactiveDialog.setGuideListener(() -> {
            interactiveDialog.dismiss();
            eraserActivity.startSaving();
            StatsTracker.logEventWithParam("编辑页面", "交互式教程_多图层_步骤三_点击橡皮擦确定");
        });
    }
}
