/*
 * Holds the frame activity and its picker and sends all three pick phases through one private
 * sampling step, so start, move and end behave alike and only the latest sample stays shown.
 */
package prilaren.com.pack.activity;

import android.graphics.Point;
import android.graphics.PointF;

import prilaren.com.pack.view.ColorPickerView2;

/**
 * Eyedropper of the frame screen: each touch phase samples the photo under the ring and shows
 * the colour; Done in the picker bar applies it.
 */
class PickerColorListener2 implements ColorPickerView2.PickListener {

    final FrameActivity activity;
    final ColorPickerView2 picker;

    PickerColorListener2(FrameActivity activity, ColorPickerView2 picker) {
        this.activity = activity;
        this.picker = picker;
    }

    /**
     * Samples with getPixelAt on the PointF, then gives the picker and the swatch background the
     * same value; the Point argument of the callbacks is never used.
     */
    private void pick(PointF pointF) {
        int color = activity.getPixelAt(pointF);
        picker.setPickedColor(color);
        activity.ivMovePickColor.setBackgroundColor(color);
    }

    @Override
    public void onPickStart(Point point, PointF pointF) {
        pick(pointF);
    }

    @Override
    public void onPickMove(Point point, PointF pointF) {
        pick(pointF);
    }

    @Override
    public void onPickEnd(Point point, PointF pointF) {
        pick(pointF);
    }
}
