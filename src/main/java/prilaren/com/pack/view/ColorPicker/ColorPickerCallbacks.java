/*
 * Builds the palette dialog in code from a builder's flags and keeps one working colour in color.
 * Every input, the wheel, the slider panel, the alpha bar and the recent swatches, routes its
 * value through withAlpha and preview, which store it, refresh the preview box, hex text and alpha
 * gradient, and notify the change listener. The wheel and panel keep each other in step by passing
 * HSV across. OK delivers color and dismisses; cancel reports initialColor instead.
 */
package prilaren.com.pack.view.ColorPicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cerdillac.phototool.cn.R;

import prilaren.com.pack.model.RecentColors;
import prilaren.com.pack.util.ScreenUtil;
import prilaren.com.pack.view.CircleColorView;

/**
 * Palette dialog: an HSV {@link ColorPickerView} with an RGB/HSB slider panel
 * ({@link ColorPickerPanel}) and an optional alpha slider. Dragging previews the colour
 * (onColorChanging/onColorPreview); OK confirms it (onColorAdded/onColorSelected and the plain
 * listener); cancel hands the starting colour back through onColorChanged.
 */
public class ColorPickerCallbacks extends Dialog {

    public ColorPickerView colorPickerView;
    public View topView;
    public View bottomView;

    /**
     * Never changes: cancel reports it, and its alpha is used for every colour when no alpha bar
     * is shown.
     */
    private final int initialColor;
    /**
     * The working colour, alpha included; getColor returns it and OK delivers it.
     */
    private int color;
    private ColorPickerDialogListener listener;
    private ColorChangeListener changeListener;
    private boolean backEnabled = true;
    private View cancelButton;
    /**
     * These stay null unless their builder flag was on, while cancelButton is always created;
     * showColor and the listeners check for null before use.
     */
    private TextView hexView;
    private View previewView;
    private ColorPickerPanel panel;
    private ColorSeekBar alphaBar;

    private ColorPickerCallbacks(ColorPickerDialogBuilder b) {
        super(b.context);
        initialColor = b.color;
        color = b.color;
        listener = b.listener;
        changeListener = b.changeListener;
        // Fields are set before build runs, since build reads color and the listeners while wiring
        // views.
        setCancelable(b.cancelable);
        build(b);
    }

    private void build(ColorPickerDialogBuilder b) {
        Context ctx = getContext();
        int pad = ScreenUtil.dpToPx(12);
        LinearLayout root = new LinearLayout(ctx);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xff2b2b2b);
        root.setPadding(pad, pad, pad, pad);

