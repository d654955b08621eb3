package prilaren.com.pack.blur.state;

import android.graphics.PointF;

/**
 * Point state with type 5. The start and end points are stored by reference.
 */
public class PointItem extends ItemState {
    public PointItem(int x, int y, int alpha, boolean visible, PointF start, PointF end, int width, int height) {
        this.type = 5;
        this.alpha = alpha;
        this.visible = visible;

        this.x = x;
        this.y = y;

        startPoint = start;
        endPoint = end;

        this.width = width;
        this.height = height;
    }
}
