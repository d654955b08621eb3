package prilaren.com.pack.view.svg;

import android.graphics.Path;

/**
 * One path of a cell shape: a mask path, or a part path that is cut out of the mask.
 */
public class SvgPathItem {

    private final Path path;
    private final boolean isPart;
    private final int color;

    public SvgPathItem(Path path, boolean isPart, int color) {
        this.path = path;
        this.isPart = isPart;
        this.color = color;
    }

    public Path getPath() {
        return path;
    }

    public boolean isPart() {
        return isPart;
    }

    public int getColor() {
        return color;
    }
}
