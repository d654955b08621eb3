/*
 * Color picker callbacks for the text stroke on the advanced text screen. Only additions are
 * handled: the new color is placed as a clicked swatch at the front of the stroke color row, which
 * holds at most five, and saved to recent colors. Changes and previews do nothing here.
 */
package prilaren.com.pack.activity;

import android.widget.LinearLayout;

import prilaren.com.pack.model.RecentColors;
import prilaren.com.pack.util.ScreenUtil;
import prilaren.com.pack.view.CircleColorView;
import prilaren.com.pack.view.ColorPicker.ColorPickerCallbacks;

class TextAdvanceStrokeColorListener implements ColorPickerCallbacks.ColorChangeListener {
    final TextAdvanceActivity textAdvanceActivity;
    final CircleColorView.ColorSelectListener colorListener;

    TextAdvanceStrokeColorListener(TextAdvanceActivity textAdvanceActivity, CircleColorView.ColorSelectListener colorListener) {
        this.textAdvanceActivity = textAdvanceActivity;
        this.colorListener = colorListener;
    }

    @Override
    public void onColorChanged(int color) {

    }

    @Override
    public void onColorAdded(int color) {
        // With five children the last one is removed before inserting, so the row never grows past
        // five.
        if (textAdvanceActivity.llStrokeLeftColor.getChildCount() == 5) {
            textAdvanceActivity.llStrokeLeftColor.removeViewAt(textAdvanceActivity.llStrokeLeftColor.getChildCount() - 1);
        }

        CircleColorView circleColorView = new CircleColorView(textAdvanceActivity);
        circleColorView.listener = colorListener;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(textAdvanceActivity.swatchSize, textAdvanceActivity.swatchSize);
        layoutParams.rightMargin = ScreenUtil.dpToPx(4.0f);
        circleColorView.setLayoutParams(layoutParams);
        circleColorView.color = color;
        // Index 0 places the newest swatch first, which pushes older ones toward the end where
        // they are removed.
        textAdvanceActivity.llStrokeLeftColor.addView(circleColorView, 0);
        // Clicking the swatch runs colorListener as a tap would, which is how the added color gets
        // applied.
        circleColorView.callOnClick();

        // Also recorded in the shared recent colors list.
        RecentColors.getInstance().addColor(color);
    }

    @Override
    public void onColorPreview(int color) {

    }
}
