package prilaren.com.pack.blur.state;

/**
 * Rotate state with type 6. The rotation field stays unset here.
 */
public class RotateItem extends ItemState {


    public RotateItem(int x, int y, int alpha, boolean visible, int width, int height) {
        this.type = 6;
        this.alpha = alpha;
        this.visible = visible;

        this.x = x;
        this.y = y;

        this.width = width;
        this.height = height;
    }
}
