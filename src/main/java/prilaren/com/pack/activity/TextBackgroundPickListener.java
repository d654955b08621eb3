/*
 * Keeps the picker and the floating preview in step with the pixel under the finger for the text
 * background pick. Start, move and end each take the color activity.pickColorAt returns for the
 * touch point and show it on both.
 */
package prilaren.com.pack.activity;

import android.graphics.Point;
import android.graphics.PointF;

import prilaren.com.pack.view.ColorPickerView2;

class TextBackgroundPickListener implements ColorPickerView2.PickListener {
    final ColorPickerView2 picker;
    final TextActivity activity;

    TextBackgroundPickListener(TextActivity activity, ColorPickerView2 picker) {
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
        // Release repeats the sampling, so the last touch point decides the shown color.
        int pixel = activity.pickColorAt(ev);
        picker.setPickedColor(pixel);
        activity.ivMovePickColor.setBackgroundColor(pixel);
    }

}
