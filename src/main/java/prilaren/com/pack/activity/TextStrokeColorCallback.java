/*
 * Sets the text stroke color from picker events and turns added colors into swatches in the stroke
 * row. Changing and final colors write strokeColor directly and invalidate the text view. Unlike
 * the background callback, no layer callback is notified.
 */
package prilaren.com.pack.activity;

import android.widget.LinearLayout;

import prilaren.com.pack.model.RecentColors;
import prilaren.com.pack.util.ScreenUtil;
import prilaren.com.pack.view.CircleColorView;
import prilaren.com.pack.view.ColorPicker.ColorPickerCallbacks;

class TextStrokeColorCallback implements ColorPickerCallbacks.ColorChangeListener {
    final CircleColorView.ColorSelectListener colorListener;
    final TextActivity activity;

    TextStrokeColorCallback(TextActivity activity, CircleColorView.ColorSelectListener colorListener) {
        this.activity = activity;
        this.colorListener = colorListener;
    }

    @Override
    public void onColorChanging(int color) {
        activity.textView.strokeColor = color;
        activity.textView.invalidate();
    }

    @Override
    public void onColorAdded(int color) {
        // At 8 children the view at index 6 is removed first, so inserting at index 2 keeps the
        // row at 8.
        if (activity.llStrokeLeftColor.getChildCount() == 8) {
            activity.llStrokeLeftColor.removeViewAt(6);
        }
        CircleColorView colorView = new CircleColorView(activity);
        colorView.listener = colorListener;
        LinearLayout.LayoutParams colorLayoutParam = new LinearLayout.LayoutParams(activity.circleSize, activity.circleSize);
        colorLayoutParam.rightMargin = ScreenUtil.dpToPx(4.0f);
        colorView.setLayoutParams(colorLayoutParam);
        colorView.color = color;
        activity.llStrokeLeftColor.addView(colorView, 2);
        // callOnClick runs the new swatch's click listener, selecting it as a tap would, before
        // the color is saved as recent.
        colorView.callOnClick();
        RecentColors.getInstance().addColor(color);

    }

    @Override
    public void onColorChanged(int color) {
        activity.textView.strokeColor = color;
        activity.textView.invalidate();
    }
}
