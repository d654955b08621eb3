/*
 * Color picker callbacks for the text stroke on the text screen. Changes and previews write
 * strokeColor on the text view and redraw it. An added color becomes a clicked swatch in the same
 * left color row the fill listener uses, and is saved to recent colors.
 */
package prilaren.com.pack.activity;

import android.widget.LinearLayout;

import prilaren.com.pack.model.RecentColors;
import prilaren.com.pack.util.ScreenUtil;
import prilaren.com.pack.view.CircleColorView;
import prilaren.com.pack.view.ColorPicker.ColorPickerCallbacks;

class TextStrokeColorListener implements ColorPickerCallbacks.ColorChangeListener {
    final TextActivity textActivity;
    final CircleColorView.ColorSelectListener colorListener;

    TextStrokeColorListener(TextActivity textActivity, CircleColorView.ColorSelectListener colorListener) {
        this.textActivity = textActivity;
        this.colorListener = colorListener;
    }

    @Override
    public void onColorChanged(int color) {
        // Writing the field does not redraw by itself, hence the invalidate that follows.
        textActivity.textView.strokeColor = color;
        textActivity.textView.invalidate();
    }

    @Override
    public void onColorAdded(int color) {
        // At eight children index 6 is dropped before inserting at index 2, keeping eight, the
        // same row rules as the fill listener.
        if (textActivity.llLeftColor.getChildCount() == 8) {
            textActivity.llLeftColor.removeViewAt(6);
        }

        CircleColorView circleColorView = new CircleColorView(textActivity);
        circleColorView.listener = colorListener;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(textActivity.swatchSize, textActivity.swatchSize);
        layoutParams.rightMargin = ScreenUtil.dpToPx(4.0f);
        circleColorView.setLayoutParams(layoutParams);
        circleColorView.color = color;
        // Same row as the fill color listener, so swatches from both listeners mix in llLeftColor.
        textActivity.llLeftColor.addView(circleColorView, 2);
        // The click runs colorListener as a tap would, applying the added color.
        circleColorView.callOnClick();

        RecentColors.getInstance().addColor(color);
    }

    @Override
    public void onColorPreview(int color) {
        // A preview sets the stroke color directly, just like a confirmed change.
        textActivity.textView.strokeColor = color;
        textActivity.textView.invalidate();
    }
}
