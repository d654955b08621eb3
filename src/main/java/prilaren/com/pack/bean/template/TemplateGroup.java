/*
 * Describes one template category and also builds a synthetic "Collage" group once, whose
 * itemNames hold every collage layout name. That group is created when the class is first loaded,
 * reading ConfigManager at that moment, and it is never rebuilt. Collage groups loaded afterwards
 * are therefore missing from it. getLcName resolves the display name from localizedCategory, with
 * category as the other argument.
 */
package prilaren.com.pack.bean.template;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import prilaren.com.pack.bean.collage.CollageGroup;
import prilaren.com.pack.bean.collage.CollageLayout;
import prilaren.com.pack.config.ConfigManager;
import prilaren.com.pack.util.MarketUtil;

/**
 * A template category. width and height give the preview aspect of its items; itemNames name
 * collage layouts (the collage group lists layouts, not template projects).
 */
public class TemplateGroup implements Serializable {
    public String category;
    public LocalizedCategory localizedCategory;
    public int width;
    public int height;
    public List<TemplateProject> items;
    public List<String> itemNames;

    /**
     * The collage layouts, searchable like a template category.
     */
    public static TemplateGroup collageTemplateGroup = createCollageGroup();

    public TemplateGroup() {
    }

    public TemplateGroup(String category, List<TemplateProject> items, List<String> itemNames) {
        this.category = category;
        this.items = items;
        this.itemNames = itemNames;
    }

    @JsonIgnore
    public String getLcName() {
        return MarketUtil.localizeCategory(localizedCategory, category);
    }

    private static TemplateGroup createCollageGroup() {
        List<String> names = new ArrayList<>();
        List<CollageGroup> collageGroups = ConfigManager.getInstance().getCollageGroups();
        // Without collage groups, the names list stays empty rather than null.
        if (collageGroups != null) {
            for (CollageGroup group : collageGroups) {
                for (CollageLayout layout : group.items) {
                    names.add(layout.name);
                }
            }
        }
        // items is an empty list because this group carries only names.
        TemplateGroup group = new TemplateGroup("Collage", new ArrayList<>(), names);
        // Only en and zh are filled; the other languages stay null.
        group.localizedCategory = new LocalizedCategory();
        group.localizedCategory.en = "Collage";
        group.localizedCategory.zh = "拼图";
        return group;
    }
}
