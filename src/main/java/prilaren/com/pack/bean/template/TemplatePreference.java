/*
 * Data holder for one template preference, plus static storage of the chosen preference group id.
 * getLcCategory and getIconPath derive display values from the fields. getPreferenceGroupId and
 * setPreferenceGroupId share one private SharedPreferences file under the same key, and both need
 * MyApplication.appContext to be set.
 */
package prilaren.com.pack.bean.template;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.util.List;

import prilaren.com.pack.MyApplication;
import prilaren.com.pack.util.MarketUtil;

/**
 * One user preference (a template category to list first); substitutions name other categories
 * that count as the same preference.
 */
public class TemplatePreference implements Serializable {
    private static final String PREFS = "TemplatePreference";
    private static final String KEY_GROUP_ID = "preferenceGroupId";

    public String category;
    public LocalizedCategory localizedCategory;
    public List<String> substitutions;
    public String icon;
    public String selectedIcon;

    public TemplatePreference() {
    }

    @JsonIgnore
    public String getLcCategory() {
        return MarketUtil.localizeCategory(localizedCategory, category);
    }

    @JsonIgnore
    public String getIconPath(boolean selected) {
        // selectedIcon is optional: when selected is true but selectedIcon is null, the plain icon
        // is used. Example: selected with no selectedIcon gives the asset path
        // "template_preference/" + icon.
        String name = selected && selectedIcon != null ? selectedIcon : icon;
        return "file:///android_asset/template_preference/" + name;
    }

    /**
     * The preference group the user picked; 0 until one is picked.
     */
    public static int getPreferenceGroupId() {
        return MyApplication.appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(KEY_GROUP_ID, 0);
    }

    public static void setPreferenceGroupId(int groupId) {
        // apply() makes the new id readable at once and writes it to disk in the background.
        MyApplication.appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(KEY_GROUP_ID, groupId).apply();
    }
}
