/*
 * Rate-limits actions through one static timestamp shared by every caller in the process, whatever
 * window each caller passes.
 */
package com.prilaren.utils;

public class ActionThrottle {

    private static long lastActionTime = 0;

    public static boolean allowClick() {
        return allowActionAfter(300L);
    }

    public static boolean allowActionAfter(long milliseconds) {
        // Strictly greater, so with 300 ms a call exactly 300 ms after the last allowed one is
        // refused; the first call passes because lastActionTime starts at 0.
        boolean allow = (System.currentTimeMillis() - lastActionTime) > milliseconds;
        if (allow) {
            lastActionTime = System.currentTimeMillis();
        }
        return allow;
    }
}
