/*
 * Handles the guide button of the tutorial's third step. It switches the activity to restore mode,
 * forces the tab hint, moves the dialog to step four with unconsumed touches sent to
 * mainContainer, and queues StepThreeRunnable as the action for the next touch down.
 */
package prilaren.com.pack.activity;

import prilaren.com.pack.stats.StatsTracker;
import prilaren.com.pack.interactive.InteractiveDialog;

class StepTwoClickListener implements InteractiveDialog.Callback {
    final DialogSetupRunnable setupRunnable;
    StepTwoClickListener(DialogSetupRunnable setupRunnable){
        this.setupRunnable = setupRunnable;
    }
    @Override
    public void perform() {
        StatsTracker.logEventWithParam("编辑页面","交互式教程_橡皮擦_步骤二_点击恢复");
        //show tab lottie
        setupRunnable.eraserActivity.showTabLottie(true,true);
        //点击恢复
        setupRunnable.eraserActivity.selectRestoreMode();
        // Step 4 of the dialog, keeping the self-picture flag of the session.
        setupRunnable.dialog.configureStep(1,4,setupRunnable.eraserActivity.isUseSelfPic);
        setupRunnable.dialog.setOkStickersUnConsumeDispatch(setupRunnable.eraserActivity.mainContainer,new MainContainerTouchListener(this));
        setupRunnable.eraserActivity.pendingAction = new StepThreeRunnable(this);
    }
}
