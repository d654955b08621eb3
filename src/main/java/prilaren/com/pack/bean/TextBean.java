/*
 * Plain holder whose public fields may be set directly; it has getters for most fields but a
 * setter only for the text size.
 */
package prilaren.com.pack.bean;

/**
 * The text and style StrokeText measures itself from: the text, its size, the background box
 * around it, the shadow radius and the extra spacing between lines.
 */
public class TextBean {
    /**
     * Starts empty rather than null.
     */
    public String text = "";
    public float textSize;
    public int backgroundColor;
    public int backgroundWidth;
    public int backgroundHeight;
    /**
     * Boxed, unlike the other numbers, and starts at 0 rather than null.
     */
    public Float shadowRadius = 0f;
    public int line;

    public TextBean() {
    }

    public String getText() {
        return text;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getBackgroundWidth() {
        return backgroundWidth;
    }

    public int getBackgroundHeight() {
        return backgroundHeight;
    }

    public Float getShadowRadius() {
        return shadowRadius;
    }

    public int getLine() {
        return line;
    }
}
