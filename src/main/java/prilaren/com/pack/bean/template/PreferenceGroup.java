/*
 * Data holder: an id, a display name and the list of preferences that belong to the group.
 */
package prilaren.com.pack.bean.template;

import java.io.Serializable;
import java.util.List;

/**
 * A named set of template preferences, picked as a whole.
 */
public class PreferenceGroup implements Serializable {
    public int groupId;
    public String groupName;
    public List<TemplatePreference> groups;

    public PreferenceGroup() {
    }
}
