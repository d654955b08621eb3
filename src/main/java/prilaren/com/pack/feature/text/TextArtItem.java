/*
 * A plain config record with public fields. Only alignment and text colour have defaults, so unset
 * numbers read as 0 and unset strings and arrays as null.
 */
package prilaren.com.pack.feature.text;

/**
 * One word-art style of config/cfg_wordart_items.json ("Default" first): font, alignment
 * (0 left, 1 centre, 2 right), colours as hex strings, texture name, stroke, shadow (offset,
 * radius, opacity 0..1, angle as a fraction of a turn), background, spacing and decor images.
 */
public class TextArtItem {

    public String name;
    public String fontName;
    public int textAlignment = 1;
    public String textColorHexString = "#FFFFFF";
    public String textTextureName;
    public float strokeWidth;
    public String strokeColorHexString;
    public float shadowOffset;
    public float shadowRadius;
    public float shadowOpacity;
    public float shadowAngle;
    public String shadowColorHexString;
    public String backgroundColorHexString;
    public float backgroundAlpha;
    public float lineSpacing;
    public float textSpacing;
    public String headerImageName;
    public String bottomImageName;
    public String footerImageName;
    /** Left, top, right and bottom fractions of the bottom decor that the text must keep clear of. */
    public float[] bottomImageInsets;

    /**
     * Returns the field itself, not a copy: it is null when no insets were set, and changes to the
     * array reach this item.
     */
    public float[] bottomInsets() {
        return bottomImageInsets;
    }
}
