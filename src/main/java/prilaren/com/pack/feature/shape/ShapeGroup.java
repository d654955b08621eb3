/*
 * A plain data holder with public fields and an empty constructor: one group of crop shapes with
 * its category name, localized name and items.
 */
package prilaren.com.pack.feature.shape;

import java.util.List;

import prilaren.com.pack.bean.template.LocalizedCategory;

/**
 * A category of crop shapes; preview is its tab icon.
 */
public class ShapeGroup {
    public String category;
    public LocalizedCategory localizedCategory;
    public String preview;
    public List<ShapeItem> items;

    public ShapeGroup() {
    }
}
