/*
 * Caches one PreferenceStore per SharedPreferences file name, so every caller that asks for a
 * given name shares the same wrapper. All accessors go through getStore, and the default forms use
 * the file name "default". The other method names are aliases for these two lookups.
 */
package prilaren.com.pack.util;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import prilaren.com.pack.MyApplication;

/** Hands out one PreferenceStore per preferences file name; the unnamed forms use the default file. */
public class PreferenceManager {

    private static final String DEFAULT_NAME = "default";
    private static final PreferenceManager instance = new PreferenceManager();

    /**
     * A plain HashMap, so every read and write of it goes through the synchronized getStore.
     */
    private final Map<String, PreferenceStore> stores = new HashMap<>();

    public static PreferenceManager getInstance() {
        return instance;
    }

    public synchronized PreferenceStore getStore(String name) {
        PreferenceStore store = stores.get(name);
        if (store == null) {
            // MODE_PRIVATE keeps the file readable only by this app. The application context is
            // used so that the store does not depend on any activity.
            store = new PreferenceStore(MyApplication.appContext.getSharedPreferences(name, Context.MODE_PRIVATE));
            stores.put(name, store);
        }
        return store;
    }

    public PreferenceStore getPreferences(String name) {
        return getStore(name);
    }

    public PreferenceStore getGroup(String name) {
        return getStore(name);
    }

    public PreferenceStore getPreferenceHelper(String name) {
        return getStore(name);
    }

    public PreferenceStore getDefaultStore() {
        return getStore(DEFAULT_NAME);
    }

    public PreferenceStore getPrefs() {
        return getDefaultStore();
    }

    public PreferenceStore getPreferences() {
        return getDefaultStore();
    }
}
