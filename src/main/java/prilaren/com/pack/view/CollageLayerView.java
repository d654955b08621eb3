package prilaren.com.pack.view;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * One cell of the collage screen. Only its type is written so far (collage layers keep a
 * reference to their view); the collage screen adds what it uses.
 */
public class CollageLayerView extends FrameLayout {

    public CollageLayerView(Context context) {
        super(context);
    }
}
