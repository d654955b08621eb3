/*
 * Plain holder with public string fields and an empty constructor; the colour and the icon are
 * both kept as strings.
 */
package prilaren.com.pack.bean;

/**
 * One colour channel of the HSL panel: its name, swatch colour and icon.
 */
public class HSLColorIcon {
    public String name;
    public String color;
    public String icon;

    public HSLColorIcon() {
    }
}
