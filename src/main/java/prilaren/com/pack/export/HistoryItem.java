/*
 * Base record for history entries: a type code, the owning layer id, and an applied flag that
 * HistoryManager sets on redo and clears on undo; copyToCache lets subclasses keep their own
 * copies of files in the temp directory.
 */
package prilaren.com.pack.export;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import prilaren.com.pack.config.PathManager;
import prilaren.com.pack.util.BitmapUtil2;
import prilaren.com.pack.util.ThreadUtils;

public class HistoryItem {

    public int type; // 类型

    public long layerId; // 图层id

    public boolean applied; // 被应用

    public HistoryItem(long layerId) {
        this.layerId = layerId;
    }

    // 拷贝资源
    public String copyToCache(String sourcePath) {
        return copyToCacheTimestamped(sourcePath, false);
    }

    /**
     * Returns the temp path at once while the copy runs in the background, so the file may not
     * exist yet; a null or missing source gives null, and an existing destination is reused
     * without copying.
     */
    public String copyToCacheTimestamped(String sourcePath, boolean useTimestamp) {
        if (null == sourcePath) {
            return null;
        }
        File file = new File(sourcePath);

        if (!file.exists()) {
            return null;
        }

        String path = PathManager.getInstance().getTempDir() + file.getName();

        if (useTimestamp) {
            path = PathManager.getInstance().getTempDir() + new SimpleDateFormat("yyyyMMddHHmmssSSS").format(Calendar.getInstance().getTime());
        }

        File dest = new File(path);

        if (!dest.exists()) {
            String targetPath = path;
            ThreadUtils.runBackground(() -> BitmapUtil2.copyFile(sourcePath, targetPath));
        }

        return path;
    }
}
