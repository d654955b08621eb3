/*
 * A thin typed wrapper over one SharedPreferences object; each getter returns the supplied default
 * when the key is absent.
 */
package prilaren.com.pack.util;

import android.content.SharedPreferences;

/** One named SharedPreferences file; each put is written at once. */
public class PreferenceStore {

    private final SharedPreferences prefs;

    public PreferenceStore(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public SharedPreferences getSharedPreferences() {
        return prefs;
    }

    public boolean getBoolean(String key, boolean def) {
        // As with SharedPreferences itself, reading a key that was stored under another type
        // throws ClassCastException instead of returning the default.
        return prefs.getBoolean(key, def);
    }

    public int getInt(String key, int def) {
        return prefs.getInt(key, def);
    }

    public long getLong(String key, long def) {
        return prefs.getLong(key, def);
    }

    public String getString(String key, String def) {
        return prefs.getString(key, def);
    }

    public void putBoolean(String key, boolean value) {
        // apply updates the in-memory values at once, so a following get sees the new value. It
        // writes to disk in the background and reports no failure.
        prefs.edit().putBoolean(key, value).apply();
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
