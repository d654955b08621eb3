package prilaren.com.pack.blur.state;

/**
 * Text state with type 8. Only text and font path are set.
 */
public class TextItem extends ItemState{
    public TextItem(String text, String fontPath){
        this.type = 8;
        this.text = text;
        this.fontPath = fontPath;
    }
}
