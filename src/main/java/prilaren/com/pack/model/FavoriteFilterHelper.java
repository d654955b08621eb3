/*
 * Loads the user's favorite filters and marks them in the full filter list, and writes them back
 * to a JSON file. loadLocalConfig reads the file in the ".config" directory, or falls back to
 * ConfigManager's default favorite groups when there is no file, and takes the first group as the
 * favorites. It then sets isFavorite on every filter in ConfigManager's groups whose id is among
 * the favorites. saveLocalConfig serializes configGroups to the same path. favoriteFilters is the
 * first group's own list, so edits to it are what gets saved.
 */
package prilaren.com.pack.model;

import android.util.Log;

import com.fasterxml.jackson.core.type.TypeReference;
import com.prilaren.utils.FileUtils;
import com.prilaren.utils.JsonUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import prilaren.com.pack.bean.Filter;
import prilaren.com.pack.bean.FilterGroup;
import prilaren.com.pack.config.ConfigManager;
import prilaren.com.pack.util.FileUtil;

public class FavoriteFilterHelper {

    public static int maxFavoriteCount = 100;
    /**
     * Eager singleton; the private constructor below keeps this the only instance.
     */
    public static FavoriteFilterHelper instance = new FavoriteFilterHelper();

    private FavoriteFilterHelper() {

    }

    public List<prilaren.com.pack.bean.Filter> favoriteFilters;
    public List<Integer> favoriteIds;
    public FilterGroup favoriteGroup = new FilterGroup();
    public String configFileName = "filter_favorite.json";

    public List<FilterGroup> configGroups;
    public List<FilterGroup> allGroups;

    public volatile boolean loaded = false;
    /**
     * Returns early only when a load already happened and left a non-empty list, so an empty
     * favorites list is reloaded on every call.
     */
    public synchronized void loadLocalConfig() {
        if (loaded) {
            if (favoriteFilters != null && favoriteFilters.size() > 0) {
                return;
            }
        }

        try {
            // The lists are created on the first call and cleared on later calls, so a reload
            // never keeps stale ids.
            if (favoriteFilters == null) {
                favoriteFilters = new ArrayList<>();
                favoriteIds = new ArrayList<>();
            }
            favoriteFilters.clear();
            favoriteIds.clear();

            String filePath = FileUtil.createPicsKitDir(".config") + configFileName;
            File file = new File(filePath);

            // A file written by saveLocalConfig takes precedence over the default groups from
            // ConfigManager.
            if(file.exists()){
                String json = FileUtils.readFile(filePath);
                configGroups = JsonUtil.readValue(json, new TypeReference<List<FilterGroup>>() { });
            }else{
                configGroups = ConfigManager.getInstance().getFavoriteFilterGroups();
            }
            // Only the first group counts as favorites; other groups in the file are kept in
            // configGroups and saved back unchanged.
            if (configGroups != null && configGroups.size() > 0) {
                favoriteGroup = configGroups.get(0);
                favoriteFilters = favoriteGroup.filters;
            }
            if (favoriteFilters != null && favoriteFilters.size() > 0) {
                for (Filter filter : favoriteFilters) {
                    favoriteIds.add(filter.id);
                }
            }

            allGroups = ConfigManager.getInstance().getFilterGroups();
            // Flags are only ever set to true here, never cleared. favoriteIds.contains is a
            // linear scan, so the cost is all filters times the favorites.
            if (allGroups != null && allGroups.size() > 0) {
                for (FilterGroup filterGroup : allGroups) {
                    for (Filter filter : filterGroup.filters) {
                        if (favoriteIds.contains(filter.id)) {
                            filter.isFavorite = true;
                        }
                    }
                }
            }

        } catch (Exception e) {
            // The exception is only logged; loaded still becomes true below, and whatever fields
            // were assigned before the failure stay as they are.
            Log.e("FavoriteFilterHelper", "loadLocalConfig: " + e.getMessage());

        }
        loaded = true;

    }

    /**
     * Overwrites the file that loadLocalConfig reads and returns true only when the write
     * completed.
     */
    public boolean saveLocalConfig() {
        String filePath = FileUtil.createPicsKitDir(".config") + configFileName;
        FileOutputStream fos = null;
        try {
            String json = JsonUtil.writeValueAsString(configGroups);
            fos = new FileOutputStream(new File(filePath));
            // getBytes() with no argument encodes with the platform default charset.
            fos.write(json.getBytes());
            fos.close();
            return true;
        } catch (Exception e) {
        }

        return false;
    }

}
