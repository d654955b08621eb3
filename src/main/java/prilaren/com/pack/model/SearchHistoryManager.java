/*
 * Keeps the photo search's recent searches as a JSON list of strings under one preference key,
 * along with a fixed list of suggested searches. loadHistory fills the list, addSearch updates it
 * and saves it at once, and getQueryItems wraps the suggestions for display. The list methods are
 * synchronized on the single instance.
 */
package prilaren.com.pack.model;

import com.fasterxml.jackson.core.type.TypeReference;
import com.prilaren.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import prilaren.com.pack.feature.unsplash.UnsplashItem;
import prilaren.com.pack.feature.unsplash.UnsplashQueryItem;
import prilaren.com.pack.util.PreferenceManager;

/**
 * The photo search box's recent searches (newest first, kept in preferences) and its suggested
 * searches.
 */
public class SearchHistoryManager {
    public static final int MAX_RECENT = 10;
    private static final String KEY_RECENT = "unsplashRecentSearches";
    private static final String[] SUGGESTED = {"Nature", "Sky", "Flowers", "City", "Animals", "Portrait"};

    public static SearchHistoryManager instance = new SearchHistoryManager();

    public List<String> recentSearches = new ArrayList<>();
    public ItemSelectListener itemSelectListener;
    private final List<String> suggestions = new ArrayList<>();

    private SearchHistoryManager() {
    }

    public synchronized void loadHistory() {
        String json = PreferenceManager.getInstance().getDefaultStore().getString(KEY_RECENT, null);
        // The list is cleared first, so a missing key or unreadable JSON leaves it empty rather
        // than holding the old entries.
        recentSearches.clear();
        if (json == null) {
            return;
        }
        try {
            recentSearches.addAll(JsonUtil.readValue(json, new TypeReference<List<String>>() {
            }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void saveHistory() {
        try {
            // A failure is only logged; the list in memory keeps the change.
            PreferenceManager.getInstance().getDefaultStore().putString(KEY_RECENT, JsonUtil.writeValueAsString(recentSearches));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts the text first (once) and keeps the newest MAX_RECENT.
     */
    public synchronized void addSearch(String text) {
        // Removing the earlier copy first keeps each text only once; for example, [a, b, c] plus b
        // gives [b, a, c].
        recentSearches.remove(text);
        recentSearches.add(0, text);
        // Trims from the end, dropping the oldest entries, so at most MAX_RECENT remain.
        while (recentSearches.size() > MAX_RECENT) {
            recentSearches.remove(recentSearches.size() - 1);
        }
        saveHistory();
    }

    public synchronized void loadSuggestions() {
        suggestions.clear();
        for (String s : SUGGESTED) {
            suggestions.add(s);
        }
    }

    public synchronized List<String> getSuggestions() {
        if (suggestions.isEmpty()) {
            loadSuggestions();
        }
        // Returns a copy, so callers cannot change the held suggestions.
        return new ArrayList<>(suggestions);
    }

    public List<UnsplashQueryItem> getQueryItems() {
        List<UnsplashQueryItem> items = new ArrayList<>();
        for (String s : getSuggestions()) {
            items.add(new UnsplashQueryItem(s));
        }
        return items;
    }

    public interface ItemSelectListener {
        void onItemSelected(UnsplashItem item, String url);
    }
}
