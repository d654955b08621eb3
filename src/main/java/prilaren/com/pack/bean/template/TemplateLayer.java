/*
 * Data holder for one layer of template.json. type defaults to TYPE_IMAGE, so a layer without a
 * type is read as an image. extra carries the text settings for TYPE_TEXT layers.
 */
package prilaren.com.pack.bean.template;

import java.io.Serializable;

/**
 * One layer of a template: an image file in the template folder (or a "0x" colour) placed at
 * rect = {x, y, width, height} in template pixels. showPlus marks a slot the user fills with a
 * photo; ina marks a slot that already holds the sample photo.
 */
public class TemplateLayer implements Serializable {
    public static final String TYPE_IMAGE = "image";
    public static final String TYPE_TEXT = "text";

    public String type = TYPE_IMAGE;
    public String image;
    public float[] rect;
    /**
     * Read as a plain float from the data; it is not converted here.
     */
    public float rotation;
    public boolean showPlus;
    public boolean ina;
    public boolean isHFlip;
    public boolean isVFlip;
    public Extra extra;

    public TemplateLayer() {
    }

    /**
     * Text settings of a text layer.
     */
    public static class Extra implements Serializable {
        public String text;
        public String fontName;
        public String color;
        public int gravity;

        public Extra() {
        }
    }
}
