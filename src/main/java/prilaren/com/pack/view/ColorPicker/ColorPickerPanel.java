/*
 * Edits one color through three ColorSeekBar sliders, a mode RadioGroup and six plus/minus
 * buttons, in either RGB or HSV. The color is held three ways at once: the packed int color,
 * rgbValues and hsvValues. Sliders and buttons write only the array of the active mode, and
 * updateColor then derives the int and the other array, notifies the listener and redraws labels
 * and gradients. setColor and setHsv load values from outside and then move the sliders through
 * syncSeekBars, which posts its work to the view queue. The constructor binds every view by id
 * under the given root and must end with setColor so all three representations agree.
 */
package prilaren.com.pack.view.ColorPicker;

import android.graphics.Color;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cerdillac.phototool.cn.R;

public class ColorPickerPanel implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private OnColorChangedListener listener;

    private ColorSeekBar seekBar1;
    private ColorSeekBar seekBar2;
    private ColorSeekBar seekBar3;
    private RadioGroup modeGroup;
    private TextView label1, label2, label3;
    private TextView value1, value2, value3;

    /**
     * Picks which array the sliders and buttons edit, and how the labels and slider positions are
     * read.
     */
    private ColorMode colorMode = ColorMode.RGB;

    private int color = Color.WHITE;
    /**
     * Red, green and blue as whole numbers from 0 to 255.
     */
    private int[] rgbValues = new int[3];
    /**
     * Hue in degrees from 0 to 360, with saturation and brightness as fractions from 0 to 1. After
     * setHsv this is the caller's own array, so the panel writes into it directly.
     */
    private float[] hsvValues = new float[3];

    public enum ColorMode {
        RGB, HSV
    }

    public ColorPickerPanel(View v, int color, OnColorChangedListener listener) {
        this.listener = listener;
        seekBar1 = (ColorSeekBar) v.findViewById(R.id.sb_color_1);
        seekBar2 = (ColorSeekBar) v.findViewById(R.id.sb_color_2);
        seekBar3 = (ColorSeekBar) v.findViewById(R.id.sb_color_3);
        modeGroup = (RadioGroup) v.findViewById(R.id.rg_color_type);

        modeGroup.setOnCheckedChangeListener(this);

        label1 = (TextView) v.findViewById(R.id.tv_color_1);
        label2 = (TextView) v.findViewById(R.id.tv_color_2);
        label3 = (TextView) v.findViewById(R.id.tv_color_3);
        value1 = (TextView) v.findViewById(R.id.tv_num_1);
        value2 = (TextView) v.findViewById(R.id.tv_num_2);
        value3 = (TextView) v.findViewById(R.id.tv_num_3);

        v.findViewById(R.id.iv_subtract_1).setOnClickListener(this);
        v.findViewById(R.id.iv_subtract_2).setOnClickListener(this);
        v.findViewById(R.id.iv_subtract_3).setOnClickListener(this);
        v.findViewById(R.id.iv_plus_1).setOnClickListener(this);
        v.findViewById(R.id.iv_plus_2).setOnClickListener(this);
        v.findViewById(R.id.iv_plus_3).setOnClickListener(this);

        seekBar1.setOnStateChangeListener(new ColorSeekBar.OnStateChangeListener() {
            @Override
            public void onProgressEnd(float v) {

            }

            @Override
            public void onProgressChanged(float v) {
                if (colorMode == ColorMode.HSV) {
                    // The slider gives a fraction of its length, so 0.5 becomes a hue of 180.
                    hsvValues[0] = v * 360;
                } else {
                    // The cast truncates, so 0.999 becomes 254.7 and then 254. Only a full slider
                    // gives 255.
                    rgbValues[0] = (int) (v * 255);
                }
                updateColor();
            }
        });
        seekBar2.setOnStateChangeListener(new ColorSeekBar.OnStateChangeListener() {
            @Override
            public void onProgressEnd(float v) {

            }

            @Override
            public void onProgressChanged(float v) {
                if (colorMode == ColorMode.HSV) {
                    // Saturation is already a 0 to 1 fraction, so the slider value is stored
                    // unscaled.
                    hsvValues[1] = v;
                } else {
                    rgbValues[1] = (int) (v * 255);
                }
                updateColor();
            }
        });
        seekBar3.setOnStateChangeListener(new ColorSeekBar.OnStateChangeListener() {
            @Override
            public void onProgressEnd(float v) {

            }

            @Override
            public void onProgressChanged(float v) {
                if (colorMode == ColorMode.HSV) {
                    hsvValues[2] = v;
                } else {
                    rgbValues[2] = (int) (v * 255);
                }
                updateColor();
            }
        });

        // Runs last because it fills both arrays, the labels and the slider positions, which needs
        // every view looked up first.
        setColor(color);
    }

    /**
     * Rebuilds the int color from the active mode's array and back-fills the other array, so both
     * stay in step with what the user edited.
     */
    private void updateColor() {

        if (colorMode == ColorMode.HSV) {
            color = Color.HSVToColor(hsvValues);
            rgbValues[0] = Color.red(color);
            rgbValues[1] = Color.green(color);
            rgbValues[2] = Color.blue(color);
        } else {
            color = Color.rgb(rgbValues[0], rgbValues[1], rgbValues[2]);
            // colorToHSV writes into hsvValues in place, so any array the listener or a setHsv
            // caller holds sees the change.
            Color.colorToHSV(color, hsvValues);
        }

        if (listener != null) {
            // The listener receives the live hsvValues array, so it must copy the array if it
            // keeps it.
            listener.onColorChanged(color, hsvValues);
        }
        updateLabels();
    }

    private void syncSeekBars() {
        // Slider positions are set later on the view's message queue, not inside this call, so the
        // labels may update before the sliders move.
        seekBar3.post(new Runnable() {
            @Override
            public void run() {
                if (colorMode == ColorMode.HSV) {
                    seekBar1.setPercent(hsvValues[0] / 360);
                    seekBar2.setPercent(hsvValues[1]);
                    seekBar3.setPercent(hsvValues[2]);
                } else {
                    seekBar1.setPercent(rgbValues[0] / 255f);
                    seekBar2.setPercent(rgbValues[1] / 255f);
                    seekBar3.setPercent(rgbValues[2] / 255f);
                }
            }
        });
    }

    // Updates the number labels and gives each seek bar a gradient from its channel's minimum to maximum.
    private void updateLabels() {
        if (colorMode == ColorMode.HSV) {
            value1.setText(((int) hsvValues[0]) + "");
            // Saturation and brightness are shown as percentages, so 0.42 displays as 42.
            value2.setText(((int) (hsvValues[1] * 100)) + "");
            value3.setText(((int) (hsvValues[2] * 100)) + "");

            // Each bar gets its own copy, so one channel can vary across its range while the other
            // two stay at their current values.
            float[] hsvLeft = new float[3];
            float[] hsvRight = new float[3];
            float[] hsvStart = new float[3];
            for (int i = 0; i < 3; i++) {
                hsvLeft[i] = hsvValues[i];
                hsvRight[i] = hsvValues[i];
                hsvStart[i] = hsvValues[i];
            }

            // The hue bar's end colors are the current saturation and brightness taken at hue 0
            // and at hue 360.
            hsvLeft[0] = 0;
            int color1 = Color.HSVToColor(hsvLeft);
            hsvLeft[0] = 360;
            int color2 = Color.HSVToColor(hsvLeft);
            seekBar1.setGradientColors(color1, color2);

            hsvRight[1] = 0;
            color1 = Color.HSVToColor(hsvRight);
            hsvRight[1] = 1;
            color2 = Color.HSVToColor(hsvRight);
            seekBar2.setGradientColors(color1, color2);

            hsvStart[2] = 0;
            color1 = Color.HSVToColor(hsvStart);
            hsvStart[2] = 1;
            color2 = Color.HSVToColor(hsvStart);
            seekBar3.setGradientColors(color1, color2);
        } else {
            value1.setText(rgbValues[0] + "");
            value2.setText(rgbValues[1] + "");
            value3.setText(rgbValues[2] + "");

            int[] rgbLeft = new int[3];
            int[] rgbRight = new int[3];
            int[] rgbStart = new int[3];
            for (int i = 0; i < 3; i++) {
                rgbLeft[i] = rgbValues[i];
                rgbRight[i] = rgbValues[i];
                rgbStart[i] = rgbValues[i];
            }

            // For a current color of (10, 200, 30), the red bar runs from (0, 200, 30) to (255,
            // 200, 30).
            rgbLeft[0] = 0;
            int color1 = Color.rgb(rgbLeft[0], rgbLeft[1], rgbLeft[2]);
            rgbLeft[0] = 255;
            int color2 = Color.rgb(rgbLeft[0], rgbLeft[1], rgbLeft[2]);
            seekBar1.setGradientColors(color1, color2);

            rgbRight[1] = 0;
            color1 = Color.rgb(rgbRight[0], rgbRight[1], rgbRight[2]);
            rgbRight[1] = 255;
            color2 = Color.rgb(rgbRight[0], rgbRight[1], rgbRight[2]);
            seekBar2.setGradientColors(color1, color2);

            rgbStart[2] = 0;
            color1 = Color.rgb(rgbStart[0], rgbStart[1], rgbStart[2]);
            rgbStart[2] = 255;
            color2 = Color.rgb(rgbStart[0], rgbStart[1], rgbStart[2]);
            seekBar3.setGradientColors(color1, color2);
        }
    }

    /**
     * Converts the int to HSV and hands off to setHsv. The listener is not notified.
     */
    public void setColor(int color) {
        this.color = color;
        Color.colorToHSV(color, hsvValues);
        setHsv(hsvValues);
    }

    /**
     * Keeps a reference to hsv instead of copying it, then derives color and rgbValues from it. It
     * refreshes the display without calling the listener.
     */
    public void setHsv(float[] hsv) {
        this.hsvValues = hsv;
        this.color = Color.HSVToColor(hsv);
        rgbValues[0] = Color.red(this.color);
        rgbValues[1] = Color.green(this.color);
        rgbValues[2] = Color.blue(this.color);

        updateLabels();
        syncSeekBars();
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // Only the panel's own group is handled. A checked id other than the two modes leaves
        // colorMode unchanged but still triggers a refresh.
        if (radioGroup == modeGroup) {
            switch (i) {
                case R.id.rb_hsb:
                    colorMode = ColorMode.HSV;
                    label1.setText("H");
                    label2.setText("S");
                    label3.setText("B");
                    break;
                case R.id.rb_rgb:
                    colorMode = ColorMode.RGB;
                    label1.setText("R");
                    label2.setText("G");
                    label3.setText("B");
                    break;
            }
            // After a mode switch the same slider fraction stands for a different channel, so the
            // numbers, gradients and slider positions are all redrawn from the stored arrays.
            updateLabels();
            syncSeekBars();
        }
    }

    @Override
    public void onClick(View v) {
        // Each button moves one channel of the active mode by a single step and clamps it to that
        // channel's range.
        switch (colorMode) {
            case RGB:
                switch (v.getId()) {
                    case R.id.iv_subtract_1:
                        // Clamping stops the value at the edge: red 0 minus 1 gives -1, which
                        // clamps back to 0.
                        rgbValues[0] = Math.min(255, Math.max(0, rgbValues[0] - 1));
                        break;
                    case R.id.iv_subtract_2:
                        rgbValues[1] = Math.min(255, Math.max(0, rgbValues[1] - 1));
                        break;
                    case R.id.iv_subtract_3:
                        rgbValues[2] = Math.min(255, Math.max(0, rgbValues[2] - 1));
                        break;
                    case R.id.iv_plus_1:
                        rgbValues[0] = Math.min(255, Math.max(0, rgbValues[0] + 1));
                        break;
                    case R.id.iv_plus_2:
                        rgbValues[1] = Math.min(255, Math.max(0, rgbValues[1] + 1));
                        break;
                    case R.id.iv_plus_3:
                        rgbValues[2] = Math.min(255, Math.max(0, rgbValues[2] + 1));
                        break;
                }
                break;
            case HSV:
                switch (v.getId()) {
                    case R.id.iv_subtract_1:
                        // Hue moves one degree per click and stays between 0 and 360.
                        hsvValues[0] = Math.min(360, Math.max(0, hsvValues[0] - 1));
                        break;
                    case R.id.iv_subtract_2:
                        // Saturation and brightness move by 0.01, one displayed percent. For
                        // example, 0.005 minus 0.01 clamps to 0.
                        hsvValues[1] = Math.min(1, Math.max(0, hsvValues[1] - 0.01f));
                        break;
                    case R.id.iv_subtract_3:
                        hsvValues[2] = Math.min(1, Math.max(0, hsvValues[2] - 0.01f));
                        break;
                    case R.id.iv_plus_1:
                        hsvValues[0] = Math.min(360, Math.max(0, hsvValues[0] + 1));
                        break;
                    case R.id.iv_plus_2:
                        hsvValues[1] = Math.min(1, Math.max(0, hsvValues[1] + 0.01f));
                        break;
                    case R.id.iv_plus_3:
                        hsvValues[2] = Math.min(1, Math.max(0, hsvValues[2] + 0.01f));
                        break;
                }
                break;
        }

        // Buttons change the values without moving the sliders, so after recomputing the color the
        // sliders are also moved to match.
        updateColor();
        syncSeekBars();
    }

    /**
     * Called with the new packed color and the panel's live HSV array after each slider or button
     * change.
     */
    public interface OnColorChangedListener {
        void onColorChanged(int newColor, float[] hsv);
    }

}
