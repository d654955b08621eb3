/*
 * Deletes every entry of the app cache directory on a background thread, and clear returns at
 * once. The directory is resolved on the calling thread, while listing and deleting happen later.
 */
package prilaren.com.pack.cache;

import com.prilaren.utils.FileUtils;

import java.io.File;

import prilaren.com.pack.MyApplication;
import prilaren.com.pack.util.ThreadUtils;

/**
 * Empties the app's cache folder in the background.
 */
public class CacheCleaner {

    public static void clear() {
        File cacheDir = MyApplication.appContext.getCacheDir();
        ThreadUtils.runInBackground(() -> {
            File[] files = cacheDir.listFiles();
            // listFiles returns null when the directory cannot be listed; in that case nothing is
            // deleted.
            if (files == null) {
                return;
            }
            for (File file : files) {
                FileUtils.deleteFile(file);
            }
        });
    }
}
