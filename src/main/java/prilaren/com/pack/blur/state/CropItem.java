package prilaren.com.pack.blur.state;

/**
 * Crop state with type 7. The point and bound fields stay unset.
 */
public class CropItem extends ItemState {

    public CropItem(int x, int y, int alpha, boolean visible, int width, int height) {
        this.type = 7;
        this.alpha = alpha;
        this.visible = visible;

        this.x = x;
        this.y = y;

        this.width = width;
        this.height = height;
    }
}
