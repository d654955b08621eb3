/*
 * Holds a text layer's size together with every setting needed to render its text again. init
 * records the first layout size as both the current and the original size. copyFromTextLayer
 * copies the base Layer state and then each text setting, and duplicateLayer builds its copy from
 * those before handing it a new id. isInitialized is kept out of JSON, so a layer read back from
 * disk starts with it false.
 */
package prilaren.com.pack.bean.layers;

import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * A text layer: its rendered image plus the text and style it was rendered from, so that the text
 * editor can reopen it.
 */
public class TextLayer extends Layer {
    public String text;
    public String textFont;
    public int gravity;
    public int color;
    public float textColorAlpha;
    public String textColorImg;
    public int textColorMode;
    public int outlineColor;
    public float outlineSize;
    public int shadowColor;
    public float shadowOpacity;
    public float shadowRadius;
    public float shadowBlur;
    public float shadowX;
    public float shadowY;
    public int backgroundColor;
    public float letterSpacing;
    public float lineSpacingMult;
    public String wordartName;
    public String headerImageName;
    public String footerImageName;
    public String bottomImageName;

    /**
     * Copied by copyFromTextLayer but never written to or read from JSON.
     */
    @JsonIgnore
    public boolean isInitialized;

    public TextLayer() {
    }

    /**
     * Sets the size the text was first laid out at.
     */
    public void init(int width, int height, boolean isInitialized) {
        // Current and original size start equal; only later changes to width and height make them
        // differ.
        this.width = width;
        this.height = height;
        this.originWidth = width;
        this.originHeight = height;
        this.isInitialized = isInitialized;
    }

    public void copyFromTextLayer(TextLayer layer) {
        copyFromTextLayer(layer, false);
    }

    /**
     * withId goes straight to copyFromLayer, and the one-argument form passes false.
     * duplicateLayer relies on this copy, so every text field must be listed here; a field left
     * out comes back at its default in the duplicate.
     */
    public void copyFromTextLayer(TextLayer layer, boolean withId) {
        copyFromLayer(layer, withId);
        text = layer.text;
        textFont = layer.textFont;
        gravity = layer.gravity;
        color = layer.color;
        textColorAlpha = layer.textColorAlpha;
        textColorImg = layer.textColorImg;
        textColorMode = layer.textColorMode;
        outlineColor = layer.outlineColor;
        outlineSize = layer.outlineSize;
        shadowColor = layer.shadowColor;
        shadowOpacity = layer.shadowOpacity;
        shadowRadius = layer.shadowRadius;
        shadowBlur = layer.shadowBlur;
        shadowX = layer.shadowX;
        shadowY = layer.shadowY;
        backgroundColor = layer.backgroundColor;
        letterSpacing = layer.letterSpacing;
        lineSpacingMult = layer.lineSpacingMult;
        wordartName = layer.wordartName;
        headerImageName = layer.headerImageName;
        footerImageName = layer.footerImageName;
        bottomImageName = layer.bottomImageName;
        isInitialized = layer.isInitialized;
    }

    @Override
    public Layer duplicateLayer(long newId) {
        TextLayer layer = new TextLayer();
        layer.copyFromTextLayer(this);
        // Receives the fully copied layer, so anything it sets, such as the new id, is applied
        // after the field copy.
        duplicateToLayer(layer, newId);
        return layer;
    }
}