        LinearLayout top = new LinearLayout(ctx);
        top.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = text(ctx, ctx.getString(R.string.cancel));
        cancel.setOnClickListener(v -> cancel());
        cancelButton = cancel;
        top.addView(cancel);
        if (b.showPreview) {
            previewView = new View(ctx);
            top.addView(previewView, new LinearLayout.LayoutParams(ScreenUtil.dpToPx(40), ScreenUtil.dpToPx(24)));
        }
        if (b.hexEnabled) {
            hexView = text(ctx, "");
            top.addView(hexView);
        }
        topView = top;
        root.addView(top, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.dpToPx(44)));

        colorPickerView = new ColorPickerView(ctx);
        colorPickerView.setColor(color);
        colorPickerView.setOnColorChangedListener((c, hsv) -> {
            // The panel gets a copy of the wheel's HSV array rather than the array itself; the
            // wheel's colour gets its alpha only through withAlpha.
            if (panel != null) panel.setHsv(hsv.clone());
            preview(withAlpha(c));
        });
        root.addView(colorPickerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.dpToPx(230)));

        if (b.showAlpha) {
            alphaBar = new ColorSeekBar(ctx);
            // The bar starts at the initial alpha as a fraction: alpha 128 gives about 0.502.
            alphaBar.setPercent(Color.alpha(color) / 255f);
            // The gradient runs from the colour fully transparent to fully opaque: for 0x80FF0000
            // that is 0x00FF0000 to 0xFFFF0000.
            alphaBar.setGradientColors(color & 0x00ffffff, color | 0xff000000);
            alphaBar.setOnStateChangeListener(new ColorSeekBar.OnStateChangeListener() {
                @Override
                public void onProgressChanged(float v) {
                    // Only alpha changes here: the current RGB is kept and the bar's value
                    // replaces the alpha bits.
                    preview(withAlpha(color));
                }

                @Override
                public void onProgressEnd(float v) {
                }
            });
            root.addView(alphaBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.dpToPx(30)));
        }

        if (b.showBrightness) {
            LinearLayout panelView = new LinearLayout(ctx);
            panelView.setOrientation(LinearLayout.VERTICAL);
            RadioGroup group = new RadioGroup(ctx);
            group.setId(R.id.rg_color_type);
            group.setOrientation(RadioGroup.HORIZONTAL);
            RadioButton rgb = new RadioButton(ctx);
            rgb.setId(R.id.rb_rgb);
            rgb.setText("RGB");
            RadioButton hsb = new RadioButton(ctx);
            hsb.setId(R.id.rb_hsb);
            hsb.setText("HSB");
            group.addView(rgb);
            group.addView(hsb);
            panelView.addView(group);
            // Rows take fixed resource ids in the order label, minus, bar, plus, number; the panel
            // is built over panelView only after all three rows and the RGB/HSB group exist and
            // RGB is checked.
            int[][] ids = {
                    {R.id.tv_color_1, R.id.iv_subtract_1, R.id.sb_color_1, R.id.iv_plus_1, R.id.tv_num_1},
                    {R.id.tv_color_2, R.id.iv_subtract_2, R.id.sb_color_2, R.id.iv_plus_2, R.id.tv_num_2},
                    {R.id.tv_color_3, R.id.iv_subtract_3, R.id.sb_color_3, R.id.iv_plus_3, R.id.tv_num_3}};
            String[] labels = {"R", "G", "B"};
            for (int i = 0; i < 3; i++) {
                LinearLayout row = new LinearLayout(ctx);
                row.setGravity(Gravity.CENTER_VERTICAL);
                TextView label = text(ctx, labels[i]);
                label.setId(ids[i][0]);
                row.addView(label);
                TextView minus = text(ctx, "-");
                minus.setId(ids[i][1]);
                row.addView(minus);
                ColorSeekBar bar = new ColorSeekBar(ctx);
                bar.setId(ids[i][2]);
                row.addView(bar, new LinearLayout.LayoutParams(0, ScreenUtil.dpToPx(24), 1));
                TextView plus = text(ctx, "+");
                plus.setId(ids[i][3]);
                row.addView(plus);
                TextView num = text(ctx, "");
                num.setId(ids[i][4]);
                row.addView(num, new LinearLayout.LayoutParams(ScreenUtil.dpToPx(40), ViewGroup.LayoutParams.WRAP_CONTENT));
                panelView.addView(row);
            }
            rgb.setChecked(true);
            root.addView(panelView);
            // Panel edits push their HSV into the wheel and preview the colour, mirroring the
            // wheel listener above.
            panel = new ColorPickerPanel(panelView, color, (c, hsv) -> {
                colorPickerView.setHsv(hsv);
                preview(withAlpha(c));
            });
        }

        // With presets off, or when no recent colours come back, no swatch row is added.
        int[] recent = b.presetsEnabled ? RecentColors.getInstance().getColors() : null;
        if (recent != null) {
            LinearLayout presets = new LinearLayout(ctx);
            for (int c : recent) {
                CircleColorView swatch = new CircleColorView(ctx);
                swatch.color = c;
                // A tap moves the wheel and panel to the swatch's colour; the swatch's own alpha
                // is replaced by withAlpha.
                swatch.listener = v -> {
                    colorPickerView.setColor(v.color);
                    if (panel != null) panel.setColor(v.color);
                    preview(withAlpha(v.color));
                };
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(CircleColorView.defaultSize, CircleColorView.defaultSize);
                lp.rightMargin = ScreenUtil.dpToPx(4);
                presets.addView(swatch, lp);
            }
            root.addView(presets);
        }

        TextView ok = text(ctx, ctx.getString(R.string.ok));
        ok.setGravity(Gravity.CENTER);
        // OK calls onColorAdded, then onColorSelected, then the plain listener, and closes with
        // dismiss, so cancel's onColorChanged is not sent.
        ok.setOnClickListener(v -> {
            if (changeListener != null) {
                changeListener.onColorAdded(color);
                changeListener.onColorSelected(color);
            }
            if (listener != null) listener.onColorSelected(color);
            dismiss();
        });
        bottomView = ok;
        root.addView(ok, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.dpToPx(48)));

        setContentView(root);
        // Paints the preview box, hex text and alpha gradient for the starting colour, since no
        // input has fired yet.
        showColor();
    }

    private static TextView text(Context ctx, String s) {
        TextView tv = new TextView(ctx);
        tv.setText(s);
        tv.setTextColor(Color.WHITE);
        tv.setPadding(ScreenUtil.dpToPx(8), 0, ScreenUtil.dpToPx(8), 0);
        return tv;
    }

    private int withAlpha(int c) {
        // Alpha comes from the bar, scaled from 0..1 to 0..255 and rounded, or from initialColor
        // without a bar: percent 0.5 gives 128, so 0xFF00FF00 becomes 0x8000FF00.
        int alpha = alphaBar == null ? Color.alpha(initialColor) : Math.round(alphaBar.getPercent() * 255);
        return (alpha << 24) | (c & 0x00ffffff);
    }

    private void preview(int c) {
        // Stored before the listener runs, so getColor inside a callback already returns the new
        // value; both preview methods receive the same value.
        color = c;
        showColor();
        if (changeListener == null) return;
        changeListener.onColorChanging(c);
        changeListener.onColorPreview(c);
    }

    private void showColor() {
        if (previewView != null) previewView.setBackgroundColor(color);
        // Eight hex digits with alpha first, e.g. 0x8000FF00 shows as #8000FF00.
        if (hexView != null) hexView.setText(String.format("#%08X", color));
        if (alphaBar != null) alphaBar.setGradientColors(color & 0x00ffffff, color | 0xff000000);
    }

    public int getColor() {
        return color;
    }

    public void setCancelButtonEnabled(boolean enabled) {
        // cancelButton is created in build, so this works on any constructed dialog.
        cancelButton.setEnabled(enabled);
    }

    public void setBackEnabled(boolean enabled) {
        // Affects only the back key; the builder's cancelable flag separately decides whether
        // back, when allowed, cancels.
        backEnabled = enabled;
    }

    @Override
    public void cancel() {
        // Every cancel path, the cancel text and an allowed back press on a cancelable dialog,
        // hands the starting colour back before closing.
        if (changeListener != null) changeListener.onColorChanged(initialColor);
        super.cancel();
    }

    @Override
    public void onBackPressed() {
        // With back disabled the key is ignored, so cancel is never reached from it.
        if (backEnabled) super.onBackPressed();
    }

    /** Receives the confirmed colour. */
    public interface ColorPickerDialogListener {
        void onColorSelected(int color);
    }

    /** Preview and confirm events; a screen overrides the names it uses. */
    public interface ColorChangeListener {
        /**
         * onColorChanging and onColorPreview fire together on every preview, onColorChanged only
         * on cancel with the starting colour, and onColorAdded then onColorSelected on OK.
         */
        default void onColorChanging(int color) {}

        default void onColorPreview(int color) {}

        default void onColorChanged(int color) {}

        default void onColorAdded(int color) {}

        default void onColorSelected(int color) {}
    }

    /**
     * Defaults: cancelable, alpha bar hidden, and brightness panel, hex text, preview box and
     * recent presets shown.
     */
    public static class ColorPickerDialogBuilder {
        final Context context;
        final int color;
        boolean cancelable = true;
        boolean showAlpha;
        boolean showBrightness = true;
        boolean hexEnabled = true;
        boolean showPreview = true;
        boolean presetsEnabled = true;
        ColorPickerDialogListener listener;
        ColorChangeListener changeListener;

        public ColorPickerDialogBuilder(Context context, int color) {
            this.context = context;
            this.color = color;
        }

        public ColorPickerDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public ColorPickerDialogBuilder setShowAlpha(boolean show) {
            this.showAlpha = show;
            return this;
        }

        /**
         * This and the two setters below set the same flag as setShowAlpha, so the last call wins.
         */
        public ColorPickerDialogBuilder setShowAlphaSlider(boolean show) {
            return setShowAlpha(show);
        }

        public ColorPickerDialogBuilder setAlphaSlider(boolean show) {
            return setShowAlpha(show);
        }

        public ColorPickerDialogBuilder setAlphaEnabled(boolean show) {
            return setShowAlpha(show);
        }

        public ColorPickerDialogBuilder setShowBrightness(boolean show) {
            this.showBrightness = show;
            return this;
        }

        public ColorPickerDialogBuilder setHexEnabled(boolean enabled) {
            this.hexEnabled = enabled;
            return this;
        }

        public ColorPickerDialogBuilder setShowPreview(boolean show) {
            this.showPreview = show;
            return this;
        }

        public ColorPickerDialogBuilder setPresetsEnabled(boolean enabled) {
            this.presetsEnabled = enabled;
            return this;
        }

        public ColorPickerDialogBuilder setListener(ColorPickerDialogListener listener) {
            this.listener = listener;
            return this;
        }

        public ColorPickerDialogBuilder setChangeListener(ColorChangeListener listener) {
            this.changeListener = listener;
            return this;
        }

        /**
         * These aliases all set the one change listener; a later call replaces an earlier one.
         */
        public ColorPickerDialogBuilder setColorCallback(ColorChangeListener listener) {
            return setChangeListener(listener);
        }

        public ColorPickerDialogBuilder setColorListener(ColorChangeListener listener) {
            return setChangeListener(listener);
        }

        public ColorPickerDialogBuilder setPanelCallback(ColorChangeListener listener) {
            return setChangeListener(listener);
        }

        /**
         * Each call builds a new, separate dialog from the flags as they stand.
         */
        public ColorPickerCallbacks build() {
            return new ColorPickerCallbacks(this);
        }
    }
}
