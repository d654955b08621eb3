/*
 * Moves the eraser tutorial on to its third step when it runs as the activity's pending action. It
 * clears that slot so it runs once, sends unconsumed overlay touches to container, and wires the
 * guide button to StepTwoClickListener.
 */
package prilaren.com.pack.activity;

import prilaren.com.pack.interactive.InteractiveDialog;

class DialogSetupRunnable implements Runnable {
    final InteractiveDialog dialog;
    final EraserActivity eraserActivity;
    DialogSetupRunnable(EraserActivity eraserActivity, InteractiveDialog dialog){
        this.eraserActivity = eraserActivity;
        this.dialog = dialog;
    }
    @Override
    public void run() {
        // Step 3 of the dialog; the self-picture flag picks that step's content.
        dialog.configureStep(1,3,eraserActivity.isUseSelfPic);
        // Cleared before the next step is wired, so a later touch down or reverse tap does not run
        // this setup again.
        eraserActivity.pendingAction = null;
        dialog.setOkStickersUnConsumeDispatch(eraserActivity.container,new ContainerTouchListener(this));
        dialog.setGuideListener(new StepTwoClickListener(this));
    }
}
