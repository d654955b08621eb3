/*
 * Reads the device's total RAM through the ActivityManager, using the application context so that
 * no activity is needed.
 */
package prilaren.com.pack.util;

import android.app.ActivityManager;
import android.content.Context;

import prilaren.com.pack.MyApplication;

/**
 * The device's memory, from the ActivityManager.
 */
public class MemoryInfo {

    /**
     * Total RAM in bytes; 0 when it cannot be read.
     */
    public static long getTotalMemory() {
        ActivityManager am = (ActivityManager) MyApplication.appContext.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return 0;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // getMemoryInfo fills the passed object in place; totalMem then holds the total in bytes.
        am.getMemoryInfo(info);
        return info.totalMem;
    }
}
