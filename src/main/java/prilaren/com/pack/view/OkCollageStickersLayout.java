/*
 * A FrameLayout with one static helper, hitTest, which compares a point against a child's
 * translated position and its size.
 */
package prilaren.com.pack.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The layer area of the collage screen: holds one CollageLayerView per cell, placed by margins.
 */
public class OkCollageStickersLayout extends FrameLayout {

    public OkCollageStickersLayout(Context context) {
        super(context);
    }

    public OkCollageStickersLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Whether a point in this layout's coordinates falls inside the child's bounds.
     */
    public static boolean hitTest(View view, float x, float y) {
        // getX and getY include translation, but the check uses the unrotated, unscaled box; the
        // right and bottom edges are excluded.
        return x >= view.getX() && x < view.getX() + view.getWidth()
                && y >= view.getY() && y < view.getY() + view.getHeight();
    }
}
