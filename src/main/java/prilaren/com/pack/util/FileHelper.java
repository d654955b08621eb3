package prilaren.com.pack.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Opens image sources for BitmapUtil2: an absolute path is a file on disk, anything else a path
 * inside the app's assets.
 */
public class FileHelper {

    public static class StreamOpener {

        /** Returns null when the source cannot be opened. */
        public static InputStream openStream(String path) {
            if (path == null) return null;
            if (!path.startsWith("/")) return AssetFileHelper.instance.openAsset(path);
            try {
                return new FileInputStream(path);
            } catch (IOException e) {
                return null;
            }
        }
    }
}
