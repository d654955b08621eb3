/*
 * Adds nothing to AppCompatImageView; both constructors pass straight to the superclass, so it
 * behaves exactly like the library image view.
 */
package prilaren.com.pack.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The image view the canvas screens lay out their photo, mask and frame previews in.
 */
public class MyImageView extends AppCompatImageView {

    public MyImageView(Context context) {
        super(context);
    }

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
