/*
 * Eyedropper callbacks for the advanced text screen. On press, move and release, the activity's
 * pixel at the touch point is set on the picker view and as the move-pick indicator's background.
 */
package prilaren.com.pack.activity;

import android.graphics.Point;
import android.graphics.PointF;

import prilaren.com.pack.view.ColorPickerView2;

class TextAdvancePixelPickListener implements ColorPickerView2.PickListener {
    final TextAdvanceActivity textAdvanceActivity;
    final ColorPickerView2 pixelPicker;

    TextAdvancePixelPickListener(TextAdvanceActivity textAdvanceActivity, ColorPickerView2 pixelPicker) {
        this.textAdvanceActivity = textAdvanceActivity;
        this.pixelPicker = pixelPicker;
    }

    @Override
    public void onPickDown(Point point, PointF pointF) {
        // The color is read through getPixelAt with the float point; the integer Point is not
        // used.
        int pixel = textAdvanceActivity.getPixelAt(pointF);
        pixelPicker.setColor(pixel);
        textAdvanceActivity.ivMovePickColor.setBackgroundColor(pixel);
    }

    @Override
    public void onPickMove(Point point, PointF pointF) {
        // Each move event updates the color, so both views follow the finger.
        int pixel = textAdvanceActivity.getPixelAt(pointF);
        pixelPicker.setColor(pixel);
        textAdvanceActivity.ivMovePickColor.setBackgroundColor(pixel);
    }

    @Override
    public void onPickUp(Point point, PointF pointF) {
        // Release repeats the read, so the color at lift-off stays displayed.
        int pixel = textAdvanceActivity.getPixelAt(pointF);
        pixelPicker.setColor(pixel);
        textAdvanceActivity.ivMovePickColor.setBackgroundColor(pixel);
    }
}
