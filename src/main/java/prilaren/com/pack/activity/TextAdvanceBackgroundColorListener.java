/*
 * Color picker callbacks for a text background on the advanced text screen. A changed color is
 * applied to the main text view with the background seek bar's progress, unless the alpha toggle
 * is selected, and the preview is refreshed. An added color becomes a new swatch at the front of a
 * row capped at five and is saved to recent colors. Previews do nothing.
 */
package prilaren.com.pack.activity;

import android.widget.LinearLayout;

import prilaren.com.pack.model.RecentColors;
import prilaren.com.pack.util.ScreenUtil;
import prilaren.com.pack.view.CircleColorView;
import prilaren.com.pack.view.ColorPicker.ColorPickerCallbacks;

class TextAdvanceBackgroundColorListener implements ColorPickerCallbacks.ColorChangeListener {
    final TextAdvanceActivity textAdvanceActivity;
    final CircleColorView.ColorSelectListener colorListener;

    TextAdvanceBackgroundColorListener(TextAdvanceActivity textAdvanceActivity, CircleColorView.ColorSelectListener colorListener) {
        this.textAdvanceActivity = textAdvanceActivity;
        this.colorListener = colorListener;
    }

    @Override
    public void onColorChanged(int color) {
        // While the alpha toggle is selected, the picked color is ignored and the background is
        // set with 0 and 0.
        if (textAdvanceActivity.ivBackgroundAlpha.isSelected()) {
            textAdvanceActivity.mainTextView.setTextBgColor(0, 0);
        } else {
            // The seek bar's current progress goes in as the second argument alongside the color.
            textAdvanceActivity.mainTextView.setTextBgColor(color, textAdvanceActivity.backgroundSeekBar.getProgress());
        }
        textAdvanceActivity.refreshPreview();
    }

    @Override
    public void onColorAdded(int color) {
        // With five children the last one is removed before the new swatch goes in at index 0, so
        // the row stays at five.
        if (textAdvanceActivity.llBackgroundLeftColor.getChildCount() == 5) {
            textAdvanceActivity.llBackgroundLeftColor.removeViewAt(textAdvanceActivity.llBackgroundLeftColor.getChildCount() - 1);
        }

        CircleColorView circleColorView = new CircleColorView(textAdvanceActivity);
        circleColorView.listener = colorListener;
        // Square swatch of swatchSize with a 4 dp right margin.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(textAdvanceActivity.swatchSize, textAdvanceActivity.swatchSize);
        layoutParams.rightMargin = ScreenUtil.dpToPx(4.0f);
        circleColorView.setLayoutParams(layoutParams);
        circleColorView.color = color;
        textAdvanceActivity.llBackgroundLeftColor.addView(circleColorView, 0);
        // Clicking it runs the same select listener a tap would, so the new color takes effect
        // through colorListener.
        circleColorView.callOnClick();

        RecentColors.getInstance().addColor(color);
    }

    @Override
    public void onColorPreview(int color) {

    }
}
