/*
 * Builds the toolbox tiles from a fixed table of tool indexes and names, ordered by the tag list
 * the reorder screen saved, and writes that order back on request. The same table supplies tool
 * names. One single-thread executor runs the start-up tasks, one at a time, in the order they are
 * given.
 */
package prilaren.com.pack.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import prilaren.com.pack.bean.ToolboxItem;
import prilaren.com.pack.util.PreferenceManager;

/**
 * The toolbox tiles in display order, the name of each tool index (used in stats) and a
 * background thread for start-up work.
 */
public class ToolboxConfig {
    /** Tool index and name of each tile, in the order the toolbox shows them. */
    private static final Object[][] TOOLS = {
            {1, "Cutout"}, {2, "Eraser"}, {3, "Art"}, {101, "Collage"}, {11, "Glitch"},
            {9, "Magic Filter"}, {12, "Double Exposure"}, {5, "Adjust"}, {6, "Brush"},
            {7, "Shape"}, {4, "Sticker"}
    };

    public static final ToolboxConfig instance = new ToolboxConfig();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final List<ToolboxItem> toolboxItems = new ArrayList<>();

    private ToolboxConfig() {
        for (Object[] tool : TOOLS) {
            toolboxItems.add(new ToolboxItem((Integer) tool[0], (String) tool[1]));
        }
        // The order saved by the reorder screen; tiles it does not list keep their place after it.
        List<String> order = Arrays.asList(PreferenceManager.getInstance().getPrefs().getString("toolbox_order", "").split(","));
        // List.sort is stable, so tiles missing from the saved list all get order.size() and keep
        // the table's order. An empty preference splits to one empty string, which matches no tag,
        // so nothing moves.
        toolboxItems.sort(Comparator.comparingInt(item -> {
            int i = order.indexOf(String.valueOf(item.tag));
            return i < 0 ? order.size() : i;
        }));
    }

    /** Stores the tiles' current order for the next start. */
    public void saveOrder() {
        StringBuilder tags = new StringBuilder();
        for (ToolboxItem item : toolboxItems) {
            // The trailing comma does no harm, because split drops trailing empty strings on the
            // next start.
            tags.append(item.tag).append(',');
        }
        PreferenceManager.getInstance().getPrefs().putString("toolbox_order", tags.toString());
    }

    public List<ToolboxItem> getToolboxItems() {
        // Returns the held list itself, so reordering it and then calling saveOrder stores the new
        // order.
        return toolboxItems;
    }

    public static String getToolName(int toolboxIndex) {
        for (Object[] tool : TOOLS) {
            if ((Integer) tool[0] == toolboxIndex) {
                return (String) tool[1];
            }
        }
        // An index not in the table comes back as its number; for example, 42 gives "42".
        return String.valueOf(toolboxIndex);
    }

    public void runAsync(Runnable runnable) {
        executor.execute(runnable);
    }
}
