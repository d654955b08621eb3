/*
 * Keeps the picker and the floating preview in step with the pixel under the finger. Start, move
 * and end each take the color that activity.pickColorAt returns for the touch point and show it on
 * both.
 */
package prilaren.com.pack.activity;

import android.graphics.Point;
import android.graphics.PointF;

import prilaren.com.pack.view.ColorPickerView2;

class ShadowColorPickListener implements ColorPickerView2.PickListener {
    final ColorPickerView2 picker;
    final ShadowActivity activity;

    ShadowColorPickListener(ShadowActivity activity, ColorPickerView2 picker) {
        this.activity = activity;
        this.picker = picker;
    }

    @Override
    public void onPickStart(Point view, PointF ev) {
        int pixel = activity.pickColorAt(ev);
        picker.setPickedColor(pixel);
        activity.ivMovePickColor.setBackgroundColor(pixel);
    }

    @Override
    public void onPickMove(Point view, PointF ev) {
        int pixel = activity.pickColorAt(ev);
        picker.setPickedColor(pixel);
        activity.ivMovePickColor.setBackgroundColor(pixel);
    }

    @Override
    public void onPickEnd(Point view, PointF ev) {
        // The end event does the same as a move; nothing further is committed here.
        int pixel = activity.pickColorAt(ev);
        picker.setPickedColor(pixel);
        activity.ivMovePickColor.setBackgroundColor(pixel);
    }
}
