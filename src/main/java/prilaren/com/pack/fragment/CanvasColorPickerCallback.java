/*
 * Wires a colour picker to the canvas screen. While the user drags, the preview colour fills
 * ivCanvas and clears its bitmap. Confirming a colour adds a new swatch to the left colour row,
 * selects that swatch, and records the colour in RecentColors.
 */
package prilaren.com.pack.fragment;

import android.widget.LinearLayout;

import prilaren.com.pack.model.RecentColors;
import prilaren.com.pack.util.ScreenUtil;
import prilaren.com.pack.view.CircleColorView;
import prilaren.com.pack.view.ColorPicker.ColorPickerCallbacks;

class CanvasColorPickerCallback implements ColorPickerCallbacks.ColorChangeListener {

    final CircleColorView.ColorSelectListener colorListener;
    final int circleSize;
    final CanvasFragment fragment;

    CanvasColorPickerCallback(CanvasFragment fragment, int circleSize, CircleColorView.ColorSelectListener colorListener) {
        this.fragment = fragment;
        this.circleSize = circleSize;
        this.colorListener = colorListener;
    }

    @Override
    public void onColorPreview(int previewColor) {
        fragment.ivCanvas.setBackgroundColor(previewColor);
        fragment.ivCanvas.setImageBitmap(null);
    }

    @Override
    public void onColorSelected(int color) {
        // The new swatch is inserted at index 2 and the row is capped at eight children. Example:
        // with 8 children, the child at index 6 is removed, leaving 7, and the insert brings the
        // count back to 8. With fewer than 8 children nothing is removed.
        if (fragment.llLeftColor.getChildCount() == 8) {
            fragment.llLeftColor.removeViewAt(6);
        }
        CircleColorView circleView = new CircleColorView(fragment.getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(circleSize, circleSize);
        params.rightMargin = ScreenUtil.dpToPx(5);
        circleView.setLayoutParams(params);
        circleView.color = color;
        fragment.llLeftColor.addView(circleView, 2);
        // The listener is set before callOnClick. Whatever click handling the view has therefore
        // already sees it, so the new swatch can act as the selected one.
        circleView.listener = colorListener;
        circleView.callOnClick();

        RecentColors.getInstance().addColor(color);
    }

    @Override
    public void onColorChanged(int newColor) {
        // Does the same as onColorPreview. Clearing the bitmap lets the background colour show
        // through.
        fragment.ivCanvas.setBackgroundColor(newColor);
        fragment.ivCanvas.setImageBitmap(null);
    }
}
