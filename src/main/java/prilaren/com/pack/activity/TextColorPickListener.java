/*
 * Color picker callbacks for the text fill on the text screen. Changes and previews set the text
 * view's color and redraw it. An added color becomes a new clicked swatch at index 2 of the left
 * color row and is saved to recent colors.
 */
package prilaren.com.pack.activity;

import android.widget.LinearLayout;

import prilaren.com.pack.model.RecentColors;
import prilaren.com.pack.util.ScreenUtil;
import prilaren.com.pack.view.CircleColorView;
import prilaren.com.pack.view.ColorPicker.ColorPickerCallbacks;

class TextColorPickListener implements ColorPickerCallbacks.ColorChangeListener {
    final TextActivity textActivity;
    final CircleColorView.ColorSelectListener colorListener;

    TextColorPickListener(TextActivity textActivity, CircleColorView.ColorSelectListener colorListener) {
        this.textActivity = textActivity;
        this.colorListener = colorListener;
    }

    @Override
    public void onColorChanged(int color) {
        textActivity.textView.setColorColor(color);
        // Invalidate forces a redraw so the new color shows.
        textActivity.textView.invalidate();
    }

    @Override
    public void onColorAdded(int color) {
        // At eight children the child at index 6 is removed before inserting at index 2, so the
        // row stays at eight and children 0 and 1 keep their places.
        if (textActivity.llLeftColor.getChildCount() == 8) {
            textActivity.llLeftColor.removeViewAt(6);
        }

        CircleColorView circleColorView = new CircleColorView(textActivity);
        circleColorView.listener = colorListener;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(textActivity.swatchSize, textActivity.swatchSize);
        layoutParams.rightMargin = ScreenUtil.dpToPx(4.0f);
        circleColorView.setLayoutParams(layoutParams);
        circleColorView.color = color;
        textActivity.llLeftColor.addView(circleColorView, 2);
        // The click runs colorListener as a tap would, applying the added color.
        circleColorView.callOnClick();

        RecentColors.getInstance().addColor(color);
    }

    @Override
    public void onColorPreview(int color) {
        // A preview changes the view the same way a confirmed change does.
        textActivity.textView.setColorColor(color);
        textActivity.textView.invalidate();
    }
}
