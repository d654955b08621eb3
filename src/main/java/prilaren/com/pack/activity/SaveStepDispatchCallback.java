/*
 * Lets touches that the guide overlay leaves unused reach the eraser activity's main container
 * instead of being lost.
 */
package prilaren.com.pack.activity;

import android.view.MotionEvent;

import prilaren.com.pack.view.OkStickersLayoutGrand;

/**
 * Last step of the cutout guide: touches the guide does not use go on to the main container, so
 * the user can still brush.
 */
class SaveStepDispatchCallback implements OkStickersLayoutGrand.TouchConsumeListener {
    final CutoutEraserActivity cutoutEraserActivity;

    SaveStepDispatchCallback(CutoutEraserActivity cutoutEraserActivity) {
        this.cutoutEraserActivity = cutoutEraserActivity;
    }

    @Override
    public boolean onUnConsume(MotionEvent event) {
        // Returns the container's own dispatch result, so true means the main container handled
        // the event and false passes the unhandled state back to the caller.
        return cutoutEraserActivity.mainContainer.dispatchTouchEvent(event);
    }
}
