/*
 * Plain holder with public fields and an empty constructor that groups doodles under a category
 * name and its localized form.
 */
package prilaren.com.pack.bean;

import java.util.List;

import prilaren.com.pack.bean.template.LocalizedCategory;

/**
 * A category of doodle brushes.
 */
public class DoodleGroup {
    public String category;
    public LocalizedCategory localizedCategory;
    public List<Doodle> doodles;

    public DoodleGroup() {
    }
}
