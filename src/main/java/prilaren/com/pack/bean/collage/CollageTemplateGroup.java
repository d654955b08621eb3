/*
 * Holds a named, titled list of collage layouts; the constructor stores the given list itself, so
 * later changes to it show here.
 */
package prilaren.com.pack.bean.collage;

import java.util.List;

public class CollageTemplateGroup {

    public String name;
    public String title;
    public List<CollageLayout> items;

    public CollageTemplateGroup() { }

    public CollageTemplateGroup(String name, String title, List<CollageLayout> items) {
        this.name = name;
        this.title = title;
        this.items = items;
    }

}
