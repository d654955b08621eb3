/*
 * Wraps SeekBar's integer progress so callers work in a value range. setup stores min and step,
 * sets the integer maximum to the number of steps, and installs a listener that turns each
 * progress into min + progress * step. setProgress does the reverse for values set in code.
 */
package com.welnolix.perfectme.view.seekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A seek bar over [min, max] in steps of step, reporting float values. Values set in code reach the
 * listener only when notifyOnSet is true; moves by the user always do.
 */
public class MySeekBar extends SeekBar {

    public interface SeekListener {
        void onProgressChanged(float progress);

        void onStartTracking(float progress);

        void onStopTracking(float progress);
    }

    private float min;
    private float step = 1;

    public MySeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setup(int min, int max, int step, final boolean notifyOnSet, final SeekListener listener) {
        this.min = min;
        this.step = step;
        // Integer division: min 0, max 10 and step 3 give a maximum progress of 3, so the highest
        // value reported is 9, not 10.
        setMax((max - min) / step);
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Changes made in code arrive with fromUser false, so they are passed on only when
                // notifyOnSet was given.
                if (listener != null && (fromUser || notifyOnSet)) {
                    listener.onProgressChanged(toValue(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    // getProgress is the raw step index, so it is converted before it is reported.
                    listener.onStartTracking(toValue(seekBar.getProgress()));
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    listener.onStopTracking(toValue(seekBar.getProgress()));
                }
            }
        });
    }

    private float toValue(int progress) {
        // With min -50 and step 5, progress 12 gives -50 + 60 = 10.
        return min + progress * step;
    }

    /** Sets the value (in the setup range). */
    @Override
    public synchronized void setProgress(int value) {
        // Rounded to the nearest step. With min -50 and step 5, the value 12 gives 62 / 5 = 12.4,
        // so progress 12, which reports back as 10.
        super.setProgress(Math.round((value - min) / step));
    }
}
