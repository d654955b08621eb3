/*
 * Routes color picker events for the shadow. Changing and final colors go straight to the
 * activity's shadow color. An added color becomes a new swatch in the left color row, is selected
 * as if tapped, and is saved to the recent colors.
 */
package prilaren.com.pack.activity;

import android.widget.LinearLayout;

import prilaren.com.pack.model.RecentColors;
import prilaren.com.pack.util.ScreenUtil;
import prilaren.com.pack.view.CircleColorView;
import prilaren.com.pack.view.ColorPicker.ColorPickerCallbacks;

class ShadowColorCallback implements ColorPickerCallbacks.ColorChangeListener {
    final CircleColorView.ColorSelectListener colorListener;
    final ShadowActivity activity;

    ShadowColorCallback(ShadowActivity activity, CircleColorView.ColorSelectListener colorListener) {
        this.activity = activity;
        this.colorListener = colorListener;
    }

    @Override
    public void onColorChanging(int color) {
        activity.applyShadowColor(color);
    }

    @Override
    public void onColorAdded(int color) {
        // With 8 children the row is full, so the view at index 6 is dropped first and the row
        // stays at 8.
        if (activity.llShadowLeftColor.getChildCount() == 8) {
            activity.llShadowLeftColor.removeViewAt(6);
        }
        CircleColorView colorView = new CircleColorView(activity);
        colorView.listener = colorListener;
        LinearLayout.LayoutParams colorLayoutParam = new LinearLayout.LayoutParams(activity.circleSize, activity.circleSize);
        colorLayoutParam.rightMargin = ScreenUtil.dpToPx(4.0f);
        colorView.setLayoutParams(colorLayoutParam);
        colorView.color = color;
        // New swatches go in at index 2, ahead of earlier added ones.
        activity.llShadowLeftColor.addView(colorView, 2);
        // callOnClick runs the swatch's attached click listener, selecting it the way a tap would.
        colorView.callOnClick();
        RecentColors.getInstance().addColor(color);
    }

    @Override
    public void onColorChanged(int color) {
        activity.applyShadowColor(color);
    }
}
