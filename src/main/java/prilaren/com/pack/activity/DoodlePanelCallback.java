/*
 * Adds the colour confirmed in the colour picker panel as the newest swatch of the recent-colour
 * row in llLeftColor: it trims a full row, builds and inserts the swatch, clicks it so it becomes
 * the pen colour, and stores it in RecentColors.
 */
package prilaren.com.pack.activity;

import android.widget.LinearLayout;

import prilaren.com.pack.model.RecentColors;
import prilaren.com.pack.util.ScreenUtil;
import prilaren.com.pack.view.CircleColorView;
import prilaren.com.pack.view.ColorPicker.ColorPickerCallbacks;

/**
 * Palette result of the doodle brush screen: the confirmed colour becomes a new recent swatch and
 * is selected as the pen colour.
 */
class DoodlePanelCallback implements ColorPickerCallbacks.ColorChangeListener {

    final DoodleBrushActivity activity;
    final CircleColorView.ColorSelectListener listener;

    DoodlePanelCallback(DoodleBrushActivity activity, CircleColorView.ColorSelectListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onColorAdded(int color) {
        // With 8 children the row is full, so index 6 is dropped. Because new swatches always go
        // in at index 2, index 6 holds the recent colour that was added earliest.
        if (activity.llLeftColor.getChildCount() == 8) {
            activity.llLeftColor.removeViewAt(6);
        }
        CircleColorView colorView = new CircleColorView(activity);
        // The swatch is a square of activity.colorSize pixels with a 4 dp gap on its right, the
        // same size as the other swatches.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(activity.colorSize, activity.colorSize);
        params.rightMargin = ScreenUtil.dpToPx(4f);
        colorView.setLayoutParams(params);
        colorView.color = color;
        colorView.listener = listener;
        activity.llLeftColor.addView(colorView, 2);
        // The programmatic click runs the same listener a user tap would, which selects the new
        // colour for the pen.
        colorView.callOnClick();
        RecentColors.getInstance().addColor(color);
    }
}
