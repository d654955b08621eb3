/*
 * A plain holder of a colour int and whether it is a pro item.
 */
package prilaren.com.pack.feature.tool;

/**
 * A preset colour of the fill and frame panels.
 */
public class ColorItem {
    public int color;
    public boolean pro;

    public ColorItem() {
    }
}
