package com.prilaren.log;

import com.prilaren.log.debug.DebugRecorder;

/**
 * Analytics entry point. No analytics service is linked; while debug recording is on (DebugSwitch),
 * each event goes to the DebugRecorder, a tagged one as tag_param.
 */
public class Tracker {
    public static void logEvent(String str) {
        DebugRecorder.getInstance().recordEvent(str);
    }
    public static void logTagged(String tag, String str) {
        DebugRecorder.getInstance().recordEvent(tag + "_" + str);
    }


}
