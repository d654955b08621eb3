/*
 * Forwards color-panel events to a FillActivity. Live and final color changes both call
 * applyColor, while an added color becomes a new swatch that is selected at once and saved to the
 * recent colors.
 */
package prilaren.com.pack.activity;

import android.widget.LinearLayout;

import prilaren.com.pack.model.RecentColors;
import prilaren.com.pack.util.ScreenUtil;
import prilaren.com.pack.view.CircleColorView;
import prilaren.com.pack.view.ColorPicker.ColorPickerCallbacks;

/**
 * Routes color-panel events to the fill. A newly added custom color also goes into the left
 * swatch row.
 */
class PanelColorListener implements ColorPickerCallbacks.ColorChangeListener {
    /**
     * Given to every new swatch, so tapping it later selects its color like the existing swatches.
     */
    final CircleColorView.ColorSelectListener colorListener;
    final FillActivity activity;

    PanelColorListener(FillActivity activity, CircleColorView.ColorSelectListener colorListener) {
        this.activity = activity;
        this.colorListener = colorListener;
    }

    @Override
    public void onColorChanging(int color) {
        activity.applyColor(color);
    }

    @Override
    public void onColorAdded(int color) {
        // Caps the row at 8 children by dropping the view at index 6 before inserting another.
        if (activity.llFillLeftColor.getChildCount() == 8) {
            activity.llFillLeftColor.removeViewAt(6);
        }
        CircleColorView colorView = new CircleColorView(activity);
        colorView.listener = colorListener;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(activity.colorViewSize, activity.colorViewSize);
        params.rightMargin = ScreenUtil.dpToPx(4);
        colorView.setLayoutParams(params);
        colorView.color = color;
        // Index 2 keeps the first two children ahead of new colors. For example, with 8 children,
        // index 6 is removed, leaving 7, and the insert brings the count back to 8.
        activity.llFillLeftColor.addView(colorView, 2);
        // Simulates a tap on the new swatch, so it reacts as if the user had chosen it.
        colorView.callOnClick();
        RecentColors.getInstance().addColor(color);
    }

    @Override
    public void onColorChanged(int color) {
        activity.applyColor(color);
    }
}
