/*
 * Applies picker colors to the text background and keeps the layer informed. Both changing and
 * final colors set the background from the color and the background slider's progress, or clear it
 * with zeros while the alpha toggle is selected, then redraw and notify the layer view's touch
 * callback. An added color becomes a swatch in the background row, is selected through its click
 * listener, and is saved to the recent colors.
 */
package prilaren.com.pack.activity;

import android.widget.LinearLayout;

import prilaren.com.pack.model.RecentColors;
import prilaren.com.pack.util.ScreenUtil;
import prilaren.com.pack.view.CircleColorView;
import prilaren.com.pack.view.ColorPicker.ColorPickerCallbacks;

class TextBackgroundColorCallback implements ColorPickerCallbacks.ColorChangeListener {
    final CircleColorView.ColorSelectListener colorListener;
    final TextActivity activity;

    TextBackgroundColorCallback(TextActivity activity, CircleColorView.ColorSelectListener colorListener) {
        this.activity = activity;
        this.colorListener = colorListener;
    }

    @Override
    public void onColorChanging(int color) {
        // A selected alpha toggle wins over the picked color, so setTextBackground(0, 0) is used
        // instead.
        if (activity.ivBackgroundAlpha.isSelected()) {
            activity.textView.setTextBackground(0, 0);
        } else {
            activity.textView.setTextBackground(color, activity.backgroundSeekBar.getProgress());
        }
        activity.textView.invalidate();
        // Besides redrawing the text view, the change is passed to the layer view's touch callback
        // with both flags false.
        activity.layerView.getTouchCallback().onLayerChanged(activity.layerView.getLayer(), false, false);
    }

    @Override
    public void onColorAdded(int color) {
        // This row caps at 9 children, drops the view at index 7 and inserts at index 3, one
        // position later than the shadow and stroke rows.
        if (activity.llBackgroundLeftColor.getChildCount() == 9) {
            activity.llBackgroundLeftColor.removeViewAt(7);
        }
        CircleColorView colorView = new CircleColorView(activity);
        colorView.listener = colorListener;
        LinearLayout.LayoutParams colorLayoutParam = new LinearLayout.LayoutParams(activity.circleSize, activity.circleSize);
        colorLayoutParam.rightMargin = ScreenUtil.dpToPx(4.0f);
        colorView.setLayoutParams(colorLayoutParam);
        colorView.color = color;
        activity.llBackgroundLeftColor.addView(colorView, 3);
        // callOnClick runs the new swatch's click listener, selecting it as a tap would, before
        // the color is stored as recent.
        colorView.callOnClick();
        RecentColors.getInstance().addColor(color);

    }

    @Override
    public void onColorChanged(int color) {
        // As in the changing case, the final color respects the alpha toggle.
        if (activity.ivBackgroundAlpha.isSelected()) {
            activity.textView.setTextBackground(0, 0);
        } else {
            activity.textView.setTextBackground(color, activity.backgroundSeekBar.getProgress());
        }
        activity.textView.invalidate();
        activity.layerView.getTouchCallback().onLayerChanged(activity.layerView.getLayer(), false, false);
    }
}
