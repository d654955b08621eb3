/*
 * Holds a collage background as a plain color or a fill item, with a shared white default.
 */
package prilaren.com.pack.bean.collage;

import android.graphics.Color;

import prilaren.com.pack.feature.tool.FillItem;

public class CollageBackground {

    public static final CollageBackground Original = new CollageBackground(0, Color.WHITE, null);

    public int type; //0-单色 1-素材
    public int color;
    public FillItem fillItem;

    public CollageBackground() {
    }

    public CollageBackground(CollageBackground background) {
        // Shares the source's fillItem reference rather than copying it.
        this(background.type, background.color, background.fillItem);
    }

    public CollageBackground(int type, int color, FillItem fillItem) {
        this.type = type;
        this.color = color;
        this.fillItem = fillItem;
    }

    public boolean hasBackground() {
        // Only type 0 with a transparent color counts as no background; any other type counts even
        // with a transparent color.
        return type != 0 || color != Color.TRANSPARENT;
    }

    public boolean hasPro() {
        return type != 0 && fillItem != null && fillItem.pro;
    }

}
