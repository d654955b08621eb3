package prilaren.com.pack.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The plain image view the tool screens show their background and overlay bitmaps in.
 */
public class MyImageView extends ImageView {

    public MyImageView(Context context) {
        super(context);
    }

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
