/*
 * Keeps up to five recently picked colors in memory, newest first, and stores them as a JSON array
 * string under the preference key "color_picker_list". The list is loaded once when the singleton
 * is created and written back on every addColor.
 */
package prilaren.com.pack.model;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import prilaren.com.pack.util.PreferenceManager;

public class RecentColors {

    private static RecentColors instance = new RecentColors();
    public static RecentColors getInstance() {
        if (instance == null) {
            instance = new RecentColors();
        }
        return instance;
    }
    private List<Integer> colorList = new ArrayList<>();

    private RecentColors(){
        loadColors();
    }

    private void loadColors() {
        colorList = new ArrayList<>();
        String jsonString =PreferenceManager.getInstance().getPreferences().getString("color_picker_list",null);
        // Without a saved entry, the list stays empty.
        if (jsonString == null) {
            return;
        }
        colorList = JSON.parseArray(jsonString).toJavaObject(List.class);
    }

    private void saveColors() {
        String jsonString = JSON.toJSONString(colorList);
        PreferenceManager.getInstance().getPreferences().putString("color_picker_list", jsonString);
    }

    // Keeps the five most recent colors, newest first
    public synchronized void addColor(int color) {
        if (colorList == null) {
            colorList = new ArrayList<>();
        }
        // With five colors A to E, adding F drops E and gives F, A, B, C, D, which is then saved
        // at once.
        if (colorList.size() == 5) {
            colorList.remove(4);
        }
        colorList.add(0, color);
        saveColors();
    }

    public int[] getColors() {
        if (colorList == null) {
            return null;
        }
        // An empty list returns null rather than a zero-length array, so callers must check for
        // null.
        if (colorList.size() == 0) {
            return null;
        }
        int[] colors = new int[colorList.size()];
        for (int i = 0; i < colorList.size(); i++) {
            colors[i] = colorList.get(i);
        }
        return colors;
    }
}
