/*
 * Receives results from the custom canvas size dialog and applies them to CanvasFragment. Both
 * preview and confirm write the chosen width and height into the shared canvasSize object in
 * place. Confirm can instead restore previousSize, and always reveals the back and done buttons.
 */
package prilaren.com.pack.fragment;

import android.view.View;

import prilaren.com.pack.bean.CanvasSize;
import prilaren.com.pack.dialog.CustomSizeDialog;
import prilaren.com.pack.stats.StatsTracker;

class CanvasSizeDialogCallback implements CustomSizeDialog.SizeCallback {

    final CanvasSize canvasSize;
    final CanvasSize previousSize;
    final CanvasFragment fragment;

    CanvasSizeDialogCallback(CanvasFragment fragment, CanvasSize canvasSize, CanvasSize previousSize) {
        this.fragment = fragment;
        this.canvasSize = canvasSize;
        this.previousSize = previousSize;
    }

    @Override
    public void onConfirm(boolean previous, int width, int height) {
        canvasSize.width = width;
        canvasSize.height = height;
        // The new width and height were already written into canvasSize above, even when this
        // branch re-applies previousSize. A null previousSize falls through to applying
        // canvasSize.
        if (previous && previousSize != null) {
            fragment.applyCanvasSize(previousSize);
        } else {
            fragment.applyCanvasSize(canvasSize);
            // The stats event is logged only in canvas mode 0, and only on the non-previous path.
            if (fragment.canvasMode == 0) {
                StatsTracker.logPageEvent("首页", "新建", "背景画布_自定义ok");
            }
        }
        fragment.ivBack.setVisibility(View.VISIBLE);
        fragment.ivDone.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPreview(int width, int height) {
        // A preview mutates the same canvasSize object that confirm later writes to, so the last
        // values seen persist.
        canvasSize.width = width;
        canvasSize.height = height;
        fragment.applyCanvasSize(canvasSize);
    }
}
