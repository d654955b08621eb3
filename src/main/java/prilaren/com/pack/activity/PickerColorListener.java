/*
 * Turns eyedropper touches on the fill screen into a live colour preview: every pick phase reads
 * the activity's pixel under the touch point and pushes that value to both the picker and the
 * preview swatch.
 */
package prilaren.com.pack.activity;

import android.graphics.Point;
import android.graphics.PointF;

import prilaren.com.pack.view.ColorPickerView2;

/**
 * Live color sampling for the fill eyedropper. Start, move and end all sample the point under the
 * finger and preview it.
 */
class PickerColorListener implements ColorPickerView2.PickListener {
    final ColorPickerView2 picker;
    final FillActivity activity;

    PickerColorListener(FillActivity activity, ColorPickerView2 picker) {
        this.activity = activity;
        this.picker = picker;
    }

    @Override
    public void onPickStart(Point view, PointF ev) {
        // Start reuses the move path, so the very first touch already shows a colour before any
        // movement.
        onPickMove(view, ev);
    }

    @Override
    public void onPickMove(Point view, PointF ev) {
        // Only the PointF is sampled; the Point argument is ignored in every phase.
        int pixel = activity.getPixelColor(ev);
        picker.setPickedColor(pixel);
        activity.ivMovePickColor.setBackgroundColor(pixel);
    }

    @Override
    public void onPickEnd(Point view, PointF ev) {
        // End samples once more, so the last colour shown is the one under the finger when it
        // lifts.
        onPickMove(view, ev);
    }
}
