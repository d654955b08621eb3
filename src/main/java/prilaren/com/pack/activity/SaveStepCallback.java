/*
 * Ends the cutout guide on its final step: when the user confirms, the guide dialog is closed, the
 * activity's save is started and an analytics event is logged.
 */
package prilaren.com.pack.activity;

import prilaren.com.pack.interactive.InteractiveDialog;
import prilaren.com.pack.stats.StatsTracker;

/**
 * Last step of the cutout guide: confirming closes the guide and saves the cut-out.
 */
class SaveStepCallback implements InteractiveDialog.Callback {
    final CutoutEraserActivity cutoutEraserActivity;
    final InteractiveDialog interactiveDialog;

    SaveStepCallback(CutoutEraserActivity cutoutEraserActivity, InteractiveDialog interactiveDialog) {
        this.cutoutEraserActivity = cutoutEraserActivity;
        this.interactiveDialog = interactiveDialog;
    }

    @Override
    public void perform() {
        // The dialog is dismissed before the save begins, so the guide is already gone when the
        // save flow takes over the screen.
        interactiveDialog.dismiss();
        cutoutEraserActivity.beginSave();
        // Logs a fixed category and event string through StatsTracker after the save has been
        // started.
        StatsTracker.logEventWithParam("编辑页面", "交互式教程_剪刀抠图_点击确定");
    }
}
