/*
 * Loads the font list from an asset once, marks each font as downloaded or not by whether its file
 * exists, and answers lookups, byte counts and typefaces by font name. Downloads go through
 * DownloadManager to getFontPath. downloadFonts chains downloadFont calls through callbacks, so
 * fonts arrive one at a time. Several methods are thin aliases of findFontItem and getTypeface.
 */
package prilaren.com.pack.model;

import android.graphics.Typeface;
import android.util.Log;

import com.fasterxml.jackson.core.type.TypeReference;
import com.prilaren.resource.ResourceUrlProvider;
import com.prilaren.utils.FileUtils;
import com.prilaren.utils.JsonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import prilaren.com.pack.feature.text.TextFontItem;
import prilaren.com.pack.util.AssetFileHelper;
import prilaren.com.pack.util.DownloadStates.DownloadManager;
import prilaren.com.pack.util.DownloadStates.DownloadState;
import prilaren.com.pack.util.FileUtil;

/**
 * The fonts of config/cfg_font.json. The first entry, "Default", is the system font; the others
 * are downloaded from the resource server into the .font folder.
 */
public class FontDownloadManager {
    public static final String DEFAULT_FONT = "Default";
    public static FontDownloadManager instance = new FontDownloadManager();

    private List<TextFontItem> fontItems = new ArrayList<>();
    private volatile boolean loaded = false;

    private FontDownloadManager() {
    }

    public synchronized void loadConfig() {
        // After a failed load, loaded stays false, so the next call reads the asset again. Until
        // then the list keeps its previous contents, which start out empty.
        if (loaded) {
            return;
        }
        try {
            String json = FileUtils.readString(AssetFileHelper.instance.openAsset("config/cfg_font.json"));
            fontItems = JsonUtil.readValue(json, new TypeReference<List<TextFontItem>>() {
            });
            for (TextFontItem item : fontItems) {
                // FAIL here only means the file is not on disk yet, not that a download failed.
                item.downloadState = getFontState(item.name) == 0 ? DownloadState.FAIL : DownloadState.SUCCESS;
            }
            loaded = true;
        } catch (Exception e) {
            Log.e("FontDownloadManager", "loadConfig: " + e.getMessage());
        }
    }

    public List<TextFontItem> getFontItems() {
        loadConfig();
        return fontItems;
    }

    public TextFontItem findFontItem(String name) {
        if (name == null) {
            return null;
        }
        for (TextFontItem item : getFontItems()) {
            // Names must match exactly, including case, unlike the default-font test in
            // getFontState.
            if (name.equals(item.name)) {
                return item;
            }
        }
        return null;
    }

    public TextFontItem getFontItem(String name) {
        return findFontItem(name);
    }

    public TextFontItem findFont(String name) {
        return findFontItem(name);
    }

    public String getFontPath(String name) {
        // The file is named after the font itself, with no extension added.
        return FileUtil.createPicsKitDir(".font") + name;
    }

    /**
     * 1 when the font can be used (the default font or a downloaded file), 0 when it must be
     * downloaded first.
     */
    public int getFontState(String name) {
        // Null, empty, or Default in any casing counts as usable without a file.
        if (name == null || name.length() == 0 || DEFAULT_FONT.equalsIgnoreCase(name)) {
            return 1;
        }
        return new File(getFontPath(name)).exists() ? 1 : 0;
    }

    /**
     * The bytes still to download for these fonts.
     */
    public int getFontsByteCount(List<String> names) {
        int count = 0;
        if (names == null) {
            return count;
        }
        for (String name : names) {
            TextFontItem item = findFontItem(name);
            if (item != null && getFontState(name) == 0) {
                // Unknown names and fonts already on disk add nothing; for example, one downloaded
                // font plus one missing 120000-byte font gives 120000.
                count += item.byteCount;
            }
        }
        return count;
    }

    /**
     * The font's typeface; the system default for the default font, an unknown font or one not
     * downloaded.
     */
    public Typeface getTypeface(TextFontItem item) {
        if (item == null || DEFAULT_FONT.equalsIgnoreCase(item.name) || getFontState(item.name) == 0) {
            return Typeface.DEFAULT;
        }
        try {
            // A file that exists but cannot be read as a font ends up in the catch and yields the
            // default typeface.
            return Typeface.createFromFile(getFontPath(item.name));
        } catch (Exception e) {
            Log.e("FontDownloadManager", "getTypeface: " + e.getMessage());
            return Typeface.DEFAULT;
        }
    }

    public Typeface loadTypeface(TextFontItem item) {
        return getTypeface(item);
    }

    /**
     * Downloads one font; reports progress as (index, count, fraction) and then the result.
     */
    public void downloadFont(TextFontItem item, int count, FontDownloadCallback callback) {
        // A font already present reports success at once, on the caller's thread, with no progress
        // call.
        if (getFontState(item.name) != 0) {
            item.downloadState = DownloadState.SUCCESS;
            callback.onDownloadEnd(true);
            return;
        }
        String url = ResourceUrlProvider.getInstance().getUrl(true, "font/" + item.name);
        DownloadManager.getInstance().download(item.name, url, getFontPath(item.name), (key, current, total, state) -> {
            if (state == DownloadState.ING) {
                // The index is always 0 and count is passed through. When total is unknown (0),
                // the fraction stays 0; otherwise, for example, 300 of 1200 bytes gives 0.25.
                callback.onProgress(0, count, total > 0 ? (float) current / total : 0);
                return;
            }
            // Any end state other than SUCCESS is stored on the item and reported as failure.
            item.downloadState = state;
            callback.onDownloadEnd(state == DownloadState.SUCCESS);
        });
    }

    /**
     * Downloads the named fonts one after the other; onUpdate gets (all, rest, fraction of the
     * current font), onComplete true once every font is there, false at the first failure.
     */
    public void downloadFonts(List<String> names, int all, FontDownloadCallback callback) {
        List<TextFontItem> missing = new ArrayList<>();
        for (String name : names) {
            TextFontItem item = findFontItem(name);
            // One unknown name fails the whole batch before any download starts.
            if (item == null) {
                callback.onComplete(false);
                return;
            }
            if (getFontState(name) == 0) {
                missing.add(item);
            }
        }
        // Fonts already on disk were left out, so a list whose fonts are all present completes at
        // once with true.
        downloadNext(missing, all, callback);
    }

    private void downloadNext(List<TextFontItem> missing, int all, FontDownloadCallback callback) {
        if (missing.isEmpty()) {
            callback.onComplete(true);
            return;
        }
        TextFontItem item = missing.remove(0);
        // rest counts the current font too: with three missing fonts it is 3, then 2, then 1.
        int rest = missing.size() + 1;
        downloadFont(item, all, new FontDownloadCallback() {
            @Override
            public void onProgress(int index, int count, float progress) {
                callback.onUpdate(all, rest, progress);
            }

            @Override
            public void onDownloadEnd(boolean success) {
                if (success) {
                    // The next download starts from this end callback, so fonts download strictly
                    // one after another.
                    downloadNext(missing, all, callback);
                } else {
                    callback.onComplete(false);
                }
            }
        });
    }

    /**
     * One font: onProgress then onDownloadEnd. Several fonts: onUpdate then onComplete.
     */
    public interface FontDownloadCallback {
        default void onProgress(int index, int count, float progress) {
        }

        default void onDownloadEnd(boolean success) {
        }

        default void onUpdate(int all, int rest, float currentProgress) {
        }

        default void onComplete(boolean success) {
        }
    }
}
