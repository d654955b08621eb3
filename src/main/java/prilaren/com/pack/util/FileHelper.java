/*
 * Opens a path for reading, trying a real file first and then the app's assets. The caller owns
 * the returned stream and must close it.
 */
package prilaren.com.pack.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import prilaren.com.pack.MyApplication;

public class FileHelper {

    /**
     * Opens a path as a file when one exists there, else as an asset path (with or without
     * "file:///android_asset/"); null when neither opens.
     */
    public static class StreamOpener {

        private static final String ASSET_PREFIX = "file:///android_asset/";

        public static InputStream openStream(String path) {
            try {
                if (new File(path).isFile()) {
                    return new FileInputStream(path);
                }
                String asset = path.startsWith(ASSET_PREFIX) ? path.substring(ASSET_PREFIX.length()) : path;
                return MyApplication.appContext.getAssets().open(asset);
            } catch (IOException e) {
                return null;
            }
        }
    }
}
