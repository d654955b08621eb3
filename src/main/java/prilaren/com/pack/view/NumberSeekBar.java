/*
 * Plain AppCompatSeekBar: both constructors pass through and nothing is overridden, so it behaves
 * as the library seek bar.
 */
package prilaren.com.pack.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * Seek bar of the text editor's tilt panel.
 */
public class NumberSeekBar extends AppCompatSeekBar {

    public NumberSeekBar(Context context) {
        super(context);
    }

    public NumberSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
