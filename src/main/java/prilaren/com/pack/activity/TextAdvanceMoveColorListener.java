/*
 * Eyedropper callbacks for the advanced text screen. On press, move and release, the pixel color
 * under the touch is read from the activity, set on the picker view and shown as the move-pick
 * indicator's background.
 */
package prilaren.com.pack.activity;

import android.graphics.Point;
import android.graphics.PointF;

import prilaren.com.pack.view.ColorPickerView2;

class TextAdvanceMoveColorListener implements ColorPickerView2.PickListener {
    final TextAdvanceActivity textAdvanceActivity;
    final ColorPickerView2 pixelPicker;

    TextAdvanceMoveColorListener(TextAdvanceActivity textAdvanceActivity, ColorPickerView2 pixelPicker) {
        this.textAdvanceActivity = textAdvanceActivity;
        this.pixelPicker = pixelPicker;
    }


    @Override
    public void onPickDown(Point point, PointF pointF) {
        // Only the float point is passed to getPixelAt; the integer Point is not used.
        int pixel = textAdvanceActivity.getPixelAt(pointF);
        pixelPicker.setColor(pixel);
        textAdvanceActivity.ivMovePickColor.setBackgroundColor(pixel);
    }

    @Override
    public void onPickMove(Point point, PointF pointF) {
        // Repeated on every move, so the indicator tracks the color under the finger.
        int pixel = textAdvanceActivity.getPixelAt(pointF);
        pixelPicker.setColor(pixel);
        textAdvanceActivity.ivMovePickColor.setBackgroundColor(pixel);
    }

    @Override
    public void onPickUp(Point point, PointF pointF) {
        // Release does the same read, leaving the final color displayed.
        int pixel = textAdvanceActivity.getPixelAt(pointF);
        pixelPicker.setColor(pixel);
        textAdvanceActivity.ivMovePickColor.setBackgroundColor(pixel);
    }
}
