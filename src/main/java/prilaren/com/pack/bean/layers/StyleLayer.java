/*
 * A Layer subtype that adds no fields or behaviour of its own.
 */
package prilaren.com.pack.bean.layers;

/**
 * A word-art layer; LayerView draws it like a text layer.
 */
public class StyleLayer extends Layer {

    public StyleLayer() {
    }
}
