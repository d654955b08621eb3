/*
 * Eyedropper callbacks for the text screen. On press, move and release, the pixel at the touch
 * point is read from the activity, set on the picker view and shown as the move-pick indicator's
 * background.
 */
package prilaren.com.pack.activity;

import android.graphics.Point;
import android.graphics.PointF;

import prilaren.com.pack.view.ColorPickerView2;

class TextPixelPickListener implements ColorPickerView2.PickListener {
    final TextActivity textActivity;
    final ColorPickerView2 pixelPicker;

    TextPixelPickListener(TextActivity textActivity, ColorPickerView2 pixelPicker) {
        this.textActivity = textActivity;
        this.pixelPicker = pixelPicker;
    }

    @Override
    public void onPickDown(Point point, PointF pointF) {
        // getPixelAt receives the float point; the integer Point is not used.
        int pixel = textActivity.getPixelAt(pointF);
        pixelPicker.setColor(pixel);
        textActivity.ivMovePickColor.setBackgroundColor(pixel);
    }

    @Override
    public void onPickMove(Point point, PointF pointF) {
        // Repeated for each move, so the indicator follows the color under the finger.
        int pixel = textActivity.getPixelAt(pointF);
        pixelPicker.setColor(pixel);
        textActivity.ivMovePickColor.setBackgroundColor(pixel);
    }

    @Override
    public void onPickUp(Point point, PointF pointF) {
        // Release does the same read, leaving the last color shown.
        int pixel = textActivity.getPixelAt(pointF);
        pixelPicker.setColor(pixel);
        textActivity.ivMovePickColor.setBackgroundColor(pixel);
    }
}
