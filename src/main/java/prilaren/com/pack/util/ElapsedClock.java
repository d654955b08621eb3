/*
 * Records the class initialisation time and returns the current time, never earlier than that
 * start time.
 */
package prilaren.com.pack.util;

import java.text.SimpleDateFormat;

public class ElapsedClock {

    public static long startTime;

    static {
        new SimpleDateFormat("mm:ss");
        startTime = System.currentTimeMillis();
    }

    public static long getCurrentTime() {
        return Math.max(startTime, System.currentTimeMillis());
    }

}
