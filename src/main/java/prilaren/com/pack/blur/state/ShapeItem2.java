package prilaren.com.pack.blur.state;

/**
 * Shape state with type 4. The point and bound fields stay unset.
 */
public class ShapeItem2 extends ItemState {

    public ShapeItem2(int x, int y, int alpha, boolean visible, int width, int height) {
        this.type = 4;
        this.alpha = alpha;
        this.visible = visible;

        this.x = x;
        this.y = y;

        this.width = width;
        this.height = height;
    }
}
