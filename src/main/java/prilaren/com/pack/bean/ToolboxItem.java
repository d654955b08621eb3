/*
 * Plain pair of tag and name, with an empty constructor and one that sets both fields.
 */
package prilaren.com.pack.bean;

/**
 * One toolbox tile: its tag (the tool index the tile opens) and its name.
 */
public class ToolboxItem {
    public int tag;
    public String name;

    public ToolboxItem() {
    }

    public ToolboxItem(int tag, String name) {
        this.tag = tag;
        this.name = name;
    }
}
