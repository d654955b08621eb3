package prilaren.com.pack.view.svg;

import java.util.List;

/**
 * The paths of one cell shape in its own units (width by height), as CollageImageView scales them
 * onto a cell.
 */
public class SvgPathData {

    private final float width;
    private final float height;
    private final List<SvgPathItem> items;
    private final boolean hasPart;

    public SvgPathData(float width, float height, List<SvgPathItem> items, boolean hasPart) {
        this.width = width;
        this.height = height;
        this.items = items;
        this.hasPart = hasPart;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public List<SvgPathItem> getItems() {
        return items;
    }

    public boolean hasPart() {
        return hasPart;
    }
}
