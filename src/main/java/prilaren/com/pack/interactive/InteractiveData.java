/*
 * Serves the tutorial catalogue and the experience levels parsed from two bundled JSON assets.
 * Each tutorial's finished flag and the most recent tutorial id are kept in a preference store
 * named InteractiveData. A single lazily created instance parses each asset once on first request
 * and caches the list. The id and level lookups, the experience total and the next-tutorial search
 * all scan those cached lists, while the progress getters and setters go straight to the
 * preference store.
 */
package prilaren.com.pack.interactive;

import android.util.Log;

import androidx.annotation.Nullable;

import com.fasterxml.jackson.core.type.TypeReference;
import com.prilaren.utils.JsonUtil;
import com.prilaren.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import prilaren.com.pack.util.AssetFileHelper;
import prilaren.com.pack.util.DownloadStates.DownloadState;
import prilaren.com.pack.util.PreferenceManager;
import prilaren.com.pack.util.PreferenceStore;

public class InteractiveData {

    private static InteractiveData instance;
    private PreferenceStore preferences;

    private List<InteractiveGroup> groups;

    private List<InteractiveLevel> levels;

    private InteractiveData() {
        preferences = PreferenceManager.getInstance().getStore("InteractiveData");
    }

    public static InteractiveData getInstance() {
        if (instance == null) {
            synchronized (InteractiveData.class) {
                if (instance == null) {
                    instance = new InteractiveData();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the first item with that id, scanning groups and their items in file order. Returns
     * null when none matches.
     */
    @Nullable
    public Interactive getInteractiveById(int id) {
        List<InteractiveGroup> groups = getInteractiveGroups();
        Interactive interactive;
        for (InteractiveGroup group : groups) {
            for (Interactive tmp : group.items) {
                if (tmp.id == id) {
                    interactive = tmp;
                    return interactive;
                }
            }
        }
        return null;
    }

    public synchronized List<InteractiveGroup> getInteractiveGroups() {
        if (groups == null) {
            try {
                groups = JsonUtil.readValue(FileUtils.readStream(AssetFileHelper.instance.openAsset("config/cfg_interactivetutorial_categories.json")), new TypeReference<List<InteractiveGroup>>() {
                });

                // Each item's finished flag is copied from preferences, and its download state is
                // set to SUCCESS when its file folder exists. This happens only on this first
                // load, so later setFinished calls do not change the flags on these cached items.
                for (InteractiveGroup group: groups) {
                    for (Interactive t: group.items) {
                        t.isFinished = InteractiveData.getInstance().isFinished(t.id);
                        if (new File(t.getFileDir()).exists()) {
                            t.downloadState = DownloadState.SUCCESS;
                        }
                    }
                }

            } catch (IOException e) {
                Log.e("InteractiveData", "getInteractiveGroups: ", e);
            }
        }
        return groups;
    }

    @Nullable
    public InteractiveLevel getLevelByLvl(int lvl) {
        InteractiveLevel level;
        List<InteractiveLevel> levels = getLevels();
        for (InteractiveLevel l : levels) {
            if (l.lvl == lvl) {
                level = l;
                return level;
            }
        }
        return null;
    }

    /**
     * Expects levels sorted by ascending exp. With thresholds 0, 100 and 250, an exp of 120
     * matches the middle level (100 <= 120 < 250), and 300 reaches the last entry, which is
     * returned without a check. An empty list gives null.
     */
    @Nullable
    public InteractiveLevel getLevelByExp(int exp) {
        InteractiveLevel level;
        List<InteractiveLevel> levels = getLevels();
        for (int i = 0; i < levels.size(); i++) {
            InteractiveLevel l = levels.get(i);
            if (i == levels.size() - 1) {
                level = l;
                return level;
            }
            InteractiveLevel nextLevel = levels.get(i + 1);

            if (exp >= l.exp && exp < nextLevel.exp) {
                level = l;
                return level;
            }
        }
        return null;
    }

    public synchronized List<InteractiveLevel> getLevels() {
        if (levels == null) {
            try {
                levels = JsonUtil.readValue(FileUtils.readStream(AssetFileHelper.instance.openAsset("config/cfg_interactivetutorial_level.json")), new TypeReference<List<InteractiveLevel>>() {
                });
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return levels;
    }

    /**
     * Sums experience over the items whose cached finished flag is set.
     */
    public int getTotalExperience() {
        int total = 0;
        List<InteractiveGroup> interactiveGroups = getInteractiveGroups();
        for (InteractiveGroup group : interactiveGroups) {
            for (Interactive interactive : group.items) {
                if (interactive.isFinished) {
                    total += interactive.experience;
                }
            }
        }
        return total;
    }

    /**
     * Flattens all groups into one ordered list and returns the first unfinished item after the
     * one with this id, then wraps round to search the items before it. For example, with ids 1,
     * 2, 3 and 4 where only 4 is unfinished and id is 2, the result is 4; if only 1 is unfinished,
     * the wrap finds 1. An unknown id, or no other unfinished item, gives null.
     */
    @Nullable
    public Interactive getNextInteractive(int id) {
        List<Interactive> list = new ArrayList<>();
        List<InteractiveGroup> interactiveGroups = getInteractiveGroups();
        for (InteractiveGroup interactiveGroup : interactiveGroups) {
            list.addAll(interactiveGroup.items);
        }
        Interactive interactive;
        int posId = -1;
        for (int i = 0; i < list.size(); i++) {
            interactive = list.get(i);
            if (interactive.id == id) {
                posId = i;
            } else {
                if (!interactive.isFinished && posId != -1) {
                    return interactive;
                }
            }
        }
        if (posId != -1) {
            for (int i = 0; i < posId; i++) {
                interactive = list.get(i);
                if (!interactive.isFinished) {
                    return interactive;
                }
            }
        }
        return null;
    }

    /**
     * Defaults to 0 when nothing has been stored.
     */
    public int getRecentInteractiveId() {
        return preferences.getInt("recentInteractiveId", 0);
    }

    /**
     * Each id has its own key; for example, id 7 is stored under "isFinishInteractive_7". An id
     * never stored reads as false.
     */
    public boolean isFinished(int id) {
        return preferences.getBoolean("isFinishInteractive_" + id, false);
    }

    public void setFinished(int id, boolean finished) {
        preferences.putBoolean("isFinishInteractive_" + id, finished);
    }

    public void setRecentInteractiveId(int id) {
        preferences.putInt("recentInteractiveId", id);
    }

}
