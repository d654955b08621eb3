package prilaren.com.pack.blur.state;

/**
 * Eraser mask change with type 8: text holds the eraser path before, fontPath the one after.
 */
public class TextItem extends ItemState{
    public TextItem(String oldEraserPath, String newEraserPath){
        this.type = 8;
        this.text = oldEraserPath;
        this.fontPath = newEraserPath;
    }
}
