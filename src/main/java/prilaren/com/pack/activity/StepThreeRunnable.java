/*
 * Moves the eraser tutorial to its fifth step when it runs as the activity's pending action after
 * a touch down, reverse tap or auto result. Nothing here clears pendingAction, so the currentStep
 * check turns every later run into a no-op. The new guide button closes the dialog and exports
 * through startSaving.
 */
package prilaren.com.pack.activity;

import prilaren.com.pack.stats.StatsTracker;
import prilaren.com.pack.interactive.InteractiveDialog;

class StepThreeRunnable implements Runnable {
    final StepTwoClickListener stepTwo;
    StepThreeRunnable(StepTwoClickListener stepTwo){
        this.stepTwo = stepTwo;
    }
    @Override
    public void run() {
        // Already at step 5: returning keeps each later touch from resetting the dialog and its
        // listeners.
        if(stepTwo.setupRunnable.eraserActivity.currentStep==5)
            return;
        stepTwo.setupRunnable.dialog.configureStep(1,5,stepTwo.setupRunnable.eraserActivity.isUseSelfPic);
        stepTwo.setupRunnable.eraserActivity.currentStep=5;
        stepTwo.setupRunnable.dialog.setOkStickersUnConsumeDispatch(stepTwo.setupRunnable.eraserActivity.mainContainer,new NestedMainTouchListener(this));
        InteractiveDialog dialog = stepTwo.setupRunnable.dialog;
        dialog.setGuideListener(()->{
            dialog.dismiss();
            stepTwo.setupRunnable.eraserActivity.startSaving();
            StatsTracker.logEventWithParam("编辑页面","交互式教程_橡皮擦_步骤二_完成教程擦除");
        });
    }
}
