/*
 * Passes the eyedropper's touch positions to DoodleBrushActivity.getPixelColorAt and shows each
 * sampled colour on the picker ring. Start and move only update the ring. End also takes the
 * picker out of tabContent, hides the hint, shows the erase button again, and turns the colour
 * into a swatch the way DoodlePanelCallback does.
 */
package prilaren.com.pack.activity;

import android.graphics.Point;
import android.graphics.PointF;
import android.view.View;
import android.widget.LinearLayout;

import prilaren.com.pack.model.RecentColors;
import prilaren.com.pack.util.ScreenUtil;
import prilaren.com.pack.view.CircleColorView;
import prilaren.com.pack.view.ColorPickerView2;

/**
 * Eyedropper of the doodle brush screen: each touch phase samples the photo under the ring. The
 * screen has no separate confirm button, so lifting the finger takes the colour: it becomes a new
 * recent swatch, is selected as the pen colour, and the picker closes.
 */
class DoodlePickerCallback implements ColorPickerView2.PickListener {

    final DoodleBrushActivity activity;
    final ColorPickerView2 picker;
    final CircleColorView.ColorSelectListener listener;

    DoodlePickerCallback(DoodleBrushActivity activity, ColorPickerView2 picker, CircleColorView.ColorSelectListener listener) {
        this.activity = activity;
        this.picker = picker;
        this.listener = listener;
    }

    @Override
    public void onPickStart(Point point, PointF pointF) {
        // Only the float position pointF is used for sampling; the integer point is not read.
        picker.setPickedColor(activity.getPixelColorAt(pointF));
    }

    @Override
    public void onPickMove(Point point, PointF pointF) {
        picker.setPickedColor(activity.getPixelColorAt(pointF));
    }

    @Override
    public void onPickEnd(Point point, PointF pointF) {
        int color = activity.getPixelColorAt(pointF);
        picker.setPickedColor(color);
        // Removing the picker from tabContent ends the pick. Hiding rlPickerHint and showing
        // ivErase leaves nothing of the eyedropper on screen.
        activity.tabContent.removeView(picker);
        activity.rlPickerHint.setVisibility(View.GONE);
        activity.ivErase.setVisibility(View.VISIBLE);
        // the row holds up to five recent colours between its fixed children
        if (activity.llLeftColor.getChildCount() == 8) {
            activity.llLeftColor.removeViewAt(6);
        }
        // Same swatch as the other recent colours: a square of colorSize pixels with a 4 dp right
        // gap, inserted at index 2 so the newest colour comes first.
        CircleColorView colorView = new CircleColorView(activity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(activity.colorSize, activity.colorSize);
        params.rightMargin = ScreenUtil.dpToPx(4f);
        colorView.setLayoutParams(params);
        colorView.color = color;
        colorView.listener = listener;
        activity.llLeftColor.addView(colorView, 2);
        // The programmatic click selects the swatch through the listener, so the pen takes the
        // picked colour without another tap.
        colorView.callOnClick();
        RecentColors.getInstance().addColor(color);
    }
}
