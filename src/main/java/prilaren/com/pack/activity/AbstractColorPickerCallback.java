/*
 * Passes the palette's callbacks to a FrameActivity and acts directly on that activity's fill row
 * and fill colour. The listener given here is attached to every swatch this callback creates, so
 * clicks on new swatches go through the same selection path as the existing ones.
 */
package prilaren.com.pack.activity;

import android.widget.LinearLayout;

import prilaren.com.pack.model.RecentColors;
import prilaren.com.pack.util.ScreenUtil;
import prilaren.com.pack.view.CircleColorView;
import prilaren.com.pack.view.ColorPicker.ColorPickerCallbacks;

/**
 * Palette of the frame screen's fill: a previewed colour fills the frame at once; a confirmed one
 * becomes a new recent swatch (after the three fixed children of the row) and is selected; a
 * cancelled palette puts back the fill that was there before.
 */
class AbstractColorPickerCallback implements ColorPickerCallbacks.ColorChangeListener {

    final FrameActivity activity;
    final CircleColorView.ColorSelectListener listener;
    /**
     * Whether a fill colour was already chosen when the palette opened; it decides what
     * onColorChanged does.
     */
    final boolean hasPicked;

    AbstractColorPickerCallback(FrameActivity activity, CircleColorView.ColorSelectListener listener, boolean hasPicked) {
        this.activity = activity;
        this.listener = listener;
        this.hasPicked = hasPicked;
    }

    @Override
    public void onColorPreview(int color) {
        activity.applyFillColor(color);
    }

    @Override
    public void onColorChanged(int color) {
        // With an earlier choice, the final colour is applied like a preview. Without one, the
        // cancel button's own handler runs, which removes the previewed fill.
        if (hasPicked) {
            activity.applyFillColor(color);
        } else {
            // no colour had been chosen before the palette opened: clear the previewed one
            activity.ivFillCancel.callOnClick();
        }
    }

    @Override
    public void onColorAdded(int color) {
        LinearLayout row = activity.llFillLeftColor;
        // A row holding eight children loses the child at index 6 before the new swatch goes in at
        // index 3, so the count stays at eight.
        if (row.getChildCount() == 8) {
            row.removeViewAt(6);
        }
        CircleColorView colorView = new CircleColorView(activity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(activity.circleSize, activity.circleSize);
        params.rightMargin = ScreenUtil.dpToPx(4f);
        colorView.setLayoutParams(params);
        colorView.color = color;
        colorView.listener = listener;
        // Index 3 puts the new swatch right after the three fixed children and ahead of older
        // swatches.
        row.addView(colorView, 3);
        // Clicking the new swatch selects it through the shared listener, the same way a user tap
        // would.
        colorView.callOnClick();
        // The colour is also recorded in the shared RecentColors list.
        RecentColors.getInstance().addColor(color);
    }
}
